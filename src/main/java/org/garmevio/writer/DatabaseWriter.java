package org.garmevio.writer;

import java.io.File;
import java.io.IOException;

import org.garmevio.model.globals.ArticlesModel;

/**
 * The generic class for the writers of databases.
 * 
 */
public abstract class DatabaseWriter
{
    // the model from which the database is generated
    protected ArticlesModel model;

    // the directory where the article is presented
    protected File dir;

    /**
     * Creates the database writer.
     * 
     * @param dir the reference at which the articles are shown
     * @param model the model for the GarmeVio project
     */
    public DatabaseWriter( File dir, ArticlesModel model )
    {
        // Both values are stored as given; dir may be null, and subclasses read these protected
        // fields when writing the database.
        this.dir = dir;
        this.model = model;
    }

    /**
     * Abstract method. Writes the content of the database.
     * 
     * @throws IOException if something went wrong
     */
    public abstract void writeContent() throws IOException;
}
