/*
 * Writes the help glossary as glossary.html in dir, in this order: head, header, content, a
 * horizontal rule, footer. The stream opened in writeGlossary is closed in writeFooter, so the
 * footer must stay the last call. The help variant writes an empty head, returns paths unchanged
 * and adds no scripts.
 */
package org.garmevio.writer.help;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.garmevio.model.HTMLOutput;
import org.garmevio.model.XMLFooter;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.utils.Utilities;
import org.garmevio.writer.ElementHeadWriter;
import org.garmevio.writer.HTMLGlossaryWriter;

public class HTMLHelpGlossaryWriter extends HTMLGlossaryWriter {
  
    public HTMLHelpGlossaryWriter(ElementHeadWriter headWriter, File dir,
    File images, ArticlesModel model) {
        
        super(headWriter, dir, images, model);
    }
    
    @Override
    public void writeGlossary() throws IOException {
        
        File glossaryFile = new File(dir, "glossary.html");
        glossary.setOutputFile(glossaryFile);
        
        // The writer is stored in the inherited field that the head, header, content and footer
        // methods all write to.
        writer = new BufferedWriter(new OutputStreamWriter(
                 new FileOutputStream(glossaryFile), "UTF-8"));
        
        writeHead(glossaryFile, "Glossary");
        writeHeader(glossaryFile, model.getHeader());
        writeContent();
        Utilities.writeHR(writer);
        writeFooter(glossary, model.getFooter());
    }
    
    @Override
    protected String getPath(String path, String regex) {
        // Paths are returned as given and regex is ignored, so glossary links are not rewritten.
        return path;
    }

    @Override
    public void writeAdditionalScripts() throws IOException {}
    
    @Override
    protected void writeHead(File file, String title) throws IOException {
        
        // The head is written with nothing inside it.
        writer.append("<head>");
        writer.newLine();
        writer.append("</head>");
        writer.newLine();

        // With HelpElementHeadWriter this is false for Swing-optimized help, giving a plain body
        // tag.
        if(headWriter.hasBodyStyle())
            writer.append("<body style=\""+headWriter.getBodyStyle()+"\">");
        else
            writer.append("<body>");

        writer.newLine();
    }

    /**
     * The body is closed here, with the page, and the file is then closed. Calling any write
     * method afterwards will fail.
     */
    @Override
    protected void writeFooter(
    HTMLOutput root, XMLFooter footer) throws IOException {

        // root and footer are not used, so nothing from the model footer appears on the page.
        writer.append("</body>");
        writer.newLine();
        writer.append("</html>");
        writer.newLine();

        writer.flush();
        writer.close();
    }
}
