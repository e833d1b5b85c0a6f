package org.garmevio.writer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.garmevio.main.ScriptsPathProvider;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.model.globals.FullTextSearch;
import org.garmevio.model.globals.Localization;
import org.garmevio.utils.Utilities;
import org.mdiutil.io.FileUtilities;

/**
 * Writes the full text search page ("fullTextSearch.html" in the output folder): a search field
 * and the list of the results, found by the full text search script in the index that
 * {@link FullTextDatabaseWriter} wrote, with the third-party elasticlunr.js when it was copied.
 * For help content it writes the index itself, as JSON data.
 */
public class FullTextSearchWriter extends AbstractElementWriter
{
    /** the name of the full text search page */
    public static final String PAGE = "fullTextSearch.html";

    private final File dir;
    private final File resources;
    private final File file;
    // the names the elasticlunr library may have, in the order they are looked for
    private static final String[] LIBRARY_NAMES = { "elasticlunr.js", "elasticlunr.min.js" };
    // the name of the elasticlunr library copied in the resources folder, null if none
    private String library = null;

    /**
     * Creates the writer. The model gets a full text search index if it has none yet, and the
     * index gets the page as output file, so that other pages can link to it.
     *
     * @param headWriter the writer of the heads of the pages
     * @param dir the output folder
     * @param resources the resources folder of the output
     * @param model the model
     */
    public FullTextSearchWriter( ElementHeadWriter headWriter, File dir, File resources,
                                 ArticlesModel model )
    {
        super( headWriter );
        this.dir = dir;
        this.resources = resources;
        this.model = model;
        this.file = new File( dir, PAGE );
        // A model without an index gets an empty one here, so the output file can be set on it
        // below.
        if ( !model.hasFullTextSearch() )
        {
            model.setFulltextSearch( new FullTextSearch() );
        }
        model.getFullTextSearch().setOutputFile( file );
    }

    /**
     * Copies the elasticlunr library ("elasticlunr.js", else "elasticlunr.min.js") of its folder in
     * the resources folder. Nothing is copied when it is missing: the search script then looks in
     * the index by itself.
     *
     * @param libDir the folder of the library (lib/elasticlunr under the install folder)
     */
    public void copyElasticLunrLibrary( File libDir )
    {
        // Names are tried in the order of LIBRARY_NAMES, and only the first existing file is
        // copied. The loop returns after it whether the copy worked or not, so elasticlunr.min.js
        // is ignored when elasticlunr.js exists.
        for ( String name : LIBRARY_NAMES )
        {
            File libFile = new File( libDir, name );
            if ( libFile.isFile() )
            {
                try
                {
                    Files.copy( libFile.toPath(), new File( resources, name ).toPath(),
                            StandardCopyOption.REPLACE_EXISTING );
                    // This is set only after a successful copy, so writePage never adds a script
                    // tag for a library that is not in the resources folder.
                    library = name;
                }
                catch ( IOException ex )
                {
                    // the script then works without the library
                }
                return;
            }
        }
    }

    /**
     * Writes the full text search.
     *
     * @param isHelpContent true for help content: the index is written as JSON data
     * ("fullTextSearchDatabase.json" of the resources folder) for the help viewer, and no page;
     * false for a site: the page is written, the index script being written by
     * {@link FullTextDatabaseWriter}
     * @throws IOException if a file can not be written
     */
    public void writeFullTextSearch( boolean isHelpContent ) throws IOException
    {
        if ( isHelpContent )
        {
            File database = ScriptsPathProvider.getFullTextSearchDatabaseScript( resources, false );
            new FullTextDatabaseWriter( dir, database, model ).writeContent();
        }
        else
        {
            writePage();
        }
    }

    private void writePage() throws IOException
    {
        // the search script, unless the scripts were already copied
        File script;
        // The script is copied at most once per configuration. Once a search script path is set,
        // here or by the directory writer, it is reused as is.
        if ( conf.hasFullTextSearchScript() )
        {
            script = conf.getFullTextSearchScript();
        }
        else
        {
            URL url = conf.getInputFullTextSearchScript();
            Utilities.copy( resources, url );
            // The copy keeps the file name of the URL, so the path is rebuilt from that name.
            script = new File( resources, FileUtilities.getFileName( url ) );
            conf.setFullTextSearchScript( script );
        }
        File database = ScriptsPathProvider.getFullTextSearchDatabaseScript( resources, true );

        // The page is always written as UTF-8, whatever the platform charset.
        writer = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( file ),
                "UTF-8" ) );
        String title = Localization.getInstance().getName( "fullTextSearch" );
        writeHead( file, title );
        writeBody();
        writeHeader( file, model.getHeader() );
        Utilities.writeDiv( writer, "fullTextSearch" );
        writer.append( "<h1>" + Utilities.getEscapedText( title ) + "</h1>" );
        writer.newLine();
        writer.append( "<form id=\"fullTextSearchForm\" action=\"\" onsubmit=\"return false;\">" );
        writer.append( "<input type=\"search\" id=\"fullTextSearchField\" name=\"search\" size=\"40\"/>" );
        writer.append( "<input type=\"submit\" id=\"fullTextSearchButton\" value=\"&#x1F50D;\"/>" );
        writer.append( "</form>" );
        writer.newLine();
        writer.append( "<div id=\"fullTextSearchResults\"></div>" );
        writer.newLine();
        Utilities.writeEndDiv( writer );
        // Script tags without async or defer run in document order: the library first, then the
        // database, then the search script.
        if ( library != null )
        {
            writeScriptTag( new File( resources, library ) );
        }
        writeScriptTag( database );
        writeScriptTag( script );
        writer.append( "</body>" );
        writer.newLine();
        writer.append( "</html>" );
        writer.newLine();
        writer.flush();
        writer.close();
    }

    private void writeScriptTag( File script ) throws IOException
    {
        // The src is relative to the output folder, where this page lies.
        String path = FileUtilities.getRelativePath( dir, script, true );
        writer.append( "<script type=\"text/javascript\" src=\"" + path + "\"></script>" );
        writer.newLine();
    }
}
