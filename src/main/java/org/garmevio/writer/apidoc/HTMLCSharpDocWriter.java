/*
 * Renders one XMLAPIDoc as HTML into the buffered writer taken from the parent HTMLArticleWriter.
 * writeAPI writes an optional horizontal rule, a header table and the element's paragraph. It then
 * walks the ordered child list and, based on each child's parent type, writes a method, field or
 * constant table, or the top-level argument or return list. Each table gets an optional h2 title,
 * a CSS class taken from the element specification or a default, a header row only when a
 * description exists, and one body row per member. Each row holds the member's paragraph and its
 * argument and return lists.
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

/**
 * API HTML Writer Class. This class will parse the data
 * from an XML SuperAPIDoc compliant elements and write them
 * to HTML.
 */
public class HTMLCSharpDocWriter extends AbstractHTMLAPIDocWriter {
  
  /**
   * Construct a new API Writer
   * 
   * @param api            the <code>XMLAPIDoc</code> to be processed
   * @param htmlWriter     the <code>HTMLArticleWriter</code> tot write to.
   */
  public HTMLCSharpDocWriter(XMLAPIDoc api, HTMLArticleWriter htmlWriter) {
    // The base constructor reads the output stream through htmlWriter.getWriter(), so htmlWriter
    // must be non-null and its writer ready before writeAPI is called.
    super(api, htmlWriter);
  }
  
  /**
   * Write the API to the internal <code>BufferedWriter</code>.
   * 
   * @param api            the <code>XMLAPIDoc</code> to be processed
   * @throws IOException   an IOException due to error e.g. write is closed,
   *                       or the class writer was not properly initialized.
   */
  @Override
  public void writeAPI(XMLAPIDoc api) throws IOException {
    // The flag is kept so that the closing rule at the end is written only when the opening one
    // was.
    boolean hasHR = api.hasThematicBreak();
    if (hasHR) {
      Utilities.writeHR(writer);
    }
    Utilities.writeBreak(writer);
    writeAPIHeader(api);
    // Children are rendered strictly in list order, so the sections appear in the order the list
    // provides.
    Iterator<APIDoc.OrderedChild> childIt = api.getDocElementsList().iterator();
    while (childIt.hasNext()) {
      APIDoc.OrderedChild child = childIt.next();
      String name = child.getElementName();
      short type = child.getElementType();
      short parentType = child.getParentType();
      String title = child.getTitle();
      // Compact mode clears every title, so writeTitle emits no h2 and the tables follow each
      // other directly.
      if (title != null) {
        if (api.isCompact()) {
          title = null;
        }
      }
      // A parentType other than 6, 8, 11, 12 or 18 falls through the switch and writes nothing for
      // that child.
      switch(parentType) {
        case 6:
          writeMethodTypeElements(title, name, type, api);
          break;
        case 8:
          writeFieldTypeElements(title, name, type, api);
        break;
        // Argument and return sections are built from the whole document rather than from the
        // child's name. They are labelled through the top-level element specification.
        case 11: {
          APIDoc.Element member = api.getElementSpecification();
          Utilities.writeBreak(writer);
          writeArguments(member, api.getDocElementsAsList("argument"));
        }
        break;
        case 12: {
          APIDoc.Element member = api.getElementSpecification();
          Utilities.writeBreak(writer);
          writeReturn(member, api.getDocElementsAsList("return"));
        }
        break;
        case 18:
          writeConstantTypeElements(title, name, type, api);
          break;
      }
    }
    Utilities.writeBreak(writer);
    if (hasHR) {
      Utilities.writeHR(writer);
    }
  }
  
  /**
   * Writes a one-cell table with the declaration, then the document's own paragraph below it.
   */
  private void writeAPIHeader(XMLAPIDoc api) throws IOException {
    String styleClass = getStyleProperty("headerTitleCSharpAPI", "header", 
        api.getElementSpecification());
    writer.append("<table class=\"" + styleClass + "\">");
    writer.newLine();
    writer.append("<tbody>");
    writer.newLine();
    String desc = getHeaderDescription(api);
    // getHeaderDescription falls back to the element type name when no description exists, so desc
    // is never the lookup's null. For example, modifiers "public static", desc "Type" and path
    // "Demo" give "public static Type Demo".
    String decl = api.getModifiers() + " " +  desc + " " + api.getPath();
    // Escaping is needed because modifiers and paths can carry markup characters, such as generic
    // angle brackets.
    decl = Utilities.getEscapedText(decl);
    styleClass = getStyleProperty("headerCSharpAPI", "headerText", 
        api.getElementSpecification());
    writer.write("<th valign=\"middle\" class=\"" + styleClass + "\">");
    writer.append(decl);
    writer.write("</th>");
    writer.newLine();
    writer.append("</tbody>");
    writer.newLine();
    writer.append("</table>");
    writer.newLine();
    htmlWriter.writeParagraph(api);
  }
  
  /**
   * Shares its layout with the method and constant writers; only the first header label differs.
   */
  private void writeFieldTypeElements(String title, String name, short type, XMLAPIDoc csAPI) 
      throws IOException {
    writeTitle(title, csAPI);
    String styleClass = getStyleProperty("CSharpAPI", "api", 
        csAPI.getElementSpecification());
    writer.append("<table class=\"" + styleClass + "\"");
    writer.append(">");
    writer.newLine();
    // get the fields description
    String desc = getDescription(csAPI.getAPI(), name);
    // The header row is written only when the named element exists and has property 1. Otherwise
    // the table starts directly with tbody.
    writeHeader("Modifier and Type", desc);
    SortedMap<String,List<XMLAPIDocElement>> fields = csAPI.getDocElements(name);
    APIDoc.Element element = csAPI.getAPI().getElement(name);
    writeBody(element, fields);
    writer.append("</table>");
    writer.newLine();
  }
  
  private void writeConstantTypeElements(String title, String name, short type, XMLAPIDoc csAPI) 
      throws IOException {
    writeTitle(title, csAPI);
    String styleClass = getStyleProperty("CSharpAPI", "api", 
        csAPI.getElementSpecification());
    writer.append("<table class=\"" + styleClass + "\"");
    writer.append(">");
    writer.newLine();
    // get the constants description
    String desc = getDescription(csAPI.getAPI(), name);
    // Constant tables label the first header column "Fields" instead of "Modifier and Type".
    writeHeader("Fields", desc);
    SortedMap<String,List<XMLAPIDocElement>> fields = csAPI.getDocElements(name);
    APIDoc.Element element = csAPI.getAPI().getElement(name);
    writeBody(element, fields);
    writer.append("</table>");
    writer.newLine();
  }
  
  /**
   * A null title, including one cleared by compact mode, writes nothing.
   */
  private void writeTitle(String title, XMLAPIDoc csAPI) throws IOException {
    if (title != null) {
      APIDoc.Element member = csAPI.getElementSpecification();
      writer.append("<h2 class=\"" + getStyleProperty("CSharp", 
          "apiTitle", member) + "\">" + title + "</h2>");
      writer.newLine();
    }
  }
  
  /**
   * Both header cells are skipped when columnText2 is null, so callers can pass the result of a
   * failed description lookup directly.
   */
  private void writeHeader(String columnText1, String columnText2) throws IOException {
    if (columnText2 != null) {
      writer.append("<thead>");
      writer.newLine();
      writer.append("<tr>");
      writer.newLine();
      writer.append("<th valign=\"middle\">");
      writer.append(columnText1);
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

  private void writeMethodTypeElements(String title, String name, short type, XMLAPIDoc csAPI) 
      throws IOException {
    writeTitle(title, csAPI);
    SortedMap<String,List<XMLAPIDocElement>> methods = csAPI.getDocElements(name);
    String styleClass = getStyleProperty("CSharpAPI", "api", 
        csAPI.getElementSpecification());
    writer.append("<table class=\"" + styleClass + "\"");
    writer.append(">");
    writer.newLine();
    // get the methods description
    String desc = getDescription(csAPI.getAPI(), name);
    writeHeader("Modifier and Type", desc);
    // The element is handed to writeBody so that argument and return labels can be overridden by
    // this member kind's specification.
    APIDoc.Element element = csAPI.getAPI().getElement(name);
    writeBody(element, methods);
    writer.append("</table>");
    writer.newLine();
  }

  private void writeBody(APIDoc.Element element,
      SortedMap<String,List<XMLAPIDocElement>> members)
          throws IOException {
    writer.append("<tbody>");
    writer.newLine();
    // Rows follow the sorted map's key order, and each list's own order within a key. Because each
    // key maps to a list, several members sharing one key each get their own row.
    Iterator<List<XMLAPIDocElement>> listIt = members.values().iterator();
    while (listIt.hasNext()) {
      List<XMLAPIDocElement> list = listIt.next();
      Iterator<XMLAPIDocElement> memberIt = list.iterator();
      while (memberIt.hasNext()) {
        XMLAPIDocElement member = memberIt.next();
        // The row and its first cell use the same rowModifier class lookup, with the same default.
        writer.append("<tr class=\"" + 
            getStyleClass("rowModifierCSharpAPI", 
                "rowModifier", member) + "\">");
        writer.newLine();
        writer.write("<th valign=\"middle\" align=\"left\" class=\"" + 
            getStyleClass("rowModifierCSharpAPI", 
                "rowModifier", member) + "\">");
        // The full member path is shown escaped in the first column; getMemberDeclaration is not
        // applied here.
        String modifierAndType = Utilities.getEscapedText(member.getPath());
        writer.append(modifierAndType);
        writer.append("</th>");
        writer.newLine();
        StringBuilder buf = new StringBuilder();
        buf.append("<th valign=\"middle\" align=\"left\" class=\"")
            .append(getStyleClass("rowContentCSharpAPI", 
                "rowContent", member)).append("\">");
        writer.write(buf.toString());
        // The div opened here wraps the paragraph, arguments and return. writeEndDiv below must
        // stay after them so the div closes inside the cell.
        Utilities.writeDiv(writer, getStyleClass("rowContentCSharpTextAPI", 
            "rowContent", member));
        // write paragraph
        htmlWriter.writeParagraph(member);
        if (member.hasDocElement("argument")) {
          writeArguments(element, member.getDocElementsAsList("argument"));
        }
        if (member.hasDocElement("return")) {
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
   * Writes a bold label, "Parameters:" unless property 3 of the element overrides it. Each
   * argument then follows a break as "path - text". For example, an argument "count" with text
   * "number of items" yields "count - number of items". An empty list writes only the label.
   */
  private void writeArguments(APIDoc.Element element, List<XMLAPIDocElement> arguments) throws IOException {
    String title = Utilities.getEscapedText(getArgumentsTitle("Parameters:", element));
    writer.append("<b>" + title + "</b>");
    Iterator<XMLAPIDocElement> argIt = arguments.iterator();
    while (argIt.hasNext()) {
      XMLAPIDocElement arg = argIt.next();
      Utilities.writeBreak(writer);
      writer.append(arg.getPath()).append(" - ");
      String text = Utilities.getText(arg.getElements());
      writer.append(text);
    }
  }
  
  /**
   * Uses the same layout as writeArguments, but with property 4 or "Returns:" as the label. Each
   * entry shows only its text, without a path prefix.
   */
  private void writeReturn(APIDoc.Element element, List<XMLAPIDocElement> arguments) throws IOException {
    String title = Utilities.getEscapedText(getReturnTitle("Returns:", element));
    writer.append("<b>" + title + "</b>");
    Iterator<XMLAPIDocElement> argIt = arguments.iterator();
    while (argIt.hasNext()) {
      XMLAPIDocElement arg = argIt.next();
      Utilities.writeBreak(writer);
      String text = Utilities.getText(arg.getElements());
      writer.append(text);
    }
  }

}
