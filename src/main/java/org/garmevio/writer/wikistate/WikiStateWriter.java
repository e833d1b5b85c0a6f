/*
 * Saves the model of a generation as an XML state file, so that a later incremental generation can
 * tell which articles and images it may reuse. writeContent sets the two base folders that every
 * relative path is computed from, opens the file, then writes the properties, each image and each
 * article in the model's order, and closes the root. The writer, parentDir and outputDir fields
 * are set only by writeContent, so the private write methods work only during that call. An
 * article's data comes either from the StateArticle of an OpaqueArticle (carried over) or from the
 * parsed content of any other article. Every attribute value goes through escape.
 */
package org.garmevio.writer.wikistate;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.garmevio.main.Configuration;
import org.garmevio.model.AbstractXMLParentArticle;
import org.garmevio.model.AlternateTitle;
import org.garmevio.model.Article;
import org.garmevio.model.ArticleRef;
import org.garmevio.model.OpaqueArticle;
import org.garmevio.model.TitledElement;
import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLInclude;
import org.garmevio.model.XMLParentArticle;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.model.globals.ImageDefinition;
import org.garmevio.model.incremental.OpaqueImageDefinition;
import org.garmevio.model.incremental.StateArticle;
import org.mdiutil.io.FileUtilities;

/**
 * Writes the wiki state file after a generation, for the next incremental generation (read by
 * {@code IncrementalGenerationParser}):
 * <pre>
 * &lt;wikiState time="ms"&gt;
 *   &lt;properties searchType="false|articles|titles|anchors|custom" searchCompression="n"
 *               fullTextSearch="bool" pageRank="bool"/&gt;
 *   &lt;image id pack? url|urlOutput filename? type="manual|builtin|generated" width height updated/&gt;*
 *   &lt;article id desc keepCase isXML pack? url outputUrl? type="includedArticle"? updated&gt;*
 *     &lt;altTitle desc keepCase inDictionary/&gt;* &lt;title title searchable keepCase/&gt;*
 *     &lt;anchor id/&gt;* &lt;reference id pack?/&gt;* &lt;category name/&gt;* &lt;includedArticle id pack?/&gt;*
 *   &lt;/article&gt;
 * &lt;/wikiState&gt;
 * </pre>
 * The input files ("url", "urlOutput") are relative to the folder of the wiki state file, the
 * pages of the articles ("outputUrl") to the output folder. Articles and images that this
 * generation parsed are "updated"; those carried over from the previous state are not. Only the
 * articles that hold their content and have an input file are written (a redirect is not: it is
 * parsed again).
 */
public class WikiStateWriter
{
    /**
     * Indent unit: one TAB for the children of the root, two for the children of an article.
     */
    private static final String TAB = "  ";

    private final File file;
    private final ArticlesModel model;
    /**
     * Search settings and the output folder are read from this configuration when writeContent
     * runs, not when the writer is built.
     */
    private final Configuration conf = Configuration.getInstance();
    /**
     * Base folders for the "url"/"urlOutput" paths and for "outputUrl"; both are set anew at each
     * writeContent call.
     */
    private File parentDir = null;
    private File outputDir = null;
    private BufferedWriter writer = null;

    /**
     * @param file the wiki state file
     * @param model the model of the generation
     */
    public WikiStateWriter( File file, ArticlesModel model )
    {
        this.file = file;
        this.model = model;
    }

    /**
     * Writes the wiki state file.
     *
     * @throws IOException if the file can not be written
     */
    public void writeContent() throws IOException
    {
        // Made absolute first so that a state file given by a bare name such as "state.xml" still
        // has a parent folder; getParentFile on that relative File would return null.
        parentDir = file.getAbsoluteFile().getParentFile();
        // May be null; writeArticle then writes no "outputUrl" attribute.
        outputDir = conf.getOuputDirectory();
        // Opened before the try, so a failure to open leaves nothing to close. Once open, the
        // finally closes the stream even when a later write throws, which leaves a partial file on
        // disk.
        writer = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( file ), "UTF-8" ) );
        try
        {
            writer.append( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" );
            writer.newLine();
            // Wall-clock milliseconds at the moment the file is written.
            writer.append( "<wikiState time=\"" + System.currentTimeMillis() + "\">" );
            writer.newLine();
            // Properties come first, then all images, then all articles; the write methods skip
            // entries they cannot describe instead of failing.
            writeProperties();
            for ( ImageDefinition image : model.getAllImages() )
            {
                writeImage( image );
            }
            for ( Article article : model.getAllArticles() )
            {
                writeArticle( article );
            }
            writer.append( "</wikiState>" );
            writer.newLine();
            writer.flush();
        }
        finally
        {
            writer.close();
        }
    }

    /**
     * The checks run in priority order: no search gives "false" whatever the other flags, custom
     * beats anchors and anchors beat titles. For example, with search on, not custom, and both
     * anchors and titles enabled, searchType is "anchors"; with neither enabled it is "articles".
     */
    private void writeProperties() throws IOException
    {
        String searchType;
        if ( !conf.hasSearch() )
        {
            searchType = "false";
        }
        else if ( conf.isCustomSearchType() )
        {
            searchType = "custom";
        }
        else if ( conf.hasSearchOnAnchors() )
        {
            searchType = "anchors";
        }
        else if ( conf.hasSearchOnTitles() )
        {
            searchType = "titles";
        }
        else
        {
            searchType = "articles";
        }
        writer.append( TAB + "<properties" );
        attribute( "searchType", searchType );
        attribute( "searchCompression", Integer.toString( conf.getFullTextSearchCompressionLevel() ) );
        attribute( "fullTextSearch", conf.hasFullTextSearch() );
        attribute( "pageRank", conf.hasPageRankSearch() );
        writer.append( "/>" );
        writer.newLine();
    }

    private void writeImage( ImageDefinition image ) throws IOException
    {
        // An image without an ID, or with neither an input nor an output file, could not be found
        // again, so it is left out.
        if ( image.getID() == null || ( image.getInputFile() == null && image.getOutputFile() == null ) )
        {
            return;
        }
        writer.append( TAB + "<image" );
        attribute( "id", image.getID() );
        if ( image.getPackage() != null )
        {
            attribute( "pack", image.getPackage() );
        }
        // The input file takes precedence: when both files exist only "url" is written, and
        // "urlOutput" appears only for an image known by its output file alone. Both are relative
        // to the folder of the state file.
        if ( image.getInputFile() != null )
        {
            attribute( "url", FileUtilities.getRelativePath( parentDir, image.getInputFile() ) );
        }
        else
        {
            attribute( "urlOutput", FileUtilities.getRelativePath( parentDir, image.getOutputFile() ) );
        }
        if ( image.getFileName() != null )
        {
            attribute( "filename", image.getFileName() );
        }
        String type;
        // Any type other than builtin or generated is recorded as "manual".
        switch ( image.getType() )
        {
            case ImageDefinition.TYPE_BUILTIN:
                type = "builtin";
                break;
            case ImageDefinition.TYPE_GENERATED:
                type = "generated";
                break;
            default:
                type = "manual";
        }
        attribute( "type", type );
        attribute( "width", Integer.toString( image.getWidth() ) );
        attribute( "height", Integer.toString( image.getHeight() ) );
        // Images carried over from the previous state are OpaqueImageDefinition instances and get
        // updated="false"; every other image was handled in this run.
        attribute( "updated", !( image instanceof OpaqueImageDefinition ) );
        writer.append( "/>" );
        writer.newLine();
    }

    private void writeArticle( Article article ) throws IOException
    {
        // Articles that are not direct, or have no ID or no input file, are not written at all.
        if ( article == null || !article.isDirect() || article.getID() == null
                || article.getInputFile() == null )
        {
            return;
        }
        // state is non-null only for an opaque, carried-over article. It then supplies the
        // alternate titles, titles, anchors and included articles, while references and categories
        // come from the article itself in both cases.
        StateArticle state = article instanceof OpaqueArticle ? ( (OpaqueArticle) article ).getState() : null;
        writer.append( TAB + "<article" );
        attribute( "id", article.getID() );
        if ( article.getDescription() != null )
        {
            attribute( "desc", article.getDescription() );
        }
        attribute( "keepCase", article.isKeepingCase() );
        attribute( "isXML", article.isXMLArticle() );
        if ( article.getPackage() != null )
        {
            attribute( "pack", article.getPackage() );
        }
        attribute( "url", FileUtilities.getRelativePath( parentDir, article.getInputFile() ) );
        // "outputUrl" needs an XMLParentArticle with an output page and a known output folder, and
        // is relative to outputDir, not to the folder of the state file.
        File outputFile = article instanceof XMLParentArticle ?
                ( (XMLParentArticle) article ).getOutputFile() : null;
        if ( outputFile != null && outputDir != null )
        {
            attribute( "outputUrl", FileUtilities.getRelativePath( outputDir, outputFile ) );
        }
        // Templates are marked type="includedArticle"; other articles carry no type attribute.
        if ( article.isTemplate() )
        {
            attribute( "type", "includedArticle" );
        }
        attribute( "updated", state == null );
        writer.append( ">" );
        writer.newLine();

        // alternate titles
        Map<String, AlternateTitle> altTitles = state != null ? state.getAltTitles() :
                article.getAlternateTitlesMap();
        // A null map writes no altTitle elements, and an alternate title without a description is
        // skipped.
        if ( altTitles != null )
        {
            for ( AlternateTitle altTitle : altTitles.values() )
            {
                if ( altTitle.getDescription() == null )
                {
                    continue;
                }
                writer.append( TAB + TAB + "<altTitle" );
                attribute( "desc", altTitle.getDescription() );
                attribute( "keepCase", altTitle.isKeepingCase() );
                attribute( "inDictionary", altTitle.isInDictionary() );
                writer.append( "/>" );
                writer.newLine();
            }
        }

        // titles and anchors
        if ( state != null )
        {
            for ( StateArticle.StateTitle title : state.getTitles() )
            {
                writeTitle( title.getTitle(), title.isSearchable(), title.isKeepingCase() );
            }
            writeAnchors( state.getAnchors() );
        }
        else if ( article instanceof AbstractXMLParentArticle )
        {
            AbstractXMLParentArticle parent = (AbstractXMLParentArticle) article;
            if ( parent.getTitledElementsList() != null )
            {
                for ( TitledElement title : parent.getTitledElementsList() )
                {
                    writeTitle( title.getTitle(), title.isSearchable(), title.isKeepingCase() );
                }
            }
            if ( parent.getAnchorElements() != null )
            {
                // Only the keys of the anchor map are stored, as anchor IDs.
                writeAnchors( parent.getAnchorElements().keySet() );
            }
        }

        // references
        Set<ArticleRef> refs = article.getReferences();
        if ( refs != null )
        {
            for ( ArticleRef ref : refs )
            {
                writeRef( "reference", ref );
            }
        }

        // categories
        Set<String> categories = article.getCategories();
        if ( categories != null )
        {
            for ( String category : categories )
            {
                writer.append( TAB + TAB + "<category" );
                attribute( "name", category );
                writer.append( "/>" );
                writer.newLine();
            }
        }

        // included articles
        if ( state != null )
        {
            for ( StateArticle included : state.getIncludedArticles() )
            {
                writeRef( "includedArticle", included.getRef() );
            }
        }
        else if ( article instanceof XMLArticle )
        {
            for ( XMLInclude include : ( (XMLArticle) article ).getIncludes() )
            {
                // A bound include stores its resolved reference; an unbound one is rebuilt from
                // its raw ID and package, so the include is still recorded when its target was not
                // found.
                ArticleRef ref = include.isBound() ? include.getArticleRef() :
                        new ArticleRef( include.getRefID(), include.getRefPackage() );
                writeRef( "includedArticle", ref );
            }
        }

        writer.append( TAB + "</article>" );
        writer.newLine();
    }

    private void writeTitle( String title, boolean searchable, boolean keepCase ) throws IOException
    {
        // A null title writes nothing, so no element ever has an empty title.
        if ( title == null )
        {
            return;
        }
        writer.append( TAB + TAB + "<title" );
        attribute( "title", title );
        attribute( "searchable", searchable );
        attribute( "keepCase", keepCase );
        writer.append( "/>" );
        writer.newLine();
    }

    private void writeAnchors( Collection<String> anchors ) throws IOException
    {
        for ( String id : anchors )
        {
            // Null anchor IDs are skipped.
            if ( id == null )
            {
                continue;
            }
            writer.append( TAB + TAB + "<anchor" );
            attribute( "id", id );
            writer.append( "/>" );
            writer.newLine();
        }
    }

    private void writeRef( String element, ArticleRef ref ) throws IOException
    {
        // A reference without an ID writes no element; the package is optional.
        if ( ref == null || ref.getID() == null )
        {
            return;
        }
        writer.append( TAB + TAB + "<" + element );
        attribute( "id", ref.getID() );
        if ( ref.getPackage() != null )
        {
            attribute( "pack", ref.getPackage() );
        }
        writer.append( "/>" );
        writer.newLine();
    }

    private void attribute( String name, boolean value ) throws IOException
    {
        // Booleans are written as "true" or "false".
        attribute( name, Boolean.toString( value ) );
    }

    private void attribute( String name, String value ) throws IOException
    {
        // The leading space separates this attribute from the element name or the previous
        // attribute.
        writer.append( " " + name + "=\"" + escape( value ) + "\"" );
    }

    /**
     * Escapes an attribute value; characters that XML does not allow are left out.
     */
    private static String escape( String value )
    {
        // Eight spare chars leave room for a few entity expansions; the builder grows if more are
        // needed.
        StringBuilder buf = new StringBuilder( value.length() + 8 );
        for ( int i = 0; i < value.length(); i++ )
        {
            char c = value.charAt( i );
            switch ( c )
            {
                case '&':
                    buf.append( "&amp;" );
                    break;
                case '<':
                    buf.append( "&lt;" );
                    break;
                case '>':
                    buf.append( "&gt;" );
                    break;
                case '"':
                    buf.append( "&quot;" );
                    break;
                // Newline, carriage return and tab become character references so that an XML
                // parser keeps them; written raw, attribute normalization would turn them into
                // spaces.
                case '\n':
                    buf.append( "&#10;" );
                    break;
                case '\r':
                    buf.append( "&#13;" );
                    break;
                case '\t':
                    buf.append( "&#9;" );
                    break;
                default:
                    if ( c >= 0x20 && c != 0xFFFE && c != 0xFFFF )
                    {
                        buf.append( c );
                    }
            }
        }
        return buf.toString();
    }
}
