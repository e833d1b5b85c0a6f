/*
 * Renders one included API description as HTML into a shared BufferedWriter, using a Python or a
 * Java layout chosen by the API's language code. Both setters must be called before
 * writeIncludedAPI, because markup is appended straight to the writer field and every description
 * paragraph is handed to the HTMLArticleWriter. Each layout opens and closes with a break and an
 * optional horizontal rule. In between come a borderless header table holding the escaped
 * declaration, then the member tables. Java gets one bordered table per member kind, while Python
 * gets one borderless table per member, walked in sorted-key order and then list order.
 */
package org.garmevio.writer.apidoc;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;

import org.garmevio.model.XMLIncludedAPI;
import org.garmevio.model.XMLIncludedAPIMember;
import org.garmevio.utils.Utilities;
import org.garmevio.writer.HTMLArticleWriter;

public class HTMLIncludedAPIWriter {

	/**
	 * Writes the description paragraph of the API itself and of each member, always into the
	 * middle of markup this class has opened, so its output must not close those tags.
	 */
	private HTMLArticleWriter htmlWriter = null;
	/**
	 * Receives all markup; this class never flushes or closes it, so the caller owns its lifetime.
	 */
	private BufferedWriter writer = null;
	
	public final void setHTMLWriter(HTMLArticleWriter htmlWriter) {
		this.htmlWriter = htmlWriter;
	}
	
	public void setWriter(BufferedWriter writer) {
		this.writer = writer;
	}
	
	/**
	 * The call order inside each branch fixes the order of sections in the output.
	 */
	public void writeIncludedAPI(XMLIncludedAPI api) throws IOException {
		short language = api.getLanguage();
		// language 1 is Python, anything else is written as Java
		if (language == 1) {
			writePythonAPI(api);
		} else {
			writeJavaAPI(api);
		}
	}
	
	/**
	 * Section order is rule, break, header, variables, methods, break, rule; both rules appear
	 * only when the API asks for a thematic break.
	 */
	private void writePythonAPI(XMLIncludedAPI pyAPI) throws IOException {
		boolean hasHR = pyAPI.hasThematicBreak();
		if (hasHR) Utilities.writeHR(writer);
		
		Utilities.writeBreak(writer);
		writePythonAPIHeader(pyAPI);
		
		if (pyAPI.hasFields())
			writeVariables(pyAPI);
		
		if (pyAPI.hasMethods()) {
			// The spacer goes in only when both sections exist, so a methods-only API has no gap
			// under its header.
			if (pyAPI.hasFields()) {
				// writePythonBody ends its last table without a newline, so the line is ended here
				// before the empty line.
				writer.newLine();
				Utilities.writeEmptyLine(writer);
			}
			writePythonMethods(pyAPI);
		}
		
		// Closing break and rule mirror the opening ones, so the block is framed symmetrically.
		Utilities.writeBreak(writer);
		if (hasHR) Utilities.writeHR(writer);
	}
	
	/**
	 * Builds the header as a one-cell borderless table; for element type "class" and path
	 * "pkg.mod.Cls" the cell text is "class pkg.mod.Cls" before escaping.
	 */
	private void writePythonAPIHeader(XMLIncludedAPI pyAPI) throws IOException {
		String[] styles = getCSSNoBorderStyles();

		writer.append("<table");
		Utilities.writeStyleClasses(writer, pyAPI, styles);
		writer.append(">");
		writer.newLine();
		writer.append("<tbody>");
		writer.newLine();
		
		String decl = pyAPI.getElementType()+" "+pyAPI.getPath();
		decl = Utilities.getEscapedText(decl);
		
		writer.write("<th valign=\"middle\" class=\"headerPythonAPI\">");
		writer.append(decl);
		writer.write("</th>");
		writer.newLine();
		
		// This break is written inside tbody, after the header cell and before the table closes.
		Utilities.writeBreak(writer);

		writer.append("</tbody>");
		writer.newLine();
		writer.append("</table>");
		writer.newLine();
		
		// The API's own description follows the header table, and the empty line separates it from
		// the first member table.
		htmlWriter.writeParagraph(pyAPI);
		Utilities.writeEmptyLine(writer);
	}
	
	/**
	 * Python variables come from the same getFieldsAsList source that the Java field table uses.
	 */
	private void writeVariables(XMLIncludedAPI pyAPI) throws IOException {
		SortedMap<String, List<XMLIncludedAPIMember>> vars = pyAPI.getFieldsAsList();
		writePythonBody(pyAPI, vars);
	}
	
	private void writePythonMethods(XMLIncludedAPI pyAPI) throws IOException {
		SortedMap<String, List<XMLIncludedAPIMember>> methods = pyAPI.getMethods();
		writePythonBody(pyAPI, methods);
	}
	
	/**
	 * Unlike the Python layout, no spacer is written between the field, constructor and method
	 * tables.
	 */
	private void writeJavaAPI(XMLIncludedAPI javaAPI) throws IOException {
		boolean hasHR = javaAPI.hasThematicBreak();
		if (hasHR) Utilities.writeHR(writer);
		
		Utilities.writeBreak(writer);
		writeJavaAPIHeader(javaAPI);
		
		if (javaAPI.hasFields())
			writeFields(javaAPI);
		
		if (javaAPI.hasConstructors())
			writeJavaConstructors(javaAPI);
		
		if (javaAPI.hasMethods())
			writeJavaMethods(javaAPI);

		Utilities.writeBreak(writer);
		if (hasHR) Utilities.writeHR(writer);
	}
	
	private void writeJavaAPIHeader(XMLIncludedAPI api) throws IOException {
		String[] styles = getCSSNoBorderStyles();

		writer.append("<table");
		Utilities.writeStyleClasses(writer, api, styles);
		writer.append(">");
		writer.newLine();
		
		writer.append("<tbody>");
		writer.newLine();
		
		// Modifiers come before type and path, so "public", "class" and "a.B" give "public class
		// a.B" before escaping.
		String decl = api.getModifiers()+" "+api.getElementType()+" "+api.getPath();
		decl = Utilities.getEscapedText(decl);
		
		writer.write("<th valign=\"middle\" class=\"headerAPI\">");
		writer.append(decl);
		writer.write("</th>");
		writer.newLine();
		
		Utilities.writeBreak(writer);

		writer.append("</tbody>");
		writer.newLine();
		writer.append("</table>");
		writer.newLine();
		
		htmlWriter.writeParagraph(api);
		Utilities.writeEmptyLine(writer);
	}
	
	/**
	 * Field rows carry a modifier column, so the two-column header is used.
	 */
	private void writeFields(XMLIncludedAPI javaAPI)
			throws IOException {
		String[] styles = getCSSStyles();
		
		writer.append("<table");
		Utilities.writeStyleClasses(writer, javaAPI, styles);
		writer.append(">");
		writer.newLine();
		
		writeHeader("Modifier and Type", "Field and Description");
		SortedMap<String, List<XMLIncludedAPIMember>> fields = javaAPI.getFieldsAsList();	
		writeJavaBody(fields);
		
		writer.append("</table>");
		writer.newLine();
	}
	
	/**
	 * The two-column header serves fields and methods, whose rows have a modifier cell; header
	 * texts are literals and are written unescaped.
	 */
	private void writeHeader(String columnText1, String columnText2) 
	throws IOException {
		writer.append("<thead>");
		writer.newLine();
		writer.append("<tr>");
		writer.newLine();
		
		writer.append("<th valign=\"middle\" class=\"columnAPI\">");
		writer.append(columnText1);
		writer.append("</th>");
		writer.newLine();
		writer.append("<th valign=\"middle\" class=\"columnAPI\">");
		writer.append(columnText2);
		writer.append("</th>");
		writer.newLine();
		
		writer.append("</tr>");
		writer.newLine();
		writer.append("</thead>");
		writer.newLine();
	}
	
	/**
	 * One-column header for constructor tables, whose rows carry only the declaration cell.
	 */
	private void writeHeader(String columnText) 
	throws IOException {
		writer.append("<thead>");
		writer.newLine();
		writer.append("<tr>");
		writer.newLine();
		
		writer.append("<th valign=\"middle\" class=\"columnAPI\">");
		writer.append(columnText);
		writer.append("</th>");
		writer.newLine();
		
		writer.append("</tr>");
		writer.newLine();
		writer.append("</thead>");
		writer.newLine();
	}
	
	/**
	 * Constructors arrive as a plain List, not a keyed map, so the List overload of writeJavaBody
	 * renders them.
	 */
	private void writeJavaConstructors(XMLIncludedAPI javaAPI)
			throws IOException {
		List<XMLIncludedAPIMember> constructors = javaAPI.getConstructors();
		String[] styles = getCSSStyles();
		
		writer.append("<table");
		Utilities.writeStyleClasses(writer, javaAPI, styles);
		writer.append(">");
		writer.newLine();
		
		writeHeader("Constructor and Description");
		writeJavaBody(constructors);
		
		writer.append("</table>");
		writer.newLine();
	}
	
	private void writeJavaMethods(XMLIncludedAPI javaAPI) throws IOException {
		SortedMap<String, List<XMLIncludedAPIMember>> methods = javaAPI.getMethods();
		String[] styles = getCSSStyles();
		
		writer.append("<table");
		Utilities.writeStyleClasses(writer, javaAPI, styles);
		writer.append(">");
		writer.newLine();
		
		writeHeader("Modifier and Type", "Method and Description");
		writeJavaBody(methods);
		
		writer.append("</table>");
		writer.newLine();
	}
	
	/**
	 * Walks the map values in key order and each list in its own order, writing one row per
	 * member. An empty map still yields an empty tbody.
	 */
	private void writeJavaBody(SortedMap<String, List<XMLIncludedAPIMember>> members) throws IOException {		
		writer.append("<tbody>");
		writer.newLine();
		
		Iterator<List<XMLIncludedAPIMember>> it = members.values().iterator();
		while (it.hasNext()) {
			List<XMLIncludedAPIMember> list = it.next();
			Iterator<XMLIncludedAPIMember> it2 = list.iterator();

			while (it2.hasNext()) {
				XMLIncludedAPIMember member = it2.next();
				writer.append("<tr class=\"rowAPI\">");
				writer.newLine();
				writer.write("<th valign=\"middle\" class=\"rowModifierAPI\">");
				// Modifier text goes through Utilities.getEscapedText before it enters the markup,
				// as every declaration here does.
				String modifierAndType = Utilities.getEscapedText(member.getModifierAndType());
				writer.append(modifierAndType);
				writer.append("</th>");
				writer.newLine();
				StringBuilder buf = new StringBuilder();
				buf.append("<th valign=\"middle\" class=\"rowContentAPI\">");
				writer.write(buf.toString());
				
				String decl = Utilities.getEscapedText(member.getMemberDeclaration());
				writer.append(decl);
				
				writer.newLine();
				Utilities.writeBreak(writer);
				Utilities.writeDiv(writer, "rowContentTextAPI");
				// The description goes inside a div within the content cell, so it sits under the
				// declaration in the same row.
				htmlWriter.writeParagraph(member);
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
	 * Same row layout as the map overload but without the modifier cell, matching the one-column
	 * constructor header.
	 */
	private void writeJavaBody(List<XMLIncludedAPIMember> members) throws IOException {
		writer.append("<tbody>");
		writer.newLine();
		
		Iterator<XMLIncludedAPIMember> it2 = members.iterator();
		while (it2.hasNext()) {
			XMLIncludedAPIMember member = it2.next();
			writer.append("<tr class=\"rowAPI\">");
			writer.newLine();
			StringBuilder buf = new StringBuilder();
			buf.append("<th valign=\"middle\" class=\"rowContentAPI\">");
			writer.write(buf.toString());
				
			String decl = Utilities.getEscapedText(member.getMemberDeclaration());
			writer.append(decl);
				
			writer.newLine();
			Utilities.writeBreak(writer);
			Utilities.writeDiv(writer, "rowContentTextAPI");
			htmlWriter.writeParagraph(member);
			Utilities.writeEndDiv(writer);

			writer.append("</th>");
			writer.newLine();
			writer.append("</tr>");
			writer.newLine();
		}

		writer.append("</tbody>");
		writer.newLine();
	}
	
	/**
	 * No outer table is written. Each member becomes its own borderless table, with the first cell
	 * showing var or def.
	 */
	private void writePythonBody(XMLIncludedAPI pyAPI, SortedMap<String, List<XMLIncludedAPIMember>> members) throws IOException {
		Iterator<List<XMLIncludedAPIMember>> it = members.values().iterator();
		while (it.hasNext()) {
			List<XMLIncludedAPIMember> list = it.next();
			Iterator<XMLIncludedAPIMember> it2 = list.iterator();

			while (it2.hasNext()) {
				XMLIncludedAPIMember member = it2.next();
				
				writer.append("<table");
				String[] styles = getCSSNoBorderStyles();
				Utilities.writeStyleClasses(writer, pyAPI, styles);
				writer.append(">");
				writer.newLine();
				writer.append("<tbody>");
				writer.newLine();

				writer.append("<tr class=\"rowPythonAPI\">");
				writer.newLine();
				writer.write("<th valign=\"middle\" class=\"rowModifierAPI\">");
				// member type 0 is a variable, anything else a function
				if (member.getType() == XMLIncludedAPIMember.FIELD)
					writer.append("var");
				else
					writer.append("def");
				writer.append("</th>");
				
				writer.newLine();
				StringBuilder buf = new StringBuilder();
				buf.append("<th valign=\"middle\" class=\"rowContentPythonAPI\">");
				writer.write(buf.toString());
				
				String decl = Utilities.getEscapedText(member.getMemberDeclaration());
				writer.append(decl);
				
				writer.newLine();
				Utilities.writeBreak(writer);
				Utilities.writeDiv(writer, "rowContentTextAPI");
				htmlWriter.writeParagraph(member);
				Utilities.writeEndDiv(writer);

				writer.append("</th>");
				writer.newLine();
				writer.append("</tr>");
				writer.newLine();
				
				writer.append("</tbody>");
				writer.newLine();
				writer.append("</table>");
				
				// A spacer comes only when another member follows in the same list, so the last
				// table of a list gets none here.
				if (it2.hasNext()) {
					writer.newLine();
					Utilities.writeEmptyLine(writer);
				}
			}
			
			// A spacer between lists keeps consecutive tables apart across keys. After the last
			// table nothing follows, and the caller adds the newline it needs.
			if (it.hasNext()) {
				writer.newLine();
				Utilities.writeEmptyLine(writer);
			}
		}
	}
	
	/**
	 * Builds a fresh array on each call from the "border" class added through Utilities.addStyles;
	 * it is used for the Java member tables.
	 */
	private String[] getCSSStyles() {
		List<String> styles = new ArrayList<String>();
		Utilities.addStyles(styles, "border");
		
		return styles.toArray(new String[styles.size()]);
	}
	
	/**
	 * Borderless variant, used for both header tables and for every Python member table.
	 */
	private String[] getCSSNoBorderStyles() {
		List<String> styles = new ArrayList<String>();
		Utilities.addStyles(styles, "borderNone");
		
		return styles.toArray(new String[styles.size()]);
	}
}
