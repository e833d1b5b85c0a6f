package org.garmevio.model;

import java.io.File;

/**
 * The header of the site: an HTML page shown in a frame at the top of each page.
 */
public class XMLHeader implements HTMLOutput {

    private final File outputFile;

    public XMLHeader(File outputFile) {
        // The output file is final and fixed at construction.
        this.outputFile = outputFile;
    }

    @Override
    public File getOutputFile() {
        return outputFile;
    }
}
