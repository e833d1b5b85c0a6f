package org.garmevio.model;

import java.io.File;

import org.garmevio.model.globals.PackagedElement;
import org.garmevio.model.globals.RootDirectory;

public interface RootElement extends PackagedElement {

    /**
     * Type codes returned by getRootElementType; each constant must stay distinct, since isArticle
     * compares against ARTICLE.
     */
    short ARTICLE = 0;
    short INFOBOX_DEFINITION = 1;
    short INFOBOX_PROPERTY = 2;
    short HEADER = 3;
    short FOOTER = 4;
    short DICTIONARY = 5;
    short CATEGORIES = 6;
    short CATEGORY = 7;
    short IMAGES_DEFINITION = 8;
    short RESOURCES_DEFINITION = 9;
    short GLOSSARY = 10;
    short FULL_TEXT_SEARCH = 11;

    short getRootElementType();

    RootDirectory getRoot();

    /**
     * True only when getRoot returns a non-null directory.
     */
    default boolean hasRoot(){
        return getRoot()!=null;
    }

    default boolean isArticle(){
        return getRootElementType() == ARTICLE;
    }

    String getID();

    File getInputFile();

    /**
     * Defaults to false; implementations override to mark themselves as fallbacks.
     */
    default boolean isFallback(){
        return false;
    }
}
