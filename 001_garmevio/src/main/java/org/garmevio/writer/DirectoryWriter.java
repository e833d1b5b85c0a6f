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
     * Sets the output folder and the model to write, and sets up the features.
     *
     * @param dir the output folder
     * @param model the model
     */
    public void setModel(File dir, ArticlesModel model);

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
     * Sets the features specific to this writer; called by setModel.
     */
    public void setupFeatures();

    /**
     * Sets a feature (see {@link WriterFeatures}).
     *
     * @param name the name of the feature
     * @param value the value
     */
    public void setFeature(String name, boolean value);

    /**
     * @param name the name of the feature
     * @param defaultValue the value if the feature was never set
     * @return the value of the feature
     */
    public boolean getFeature(String name, boolean defaultValue);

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
