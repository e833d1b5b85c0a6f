/*
 * Turns a source file into a standalone HTML page with syntax colouring. getContent reads the
 * file, PreContentParser.resolveSyntax builds an XMLPre, and writePreContent writes each sentence
 * or span as a styled span inside a pre block linked to the model's stylesheet.
 * setElementHeadWriter and supportThemes take effect only if called before createSyntaxResource.
 * With themes on, colours come from a CSS class instead of an inline color.
 */
package org.garmevio.writer.help;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

import org.garmevio.model.ParagraphElement;
import org.garmevio.model.XMLBreak;
import org.garmevio.model.XMLEmptyLine;
import org.garmevio.model.XMLPre;
import org.garmevio.model.XMLSentence;
import org.garmevio.model.XMLSpan;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.parser.PreContentParser;
import org.garmevio.utils.Utilities;
import org.garmevio.writer.ElementHeadWriter;
import org.mdiutil.io.FileUtilities;

public class ResourceSyntaxWriter {
    
    private boolean supportThemes = false;
    private String bodyStyle = null;

    public void setElementHeadWriter(ElementHeadWriter headWriter) {
        // The body style string is taken once, at this call, and is null when the head writer has
        // no body style.
        bodyStyle = headWriter.hasBodyStyle() ? headWriter.getBodyStyle() : null;
    }

    public void supportThemes(boolean supportThemes) {
        this.supportThemes = supportThemes;
    }
    
    /**
     * This overload opens the output file itself and closes it through try-with-resources.
     */
    public boolean createSyntaxResource(ArticlesModel model, String syntax, File inputFile, File outputFile)
    throws IOException {
        
        try (OutputStreamWriter writer = new OutputStreamWriter(
             new FileOutputStream(outputFile), "UTF-8")) {
            
            return createSyntaxResource(model, syntax, inputFile, outputFile, writer);
        }
    }

    /**
     * When the syntax resolves, the given writer is closed along with the BufferedWriter that
     * wraps it. When it does not resolve, the writer is left open and false is returned.
     */
    public boolean createSyntaxResource(ArticlesModel model, String syntax, File inputFile, File outputFile, Writer outputWriter)
    throws IOException {
        
        PreContentParser parser = new PreContentParser();
        // getContent runs outside the inner try, so a read failure propagates as IOException,
        // while a write failure only returns false.
        XMLPre pre = parser.resolveSyntax(syntax, getContent(inputFile) );

        if(pre != null) {

            try(BufferedWriter writer = new BufferedWriter(outputWriter)){

                writer.append("<html>");
                writer.newLine();
                writer.append("<head>");
                writer.newLine();

                File styleSheetFile = model.getStyleSheet();

                // The stylesheet href is relative to the folder of the output file.
                String path = FileUtilities.getRelativePath(outputFile.getParentFile(), styleSheetFile, false);
                writer.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + path + "\" />");

                writer.newLine();
                writer.append("</head>");
                writer.newLine();

                if(bodyStyle != null)
                    writer.append("<body style=\""+bodyStyle+"\">");
                else
                    writer.append("<body>");

                writer.newLine();
                
                writer.append("<pre style=\"line-height: 0.7em;\">");
                writer.newLine();
                writePreContent(pre, writer);
                writer.append("</pre>");

                writer.newLine();
                writer.append("</body>");
                writer.newLine();
                writer.append("</html>");
                writer.newLine();
                writer.flush();

                return true;
            }
            catch(IOException ex){
                return false;
            }
        }
        else
            return false;
    }
    
    private void writePreContent(XMLPre pre, BufferedWriter writer) throws IOException{
        List<ParagraphElement> elements = pre.getElements();
        ParagraphElement element;

        for (Iterator<ParagraphElement> i = elements.iterator(); i.hasNext();) {
            element = i.next();

            if (element instanceof XMLSentence) {
                XMLSentence span = (XMLSentence) element;

                // An empty sentence is dropped only when it is the last element, so no trailing
                // empty span is written. Empty ones elsewhere are kept.
                if (span.isEmpty() && !i.hasNext())
                    break;

                String text = Utilities.getEscapedText(span.getText());

                String color = span.getColor();
                String background = span.getBackgroundColor();
                String size = span.getSize();
                int format = span.getType();

                // A sentence with no size, format, background or color gets a bare span with no
                // style.
                if (size == null && format == 0 && background == null && color == null) {
                    text = "<span>" + text + "</span>";
                    writer.append(text);
                }
                else {
                    String style = getStyle(size, format, background, color, supportThemes);

                    // With themes on, the color comes from the class of the color, as for a span.
                    if(supportThemes)
                        text = "<span class=\"" + Utilities.getPreSpanClass(color) + "\" style=\"" + style + "\">" + text + "</span>";
                    else
                        text = "<span style=\"" + style + "\">" + text + "</span>";
                    writer.append(text);
                }
            }
            else if(element instanceof XMLSpan) {
                XMLSpan span = (XMLSpan) element;

                if (span.isEmpty() && !i.hasNext())
                    break;

                String text = Utilities.getEscapedText(span.getText());

                String color = span.getColor();
                String background = span.getBackgroundColor();
                String size = span.getSize();
                int format = span.getType();

                if (size == null && format == 0 && background == null && color == null) {
                    text = "<span>" + text + "</span>";
                    writer.append(text);
                }
                else {
                    String style = getStyle(size, format, background, color, supportThemes);

                    if(supportThemes) {
                        String styleClass = Utilities.getPreSpanClass(color);
                        text = "<span class=\"" + styleClass + "\" style=\"" + style + "\">" + text + "</span>";
                    }
                    else {
                        text = "<span style=\"" + style + "\">" + text + "</span>";
                    }

                    writer.append(text);
                }

            }
            else if(element instanceof XMLEmptyLine){
                // An empty line becomes a span holding two spaces, followed by a newline. A break
                // becomes a bare newline.
                writer.append("<span>  </span>\n");
            }
            else if(element instanceof XMLBreak){
                writer.append("\n");
            }
        }
    }
    
    /**
     * Builds inline CSS in this order: background, then color (only without themes), then what
     * appendSentenceStyle adds for the format, then font-size. For example, background "#eee",
     * color "red" and size "12px" without themes give "background-color:#eee;color:red;", then the
     * format part, then "font-size:12px;".
     */
    private String getStyle(String size, int format, String background, String color, boolean supportThemes) {
        
        StringBuilder buf = new StringBuilder();

        if (background != null)
            buf.append("background-color:")
               .append(background)
               .append(";");

        if (color != null && !supportThemes)
            buf.append("color:").append(color).append(";");

        Utilities.appendSentenceStyle(buf, format);

        if(size != null)
        	buf.append("font-size:").append(size).append(";");
        
        return buf.toString();
    }

    /**
     * FileReader uses the platform default charset. Every line, including the last, gets
     * System.lineSeparator appended, and an empty file gives an empty string.
     */
    private String getContent(File resourceFile) throws IOException{
        
        try(BufferedReader br = new BufferedReader(new FileReader(resourceFile))) {

            StringBuilder sb = new StringBuilder();

            String line = br.readLine();

            while (line != null) {

                sb.append(line);
                sb.append(System.lineSeparator());

                line = br.readLine();
            }
            
            return sb.toString();
        }
    }
}
