package org.garmevio.writer;

import java.io.File;
import java.util.Map;

import org.garmevio.model.globals.ArticlesModel;

/**
 * Writes a whole model into an output folder. Its features (see {@link WriterFeatures}) tell which
 * parts are written.
 */
public interface DirectoryWriter {

    /**
     * The model this writer puts into the output folder. Its articles, stylesheet and link mode
     * drive what the pages and databases contain.
     */
    public ArticlesModel getModel();

    /**
     * @return the output folder
     */
    public File getDirectory();

    /**
     * Writes the whole output.
     */
    public void writeContent();

    /**
     * @return true if the comments of the articles are written
     */
    public boolean isWritingComments();

    /**
     * @return true if the pages load scripts
     */
    public boolean isWritingScripts();

    /**
     * @return the stylesheet themes written in the output, each with true for an alternate theme
     */
    public Map<File, Boolean> getStyleSheetThemes();
}
