package org.garmevio.writer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Map;

import org.garmevio.model.AnchorElement;
import org.garmevio.model.XMLArticle;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.model.globals.CustomSearchCategories;
import org.garmevio.utils.Utilities;

/**
 * DatabaseWriter that writes the custom part of the database, such as
 * articles categories.
 * 
 */
public class CustomDatabaseWriter extends AbstractDatabaseWriter
{
    // the custom search categories
    private final CustomSearchCategories customSearch = CustomSearchCategories.getInstance();
    /**
     * Set when addArticle has already written a trailing comma and line break, so the next anchor
     * entry must not write another separator.
     */
    private boolean hasComma = false;

    /**
     * Sets up the database writer with the model to process and
     * the target directory of the articles in the output tree.
     * 
     * @param dir the target directory
     * @param model the model to process
     */
    public CustomDatabaseWriter( File dir, ArticlesModel model )
    {
        super( dir, model );
    }

    /**
     * Writes the content of the database for the custom search categories.
     */
    @Override
    public void writeContent() throws IOException
    {
        // open the output stream
        writer = new BufferedWriter( new OutputStreamWriter(
                new FileOutputStream( database ), "UTF-8" ) );

        // define the function
        writer.append( "function getArticles() {" );
        writer.newLine();

        // populate the articles
        boolean isFirst = populateArticles( "  " );

        // add anchor articles
        boolean isEmpty = populateAnchors( "  ", isFirst );

        // Article entries never close the array, so when no anchor was written, the bracket is
        // added here, including when the list is empty.
        if ( isEmpty )
        {
            writer.append( "]" );
            writer.newLine();
        }

        // write the return statement
        writer.append( "  return articles;" );
        writer.newLine();

        // write the ending bracket
        writer.append( "}" );

        // close writer
        writer.flush();
        writer.close();
    }

    /**
     * Adds ANCHORs as articles to the database.
     * 
     * @param tab the char to use as tab
     * @param isFirst first article check
     * @return true if the list of articles is empty so far
     * @throws IOException
     */
    private boolean populateAnchors( final String tab, boolean isFirst )
                                                                    throws IOException
    {
        // Stays true until the first anchor entry is written; articles written before do not
        // count.
        boolean isEmpty = true;
        boolean isClosed = false;

        // process all the custom search categories
        for ( final Iterator<CustomSearchCategories.SearchCategory> it1 =
                customSearch.getCategories().values().iterator();
                it1.hasNext(); )
        {
            // get the category
            CustomSearchCategories.SearchCategory cat = it1.next();
            String catName = cat.getName();
            boolean lastCategory = !it1.hasNext();

            // process articles for this category
            if ( cat.hasAnchors() )
            {
                for ( final Iterator<CustomSearchCategories.Anchors> it2 =
                        cat.getAnchors().values().iterator();
                        it2.hasNext(); )
                {
                    // get the next article
                    CustomSearchCategories.Anchors anchors = it2.next();
                    XMLArticle article = anchors.getArticle();
                    boolean lastArticle = !it2.hasNext();
                    String desc = article.getDescription();

                    // now process anchors of the article
                    for ( final Iterator<AnchorElement> it3 =
                            anchors.getAnchors().iterator(); it3.hasNext(); )
                    {
                        AnchorElement anchor = it3.next();

                        // the flag that prints the comma
                        boolean isLast = ( ( lastCategory && lastArticle && !it3.hasNext() ) ? true :
                                false );

                        // No separator is needed before the very first entry, or when the
                        // preceding article already ended with one.
                        if ( isFirst || hasComma )
                        {
                            hasComma = false; // reset the flag
                        }
                        else
                        {
                            writer.append( "," );
                            writer.newLine();
                        }
                        isFirst = false;
                        isEmpty = false;

                        // write the beginning of the definition of the article
                        writer.append( tab + "{" );

                        // add anchor
                        String title = anchor.getTitle();
                        // The anchor ID is written both as "id" and as "titleID".
                        String id = anchor.getID();

                        // add the name of the article (that the user will write)
                        writer.append( "\"name\": " ).append(
                                "\"" + escape( desc ) + "\"" ).append( "," );

                        // the ID of the article (for map)
                        writer.append( "\"id\": " ).append( "\"" + escape( id ) + "\"" ).append( "," );

                        // the category
                        writer.append( "\"category\": " ).append(
                                "\"" + escape( catName ) + "\"" ).append( "," );

                        // the title
                        writer.append( "\"title\": " ).append(
                                "\"" + escape( title ) + "\"" ).append( "," );

                        // the ID of the title (user-defined helps for map)
                        writer.append( "\"titleID\": " ).append(
                                "\"" + escape( anchor.getID() ) + "\"" ).append( "," );

                        // the URL of the article (relative to the output)
                        String path = getRelativePath( article.getOutputFile() );
                        // Unlike addArticle, this path is not checked for null or for a null dir.
                        writer.append( "\"url\": " ).append(
                                "\"" + escape( path ) + "\"" );

                        // write the end of the article
                        writer.append( "}" );

                        // add the delimiter
                        if ( isLast )
                        {
                            writer.append( "]" );
                            writer.newLine();
                            isClosed = true;
                        }
                    }
                }
            }
        }

        // close the array if the last category had no anchors
        if ( !isEmpty && !isClosed )
        {
            // Closes the array when the last category had no anchors, so isLast was never true.
            writer.append( "]" );
            writer.newLine();
        }

        // The caller adds the closing bracket itself when this is true.
        return isEmpty;
    }

    /**
     * Adds all the articles of the custom search categories to the database.
     * 
     * @param tab the tab to write
     * @return true if no article was written, false otherwise
     * @throws IOException
     */
    private boolean populateArticles( final String tab ) throws IOException
    {
        // declare the array
        writer.append( tab + "var articles = [" );
        // Remains true until addArticle writes an entry; an article without a path writes nothing.
        boolean isFirst = true;

        // process all the custom search categories
        for ( final Iterator<CustomSearchCategories.SearchCategory> it1 =
                customSearch.getCategories().values().iterator();
                it1.hasNext(); )
        {
            // get the category
            CustomSearchCategories.SearchCategory cat = it1.next();
            String catName = cat.getName();

            // process articles for this category
            if ( cat.hasArticles() )
            {
                // Only the last category can produce an entry without a trailing comma; if later
                // categories have no articles, the last article keeps its comma and sets hasComma.
                boolean hasNextCategory = it1.hasNext();
                for ( final Iterator<Map.Entry<String, XMLArticle>> it2 =
                        cat.getArticles().entrySet().iterator();
                        it2.hasNext(); )
                {
                    // get the next article
                    Map.Entry<String, XMLArticle> entry = it2.next();
                    XMLArticle article = entry.getValue();
                    String desc = entry.getKey();
                    String id = article.getID();
                    // isLast tells addArticle to omit the comma, leaving the anchors to add one if
                    // any follow.
                    boolean isLast = !hasNextCategory && !it2.hasNext();

                    // add the article to the output stream
                    if ( this.addArticle( tab, catName, id, desc, article, isLast ) )
                    {
                        isFirst = false;
                    }
                }
            }
        }

        return isFirst;
    }

    /**
     * Adds an article to the database.
     * 
     * @param tab the tab character
     * @param catName the name of the category
     * @param id the ID of the article
     * @param desc the description of the article
     * @param article the article to add
     * @param isLast flag to know if the article is the last in the list
     * @return true if the article was written, false if it has no path
     * @throws IOException
     */
    private boolean addArticle( final String tab, final String catName,
                             final String id, String desc, XMLArticle article,
                             final boolean isLast ) throws IOException
    {
        // get the output file of the article
        String path;
        if ( dir != null )
        {
            path = Utilities.getRelativePath(
                    dir, article );
        }
        else
        {
            // With no directory, the URL is empty rather than null, so the article is still
            // written.
            path = "";
        }

        // verify it exists
        if ( path != null )
        {
            // Article names are stored lower-cased, e.g. "Parser" becomes "parser"; anchor entries
            // keep the article description as is.
            desc = desc.toLowerCase();
            // Cleared before writing, so a flag left by an earlier article never suppresses a
            // needed separator.
            hasComma = false; // reset flag

            // write the beginning of the definition of the article
            writer.append( tab + "{" );

            // add the name of the article (that the user will write)
            writer.append( "\"name\": " ).append(
                    "\"" + escape( desc ) + "\"" ).append( "," );

            // the ID of the article (for map)
            writer.append( "\"id\": " ).append( "\"" + escape( id ) + "\"" ).append( "," );

            // the category
            writer.append( "\"category\": " ).append(
                    "\"" + escape( catName ) + "\"" ).append( "," );

            // add the empty title
            writer.append( "\"title\": " ).append( "\"\"" ).append( "," );

            // add the empty title ID
            writer.append( "\"titleID\": " ).append( "\"\"" ).append( "," );

            // the URL of the article (relative to the output)
            writer.append( "\"url\": " ).append( "\"" + escape( path ) + "\"" );

            // write the end of the article
            writer.append( "}" );

            // add the delimiter
            if ( !isLast )
            {
                // Tells populateAnchors that this entry already ended with a separator.
                hasComma = true;
                writer.append( "," );
                writer.newLine();
            }
        }
        return path != null;
    }
}
