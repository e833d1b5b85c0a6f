package org.garmevio.main;

import java.io.File;

/**
 * Gives the files of the generated search databases in the output resources folder. A database
 * is written either as a script (".js", which a page loads with a script tag, also from a local
 * file) or as plain JSON data (".json").
 */
public class ScriptsPathProvider {

    /** body of the name of the search database file */
    public static final String SEARCH_DATABASE = "searchDatabase";
    /** body of the name of the full text search database file */
    public static final String FULL_TEXT_SEARCH_DATABASE = "fullTextSearchDatabase";

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private ScriptsPathProvider() {
    }

    /**
     * Returns the search database file in the given folder.
     *
     * @param dir the resources folder of the output
     * @param asScript true for the script file, false for the JSON file
     * @return the file
     */
    public static File getSearchDatabaseScript(File dir, boolean asScript) {
        // Only the extension depends on asScript: a folder "res" gives res/searchDatabase.js or
        // res/searchDatabase.json. The file is only named here, not created or checked.
        return new File(dir, SEARCH_DATABASE + (asScript ? ".js" : ".json"));
    }

    /**
     * Returns the full text search database file in the given folder.
     *
     * @param dir the resources folder of the output
     * @param asScript true for the script file, false for the JSON file
     * @return the file
     */
    public static File getFullTextSearchDatabaseScript(File dir, boolean asScript) {
        // Same naming rule as the search database, with the body fullTextSearchDatabase.
        return new File(dir, FULL_TEXT_SEARCH_DATABASE + (asScript ? ".js" : ".json"));
    }
}
