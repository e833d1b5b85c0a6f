package org.garmevio.writer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.garmevio.model.AbstractXMLParentArticle;
import org.garmevio.model.AlternateTitle;
import org.garmevio.model.AnchorElement;
import org.garmevio.model.Article;
import org.garmevio.model.TitledElement;
import org.garmevio.model.XMLParentArticle;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.utils.Utilities;

/**
 * Writes the search database of the search types 1 to 3: every article by its title and its
 * alternate titles, then (when asked) the searchable titles and the anchors of the articles. It
 * has the form of the custom search database: a script function {@code getArticles()} returning
 * the entries {@code {"name", "id", "category", "title", "titleID", "url"}}, where "name" is what
 * the user types, "title" and "titleID" the title or anchor in the page ("" for the article
 * itself) and "url" the page relative to the output folder.
 */
public class DefaultDatabaseWriter extends AbstractDatabaseWriter
{
    private boolean addTitles = false;
    private boolean addAnchors = false;

    /**
     * Creates the writer.
     *
     * @param dir the output folder, to which the URLs are relative
     * @param model the model
     */
    public DefaultDatabaseWriter( File dir, ArticlesModel model )
    {
        super( dir, model );
    }

    /**
     * @param addTitles true to add the searchable titles of the articles
     */
    public void addTitles( boolean addTitles )
    {
        this.addTitles = addTitles;
    }

    /**
     * @param addAnchors true to add the anchors of the articles
     */
    public void addAnchors( boolean addAnchors )
    {
        this.addAnchors = addAnchors;
    }

    /**
     * Writes the database script.
     */
    @Override
    public void writeContent() throws IOException
    {
        // Entries are collected before the file is opened, because the comma after each entry
        // depends on knowing which entry is last.
        List<String> entries = new ArrayList<>();
        for ( Iterator<Article> it = model.getAllArticles().iterator(); it.hasNext(); )
        {
            addArticle( entries, it.next() );
        }

        writer = new BufferedWriter( new OutputStreamWriter(
                new FileOutputStream( database ), "UTF-8" ) );
        writer.append( "function getArticles() {" );
        writer.newLine();
        writer.append( "  var articles = [" );
        for ( int i = 0; i < entries.size(); i++ )
        {
            writer.newLine();
            writer.append( "  " ).append( entries.get( i ) );
            // No comma after the last entry. An empty model still writes a valid "var articles =
            // [];".
            if ( i < entries.size() - 1 )
            {
                writer.append( "," );
            }
        }
        writer.append( "];" );
        writer.newLine();
        writer.append( "  return articles;" );
        writer.newLine();
        writer.append( "}" );
        writer.newLine();
        writer.flush();
        writer.close();
    }

    /**
     * Adds the entries of an article: its title, its alternate titles and, when asked and the
     * article holds its content, its searchable titles and anchors. Templates and articles without
     * a page are left out.
     */
    private void addArticle( List<String> entries, Article article )
    {
        // Articles without a description are skipped, because the description is the name the user
        // searches by.
        if ( article == null || article.isTemplate() || article.getDescription() == null )
        {
            return;
        }
        // Without an output folder every URL is "". A null path means the article has no page
        // under the folder, so it gets no entry at all, not even for its alternate titles.
        String path = dir == null ? "" : Utilities.getRelativePath( dir, article );
        if ( path == null )
        {
            return;
        }
        String id = article.getID();
        String desc = article.getDescription();
        // Empty title and titleID make the search open the page itself rather than a place in it.
        entries.add( getEntry( desc, id, "", "", path ) );

        Map<String, AlternateTitle> altTitles = article.getAlternateTitlesMap();
        if ( altTitles != null )
        {
            for ( AlternateTitle altTitle : altTitles.values() )
            {
                if ( altTitle.getDescription() != null )
                {
                    // Alternate titles share the article's ID and URL; only the searched name
                    // differs.
                    entries.add( getEntry( altTitle.getDescription(), id, "", "", path ) );
                }
            }
        }

        // Titles and anchors come only from direct articles that are XMLParentArticle.
        if ( !article.isDirect() || !( article instanceof XMLParentArticle ) )
        {
            return;
        }
        XMLParentArticle parent = (XMLParentArticle) article;
        if ( addTitles && parent.getSearchableTitles() != null )
        {
            for ( TitledElement title : parent.getSearchableTitles().values() )
            {
                // The name stays the article description. The title text and its ID locate the
                // place in the page.
                entries.add( getEntry( desc, id, title.getTitle(), title.getID(), path ) );
            }
        }
        if ( addAnchors && parent instanceof AbstractXMLParentArticle
                && ( (AbstractXMLParentArticle) parent ).getAnchorElements() != null )
        {
            for ( AnchorElement anchor :
                    ( (AbstractXMLParentArticle) parent ).getAnchorElements().values() )
            {
                // titles are anchors too, but they are added as titles
                if ( !( anchor instanceof TitledElement ) )
                {
                    entries.add( getEntry( desc, id, anchor.getTitle(), anchor.getID(), path ) );
                }
            }
        }
    }

    /**
     * Every field is escaped, so quotes in a title cannot break the script. The category is always
     * empty.
     */
    private static String getEntry( String name, String id, String title, String titleID,
                                    String url )
    {
        return "{\"name\": \"" + escape( name ) + "\",\"id\": \"" + escape( id )
                + "\",\"category\": \"\",\"title\": \"" + escape( title )
                + "\",\"titleID\": \"" + escape( titleID ) + "\",\"url\": \"" + escape( url )
                + "\"}";
    }
}
