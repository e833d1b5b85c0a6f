/*
 * Renders one Python API description as HTML through the inherited writer, optionally framed by
 * horizontal rules. writeAPI writes a header table with the description and path, then walks the
 * ordered children. It writes the variables section for each child with parent type 8 and the
 * methods section for each child with parent type 6, skipping all others. Each section writes
 * every member as its own one-row table, labelled "var" or "def", holding the escaped declaration
 * and the member's paragraph.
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

public class HTMLPythonDocWriter extends AbstractHTMLAPIDocWriter
{
	public HTMLPythonDocWriter(XMLAPIDoc api, HTMLArticleWriter writer)
	{
		super(api, writer);
	}

	@Override
	public void writeAPI(XMLAPIDoc pyAPI) throws IOException
	{
		boolean hasHR = pyAPI.hasThematicBreak();
		if(hasHR)
			Utilities.writeHR(writer);
		Utilities.writeBreak(writer);
		this.writeAPIHeader(pyAPI);
		
		Iterator<APIDoc.OrderedChild> it = api.getDocElementsList().iterator();
		// Tracks whether a section has already been written, so the blank-line separator goes only
		// between sections and never before the first.
		boolean hasPrevious = false;
		while(it.hasNext())
		{
			APIDoc.OrderedChild child = it.next();
			short parentType = child.getParentType();
			// Each matching child writes the whole variables or methods section again, rather than
			// a single member.
			if(parentType == 8)
			{
				writeEmptyLine(hasPrevious);
				writeVariables(api);
				hasPrevious = true;
			}
			else if(parentType == 6)
			{
				writeEmptyLine(hasPrevious);
				writeMethods(pyAPI);
				hasPrevious = true;
			}
		}
		
		Utilities.writeBreak(writer);
		if(hasHR)
			Utilities.writeHR(writer);
	}
	
	/**
	 * @param hasPrevious
	 * @throws IOException
	 */
	private void writeEmptyLine(boolean hasPrevious) throws IOException
	{
		// With no earlier section nothing is written; otherwise a newline and an empty line
		// separate this section from the previous one.
		if(hasPrevious)
		{
			writer.newLine();
			Utilities.writeEmptyLine(writer);
		}
	}

	/**
	 * Writes the API header.
	 * @param pyAPI
	 * @throws IOException 
	 */
	private void writeAPIHeader(XMLAPIDoc pyAPI) throws IOException
	{
		APIDoc.Element member = pyAPI.getElementSpecification();
		String styleClass = getStyleProperty("headerTitlePythonAPI", "header", member);
		writer.append("<table class=\"" + styleClass + "\">");
		writer.newLine();
		writer.append("<tbody>");
		writer.newLine();
		String desc = getHeaderDescription(api);
		// Unlike the Java header, no modifiers are prefixed; the declaration is just the
		// description and path joined by a space.
		String decl = desc + " " + pyAPI.getPath();
		decl = Utilities.getEscapedText(decl);
		writer.write("<th valign=\"middle\" class=\"" + getStyleProperty("headerPythonAPI", "headerText", member) + "\">");
		writer.append(decl);
		writer.write("</th>");
		writer.newLine();
		writer.append("</tbody>");
		writer.newLine();
		writer.append("</table>");
		writer.newLine();
		
		htmlWriter.writeParagraph(pyAPI);
	}
	
	private void writeVariables(XMLAPIDoc pyAPI) throws IOException
	{
		// Variables are read from the "field" entries and methods below from the "method" entries;
		// both share writeBody.
		SortedMap<String, List<XMLAPIDocElement>> vars = pyAPI.getDocElements("field");
		writeBody(pyAPI, vars);
	}
	
	private void writeMethods(XMLAPIDoc pyAPI) throws IOException
	{
		SortedMap<String, List<XMLAPIDocElement>> methods = pyAPI.getDocElements("method");
		writeBody(pyAPI, methods);
	}
	
	/**
	 * Writes the members, one table each.
	 * @param pyAPI
	 * @param members
	 * @throws IOException 
	 */
	private void writeBody(XMLAPIDoc pyAPI, SortedMap<String, List<XMLAPIDocElement>> members) throws IOException
	{
		// Members are visited in sorted key order and, within a key, in list order, and each gets
		// a separate table rather than a row in a shared one.
		Iterator<List<XMLAPIDocElement>> it = members.values().iterator();
		while(it.hasNext())
		{
			List<XMLAPIDocElement> list = it.next();
			Iterator<XMLAPIDocElement> memberIt = list.iterator();
			while(memberIt.hasNext())
			{
				XMLAPIDocElement member = memberIt.next();
				String styleClass = getStyleProperty("apidoc", "api", pyAPI.getElementSpecification());
				writer.append("<table class=\"" + styleClass + "\"");
				writer.append(">");
				writer.newLine();
				writer.append("<tbody>");
				writer.newLine();
				writer.append("<tr class=\"" + getStyleClass("rowPythonAPI", "row", member) + "\">");
				writer.newLine();
				writer.write("<th valign=\"middle\" class=\"" + getStyleClass("rowModifierPythonAPI", "rowModifier", member) + "\">");
				// Only type 0 is labelled "var"; every other type value gets "def".
				if(member.getType() == 0)
					writer.append("var");
				else // it is a method
					writer.append("def");
				writer.append("</th>");
				writer.newLine();
				StringBuilder buf = new StringBuilder();
				buf.append("<th valign=\"middle\" class=\"").append(getStyleClass("rowContentPythonAPI", "rowContent", member)).append("\">"); 
				writer.write(buf.toString());
				String decl = Utilities.getEscapedText(getMemberDeclaration(member));
				writer.append(decl);
				writer.newLine();
				Utilities.writeBreak(writer);
				Utilities.writeDiv(writer, getStyleClass("rowContentPythonTextAPI", "rowContentText", member));
				htmlWriter.writeParagraph(member);
				Utilities.writeEndDiv(writer);
				writer.append("</th>");
				writer.newLine();
				writer.append("</tr>");
				writer.newLine();
				writer.append("</tbody>");
				writer.newLine();
				writer.append("</table>");
				// Newlines go only between tables, within a list and between lists, so none
				// follows the last table.
				if(memberIt.hasNext())
					writer.newLine();
			}
			if(it.hasNext())
				writer.newLine();
		}
	}

}
