package org.garmevio.writer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.garmevio.main.Configuration;
import org.garmevio.model.Article;
import org.garmevio.model.XMLArticle;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.model.globals.FullTextSearch;
import org.garmevio.utils.Utilities;

/**
 * Writes the full text search index of the articles (see {@link FullTextSearch}). Each article
 * written to a page is a document of the index, whose reference is the path of the page relative
 * to the output folder. A ".json" database file gets the index alone, as JSON data; any other
 * file is a script declaring {@code var fullTextSearchIndex = {...};} and
 * {@code var fullTextSearchInfo = {"removeAccents": .., "metaphone": .., "titles": {path: title}};}.
 */
public class FullTextDatabaseWriter extends AbstractDatabaseWriter
{
    /** the name of the script variable of the index */
    public static final String INDEX_VAR = "fullTextSearchIndex";
    /** the name of the script variable of the titles and options */
    public static final String INFO_VAR = "fullTextSearchInfo";

    /**
     * Creates the writer. The model gets a full text search index if it has none yet.
     *
     * @param dir the output folder, to which the references of the documents are relative
     * @param database the database file
     * @param model the model
     */
    public FullTextDatabaseWriter( File dir, File database, ArticlesModel model )
    {
        super( dir, model );
        setDatabaseScript( database );
        // An index already in the model is reused, so articles added to it before stay in it. A
        // new index is made only when none exists.
        if ( !model.hasFullTextSearch() )
        {
            model.setFulltextSearch( new FullTextSearch() );
        }
    }

    /**
     * Adds the articles that have a page to the index, then writes it.
     */
    @Override
    public void writeContent() throws IOException
    {
        FullTextSearch fullTextSearch = model.getFullTextSearch();
        // LinkedHashMap keeps the model order of the pages in the titles. A repeated path keeps
        // its first position but takes the last title.
        Map<String, String> titles = new LinkedHashMap<>();
        for ( Iterator<Article> it = model.getAllArticles().iterator(); it.hasNext(); )
        {
            Article article = it.next();
            // Only direct XML articles that are not templates are indexed.
            if ( !( article instanceof XMLArticle ) || !article.isDirect() || article.isTemplate() )
            {
                continue;
            }
            // Without an output folder no reference can be built, so nothing is indexed.
            String path = dir == null ? null : Utilities.getRelativePath( dir, article );
            if ( path == null )
            {
                continue;
            }
            XMLArticle xmlArticle = (XMLArticle) article;
            // Generation by delta also passes the wiki state to the index.
            if ( model.hasGenerationByDelta() )
            {
                fullTextSearch.addArticle( path, xmlArticle, model, model.getWikiState() );
            }
            else
            {
                fullTextSearch.addArticle( path, xmlArticle, model );
            }
            titles.put( path, article.getDescription() );
        }

        // The extension check ignores case. A JSON file gets the index only, since the extra
        // variable would make it invalid JSON.
        if ( database.getName().toLowerCase().endsWith( ".json" ) )
        {
            fullTextSearch.saveIndex( database );
            return;
        }
        fullTextSearch.saveIndex( database, INDEX_VAR );

        // the titles of the pages and the options the query must follow
        Configuration conf = Configuration.getInstance();
        // Opened in append mode so the index that saveIndex just wrote stays. Without true it
        // would be overwritten.
        writer = new BufferedWriter( new OutputStreamWriter(
                new FileOutputStream( database, true ), "UTF-8" ) );
        writer.append( "var " + INFO_VAR + " = {\"removeAccents\": "
                + conf.isFullTextSearchRemovingAccents() + ", \"metaphone\": "
                + conf.isFullTextSearchUseMetaphone() + ", \"titles\": {" );
        boolean isFirst = true;
        for ( Map.Entry<String, String> entry : titles.entrySet() )
        {
            // A comma goes only between entries, never before the first.
            if ( !isFirst )
            {
                writer.append( "," );
            }
            isFirst = false;
            writer.newLine();
            writer.append( "  \"" + escape( entry.getKey() ) + "\": \""
                    + escape( entry.getValue() ) + "\"" );
        }
        writer.append( "}};" );
        writer.newLine();
        writer.flush();
        writer.close();
    }
}
