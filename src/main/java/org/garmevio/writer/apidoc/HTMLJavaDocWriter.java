/*
 * Renders one Java API description as HTML through the inherited writer, optionally framed by
 * horizontal rules. writeAPI writes a header table, then walks the ordered children and dispatches
 * each by its parent-type code. Members go to a per-kind table writer, and parameters or returns
 * go straight to writeArguments/writeReturn. Each table writer opens a table, adds an optional
 * caption and column header through writeHeader, then fills rows through writeBody. Each row holds
 * an escaped declaration, the member's paragraph and any argument and return lists.
 * getModifierAndType derives the left-column text from a member's modifiers and path.
 */
package org.garmevio.writer.apidoc;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;

import org.garmevio.model.XMLAPIDoc;
import org.garmevio.model.XMLAPIDocElement;
import org.garmevio.model.globals.apidocs.APIDoc;
import org.garmevio.utils.Utilities;
import org.garmevio.writer.HTMLArticleWriter;

public class HTMLJavaDocWriter extends AbstractHTMLAPIDocWriter
{
	public HTMLJavaDocWriter(XMLAPIDoc javaAPI, HTMLArticleWriter writer)
	{
		super(javaAPI, writer);
	}

	@Override
	public void writeAPI(XMLAPIDoc javaAPI) throws IOException
	{
		// Read once so the closing rule is written only when an opening rule was written, keeping
		// the output symmetric.
		boolean hasHR = javaAPI.hasThematicBreak();
		if(hasHR)
			Utilities.writeHR(writer);
		Utilities.writeBreak(writer);
		this.writeAPIHeader(javaAPI);
		Iterator<APIDoc.OrderedChild> it = javaAPI.getDocElementsList().iterator();
		while(it.hasNext())
		{
			APIDoc.OrderedChild child = it.next();
			String name = child.getElementName();
			short type = child.getElementType();
			short parentType = child.getParentType();
			String title = child.getTitle();
			// In compact mode the title is dropped, so writeHeader writes no caption for this
			// child.
			if(title != null && javaAPI.isCompact())
				title = null;
			
			// There is no default branch, so a child whose parent type matches none of these codes
			// writes nothing, though the separating break below is still written.
			switch(parentType)
			{
				case 18:
					writeConstantTypeElements(title, name, type, javaAPI);
					break;
				case 8:
					writeFieldTypeElements(title, name, type, javaAPI);
					break;
				case 13:
					writeConstructorTypeElements(title, name, javaAPI);
					break;
				case 6:
					writeMethodTypeElements(title, name, type, javaAPI);
					break;
				case 11:
					// The member variable declared here shares the switch's single scope, which is
					// why the case 12 branch assigns it without redeclaring it.
					APIDoc.Element member = javaAPI.getElementSpecification();
					Utilities.writeBreak(writer);
					writeArguments(member, javaAPI.getDocElementsAsList("argument"));
					break;
				case 12:
					member = javaAPI.getElementSpecification();
					Utilities.writeBreak(writer);
					writeReturn(member, javaAPI.getDocElementsAsList("return"));
					break;
			}
			// Breaks go only between children, so none follows the last one; the final break after
			// the loop closes the block instead.
			if(it.hasNext())
			{
				Utilities.writeBreak(writer);
			}
		}
		
		Utilities.writeBreak(writer);
		if(hasHR)
			Utilities.writeHR(writer);
	}
	
	/**
		 * Writes the API header.
		 * @param javaAPI
		 * @throws IOException 
		 */
		private void writeAPIHeader(XMLAPIDoc javaAPI) throws IOException
		{
			APIDoc.Element member = javaAPI.getElementSpecification();
			String styleClass = getStyleProperty("headerTitleAPI", "header", member);
			writer.append("<table class=\"" + styleClass + "\">");
			writer.newLine();
			writer.append("<tbody>");
			writer.newLine();
			String desc = getHeaderDescription(javaAPI);
			// The declaration is built as modifiers, description and path joined by single spaces,
			// then escaped as a whole before being written into the header cell.
			String decl = javaAPI.getModifiers() + " " + desc + " " + javaAPI.getPath();
			decl = Utilities.getEscapedText(decl);
			styleClass = getStyleProperty("headerAPI", "headerText", javaAPI.getElementSpecification());
			writer.write("<th valign=\"middle\" class=\"" + styleClass + "\">");
			writer.append(decl);
			writer.write("</th>");
			writer.newLine();
			writer.append("</tbody>");
			writer.newLine();
			writer.append("</table>");
			writer.newLine();
	
			// The API's own paragraph follows the header table, outside it.
			htmlWriter.writeParagraph(javaAPI);
			writer.newLine();
		}
		
		/**
		 * @param javaAPI
		 * @param name
		 * @throws IOException 
		 */
		private void writeConstantTypeElements(String title, String name, short type, XMLAPIDoc javaAPI) throws IOException
		{
			String styleClass = getStyleProperty("apidoc", "api", javaAPI.getElementSpecification());
			writer.append("<table class=\"" + styleClass + "\"");
			writer.append(">");
			writer.newLine();
			String desc = getDescription(javaAPI.getAPI(), name);
			APIDoc.Element element = javaAPI.getAPI().getElement(name);
			// Passing null as the first column text gives constants a header with only the
			// description column, and no header row at all if the description is null.
			writeHeader(element, title, null, desc);
			SortedMap<String, List<XMLAPIDocElement>> fields = javaAPI.getDocElements(name);
			writeBody(element, true, fields); 
			writer.append("</table>");
			writer.newLine();
		}
		
		/**
		 * @param javaAPI
		 * @param name
		 * @throws IOException 
		 */
		private void writeFieldTypeElements(String title, String name, short type, XMLAPIDoc javaAPI) throws IOException
		{
			String styleClass = getStyleProperty("apidoc", "api", javaAPI.getElementSpecification());
			writer.append("<table class=\"" + styleClass + "\"");
			writer.append(">");
			writer.newLine();
			String desc = getDescription(javaAPI.getAPI(), name);
			APIDoc.Element element = javaAPI.getAPI().getElement(name);
			// Fields get a two-column header, the type column title and the description; the
			// header row is still skipped when the description is null.
			writeHeader(element, title, getModifierAndTypeTitle("Type", element), desc);
			SortedMap<String, List<XMLAPIDocElement>> fields = javaAPI.getDocElements(name);
			writeBody(element, true, fields); 
			writer.append("</table>");
			writer.newLine();
		}
		
		private void writeHeader(APIDoc.Element element, String title, String columnText) throws IOException
		{
			// Caption and header row are independent: a null title omits only the caption, and a
			// null column text omits the whole thead.
			if(title != null)
			{
				String styleClass = getStyleProperty("tableAPI", "caption", element);
				writer.append("<caption class=\"" + styleClass + "\">" + title + "</caption>");
				writer.newLine();
			}
			if(columnText != null)
			{
				writer.append("<thead>");
				writer.newLine();
				writer.append("<tr>");
				writer.newLine();
				String styleClass = getStyleProperty("columnAPI", "column", element);
				writer.append("<th valign=\"middle\" class=\"" + styleClass + "\">");
				writer.append(columnText);
				writer.append("</th>");
				writer.newLine();
				writer.append("</tr>");
				writer.newLine();
				writer.append("</thead>");
				writer.newLine();
			}
		}
		
		private void writeHeader(APIDoc.Element element, String title, String columnText1, String columnText2) throws IOException
		{
			if(title != null)
			{
				String styleClass = getStyleProperty("tableAPI", "caption", element);
				writer.append("<caption class=\"" + styleClass + "\">" + title + "</caption>");
				writer.newLine();
			}
			// The header row depends on the second column text alone; the first column is added
			// only when its text is also non-null.
			if(columnText2 != null)
			{
				writer.append("<thead>");
				writer.newLine();
				writer.append("<tr>");
				writer.newLine();
				String styleClass = getStyleProperty("columnAPI", "column", element);
				if(columnText1 != null)
				{
					writer.append("<th valign=\"middle\" class=\"" + styleClass + "\">");
					writer.append(columnText1);
					writer.append("</th>");
					writer.newLine();
				}
				writer.append("<th valign=\"middle\" class=\"" + styleClass + "\">");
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
		 * @param javaAPI
		 * @param name
		 * @throws IOException 
		 */
		private void writeConstructorTypeElements(String title, String name, XMLAPIDoc javaAPI) throws IOException
		{
			SortedMap<String, List<XMLAPIDocElement>> constructors = javaAPI.getDocElements(name);
			String styleClass = getStyleProperty("apidoc", "api", javaAPI.getElementSpecification());
			writer.append("<table class=\"" + styleClass + "\"");
			writer.append(">");
			writer.newLine();
			APIDoc.Element element = javaAPI.getAPI().getElement(name);
			// Constructors use the single-column header and pass false to writeBody, so their rows
			// have no modifier cell.
			writeHeader(element, title, getModifierAndTypeTitle("Constructor and Description", element));
			writeBody(element, false, constructors); 
			writer.append("</table>");
			writer.newLine();
		}
		
		/**
		 * @param javaAPI
		 * @param name
		 * @throws IOException 
		 */
		private void writeMethodTypeElements(String title, String name, short type, XMLAPIDoc javaAPI) throws IOException
		{
			SortedMap<String, List<XMLAPIDocElement>> methods = javaAPI.getDocElements(name);
			String styleClass = getStyleProperty("apidoc", "api", javaAPI.getElementSpecification());
			writer.append("<table class=\"" + styleClass + "\"");
			writer.append(">");
			writer.newLine();
			String desc = getDescription(javaAPI.getAPI(), name);
			APIDoc.Element element = javaAPI.getAPI().getElement(name);
			writeHeader(element, title, getModifierAndTypeTitle("Modifier and Type", element), desc);
			writeBody(element, true, methods); 
			writer.append("</table>");
			writer.newLine();
		}
		
		/**
		 * @param element
		 * @param members
		 * @throws IOException 
		 */
		private void writeBody(APIDoc.Element element, boolean hasModifier, SortedMap<String, List<XMLAPIDocElement>> members) throws IOException
		{
			writer.append("<tbody>");
			writer.newLine();
			// Members are visited in the sorted map's key order and, within a key, in list order;
			// each element becomes one table row.
			Iterator<List<XMLAPIDocElement>> it = members.values().iterator();
			while(it.hasNext())
			{
				List<XMLAPIDocElement> list = it.next();
				Iterator<XMLAPIDocElement> memberIt = list.iterator();
				while(memberIt.hasNext())
				{
					XMLAPIDocElement member = memberIt.next();
					// Every row is opened here; a row without a modifier starts straight with its content cell.
					writer.append("<tr class=\"" + getStyleClass("rowAPI", "row", member) + "\">");
					writer.newLine();
					if(hasModifier)
					{
						writer.write("<th valign=\"middle\" class=\"" + getStyleClass("rowModifierAPI", "rowModifier", member) + "\">");
						String modifierAndType = Utilities.getEscapedText(getModifierAndType(member));
						writer.append(modifierAndType);
						writer.append("</th>");
						writer.newLine();
					}
					StringBuilder buf = new StringBuilder();
					buf.append("<th valign=\"middle\" class=\"").append(getStyleClass("rowContentAPI", "rowContent", member)).append("\">"); 
					writer.write(buf.toString());
					String decl = Utilities.getEscapedText(getMemberDeclaration(member));
					writer.append(decl);
					writer.newLine();
					Utilities.writeBreak(writer);
					Utilities.writeDiv(writer, getStyleClass("rowContentTextAPI", "rowContentText", member));
					htmlWriter.writeParagraph(member);
					// Argument and return blocks are written inside the content div, after the
					// member's paragraph, and take their style from the table's element rather
					// than from the member.
					if(member.hasDocElement("argument"))
					{
						writeArguments(element, member.getDocElementsAsList("argument"));
					}
					if(member.hasDocElement("return"))
					{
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
		 * @param element
		 * @param arguments
		 * @throws IOException 
		 */
		private void writeArguments(APIDoc.Element element, List<XMLAPIDocElement> arguments) throws IOException
		{
			// Only the title is escaped; each argument's name and text are appended as returned.
			// An empty list writes just the bold title.
			String title = Utilities.getEscapedText(getArgumentsTitle("Parameters:", element));
			writer.append("<b>" + title + "</b>");
			Iterator<XMLAPIDocElement> it = arguments.iterator();
			while(it.hasNext())
			{
				XMLAPIDocElement arg = it.next();
				// Each argument starts on its own line after a break, formatted as a styled name
				// span, a dash and the argument's text.
				Utilities.writeBreak(writer);
				StringBuilder buf = new StringBuilder();
				buf.append("<span class=\"").append(getStyleProperty("argNameAPI", "argName", element)).append("\">");
				buf.append(arg.getPath()).append("</span>");
				buf.append(" - ");
				String text = Utilities.getText(arg.getElements());
				buf.append(text);
				writer.append(buf.toString());
			}
		}
		
		/**
		 * @param element
		 * @param returnElt
		 * @throws IOException 
		 */
		private void writeReturn(APIDoc.Element element, List<XMLAPIDocElement> returnElt) throws IOException
		{
			String title = Utilities.getEscapedText(getReturnTitle("Returns:", element));
			writer.append("<b>" + title + "</b>");
			Iterator<XMLAPIDocElement> it = returnElt.iterator();
			while(it.hasNext())
			{
				XMLAPIDocElement arg = it.next();
				Utilities.writeBreak(writer);
				StringBuilder buf = new StringBuilder();
				buf.append("<span class=\"").append(getStyleProperty("argNameAPI", "argName", element)).append("\">");
				// The span here is left empty, so each return entry shows only its text after the
				// break.
				buf.append("</span>");
				String text = Utilities.getText(arg.getElements());
				buf.append(text);
				writer.append(buf.toString());
			}
		}
		
		private String getModifierAndType(XMLAPIDocElement member)
		{
			String modifiers = member.getModifiers();
			String path = member.getPath();
			// For members of type 8, only the modifiers are shown, or an empty string when there
			// are none.
			if(member.getType() == 8)
			{
				if(modifiers == null)
					return "";
				return modifiers;
			}
			// A path without a parenthesis is shown whole, prefixed by the modifiers when present.
			int parIndex = path.indexOf('(');
			if(parIndex == -1)
			{
				// this is not a method
				if(modifiers == null)
					return path;
				return modifiers + " " + path;
			}
			// For a path such as "int size()", the text before the parenthesis is "int size"; its
			// first space is at index 3, so "int" is returned and the modifiers are ignored.
			String startString = path.substring(0, parIndex).trim();
			int parSpace = startString.indexOf(' ');
			if(parSpace != -1)
			{
				startString = startString.substring(0, parSpace);
				return startString;
			}
			// A path such as "size()" has no space before the parenthesis, so the result falls
			// back to the modifiers, or to "void" when there are none.
			if(modifiers == null)
				return "void";
			return modifiers;
		}

}
