package org.garmevio.writer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import org.garmevio.model.globals.ArticlesModel;

/**
 * Writes the head of the HTML pages (from the opening html tag to the end of the head): meta
 * tags, title, stylesheets and scripts. One head writer serves all the pages of a run.
 */
public interface ElementHeadWriter {

    /**
     * Writes the head of a page.
     *
     * @param writer the writer of the page
     * @param elementWriter the writer of the page, called back for its meta tags and scripts
     * @param model the model
     * @param title the title of the page
     * @param file the page file, the links of the head are relative to its folder
     * @throws IOException if the page can not be written
     */
    public void writeHead(BufferedWriter writer, ElementWriter elementWriter, ArticlesModel model,
            String title, File file) throws IOException;

    /**
     * Sets the directory writer of the run, which tells which scripts and stylesheets exist.
     *
     * @param dirWriter the directory writer
     */
    public void setDirectoryWriter(DirectoryWriter dirWriter);

    /**
     * @return true if the body of the pages has an inlined style
     */
    public boolean hasBodyStyle();

    /**
     * @return the inlined style of the body of the pages, null for none
     */
    public String getBodyStyle();
}
