package org.garmevio.writer;

import java.io.IOException;

import org.garmevio.model.XMLParentArticle;
import org.garmevio.model.XMLRawHTMLArticle;

/**
 * Defines the methods that must be proposed by the writers of articles.
 * 
 */
public interface ArticleWriter
{
    /**
     * Writes the given article to the output stream, using the specific
     * implementation.
     * 
     * @param article the article to write to the output
     * @throws IOException 
     */
    public void writeArticle( XMLParentArticle article ) throws IOException;

    /**
     * Writes the given raw HTML article to the output stream, using the
     * specific implementation.
     * 
     * @param article the article to write to the output
     * @throws IOException 
     */
    public void writeRawHTMLArticle( XMLRawHTMLArticle article )
                                                                    throws IOException;

}
