/*
 * Lays out the output tree for an HTML export of an articles model and writes the shared assets.
 * writeContent runs writeContentImpl, which creates the resources, articles, categories and
 * rawArticles folders and copies style sheets, icons and scripts into resources. It then sets up
 * the search and comments database writers, assigns category, dictionary and glossary output
 * files, and writes articles, categories, dictionary, glossary, search databases and wiki state.
 * The createArticleFile and setArticleFile overloads pick each article's output file. They share
 * lastGenDir, countArticles and countDirs to split pages into numbered blob folders when a limit
 * is set, and they use existingArticles to keep names unique. The script helpers copy a script
 * into resources and record the copied path back into the configuration.
 */
package org.garmevio.writer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

import org.garmevio.main.ScriptsPathProvider;
import org.garmevio.main.props.Properties;
import org.garmevio.model.Article;
import org.garmevio.model.OpaqueArticle;
import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLDisambArticle;
import org.garmevio.model.XMLIndex;
import org.garmevio.model.XMLParentArticle;
import org.garmevio.model.XMLRawHTMLArticle;
import org.garmevio.model.globals.ArticleCategory;
import org.garmevio.model.globals.ArticlesGlossary;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.utils.Utilities;
import org.garmevio.writer.wikistate.WikiStateWriter;
import org.mdiutil.io.FileUtilities;
import org.mdiutil.util.LauncherUtils;

/**
 * HTML Writer for generating HTML articles and index from a given model.
 *
 */
public class HTMLDirectoryWriter extends AbstractHTMLDirectoryWriter {

    /**
     * Extension appended to every generated page name.
     */
    private static final String HTML = ".html";
    /**
     * Folder that receives the next article page. It is null until the first article in a
     * subdirectory layout, and it moves to a new blob folder whenever the limit is passed.
     */
    private File lastGenDir = null;
    /**
     * Pages placed in the current blob folder so far, compared against limit to decide when to
     * roll over.
     */
    private int countArticles = 0;
    /**
     * Number of the current blob folder; it starts at 1, so the first folder is blob1.
     */
    private int countDirs = 1;
    /**
     * Together with limit, this is copied from the configuration in setModel and drives the blob
     * folder split.
     */
    private boolean isLimited = false;
    private int limit = -1;
    /**
     * Copied from the configuration; when true, writeWikiState saves the generation state to the
     * incremental generation file.
     */
    private boolean hasGenerationByDelta = false;
    /**
     * Created by createCommentsDatabase only when comments are written and null otherwise;
     * writeContentImpl checks it before writing the comments database.
     */
    private CommentsDatabaseWriter commentsWriter = null;
    
    /**
     * Every output file handed out by the naming methods, including links-from files.
     * getUniqueFileName consults it so that no two pages get the same name; the default index file
     * is not recorded.
     */
    private final Set<File> existingArticles = new HashSet<>();
    
    public HTMLDirectoryWriter(){
        super();
    }

    public HTMLDirectoryWriter(ElementHeadWriter headWriter) {
        super(headWriter);
    }

    @Override
    public void setModel(File dir, ArticlesModel model) {
        super.setModel(dir, model);
        hasGenerationByDelta = conf.hasIncrementalGeneration();
        isLimited = conf.hasLimit();
        this.limit = conf.getLimit();
    }
    
     @Override
    public ArticlesModel getModel() {
        return model;
    }

    @Override
    public boolean isWritingComments() {
	// Comments need both the configuration switch and the writeComments feature, which defaults to
	// true. The result is also stored in writeComments, which createCommentsDatabase reads later.
	if (conf.isEnablingComments()) {
	    writeComments = getFeature("writeComments", true);
	    return writeComments;
	}
	return false;
    }
    
    // WRITING ARTICLES
    @Override
    protected void writeArticleFile(Article article) {
        // Picks the naming method by runtime type; an article of none of these four types gets no
        // output file here.
        if (article instanceof XMLArticle) {
            createArticleFile((XMLArticle) article);
        } else if( article instanceof OpaqueArticle){
            writeOpaqueArticleFile((OpaqueArticle) article);
        } else if (article instanceof XMLDisambArticle) {
            createArticleFile((XMLDisambArticle) article);
        } else if (article instanceof XMLRawHTMLArticle) {
            createArticleFile((XMLRawHTMLArticle) article);
        }
    }

    private void writeOpaqueArticleFile(OpaqueArticle article) {
            // Opaque pages use setArticleFile for placement and naming; they get no links-from
            // file.
            setArticleFile(article);
    }

    // WRITING DEFAULT INDEX
 
    @Override
    protected XMLArticle writeDefaultIndex() {
        // The default index is always index.html at the output root with an empty category set; it
        // bypasses blob folders and existingArticles.
        XMLIndex index = new XMLIndex( model.isConcurrent() );
        String name = "index" + HTML;
        index.setCategories(new HashSet<>());
        File file = new File(dir, name);
        index.setOutputFile(file);
        return index;
    }

    

    private File createArticleFile(XMLDisambArticle article) {
        String body;
        // When limited, every disambiguation page is counted here, index or not, before the
        // rollover test below.
        if (isLimited) {
            countArticles++;
        }
        // Flat layout: writeContentImpl sets articles to the root folder when subdirectories are
        // off, so every page lands there.
        if (!this.writeSubDirectories) {
            lastGenDir = articles;
        } else if (lastGenDir == null) {
            if (!isLimited) {
                lastGenDir = new File(dir, "articles");
                lastGenDir.mkdir();
            } else {
                lastGenDir = new File(articles, "blob" + countDirs);
                lastGenDir.mkdir();
            }
        } else if (isLimited && countArticles > limit && !article.isIndex()) {
            countArticles = 1;
            countDirs++;
            lastGenDir = new File(articles, "blob" + countDirs);
            lastGenDir.mkdir();
        }
        // The body comes from the input file's base name, or from the ID when there is no input
        // file. The disamb_ prefix keeps these names apart from the article_ pages.
        if (article.getInputFile() != null) {
            body = "disamb_" + FileUtilities.getFileNameBody(article.getInputFile());
        } else {
            body = "disamb_" + article.getID();
        }

        String name = body + HTML;

        File file = new File(lastGenDir, name);
        // If disamb_x.html is already taken, the page becomes disamb_x_1.html, then
        // disamb_x_2.html and so on.
        file = getUniqueFileName(file, body, HTML);
        existingArticles.add(file);
        article.setOutputFile(file);

        // The links-from page is placed in lastGenDir beside the page it belongs to.
        if (model.hasLinksFrom()) {
            /* add also LinksFrom file at same dir */
            addLinksFrom(article);
        }
        return file;
    }
    
    
    /**
     * Page name body: the input file's name without extension when there is an input file,
     * otherwise the article ID.
     */
    private String getNameBody(Article article) {
        if (article.getInputFile() != null) {
            return FileUtilities.getFileNameBody(article.getInputFile());
        } else {
            return article.getID();
        }
    }

    private File createArticleFile(XMLRawHTMLArticle article) {
        // The raw content file goes to rawArticles, named after the URL's file name plus .html. It
        // is neither checked by getUniqueFileName nor recorded in existingArticles.
        URL url = article.getURL();
        String name = FileUtilities.getFileName(url);
        name += HTML;
        File file = new File(this.rawArticles, name);
        // A framed article with frames enabled gets two files: the raw content in rawArticles and
        // a frame page article_<body>.html in lastGenDir.
        if (article.isInFrame() && this.writeHTMLFrames) {
            String filename = getNameBody(article);
            String body = "article_" + filename;
            name = body + HTML;
            File framefile = new File(lastGenDir, name);
            framefile = getUniqueFileName(framefile, body, HTML);
            article.setOutputFile(file, framefile);

        } else {
            article.setOutputFile(file);
        }
        return file;
    }

    private File setArticleFile(OpaqueArticle article) {

        // Folder choice follows the disambiguation path, but the flat layout uses dir directly.
        // This method never increments countArticles, and on rollover it resets the count to 0,
        // not 1.
        if (!this.writeSubDirectories) {
            lastGenDir = this.dir;
        } else if (this.lastGenDir == null) {
            if ( !this.isLimited) {
                lastGenDir = new File(dir, "articles");
                lastGenDir.mkdir();
            } else {
                this.lastGenDir = new File(this.articles, "blob" + this.countDirs);
                this.lastGenDir.mkdir();
            }
        } else if (this.isLimited && this.countArticles > this.limit && !article.isIndex()) {
            this.countArticles = 0;
            this.countDirs++;
            this.lastGenDir = new File(this.articles, "blob" + this.countDirs);
            this.lastGenDir.mkdir();
        }
        
        String filename = getNameBody(article);
        // The suffix is appended before the prefix is added; for example, body intro with suffix
        // _b becomes article_intro_b.html.
        if( article.hasSuffix() ){
            filename += article.getSuffix();
         }
        String body = "article_" + filename;
        String name = body + HTML;
        
        File file = new File(this.lastGenDir, name);
        file = getUniqueFileName(file, body, HTML);
        existingArticles.add(file);
        article.setOutputFile(file);
        return file;
    }

    private File createArticleFile(XMLParentArticle article) {
        String filename, name, body;
        // When limited, index articles are not counted toward the per-folder limit.
        if (this.isLimited && !article.isIndex()) {
            this.countArticles++;
        }
        if (!this.writeSubDirectories) {
            this.lastGenDir = this.dir;
        } else if (this.lastGenDir == null) {
            if ( !this.isLimited) {
                this.lastGenDir = new File(this.dir, "articles");
                this.lastGenDir.mkdir();
            } else {
                this.lastGenDir = new File(this.articles, "blob" + this.countDirs);
                this.lastGenDir.mkdir();
            }
        } else if (this.isLimited && this.countArticles > this.limit && !article.isIndex()) {
            this.countArticles = 1;
            this.countDirs++;
            this.lastGenDir = new File(this.articles, "blob" + this.countDirs);
            this.lastGenDir.mkdir();
        }
        File file;
        // An index article always writes to the root index.html, bypassing blob folders and the
        // uniqueness check, but it is still recorded.
        if (article.isIndex()) {
            name = "index" + HTML;
            file = new File(this.dir, name);

        } else {
            filename = getNameBody(article);
            if (article.hasSuffix()) {
                filename += article.getSuffix();
            }
            body = "article_" + filename;
            name = body + HTML;
            file = new File(this.lastGenDir, name);
            file = getUniqueFileName(file, body, HTML);
        }
        existingArticles.add(file);
        article.setOutputFile(file);
        if (model.hasLinksFrom()) {

            addLinksFrom(article);
        }
        return file;
    }

    /**
     * Returns the file unchanged when unused. Otherwise it rebuilds candidates in lastGenDir,
     * trying the bare body first, then body_1, body_2 and so on, until one is not in
     * existingArticles. For example, with article_a.html and article_a_1.html taken, it returns
     * article_a_2.html. The loop always ends because the set is finite.
     */
    private File getUniqueFileName(File file, String body, String ext) {
        if (existingArticles.contains(file)) {
            int i = 1;
            String curBody = body;
            do {
                file = new File(this.lastGenDir, curBody + ext);
                if (!existingArticles.contains(file)) {
                    break;
                }
                curBody = body + "_" + i;
                i++;
            } while (true);
        }
        return file;
    }

    private void addLinksFrom(XMLParentArticle article) {
        String body;
        // Disambiguation pages name their links-from file by ID; other pages use the input file's
        // base name, so they need an input file.
        if (article instanceof XMLDisambArticle) {
            XMLDisambArticle disamb = (XMLDisambArticle) article;
            body = "disamb_linksFrom_" + disamb.getID();
        } else {
            body = "article_linksFrom_" + FileUtilities.getFileNameBody(article.getInputFile());
        }
        String name = body + HTML;

        File file = new File(this.lastGenDir, name);

        file = getUniqueFileName(file, body, HTML);
        existingArticles.add(file);

        article.setLinksFromFile(file);
    }

    // WRITING CONTENTS
    @Override
    public void writeContent() {
        // finishWriting runs only after all content has been written.
        writeContentImpl();
        this.finishWriting();
    }

    protected void createResourcesDirectory() {
        // A separate resources folder is made only when subdirectories are on and there are
        // resources or scripts to put in it; otherwise assets go to the root.
        if (this.writeSubDirectories && (this.writeResources || this.writeScripts)) {
            this.resources = new File(this.dir, "resources");
            this.resources.mkdir();
        } else {
            this.resources = this.dir;
        }
    }
    
    protected void writeContentImpl() {
        // The head writer gets a back reference before any page or asset is written.
        headWriter.setDirectoryWriter(this);
        // The user folder is the base for the bundled lib/elasticlunr and lib/jquery copies.
        userDir = LauncherUtils.getUserDir(HTMLDirectoryWriter.class);
        this.cleanContent();
        
        conf.updateComments();

        getAdditionalConfiguration();
        
        model.setupElementDefinitions();

        // Resources must be set before style sheets, images, scripts and database scripts, because
        // all of them write into it.
        createResourcesDirectory();

        this.writeStyleSheets();
        this.writeResources();
        this.writeImages();
        this.writeHeaderFrame();

        // The search writer must exist before writeJavascript, which copies jQuery through it. The
        // comments database must be set up before writeJavascript, because writeLeaderLineScript
        // checks the database script it registers.
        this.createDataBaseWriter();
        
        this.createCommentsDatabase();
        
        this.writeJavascript();

        // CATEGORIES
        if (writeCategories && conf.hasCategories()) {
            this.categories = new File(dir, "categories");
            this.categories.mkdir();
        }

        // The article folder is chosen here; the naming methods used by writeArticles place pages
        // in it or in its blob subfolders.
        if (this.writeSubDirectories) {
            this.articles = new File(this.dir, "articles");
            this.articles.mkdir();
        } else {
            this.articles = this.dir;
        }

        // rawArticles is only created for models with raw articles; the raw HTML naming method
        // writes into it.
        if (model.hasRawArticles()) {
            this.rawArticles = new File(this.dir, "rawArticles");
            this.rawArticles.mkdir();
        }
        // Dictionary, category index and glossary files are assigned here, ahead of writeArticles.
        setOutputFiles();

        if (writeCategories && conf.hasCategories()) {
            // Each category page is assigned cat_<ID>.html inside the categories folder.
            Iterator<ArticleCategory> categoryIterator = model.getCategories().getCategories().values().iterator();
            while (categoryIterator.hasNext()) {
                ArticleCategory cat = categoryIterator.next();
                File file = getCategoryFile(cat);
                cat.setOutputFile(file);
            }
        }

        // ARTICLES
        this.writeArticles();

        // CATEGORY CONTENT
        this.writeCategories();
        // WRITE DICTIONARY AND GLOSSARY HTML
        this.writeDictionary();
        this.writeGlossary();
        // FULL TEXT SEARCH DATABASE
        this.writeFullTextSearch(fullTextDatabaseWriter);
        this.writeWikiState();
        // SEARCH DATABASE
        this.writeDatabase( databaseWriter );
        // COMMENTS DATABASE	
	if( commentsWriter != null && Properties.getInstance().hasComments() && getFeature("writeComments", true) ) {
	    this.writeCommentsDatabase();  
	}
        
    }

    protected void writeWikiState() {
        // The state file goes to the configured incremental generation file; an IOException here
        // is dropped without an error entry.
        if (hasGenerationByDelta) {
            WikiStateWriter wikistateWriter = new WikiStateWriter(conf.getIncrementalGenerationFile(), this.model);
            try {
                wikistateWriter.writeContent();
            }   catch (IOException ex) {
            }
        }
    }
    private void setOutputFiles() {
        // Fixed names at the root: dictionary.html, categories.html and, when the model has a
        // glossary, glossary.html.
        File dicoFile = new File(dir, "dictionary" + HTML);
        model.getDictionary().setOutputFile(dicoFile);
        File gencatFile = new File(dir, "categories" + HTML);
        model.getCategories().setOutputFile(gencatFile);
        
        ArticlesGlossary glossary = model.getGlossary();
        if( glossary != null ){
            File glossaryFile = new File(dir, "glossary" + HTML);
            glossary.setOutputFile(glossaryFile);
        }
    }

  private void createCommentsDatabase() {
    // writeComments reflects the last isWritingComments call. Registering the database script in
    // the configuration is what enables writeLeaderLineScript.
    if( writeComments ) {
        File database = new File(resources, "comments.js");
        commentsWriter = new CommentsDatabaseWriter(dir, this.model);
        commentsWriter.setDatabaseScript(database);
        conf.setCommentsDatabaseScript(commentsWriter.getDatabase() );
    } 
    }

    private void writeCommentsDatabase() {
        try {
            commentsWriter.writeContent();
        } catch (IOException ex) {
            // The failure is recorded and generation continues.
            errorHandler.addError("Comments database " + commentsWriter.getDatabase() + " could not be written",
                    commentsWriter.getDatabase(), "Script");
        }
    }

    @Override
    protected void createDataBaseWriter() {
     AbstractDatabaseWriter dbWriter = null;
        // A search database exists only when search is on and scripts are written; otherwise
        // databaseWriter is set to null.
        if( conf.hasSearch() && writeScripts){
            File database = ScriptsPathProvider.getSearchDatabaseScript(resources, true);
            // A custom search type gets its own writer; the default writer can also index titles
            // and anchors, as configured.
            if (conf.isCustomSearchType() ){
                dbWriter = new CustomDatabaseWriter(dir, model);
            } else {
                dbWriter = new DefaultDatabaseWriter(dir, model);
                ((DefaultDatabaseWriter) dbWriter).addTitles( conf.hasSearchOnTitles() );
                ((DefaultDatabaseWriter) dbWriter).addAnchors( conf.hasSearchOnAnchors() );              
            }
            dbWriter.setDatabaseScript(database);
            conf.setSearchDatabaseScript( database );
        }
        databaseWriter = dbWriter;
    }

    @Override
    protected void writeJavascript() {
         // There are two gates: writeAnyScripts covers the full-text search setup, and
         // writeScripts covers everything after it.
         if( ! writeAnyScripts ) {
            return;
       }
        if (conf.hasFullTextSearch()) {
            // The full-text database and the elasticlunr library are set up here; the database
            // content is written later by writeFullTextSearch.
            File database = ScriptsPathProvider.getFullTextSearchDatabaseScript(resources, true);
            fullTextDatabaseWriter = new FullTextDatabaseWriter(dir, database, model);
            File elasticlunrDir = new File( userDir, "lib/elasticlunr");
            fullTextSearchWriter = new FullTextSearchWriter(headWriter, dir, resources, model);
            fullTextSearchWriter.copyElasticLunrLibrary( elasticlunrDir );
        }
        if( ! writeScripts ) {
            return;
        }
        if( conf.hasSearch() && databaseWriter != null ) {
            File jqueryDir = new File( userDir, "lib/jquery");
            ((AbstractDatabaseWriter) databaseWriter).copyJSLibrary(jqueryDir);
        }
        
        this.writeDynamicMaps();
        this.writeScripts();        
    }

    private File getCategoryFile(ArticleCategory cat) {
        // Category page name: cat_ plus the category ID, inside the categories folder.
        String name = "cat_" + cat.getID() + HTML;
        return new File(this.categories, name);
    }

    protected void writeResources() {
        if( ! writeResources ) {
            return;
        }
        try {
            // The four icons are copied from the folder holding the configured style sheet. An
            // IOException stops the remaining copies without an error entry.
            URL baseURL = conf.getStyleSheet();
            if (shouldWriteResources(baseURL)) {
                baseURL = FileUtilities.getParentURL(baseURL);
                URL url;
                url = FileUtilities.getChildURL(baseURL, "arrow-up.png");
                Utilities.copy(resources, url);
                url = FileUtilities.getChildURL(baseURL, "arrow-down.png");
                Utilities.copy(resources, url);
                url = FileUtilities.getChildURL(baseURL, "arrow-updown.png");
                Utilities.copy(resources, url);
                url = FileUtilities.getChildURL(baseURL, "search-icon.png");
                Utilities.copy(resources, url);
                
            }
        } catch (IOException ex) {
        }
    }
    
     protected void writeStyleSheets() {
        writeStyleSheets( conf.getStyleSheet() );
     }
     
    /**
     * Copies the style sheet line by line into resources/stylesheet.css, writing UTF-8 output; the
     * input is read with the platform default charset. The same copy pattern is reused for the
     * additional CSS below.
     */
    protected void writeStyleSheets(URL url) {
        try {
            // Creates style sheet
            File outputFile = new File(this.resources, "stylesheet.css");
            model.setStyleSheet(outputFile);
            try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
                    BufferedWriter bwriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), "UTF-8"))) {
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    bwriter.append(inputLine);
                    bwriter.newLine();
                }
                bwriter.flush();
            }

            // Create background image
            if( conf.hasBackground() && conf.isHTMLOutputType()){
                BufferedImage img = null;
                File background = conf.getBackground();
                if( background != null ){
                    img = ImageIO.read(background);
                    // ImageIO.read returns null for a file it cannot decode as an image; that case
                    // is recorded and no Background.png is written.
                    if( img == null ){
                        errorHandler.addError("Background " + background + " is not an image", background, "Image");
                    } else if( conf.hasBackgroundOpacity()){
                        BufferedImage scaled = new BufferedImage( img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB );
                        Graphics2D g = scaled.createGraphics();
                        // The opacity is a percentage, so 40 becomes 0.4. The SRC composite with
                        // that alpha writes each pixel with its alpha scaled to 40 percent, onto a
                        // fresh ARGB image.
                        float opacity = conf.getBackgroundOpacity() /100f;
                        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC,  opacity ));
                        JLabel label = new JLabel();
                        // The JLabel serves only as the image observer required by drawImage.
                        g.drawImage(img, 0, 0, img.getWidth(), img.getHeight(),  label );
                        img = scaled;
                    }
                } else {
                    // With no background file, a 100 by 100 tile is painted with the configured
                    // paint. Non-Color paints need Graphics2D.setPaint, not setColor.
                    img = new BufferedImage(100,100, BufferedImage.TYPE_INT_ARGB );
                    Graphics g = img.createGraphics();
                    Paint paint = conf.getBackgroundPaint();
                    if( paint instanceof Color){
                        g.setColor((Color) paint);
                        g.fillRect(0, 0, 100, 100);
                    } else {
                        Graphics2D g2d = (Graphics2D)g;
                        g2d.setPaint( paint );
                        g.fillRect(0, 0, 100, 100);                    
                    }
                }
                if( img != null ){
                    outputFile = new File(this.resources, "Background.png");
                    ImageIO.write(img, "png", outputFile);                
                }
            }
            // The additional CSS keeps its file name in resources, and its output path is stored
            // in the configuration.
            if( conf.getAdditionalCSS() != null ){
                File css = conf.getAdditionalCSS();
                String name = css.getName();
                url = css.toURI().toURL();
                outputFile = new File(this.resources, name);
                conf.setAdditionalCSSOutput(outputFile);
                try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
                        BufferedWriter bwriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), "UTF-8"))) {
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        bwriter.append(inputLine);
                        bwriter.newLine();
                    }
                    bwriter.flush();
                }
            }
        } catch (IOException ex) {
            // Any IOException ends the remaining style steps and is recorded against the model's
            // style sheet.
            errorHandler.addError("Style sheets could not be written: " + ex.getMessage(), model.getStyleSheet(), "StyleSheet");
        }
    }

    @Override
    protected void writeScripts() {
        // Scripts
        try {
            
            // Each helper copies its script into resources and records the copied path in the
            // configuration; a failing helper swallows its own error so the others still run.
            if( conf.hasSearch() ){
                writeSearchScript();
            }

            if( conf.isEnablingComments() ) {
                writeCommentsScript();
            }
            
            if( conf.hasLightbox() ){
                writeLightboxScript();
            }

            // full text search script
            if( model.hasFullTextSearch() ){
                writeFullTextSearchScript();
            }
            
            // The highlight script serves both glossary lookups and full-text search results.
            if (model.hasGlossary() || model.hasFullTextSearch() ) {
               // Create script to highlight searched text	    
               writeHighlightScript();
            }
             
            // Resize dynamic map pop-up 
            writeMapResizerScript();   
              
	    // Leader lines need the model to have comments, and writeLeaderLineScript additionally
	    // needs a registered comments database script.
	    if( model.hasComments() ) {
                // Add lines between anchors and popups
                writeLeaderLineScript();
            }
            
            // The user's additional script is copied under its own name but is not registered in
            // the configuration.
            if (conf.getAdditionalScript() != null) {
                File script = conf.getAdditionalScript();
                URL scriptURL = script.toURI().toURL();
                writeScript(scriptURL);
            }
        } catch (IOException ex) {
        }
    }

    private void writeScript(URL scriptURL) throws IOException {
        // The output keeps the source file's last name segment. Two scripts with the same file
        // name would overwrite each other in resources. A missing script (a third-party library
        // not installed) is skipped by the callers.
        if (scriptURL == null) {
            throw new FileNotFoundException("script not found");
        }
        // The output name is the last segment of the URL path.
        File file = new File(scriptURL.getFile());
        File outputFile = new File(this.resources, file.getName());

        try (BufferedReader in = new BufferedReader(new InputStreamReader(scriptURL.openStream()))) {
            try (BufferedWriter bwriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), "UTF-8"))) {
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    bwriter.append(inputLine);
                    bwriter.newLine();
                }
                bwriter.flush();
            }
        }
    }

    private void writeLightboxScript() {
        try {
            
                // The path is recorded only after a successful copy; a null URL or a read failure
                // leaves the configuration unchanged.
                URL jsScript = conf.getLightboxScriptURL();
                writeScript(jsScript);
                File file = new File(jsScript.getFile());
                File outputFile = new File(this.resources, file.getName());
                conf.setLightboxScript( outputFile );                
                
        } catch (IOException ex) {
        }
    }
    
  private void writeHighlightScript() {
        try {
                URL jsScript =    conf.getHighlightScriptURL();
                writeScript( jsScript );
                File file = new File(jsScript.getFile());
                File outputFile = new File(this.resources, file.getName());
                conf.setHighlightScript( outputFile );   
            
        } catch (IOException ex) {
        }
    }
  
  protected void writeMapResizerScript() {
        try {
                URL jsScript =    conf.getMapResizerScriptURL();
                writeScript( jsScript );
                File file = new File(jsScript.getFile());
                File outputFile = new File(this.resources, file.getName());
                conf.setMapResizerScript( outputFile );   
            
        } catch (IOException ex) {
        }
    }
  
  private void writeLeaderLineScript() {
	// This is only true after createCommentsDatabase has run with comments enabled.
	if( conf.hasCommentsDatabaseScript() ) {
        try {
                URL jsScript =    conf.getLeaderLineScriptURL();
                writeScript(jsScript);
                File file = new File(jsScript.getFile());
                File outputFile = new File(this.resources, file.getName());
                conf.setLeaderLineScript(outputFile);   
            
        } catch (IOException ex) {
        }
	}
  }
  
    private void writeSearchScript() {
        try {
            // The source script comes from the configuration, and its copy in resources is
            // registered as the search script.
            URL jsScript = conf.getInputSearchScript();
            writeScript(jsScript);
            File file = new File(jsScript.getFile());
            File outputFile = new File(this.resources, file.getName());
            conf.setSearchScript(outputFile);
        } catch (IOException ex) {
        }
    }
    
   private void writeCommentsScript() {
        try {
            URL jsScript = conf.getInputCommentsScript();
            writeScript(jsScript);
            File file = new File( jsScript.getFile() );
            File outputFile = new File(this.resources, file.getName() );
            conf.setCommentsScript(outputFile);
        } catch (IOException ex) {
        }
    }

    private void writeFullTextSearchScript() {
        try {
            // The copy is placed in the same resources folder as the full-text database script.
            URL jsScript = conf.getInputFullTextSearchScript();
            writeScript(jsScript);
            File file = new File(jsScript.getFile());
            File outputFile = new File(resources, file.getName());
            conf.setFullTextSearchScript(outputFile);
        } catch (IOException ex) {
        }
    }
}
