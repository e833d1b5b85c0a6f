package org.garmevio.model;

import java.io.File;

import org.garmevio.model.globals.RootDirectory;

/**
 * the root element of a resolved and prepared document instance
 */
public interface RootElement {

	/**
	 * Codes returned by getRootElementType(), one distinct value per root kind from 0 to 11; a new
	 * kind needs its own unused number.
	 */
	public final static short ARTICLE=0;
	public final static short INFOBOX_DEFINITION=1;
	public final static short INFOBOX_PROPERTY=2;
	public final static short HEADER=3;
	public final static short FOOTER=4;
	public final static short DICTIONARY=5;
	public final static short CATEGORIES=6;
	public final static short CATEGORY=7;
	public final static short IMAGES_DEFINITION=8;
	public final static short RESOURCES_DEFINITION=9;
	public final static short GLOSSARY=10;
	public final static short FULL_TEXT_SEARCH=11;

	/**
	 * @return
	 * 	the type of root this model is resolved to
	 */
	public short getRootElementType();


	/**
	 * @return
	 * 	the root directory to be used
	 * 	in searches by id for this element
	 */
	public RootDirectory getRoot();

	/**
	 * have I root?
	 * @return
	 */
	public default boolean hasRoot() {return getRoot() != null;}

	/**
	 * Am I am article?
	 * @return
	 */
	public default boolean isArticle() {
		// Only ARTICLE, code 0, counts here; fallback status is reported separately through
		// isFallback().
		return getRootElementType() == ARTICLE;
	}


	/**
	 * @return
	 * 	my id as in the xml-file <code>...(id="mnemonic")...</code>
	 */
	public String getID();

	public File getInputFile();

	/**
	 * Whether or not this root element is a fallback.
	 *
	 * The default implementation returns <code>false</code>
	 *
	 * @return
	 */
	public default boolean isFallback() {return false;}

}
