/*
 * Adds a settable input file to the root element contract, takes the relative path from that
 * file's name, and reports no package.
 */
package org.garmevio.model;

import java.io.File;

public interface XMLRootElement extends RootElement {
    void setInputFile(File inputFile);

    default boolean hasInputFile(){
        return getInputFile()!=null;
    }

    default String getRelativePath(){
        // Needs an input file to be set first; returns only the bare file name, without its
        // directories.
        return getInputFile().getName();
    }

    @Override
    default String getPackage(){
        return null;
    }
    @Override
    default boolean hasPackage(){
        return false;
    }
}
