package org.garmevio.writer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.garmevio.model.AbstractParagraph;
import org.garmevio.model.Article;
import org.garmevio.model.XMLMenu;
import org.garmevio.model.globals.ArticleCategory;
import org.garmevio.model.globals.ArticlesCategories;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.model.globals.Localization;
import org.garmevio.utils.Utilities;
import org.mdiutil.io.FileUtilities;

/**
 * Writes the categories of articles and the category index.
 * 
 */
public class CategoryWriter extends AbstractParagraphWriter
{
    /**
     * Set only for the duration of writeCategory and null otherwise, so getDescription may only be
     * called while a category page is being written.
     */
    private ArticleCategory cat = null;
    private File categories = null;
    private File dir = null;

    /**
     * model and images are not declared in this class; they are inherited fields that the writing
     * methods read.
     */
    public CategoryWriter( ElementHeadWriter headWriter, File dir, File images,
                           File categories, ArticlesModel model )
    {
        super( headWriter );
        this.model = model;
        this.dir = dir;
        this.images = images;
        this.categories = categories;
    }

    /**
     * @return the description of the current category
     */
    @Override
    public String getDescription()
    {
        // Dereferences cat without a check, so this only works between the start and end of
        // writeCategory.
        return cat.getDescription();
    }

    /**
     * @return the category for the current article being processed, null if none.
     */
    public ArticleCategory getCurrentCategory()
    {
        return cat;
    }

    /**
     * Writes the categories file (categories.html).
     * 
     * @throws IOException 
     */
    public void writeIndex() throws IOException
    {
        // get the categories (index)
        ArticlesCategories categories = model.getCategories();

        Localization localization = Localization.getInstance();

        // define the categories output file
        File file = new File( dir, "categories.html" );
        // Records the index file on the categories object, which is later passed to writeFooter as
        // the element of this page.
        categories.setOutputFile( file );

        // create the writer to the file
        writer = new BufferedWriter( new OutputStreamWriter(
                new FileOutputStream( file ), "UTF-8" ) );

        // write the header to the categories file
        String title = Localization.getInstance().getName( "categories" );
        // The order matters because each call appends to the same stream: the head first, then the
        // opening of the body, then the page header.
        writeHead( file, title );
        writeBody();
        writeHeader( file, model.getHeader() );

        // write the categories menu
        writeIndexMenu();

        // start the middle division
        if ( conf.hasBackground() && conf.isBackgroundGlobal() )
        {
            // The class of the middle division depends on whether the background image applies to
            // every page.
            Utilities.writeDiv( writer, "middleForIDXWithImage middleWithoutRightMenu" );
        }
        else
        {
            Utilities.writeDiv( writer, "middleForIDX middleWithoutRightMenu" );
        }

        writer.append( "<h1>" +
                localization.getName( "categories" ) + "</h1>" );
        writer.newLine();

        // begin content
        Utilities.writeHR( writer );
        Utilities.writeDiv( writer, "bigLineHeight" );

        // write the list of categories
        for ( Iterator<ArticleCategory> it = categories.getCategories().values().iterator();
                it.hasNext(); )
        {
            // get the category
            ArticleCategory acat = it.next();

            // Links are relative to dir, where categories.html itself is written, so each
            // category's output file must already be set.
            File catFile = acat.getOutputFile();
            String path = FileUtilities.getRelativePath( dir, catFile, false );
            String text = acat.getID();

            // get the description
            if ( acat.getDescription() == null )
            {
                // Without a description, only the link is written.
                writer.append( " <a href=\"" + path + "\">" + text + "</a> " );
            }
            else
            {
                // With a description, it follows the link after a colon, and a period is added,
                // e.g. "io: Input files.".
                writer.append( " <a href=\"" + path + "\">" + text + "</a>" +
                        ": " + acat.getDescription() + "." );
            }
            writer.newLine();
            Utilities.writeBreak( writer );
        }

        // end content and middle div
        Utilities.writeEndDiv( writer );
        Utilities.writeHR( writer );
        if ( conf.hasBackground() ) Utilities.writeEndDiv( writer );

        // write the footer
        writeFooter( categories, model.getFooter() );

        // The reference is dropped after the footer, so a later write without reopening fails
        // instead of appending to this file.
        writer = null;
    }

    /**
     * Writes a category definition file.
     * 
     * @param cat the category to write
     * @throws IOException 
     */
    public void writeCategory( ArticleCategory cat ) throws IOException
    {
        // Must be assigned first: writeMenu, getDescription and getArticlesPerLetter all read the
        // field rather than the argument.
        this.cat = cat;
        // get the file to write to
        File currentFile = cat.getOutputFile();

        // open the writer to the file
        writer = new BufferedWriter( new OutputStreamWriter(
                new FileOutputStream( currentFile ), "UTF-8" ) );

        // write the head to the file
        writeHead( currentFile, cat.getDescription() );

        // write the body of the page
        writeBody();

        // write the menu to the file
        writeMenu();

        // write the header to the file
        writeHeader( currentFile, model.getHeader() );

        // write the content to the file
        writeContent( cat );

        // write a horizontal rule
        Utilities.writeHR( writer );

        // write the footer
        writeFooter( cat, model.getFooter() );

        // nullify current state
        writer = null;
        // Reset so getCurrentCategory returns null between category pages.
        this.cat = null;
    }

    /**
     * Writes the menu to the index.
     * @throws IOException 
     */
    private void writeIndexMenu() throws IOException
    {
        // Must match the file name used in writeIndex, because it marks the index page as the
        // current entry of the left menu.
        File gencatFile = new File( dir, "categories.html" );

        // write the search field
        writeSearchField();

        // get the left menu
        XMLMenu leftMenu = getLeftMenu( false );

        // write the menu to the output stream
        Utilities.writeStyledDiv( writer, leftMenu, "left" );
        // The whole categories object is passed as the current element, unlike writeMenu, which
        // passes a single category.
        writeLeftMenu( leftMenu, model.getCategories(), dir, gencatFile, false );
        Utilities.writeEndDiv( writer );
    }

    /**
     * Writes the menu to the page.
     * @throws IOException 
     */
    private void writeMenu() throws IOException
    {
        // Relies on cat having been set by writeCategory.
        File catFile = cat.getOutputFile();

        // write the search field
        writeSearchField();

        // get the left menu
        XMLMenu leftMenu = getLeftMenu( false );

        // write the menu to the output stream
        Utilities.writeStyledDiv( writer, leftMenu, "left" );
        writeLeftMenu( leftMenu, cat, dir, catFile, false );
        Utilities.writeEndDiv( writer );

        // start the middle div
        if ( conf.hasBackground() && conf.isBackgroundGlobal() )
        {
            // writeMenu also opens the middle division, so writeContent writes into it.
            Utilities.writeDiv( writer,
                    "middleForIDXWithImage middleWithoutRightMenu" );
        }
        else
        {
            Utilities.writeDiv( writer, "middleForIDX middleWithoutRightMenu" );
        }
    }

    /**
     * Writes the content of a category file.
     * 
     * @param cat the category to process
     * @throws IOException 
     */
    private void writeContent( ArticleCategory cat ) throws IOException
    {
        Localization localization = Localization.getInstance();
        writer.append( "<h1>" + localization.getName( "category" ) + ": " +
                cat.getID() + "</h1>" );
        writer.newLine();
        Utilities.writeHR( writer );

        // process the category description or paragraphs
        if ( cat.getDescription() != null )
        {
            // Paragraphs are only written when a description exists; with a null description, both
            // are skipped even if paragraphs are present.
            if ( cat.getParagraphs().isEmpty() )
            {
                // print the category description
                writer.append( cat.getDescription() );
                writer.newLine();
                Utilities.writeBreak( writer );
            }
            else if ( !cat.getParagraphs().isEmpty() )
            {
                for ( Iterator<AbstractParagraph> it2 = cat.getParagraphs().iterator();
                        it2.hasNext(); )
                {
                    AbstractParagraph par = it2.next();
                    writeParagraph( cat, par );
                }
            }

            // write a break
            Utilities.writeBreak( writer );
        }

        // process the list of articles of this category
        SortedMap<String, Map<String, Article>> articlesPerLetter = getArticlesPerLetter();
        // Letters come out in ascending String order, so non-letter first characters are ordered
        // by character code among the letters.
        for ( Iterator<String> it = articlesPerLetter.keySet().iterator();
                it.hasNext(); )
        {
            String firstLetter = it.next();
            writer.append( "<h2>" + firstLetter + "</h2>" );
            writer.newLine();
            Map<String, Article> map = articlesPerLetter.get( firstLetter );
            for ( Iterator<String> it2 = map.keySet().iterator(); it2.hasNext(); )
            {
                String desc = it2.next();
                Article article = map.get( desc );
                // Resolved relative to the categories file given to the constructor, not to dir; a
                // null path drops the article silently.
                String path = Utilities.getRelativePath( categories, article );

                // write the link to the article if it exists
                if ( path != null )
                {
                    writer.append( " <a href=\"" + path + "\">" + desc + "</a> " );

                    // append the header text
                    String header = article.getHeader();
                    // The article header follows the link after a colon, if it has one.
                    if ( header != null ) writer.append( ": " + header );
                    writer.newLine();
                    Utilities.writeBreak( writer );
                }
            }
        }
    }

    /**
     * @return the articles categorized by their first letter
     */
    private SortedMap<String, Map<String, Article>> getArticlesPerLetter()
    {
        // A TreeMap keeps the letter headings sorted.
        SortedMap<String, Map<String, Article>> articlesPerLetter = new TreeMap<String, Map<String, Article>>();
        Map<String, Article> articlesList = cat.getArticles();
        for ( Iterator<String> it = articlesList.keySet().iterator();
                it.hasNext(); )
        {
            String desc = it.next();
            Article article = articlesList.get( desc );

            // add only if the article is valid
            if ( article.isValid() )
            {
                // Only the first character is upper-cased, so "apple" and "Apple" share heading
                // "A"; an empty description would throw here.
                String firstLetter = desc.substring( 0, 1 ).toUpperCase();

                // create the list of articles per letter
                Map<String, Article> map;
                if ( articlesPerLetter.containsKey( firstLetter ) )
                {
                    map = articlesPerLetter.get( firstLetter );
                }
                else
                {
                    // Within a letter, descriptions sort case-sensitively, so "Zip" comes before
                    // "apple".
                    map = new TreeMap<String, Article>();
                    articlesPerLetter.put( firstLetter, map );
                }

                // add to the map
                map.put( desc, article );
            }
        }
        return articlesPerLetter;
    }
}
