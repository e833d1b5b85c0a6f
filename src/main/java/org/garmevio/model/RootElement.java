package org.garmevio.model;

import java.io.File;

import org.garmevio.model.globals.PackagedElement;
import org.garmevio.model.globals.RootDirectory;

/**
 * the root element of a resolved and prepared document instance
 */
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

    /**
     * @return
     * 	the type of root this model is resolved to
     */
    short getRootElementType();

    /**
     * @return
     * 	the root directory to be used
     * 	in searches by id for this element
     */
    RootDirectory getRoot();

    /**
     * True only when getRoot returns a non-null directory.
     */
    default boolean hasRoot(){
        return getRoot()!=null;
    }

    default boolean isArticle(){
        // Only ARTICLE, code 0, counts here; fallback status is reported separately through
        // isFallback().
        return getRootElementType() == ARTICLE;
    }

    /**
     * @return
     * 	my id as in the xml-file <code>...(id="mnemonic")...</code>
     */
    String getID();

    File getInputFile();

    /**
     * Whether or not this root element is a fallback.
     *
     * Defaults to false; implementations override to mark themselves as fallbacks.
     */
    default boolean isFallback(){
        return false;
    }
}
