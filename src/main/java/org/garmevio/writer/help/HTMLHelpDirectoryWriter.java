/*
 * Builds a help output directory and then zips it into the configured help file. writeContent runs
 * the whole sequence: it creates the resources and articles folders, writes the stylesheets, a
 * README, the articles, the glossary, an XML article database and optional full-text search, and
 * finally the zip. helpWriter is created inside writeContent just before writeArticles, which
 * depends on it, so that order must stay. Each part that fails with an IOException is reported to
 * errorHandler and is not rethrown, so the later parts still run. setupFeatures turns frames and
 * comments off for all help output, and turns scripts and themes off only for Swing-optimized
 * help.
 */
package org.garmevio.writer.help;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.garmevio.model.Article;
import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLParentArticle;
import org.garmevio.model.XMLRawHTMLArticle;
import org.garmevio.model.help.HelpContentDeclaration;
import org.garmevio.parser.ParserErrors;
import org.garmevio.writer.DatabaseWriter;
import org.garmevio.writer.ElementHeadWriter;
import org.garmevio.writer.FullTextDatabaseWriter;
import org.garmevio.writer.FullTextSearchWriter;
import org.garmevio.writer.HTMLDirectoryWriter;
import org.mdiutil.io.FileUtilities;
import org.mdiutil.lang.ResourceLoader;

public class HTMLHelpDirectoryWriter extends HTMLDirectoryWriter {

    /**
     * Stays null until writeContent creates it; writeArticles uses it without a null check.
     */
    private HTMLHelpArticleWriter helpWriter = null;
    
    public HTMLHelpDirectoryWriter(ElementHeadWriter headWriter) {
        super(headWriter);
    }

    public HTMLHelpDirectoryWriter() {
        // HelpElementHeadWriter drops its body margin style when the help is optimized for Swing.
        super(new HelpElementHeadWriter());
    }
    
    @Override
    public void setupFeatures() {
        setFeature("forceAbsoluteLinks", true);
        setFeature("writeHTMLFrames", false);
        setFeature("writeComments", false);
        
        if(conf.isHelpOptimizedForSwing()) {
            setFeature("writeAnyScripts", false);
            setFeature("writeScripts", false);
            setFeature("supportThemes", false);
        }
    }
    
    @Override
    public void writeContent() {
        
        // Must happen before anything writes a head. HelpElementHeadWriter reads the Swing setting
        // at this call to decide its body style.
        headWriter.setDirectoryWriter(this);
        
        cleanContent();
        
        // The rawArticles folder is made only when the model has raw articles.
        if(model.hasRawArticles()){
            rawArticles = new File(dir, "rawArticles");
            rawArticles.mkdir();
        }
        
        resources = new File(dir, "resources");
        resources.mkdir();
        
        writeStyleSheets();
        writeResources();
        
        // The database writer is only created here. Its content is written by writeDatabase near
        // the end, after the articles and the glossary.
        File xml = new File(dir, "articles.xml");
        XMLDatabaseWriter dbWriter = new XMLDatabaseWriter(dir, xml, model);
        
        // The full-text writer exists only when the configuration asks for full-text search.
        // writeFullTextSearch then decides whether to use it from the model's own flag.
        if(conf.hasFullTextSearch())
            fullTextSearchWriter = new FullTextSearchWriter(headWriter, dir, resources, model);
        
        writeREADME(conf.isHelpOptimizedForSwing(), conf.hasFullTextSearch());
        
        if(conf.isHelpOptimizedForSwing())
            writeImages();
        
        articles = new File(dir, "articles");
        articles.mkdir();
        
        // The writer is given the articles folder created just above, and the images folder.
        helpWriter = new HTMLHelpArticleWriter(headWriter, dir, articles, images, model);
        helpWriter.setErrorHandler(errorHandler);
        
        writeJavascript();
        writeArticles();
        
        writeGlossary();
        writeDatabase(dbWriter);
        // The argument is ignored by the override below, which uses the fullTextSearchWriter field
        // instead.
        writeFullTextSearch(null);
        // Zipping comes last so the archive holds everything written above.
        finishWriting();
    }
    
    /**
     * A zip failure is reported; the run then finishes with the help directory written but no
     * whole zip file.
     */
    @Override
    protected void finishWriting() {
        try {
            createZipFile();
        }
        catch (IOException ex) {
            errorHandler.addError("Help file could not be written: " + ex.getMessage(), conf.getHelpFile(), "Help");
        }
    }

    /**
     * Help output writes no wiki state.
     */
    @Override
    protected void writeWikiState() {
    }

    @Override
    protected void writeJavascript() {
        // The map resizer script is written only for help that is not Swing-optimized.
        if(!conf.isHelpOptimizedForSwing())
            writeMapResizerScript();
    }
    
    @Override
    protected void writeDatabase(DatabaseWriter databaseWriter) {
        
        // A null writer is skipped without any report. A write failure is reported against the
        // help file.
        if(databaseWriter != null){
            try {
                databaseWriter.writeContent();
            }
            catch (IOException ex) {
                errorHandler.addError("Article database could not be written: " + ex.getMessage(), conf.getHelpFile(), "Help");
            }
        }
    }
    
    @Override
    protected void writeGlossary() {
            
        // The glossary is written only when the model has one and the writeGlossary flag is set.
        if(model.hasGlossary() && this.writeGlossary) {

            try {
                File outputDir = conf.getOuputDirectory();
                File glossaryFile = new File(outputDir, "glossary.html");
                // This first sets the output file to glossary.html under the configured output
                // directory. HTMLHelpGlossaryWriter.writeGlossary then sets it again, to
                // glossary.html under dir.
                model.getGlossary().setOutputFile(glossaryFile);
                
                HTMLHelpGlossaryWriter gwriter =
                new HTMLHelpGlossaryWriter(headWriter, dir, images, model);
                gwriter.writeGlossary();
            }
            catch (IOException ex) {
                errorHandler.addError("Glossary could not be written: " + ex.getMessage(), conf.getHelpFile(), "Help");
            }
        }
    }
    
    @Override
    protected void writeArticles(){
        
        // Fallback articles go through the same helpWriter, before any index or model article.
        writeFallbackArticles(helpWriter);
        
        boolean isRedirectingIndex;
        
        // Without an index in the model, a default index is built and written if shouldWriteIndex
        // accepts it. In that case the redirect flag stays false, so the loops below skip no
        // article.
        if(!model.hasIndex()){
            XMLArticle defaultIndex =  writeDefaultIndex();
            
            if(super.shouldWriteIndex(defaultIndex)) {
                try {
                    helpWriter.writeArticle(defaultIndex);
                }
                catch (IOException ex) {
                    errorHandler.addError("Article " + defaultIndex.getID() + " could not be written",
                            defaultIndex.getInputFile(), ParserErrors.ARTICLE_TYPE);
                }
            }
            
            isRedirectingIndex = false;
        }
        else {
            // When the model's index refers to another article, the first pass below skips the
            // index article.
            isRedirectingIndex = model.getIndex().isReferingTo();
        }
        
        XMLParentArticle article;
        List<Article> allArticles = model.getAllArticles();
        Iterator<Article> iterator = allArticles.iterator();
        Article current;

        // Two passes run over the same list with the same filter (direct, included, not a
        // template). The first calls writeArticleFile for every matching article, and the second
        // writes their content through helpWriter. So every article file from the first pass
        // exists before any article content is written.
        while (iterator.hasNext()) {
            current = iterator.next();
            
            if(current.isDirect() && model.isIncludingElement(current) && 
              !current.isTemplate()) {
                
                // Every direct, included, non-template article must be an XMLParentArticle, or
                // this cast throws ClassCastException.
                article = (XMLParentArticle)current;

                if(isRedirectingIndex && current.isIndex())
                    continue;
                
                writeArticleFile(article);
            }
        }
        
        iterator = allArticles.iterator();

        while (iterator.hasNext()) {
            current = iterator.next();
            
            if (current.isDirect() && model.isIncludingElement(current) &&
                !current.isTemplate()) {
                // One failing article is reported and the loop continues with the next.
                try {
                    article = (XMLParentArticle)current;

                    // Raw HTML articles have their own write path. Other articles are written only
                    // when they have an output file; the rest are skipped without a report.
                    if(article.isRawHTMLArticle())
                        helpWriter.writeRawHTMLArticle((XMLRawHTMLArticle)article);
                    else if(article.hasOutputFile())
                        helpWriter.writeArticle(article);
                }
                catch (IOException ex) {
                    errorHandler.addError("Article " + current.getID() + " could not be written",
                            current.getInputFile(), ParserErrors.ARTICLE_TYPE);
                }
            }
        }
    }
    
    @Override
    protected void writeFullTextSearch(FullTextDatabaseWriter fullTextDatabaseWriter){
        try {
            // Written only when the model reports full-text search; true is passed to the writer.
            if(model.hasFullTextSearch())
                fullTextSearchWriter.writeFullTextSearch(true);
        }
        catch (IOException ex) {
            errorHandler.addError("Full text search database could not be written: " + ex.getMessage(), conf.getHelpFile(), "Help");
        }
    }
    
    /**
     * Writes README.txt in UTF-8, naming the target (Swing or JavaFX) and adding a line when
     * full-text search is on. An existing README is deleted first, and any IOException is
     * swallowed without a report.
     */
    private void writeREADME(boolean isSwingOptimized, boolean hasFullTextSearch){

        try {
            File file = new File(dir, "README.txt");
            
            if(file.exists())
                file.delete();
            
            try(BufferedWriter bwriter = new BufferedWriter(new OutputStreamWriter(
                                         new FileOutputStream(file), "UTF-8"))) {

                if(isSwingOptimized)
                    bwriter.append("Help content generated for Swing");
                else
                    bwriter.append("Help content generated for JavaFX");

                bwriter.newLine();

                if(hasFullTextSearch) {
                    bwriter.append("Help content with Full text Search");
                    bwriter.newLine();
                }

                bwriter.flush();
            }
        }
        catch (IOException ex) {}
    }
    
    /**
     * Walks the tree depth-first. A directory whose listFiles returns null or an empty array adds
     * no entry. Each file is stored under its path relative to outputDir. The help file, compared
     * by canonical path, is skipped so the zip being written is never read into itself.
     */
    private void zipFile(File outputDir, byte[] buf, ZipOutputStream out, File file)
    throws IOException {
        
        if(file.isDirectory()){
            File[] files = file.listFiles();
            
            if(files == null || files.length == 0)
                return;
            
            for(int i = 0; i < files.length; i++){
                File f = files[i];
                zipFile(outputDir, buf, out, f);
            }
        }
        else if(!file.getCanonicalFile().equals(conf.getHelpFile().getCanonicalFile())) {
            try(FileInputStream in = new FileInputStream(file.getCanonicalPath())) {
                String path = FileUtilities.getRelativePath(outputDir, file);
                out.putNextEntry(new ZipEntry(path));

                int len;

                // Copies in chunks of at most buf.length bytes. read returns -1 at the end of the
                // file, which ends the loop.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }

                out.closeEntry();
            }
        }
    }
    
    /**
     * The help file is zipped from the whole output directory; if it lies inside that directory it
     * is left out of itself.
     */
    private void createZipFile() throws IOException {
        
        // FileOutputStream replaces any existing help file, and try-with-resources closes the zip
        // even when an entry fails.
        File zipfile = conf.getHelpFile();

        // One 1024-byte buffer is reused for every entry in the recursion.
        byte[] buf = new byte[1024];

        try(ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipfile))){
            File outputDir = conf.getOuputDirectory();
            zipFile(outputDir, buf, out, outputDir);
        }
    }

    @Override
    protected void writeStyleSheets() {

        // A stylesheet from the help declaration wins. Otherwise the bundled Swing or JavaFX sheet
        // is picked from the configuration.
        HelpContentDeclaration helpDecl = conf.getHelpContentDeclaration();

        ResourceLoader loader = new ResourceLoader("org/garmevio/resources");
        URL styleSheet;
        
        if (helpDecl != null && helpDecl.getDefaultStyleSheet() != null)
            styleSheet = helpDecl.getDefaultStyleSheet();
        else if(conf.isHelpOptimizedForSwing())
            styleSheet = loader.getURL("stylesheetSwingHelp.css");
        else
            styleSheet = loader.getURL("stylesheetJFXHelp.css");
        
        writeStyleSheets(styleSheet);
        
        // The theme sheet follows the same rule, falling back to the bundled stylesheetTheme.css.
        // That default theme is written with false, and each extra declared theme is written with
        // true.
        if (helpDecl != null && helpDecl.getDefaultStyleSheetTheme() != null)
            styleSheet = helpDecl.getDefaultStyleSheetTheme();
        else
            styleSheet = loader.getURL("stylesheetTheme.css");

        writeStyleSheetsTheme(styleSheet, false);

        if (helpDecl != null && helpDecl.hasStyleSheetThemes()) {

            URL url;

            for (Iterator<URL> i = helpDecl.getStyleSheetThemes().values().iterator(); i.hasNext();) {

                url = i.next();

                writeStyleSheetsTheme(url, true);
            }
        }
    }
}
