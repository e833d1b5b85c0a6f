/*
 * Renders one parsed API document as an HTML reference section, writing through the writer and
 * htmlWriter inherited from the base class. writeAPI draws a title table, then dispatches on the
 * document's numeric parent type to a per-kind walker. Each walker visits the document's ordered
 * children and routes each one by the child's own parent type to a table writer. The table writers
 * share writeTitle, writeHeader and writeBody or writeEnumBody, and each closes its table before
 * returning, so calls may follow one another in any order.
 */
package org.garmevio.writer.apidoc;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;

import org.garmevio.model.ParagraphElement;
import org.garmevio.model.XMLAPIDoc;
import org.garmevio.model.XMLAPIDocElement;
import org.garmevio.model.globals.apidocs.APIDoc;
import org.garmevio.model.globals.apidocs.APIDoc.Element;
import org.garmevio.model.globals.apidocs.APIDoc.OrderedChild;
import org.garmevio.utils.Utilities;
import org.garmevio.writer.HTMLArticleWriter;

public class HTMLDoxygenDocWriter extends AbstractHTMLAPIDocWriter {
	
	public HTMLDoxygenDocWriter(XMLAPIDoc api, HTMLArticleWriter htmlWriter) {
		super(api, htmlWriter);
	}

	@Override
	public void writeAPI(XMLAPIDoc api) throws IOException {
		// Read once so the closing rule below is written exactly when the opening one was, keeping
		// the section symmetric.
		boolean hasHR = api.hasThematicBreak();

		if(hasHR) {
			Utilities.writeHR(writer);
		}
		
		Utilities.writeBreak(writer);
		writeAPIHeader(api);
		
    	// Codes 0, 1, 3 and 19 walk the document's children, while 11 and 12 render the top-level
    	// element's own arguments or return list. Any other code gets only the title table and the
    	// surrounding breaks.
    	short parentType = api.getParentType();
		switch(parentType) {

		case 0: {
			writeClassAPI(api);
			break; }
		
		case 1: {
			writeEnumAPI(api);
			break; }
		
		case 3: {
			writeHeaderAPI(api);
			break; }

		case 19: {
			writeStructAPI(api);
			break; }
		
		case 11:  {
			Element member = api.getElementSpecification();
			Utilities.writeBreak(writer);
			writeArguments(member, api.getDocElementsAsList("argument"));
			break; }

		case 12: {
			Element member = api.getElementSpecification();
			Utilities.writeBreak(writer);
			writeReturn(member, api.getDocElementsAsList("return"));
			break; }
		}    	
		
		Utilities.writeBreak(writer);
		
		if(hasHR) {
			Utilities.writeHR(writer);
		}
	}

	/**
	 * Handles five child kinds (6, 1, 19, 20 and 21), each with its own table layout, and silently
	 * skips children of any other kind. Children are visited in the order getDocElementsList
	 * returns them, so tables appear in that order.
	 */
	private void writeHeaderAPI(XMLAPIDoc api) throws IOException {

    	Iterator<OrderedChild> it = api.getDocElementsList().iterator();
    	while(it.hasNext()) {
    		OrderedChild child = it.next();
    		String name = child.getElementName();
    		short type = child.getElementType();
    		short parentType = child.getParentType();
    		
    		String title = child.getTitle();
			// In compact mode the title is dropped, and writeTitle then emits no heading for this
			// child.
			if(title != null && api.isCompact()) {
				title = null;
			}			
			
			if(parentType == 6) {

				writeMethodTypeElements(title, name, type, api);
				
			} else if(parentType == 1) {
	    					
				writeEnumTypeElements(title, name, type, api);
	    					
			} else if(parentType == 19) {

				writeFieldTypeElements(title, name, type, api, true);
			
			} else if(parentType == 20) {

				writeTypeDefTypeElements(title, name, type, api);
			
			} else if(parentType == 21) {

				writeMacroTypeElements(title, name, type, api);

			}
    	}
	}

	/**
	 * Only children of kind 18 produce output, each as an enumerator table. The title handling is
	 * the same as in the header walker.
	 */
	private void writeEnumAPI(XMLAPIDoc api) throws IOException {

    	Iterator<OrderedChild> it = api.getDocElementsList().iterator();
    	while(it.hasNext()) {
    		OrderedChild child = it.next();
    		String name = child.getElementName();
    		short type = child.getElementType();
    		short parentType = child.getParentType();
    		
    		String title = child.getTitle();
			if(title != null && api.isCompact()) {
				title = null;
			}			
			
			if(parentType == 18) {

				writeConstantTypeElements(title, name, type, api);
			}
    	}
	}

	/**
	 * Struct documents list their fields under child kind 8, not 19. This differs from the header
	 * walker, which sends kind 19 to the same field writer.
	 */
	private void writeStructAPI(XMLAPIDoc api) throws IOException {

    	Iterator<OrderedChild> it = api.getDocElementsList().iterator();
    	while(it.hasNext()) {
    		OrderedChild child = it.next();
    		String name = child.getElementName();
    		short type = child.getElementType();
    		short parentType = child.getParentType();
    		
    		String title = child.getTitle();
			if(title != null && api.isCompact()) {
				title = null;
			}			
			
			if(parentType == 8) {

				writeFieldTypeElements(title, name, type, api, true);
			}
    	}
	}

	/**
	 * Class documents render only method tables (kind 6) and nested enum tables (kind 1). Children
	 * of any other kind are skipped.
	 */
	private void writeClassAPI(XMLAPIDoc api) throws IOException {

    	Iterator<OrderedChild> it = api.getDocElementsList().iterator();
    	while(it.hasNext()) {
    		OrderedChild child = it.next();
    		String name = child.getElementName();
    		short type = child.getElementType();
    		short parentType = child.getParentType();
    		
    		String title = child.getTitle();
			if(title != null && api.isCompact()) {
				title = null;
			}			
			
			if(parentType == 6) {

				writeMethodTypeElements(title, name, type, api);
				
			} else if(parentType == 1) {
	    					
				writeEnumTypeElements(title, name, type, api);
	    					
			}
    	}
	}

    /**
     * Writes a one-cell title table followed by the document's own paragraph. The style classes
     * come from the top-level element specification, so every table on the page shares its styling
     * source.
     */
    private void writeAPIHeader(XMLAPIDoc api) throws IOException {
        Element member = api.getElementSpecification();
        String styleClass = getStyleProperty("headerTitleDoxygenAPI", "header", member);
        writer.append("<table class=\"").append(styleClass).append("\">");
        writer.newLine();
        writer.append("<tbody>");
        writer.newLine();

        String desc = getHeaderDescription(api);
        // For a path "io.h" and a description "File", this builds "io.h File  Reference", with two
        // spaces before Reference. It is escaped as a whole before output.
        String decl = api.getPath() + " " + desc + "  Reference";
        decl = Utilities.getEscapedText(decl);
        styleClass = getStyleProperty("headerTitleDoxygenAPI", "headerText", member);
        writer.write("<th valign=\"middle\" class=\"" + styleClass + "\">");
        writer.append(decl);
        writer.write("</th>");
        writer.newLine();
        
        writer.append("</tbody>");
        writer.newLine();
        writer.append("</table>");
        writer.newLine();
        htmlWriter.writeParagraph(api);
        writer.newLine();
    }

	/**
	 * A null title writes nothing at all. Compact mode relies on this to suppress every section
	 * heading.
	 */
	private void writeTitle(String title, XMLAPIDoc csAPI) throws IOException {
		
		if(title != null) {
			Element member = csAPI.getElementSpecification();
			writer.append("<h2 class=\"" + getStyleProperty("DoxygenAPI", "apiTitle", member) + "\">" + title + "</h2>");
			writer.newLine();
		}
	}

	/**
	 * When the second column text is null, the whole thead is omitted, so a table with no
	 * description has no header row.
	 */
	private void writeHeader(String columnText1, String columnText2) throws IOException {
		if(columnText2 != null) {
			writer.append("<thead>");
			writer.newLine();
			writer.append("<tr>");
			writer.newLine();
			writer.append("<th valign=\"middle\">");
			// an absent first column text leaves the cell empty
			writer.append(columnText1 == null ? "" : columnText1);
			writer.append("</th>");
			writer.newLine();
			writer.append("<th valign=\"middle\">");
			writer.append(columnText2);
			writer.append("</th>");
			writer.newLine();
			writer.append("</tr>");
			writer.newLine();
			writer.append("</thead>");
			writer.newLine();
		}
	}

	/**
	 * Builds an enumerator table. The row data comes from the document's elements under this name,
	 * and the Element passed to writeBody is looked up by the same name in the wider API.
	 */
	private void writeConstantTypeElements(String title, String name, short type, XMLAPIDoc api) throws IOException { 

		writeTitle(title, api);

		String styleClass = getStyleProperty("DoxygenAPI", "api", api.getElementSpecification());
		writer.append("<table class=\"" + styleClass + "\"");
		writer.append(">");
		writer.newLine();

		String desc = getDescription(api.getAPI(), name);
		writeHeader("Enumerator", desc);
    	
		SortedMap<String, List<XMLAPIDocElement>> fields = api.getDocElements(name);
		Element element = api.getAPI().getElement(name);
		writeBody(element, fields);

		writer.append("</table>");
		writer.newLine();
	}
	
	/**
	 * With includeFields false, this writes only an empty table shell. Both calls in this file
	 * pass true.
	 */
	private void writeFieldTypeElements(String title, String name, short type, XMLAPIDoc csAPI, boolean includeFields) throws IOException {

		writeTitle(title, csAPI);

		String styleClass = getStyleProperty("DoxygenAPI", "api", csAPI.getElementSpecification());
		writer.append("<table class=\"" + styleClass + "\"");
		writer.append(">");
		writer.newLine();

		if(includeFields) {
			String desc = getDescription(csAPI.getAPI(), name);
			writeHeader("Data Structures", desc);
	    	
			SortedMap<String, List<XMLAPIDocElement>> fields = csAPI.getDocElements(name);
			Element element = csAPI.getAPI().getElement(name);
			writeBody(element, fields);
		}

		writer.append("</table>");
		writer.newLine();
	}

	/**
	 * Unlike the constant, field and method writers, this writes no header row and passes the
	 * top-level specification rather than a looked-up element to writeBody.
	 */
	private void writeMacroTypeElements(String title, String name, short type, XMLAPIDoc api) throws IOException {
    	
		writeTitle(title, api);
		
    	Element member = api.getElementSpecification();
    	writer.append("<table class=\"" + getStyleProperty("DoxygenAPI", "api", member) + "\"");
    	
		writer.append(">");
		writer.newLine();

		SortedMap<String, List<XMLAPIDocElement>> typedefs = api.getDocElements(name);
		writeBody(api.getElementSpecification(), typedefs);

		writer.append("</table>");
		writer.newLine();
	}

	/**
	 * This has the same layout as the macro table: a title, a table with no header and one body
	 * row per documented element.
	 */
	private void writeTypeDefTypeElements(String title, String name, short type, XMLAPIDoc api) throws IOException {
    	
		writeTitle(title, api);
		
    	Element member = api.getElementSpecification();
    	writer.append("<table class=\"" + getStyleProperty("DoxygenAPI", "api", member) + "\"");
		writer.append(">");
		writer.newLine();

		SortedMap<String, List<XMLAPIDocElement>> typedefs = api.getDocElements(name);
		writeBody(api.getElementSpecification(), typedefs);

		writer.append("</table>");
		writer.newLine();
	}

	/**
	 * Enum children use writeEnumBody, which renders each enum as a one-cell row listing its
	 * constants. They do not use the two-column modifier/content layout.
	 */
	private void writeEnumTypeElements(String title, String name, short type, XMLAPIDoc api) throws IOException {

		writeTitle(title, api);
		
    	Element member = api.getElementSpecification();
    	writer.append("<table class=\"" + getStyleProperty("DoxygenAPI", "api", member) + "\"");
		writer.append(">");
		writer.newLine();

		SortedMap<String, List<XMLAPIDocElement>> fields = api.getDocElements(name);
		writeEnumBody(api.getElementSpecification(), fields);

		writer.append("</table>");
		writer.newLine();
	}

	/**
	 * Rows follow the sorted map's key order, and elements that share a key appear in their list
	 * order. An empty map yields an empty tbody.
	 */
	private void writeEnumBody(Element element, SortedMap<String, List<XMLAPIDocElement>> members) throws IOException {
		writer.append("<tbody>");
		writer.newLine();

		Iterator<List<XMLAPIDocElement>> it = members.values().iterator();
		while(it.hasNext()) {
			List<XMLAPIDocElement> list = it.next();
			
			Iterator<XMLAPIDocElement> memberIt = list.iterator();
			while(memberIt.hasNext()) {
				XMLAPIDocElement member = memberIt.next();

				writer.append("<tr>");
				writer.newLine();

				StringBuilder buf = new StringBuilder();
				buf.append("<th valign=\"middle\" align=\"left\" class=\"").append(getStyleClass("rowContentDoxygenAPI", "rowContent", member)).append("\">");
				writer.write(buf.toString());
				writer.newLine();

				Utilities.writeDiv(writer, getStyleClass("rowContentDoxygenTextAPI", "rowContentText", member));
				
				buf = new StringBuilder();
				// For constants whose paths are A and B, this produces "enum {A, B}". With no
				// constant children it produces "enum {}".
				buf.append("enum {");

				if(member.hasDocElement("constant")) {
					List<XMLAPIDocElement> states = member.getDocElementsAsList("constant");
					
					Iterator<XMLAPIDocElement> stateIt = states.iterator();
					while(stateIt.hasNext()) {
						XMLAPIDocElement state = stateIt.next();
						
						// The style comes from the enclosing element, not from the row member, so
						// every constant span in the table uses the same class.
						buf.append("<span class=\"").append(getStyleProperty("stateDoxygenAPI", "stateAPI", element)).append("\">");
						String path = state.getPath();
						buf.append(path);
						buf.append("</span>");

						// The separator is added only while another constant follows, so no
						// trailing comma is written.
						if(stateIt.hasNext()) {
							buf.append(", ");
						}
					}
				}
				buf.append("}");
				writer.write(buf.toString());
				writer.newLine();
				Utilities.writeEndDiv(writer);

				// The description elements pass through Utilities.removeEndBreak before rendering,
				// in a second div below the enum line.
				List<ParagraphElement> elements = Utilities.removeEndBreak(member.getElements());
				Utilities.writeDiv(writer, getStyleClass("rowContentDoxygenTextAPI", "rowContentText", member));
				htmlWriter.writeElements(elements);
				writer.newLine();
				Utilities.writeEndDiv(writer);

				writer.append("</th>");
				writer.newLine();
				writer.append("</tr>");
				writer.newLine();
			}
		}
		writer.append("</tbody>");
		writer.newLine();
	}

	/**
	 * Methods get a fixed 80% table width. Passing null as the first header text leaves that
	 * column's header cell empty while the description fills the second.
	 */
	private void writeMethodTypeElements(String title, String name, short type, XMLAPIDoc csAPI) throws IOException {
		
		writeTitle(title, csAPI);
		
		Element member = csAPI.getElementSpecification();
		SortedMap<String, List<XMLAPIDocElement>> methods = csAPI.getDocElements(name);
		
		// The element list is fetched before the table opens, but nothing is written from it until
		// writeBody runs.
		writer.append("<table width=\"80%\" class=\"" + getStyleProperty("DoxygenAPI", "api", member) + "\"");
		writer.append(">");
		writer.newLine();

		String desc = getDescription(csAPI.getAPI(), name);
		writeHeader(null, desc);

		Element element = csAPI.getAPI().getElement(name);
		writeBody(element, methods);

		writer.append("</table>");
		writer.newLine();
	}	

	/**
	 * Each member becomes a two-cell row split 40/60. The escaped path goes on the left, and the
	 * paragraph followed by any arguments and return list goes on the right. Rows are ordered by
	 * map key, then by list position.
	 */
	private void writeBody(Element element, SortedMap<String, List<XMLAPIDocElement>> members) throws IOException {
		writer.append("<tbody>");
		writer.newLine();

		Iterator<List<XMLAPIDocElement>> it = members.values().iterator();
		while(it.hasNext()) {
			List<XMLAPIDocElement> list = it.next();

			Iterator<XMLAPIDocElement> memberIt = list.iterator();
			while(memberIt.hasNext()) {
				XMLAPIDocElement member = memberIt.next();

				writer.append("<tr class=\"" + getStyleClass("rowModifierDoxygenAPI", "rowModifier", member) + "\">");
				writer.newLine();
				writer.write("<th valign=\"middle\" align=\"left\" width=\"40%\" class=\"" + getStyleClass("rowModifierDoxygenAPI", "rowModifier", member) + "\">");
				String modifierAndType = Utilities.getEscapedText(member.getPath());
				writer.append(modifierAndType);
				writer.append("</th>");
				writer.newLine();

				StringBuilder buf = new StringBuilder();
				buf.append("<th valign=\"middle\" align=\"left\"  width=\"60%\" class=\"").append(getStyleClass("rowContentDoxygenAPI", "rowContent", member)).append("\">");
				writer.write(buf.toString());
				writer.newLine();

				Utilities.writeDiv(writer, getStyleClass("rowContentDoxygenTextAPI", "rowContentText", member));
				htmlWriter.writeParagraph(member);
				writer.newLine();
				// Arguments are written before the return value and inside the same div as the
				// paragraph, so both appear in the content cell.
				if(member.hasDocElement("argument")) {
					writeArguments(element, member.getDocElementsAsList("argument"));
				}
				if(member.hasDocElement("return")) {
					writeReturn(element, member.getDocElementsAsList("return"));
				}
				Utilities.writeEndDiv(writer);

				writer.append("</th>");
				writer.newLine();
				writer.append("</tr>");
				writer.newLine();
			}
		}
		writer.append("</tbody>");
		writer.newLine();
	}

	/**
	 * Writes a bold title, then one line per argument in the form "path - text", each preceded by
	 * a break. An empty list leaves only the title.
	 */
	private void writeArguments(Element element, List<XMLAPIDocElement> arguments) throws IOException {
		String title = Utilities.getEscapedText(getArgumentsTitle("Parameters:", element));
		writer.append("<b>" + title + "</b>");

		Iterator<XMLAPIDocElement> it = arguments.iterator();
		while(it.hasNext()) {
			XMLAPIDocElement arg = it.next();
			Utilities.writeBreak(writer);
			writer.append(arg.getPath()).append(" - ");
			// The argument's child elements are flattened to text by Utilities.getText rather than
			// rendered through htmlWriter.
			String text = Utilities.getText(arg.getElements());
			writer.append(text);
		}
	}

	/**
	 * This follows the same pattern as writeArguments, but each entry shows only its text, with no
	 * path prefix.
	 */
	private void writeReturn(Element element, List<XMLAPIDocElement> arguments) throws IOException {
		// The "return:" default is handed to getArgumentsTitle along with the element, and the
		// result is escaped before it is wrapped in bold tags.
		String title = Utilities.getEscapedText(getArgumentsTitle("return:", element));
		writer.append("<b>" + title + "</b>");

		Iterator<XMLAPIDocElement> it = arguments.iterator();
		while(it.hasNext()) {
			XMLAPIDocElement arg = it.next();
			Utilities.writeBreak(writer);
			String text = Utilities.getText(arg.getElements());
			writer.append(text);
		}
	}

}
