package org.garmevio.writer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import org.garmevio.model.XMLHeader;

/**
 * A writer of one kind of HTML page (article, category, dictionary, glossary...). The head writer
 * calls back the page writer for the parts of the head that depend on the page.
 */
public interface ElementWriter {

    /**
     * @return the writer of the page being written, null between two pages
     */
    public BufferedWriter getWriter();

    /**
     * Writes the frame of the site header, if the site has one.
     *
     * @param file the page being written
     * @param header the header, may be null
     * @throws IOException if the page can not be written
     */
    public void writeHeader(File file, XMLHeader header) throws IOException;

    /**
     * Opens the body of the page.
     *
     * @throws IOException if the page can not be written
     */
    public void writeBody() throws IOException;

    /**
     * Writes the meta tags of the head to the given writer.
     *
     * @param writer the writer
     * @throws IOException if the page can not be written
     */
    public void writeMeta(BufferedWriter writer) throws IOException;

    /**
     * Writes the meta tags of the head to the writer of the page.
     *
     * @throws IOException if the page can not be written
     */
    public void writeMeta() throws IOException;

    /**
     * Writes the scripts that only this kind of page needs, at the end of the head. None by
     * default.
     *
     * @throws IOException if the page can not be written
     */
    public default void writeAdditionalScripts() throws IOException {
    }

    /**
     * @return the description of the element whose page is being written, null for none (a
     * writer of one kind of element may answer only while it writes one)
     */
    public default String getDescription() {
        // No element by default. A null answer means no description is available, so callers must
        // fall back on other text. Writers of one kind of element override this and answer only
        // while that element's page is being written.
        return null;
    }
}
