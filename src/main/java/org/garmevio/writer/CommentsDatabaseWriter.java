package org.garmevio.writer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Map;

import org.garmevio.model.ReviewElement;
import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLComment;
import org.garmevio.model.XMLCommentList;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.utils.Utilities;

/**
 * Writes the JS database that holds information about the comments
 * of the articles.
 * 
 */
public class CommentsDatabaseWriter
{
    // the model to process
    private final ArticlesModel model;

    // the directory where articles are presented
    private final File dir;

    // the TAB string
    private static final String TAB = "  ";

    // the database script file
    private File database;

    // the writer to the output stream
    private BufferedWriter writer = null;

    /**
     * Constructor that sets up the link to the directory
     * where the articles appear and the model for the GarmeVio project.
     * 
     * @param dir the reference at which the articles are shown
     * @param model the model for the GarmeVio project
     */
    public CommentsDatabaseWriter( File dir, ArticlesModel model )
    {
        // dir may be null; populate then writes an empty URL for every comment.
        this.dir = dir;
        this.model = model;
    }

    /**
     * Sets up the JS database for the project.
     * 
     * @param databaseScript the target database
     */
    public void setDatabaseScript( File databaseScript )
    {
        // writeContent opens this file, so it must be set before that call.
        this.database = databaseScript;
    }

    /**
     * Writes the content of the database for the comments.
     * 
     * @throws IOException 
     */
    public void writeContent() throws IOException
    {
        // open the output stream
        writer = new BufferedWriter( new OutputStreamWriter(
                new FileOutputStream( database ), "UTF-8" ) );

        // define the function
        writer.append( "function getComments() {" );
        writer.newLine();

        // populate the database
        populate( TAB );

        // write the return statement
        writer.append( TAB + "return comments;" );
        writer.newLine();

        // write the ending bracket
        writer.append( "}" );

        // close writer
        writer.flush();
        writer.close();
    }

    /**
     * @return the database script
     */
    public File getDatabase()
    {
        return this.database;
    }

    /**
     * Writes the content of the database.
     * 
     * @param tab the tab to use as indentation
     * @throws IOException 
     */
    private void populate( final String tab ) throws IOException
    {
        // A single counter runs across all articles, e.g. two comments on one article and one on
        // the next get indices 0, 1 and 2.
        int index = 0;
        boolean isClosed = false;

        // declare the array
        writer.append( tab + "var comments = [" );

        // process all the input comments
        XMLCommentList list = model.getCommentList();
        Map<String, XMLCommentList.ArticleComments> comments = list.getComments();
        for ( final Iterator<String> it0 = comments.keySet().iterator();
                it0.hasNext(); )
        {
            String id = it0.next(); // get the ID of the article
            // Computed before the inner loop so the last comment of the last article can close the
            // array.
            boolean lastArticle = !it0.hasNext();

            // get the comment list of an article
            XMLCommentList.ArticleComments theComments = comments.get( id );

            // get the article to which these comments are associated
            XMLArticle article = theComments.getArticle();

            // the URL of the article
            String path;
            if ( dir != null )
            {
                path = Utilities.getRelativePath( dir, article );
            }
            else
            {
                // With no directory, every entry gets an empty URL.
                path = "";
            }

            // process comments of this article
            for ( final Iterator<ReviewElement> it = theComments.getReviewElements().iterator();
                    it.hasNext(); )
            {
                // get the comment
                ReviewElement reviewElement = it.next();

                // get the content
                String content = this.getContent( reviewElement );

                writer.append( tab + "{" );

                // write the index of the comment
                writer.append( "\"index\": " ).append( index + "" ).append( "," );

                // write the type of comment
                String type =
                        ( ( reviewElement instanceof XMLComment ) ?
                        "comment" : "todo" );
                writer.append( "\"type\": \"" ).append( type ).append( "\"," );

                // write the text of the comment
                writer.append( "\"text\": " ).append( "\"" + AbstractDatabaseWriter.escape( content ) + "\"" ).append( "," );

                // write the reference
                writer.append( "\"ref\": ").append( "\"" + reviewElement.getRef() + "\"").append( "," );

                // write the URL
                writer.append( "\"url\": ").append( "\"" + path + "\"" );

                writer.append( "}" );
                index++;

                // write the delimiter in all cases, but the last comment
                // of the last article
                if ( lastArticle && !it.hasNext() )
                {
                    // The closing bracket follows the final comment of the final article; every
                    // other entry is followed by a comma.
                    writer.append( "]" );
                    isClosed = true;
                }
                else
                {
                    writer.append( "," );
                }
                writer.newLine();
            }
        }

        // close the array if there is no comment, or if the last article has none
        if ( !isClosed )
        {
            writer.append( "]" );
            writer.newLine();
        }
    }

    /**
     * @param element the review element to process
     * @return the content of the given element
     */
    private String getContent( final ReviewElement element )
    {
        String text = element.getText();

        // A missing text becomes an empty string, not "null".
        if ( text == null ) return "";

        // Texts longer than 40 characters are cut to 40 plus "...", e.g. a 50-character text
        // becomes 43 characters.
        if ( text.length() > 40 )
        {
            return text.substring( 0, 40 ) + "...";
        }
        else
        {
            return text;
        }
    }
}
