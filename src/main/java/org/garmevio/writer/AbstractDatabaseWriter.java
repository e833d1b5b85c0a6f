package org.garmevio.writer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.garmevio.model.globals.ArticlesModel;
import org.mdiutil.io.FileUtilities;

/**
 * Base of the writers of the search database scripts. The database is a script file of the output
 * resources folder; the URLs it gives are relative to the output folder.
 */
public abstract class AbstractDatabaseWriter extends DatabaseWriter
{
    // the database script file
    protected File database = null;

    // the writer to the database script, open while writeContent runs
    protected BufferedWriter writer = null;

    /**
     * Creates the database writer.
     *
     * @param dir the output folder, to which the URLs of the articles are relative
     * @param model the model
     */
    public AbstractDatabaseWriter( File dir, ArticlesModel model )
    {
        super( dir, model );
    }

    /**
     * Sets the database script file; writeContent writes to it.
     *
     * @param database the database script file
     */
    public void setDatabaseScript( File database )
    {
        this.database = database;
    }

    /**
     * Copies the script files (*.js) of a third-party library folder beside the database script.
     * Nothing is copied when the folder is missing.
     *
     * @param libDir the folder of the library
     */
    public void copyJSLibrary( File libDir )
    {
        // listFiles gives null when the folder is missing or is not a folder, so both cases copy
        // nothing.
        File[] files = libDir == null ? null : libDir.listFiles();
        if ( files == null || database == null )
        {
            return;
        }
        // The absolute file is taken first because a bare file name has no parent folder, and the
        // copy target would then be null.
        File targetDir = database.getAbsoluteFile().getParentFile();
        for ( File file : files )
        {
            // The name is lowercased so that ".JS" files are copied too; subfolders are never
            // copied.
            if ( file.isFile() && file.getName().toLowerCase().endsWith( ".js" ) )
            {
                try
                {
                    // Existing copies are replaced so that a new run brings the current library
                    // files.
                    Files.copy( file.toPath(), new File( targetDir, file.getName() ).toPath(),
                            StandardCopyOption.REPLACE_EXISTING );
                }
                catch ( IOException ex )
                {
                    // a library that can not be copied is left out
                }
            }
        }
    }

    /**
     * Returns the path of a file relative to the output folder, with '/' separators.
     *
     * @param file the file
     * @return the relative path, "" when the file or the output folder is not known
     */
    protected String getRelativePath( File file )
    {
        if ( file == null || dir == null )
        {
            return "";
        }
        return FileUtilities.getRelativePath( dir, file, false );
    }

    /**
     * Escapes a text for a string of the database script: backslashes, double quotes, line
     * breaks and the other control characters; "&lt;/" is written "&lt;\/" so that a page may
     * hold the script.
     *
     * @param text the text
     * @return the escaped text, "" for null
     */
    protected static String escape( String text )
    {
        if ( text == null )
        {
            return "";
        }
        StringBuilder buf = new StringBuilder( text.length() + 8 );
        for ( int i = 0; i < text.length(); i++ )
        {
            char c = text.charAt( i );
            switch ( c )
            {
                case '\\':
                    buf.append( "\\\\" );
                    break;
                case '"':
                    buf.append( "\\\"" );
                    break;
                case '\n':
                    buf.append( "\\n" );
                    break;
                case '\r':
                    buf.append( "\\r" );
                    break;
                case '\t':
                    buf.append( "\\t" );
                    break;
                case '/':
                    // Only a slash right after '<' is escaped, so "a</b" becomes "a<\/b" while
                    // "a/b" is kept as it is.
                    buf.append( i > 0 && text.charAt( i - 1 ) == '<' ? "\\/" : "/" );
                    break;
                default:
                    if ( c < 0x20 || c == '\u2028' || c == '\u2029' )
                    {
                        buf.append( String.format( "\\u%04x", (int) c ) );
                    }
                    else
                    {
                        buf.append( c );
                    }
            }
        }
        return buf.toString();
    }
}
