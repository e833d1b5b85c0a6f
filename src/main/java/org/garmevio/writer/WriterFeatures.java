package org.garmevio.writer;

/**
 * Interface that specifies the features of the currently implemented Writers, like the HTML or XHTML formats.
 */

public interface WriterFeatures {
	
	/**
	 * Write a table of contents for each article
	 */
	String WRITE_ARTICLES_TOC = "writeArticlesTOC";
	
	/**
	 * Write a page for each category
	 */
	String WRITE_CATEGORIES = "writeCategories";
	
	/**
	 * Get the abbreviations dictionary
	 */
	String WRITE_DICTIONARY = "writeDictionary";
	
	/**
	 * Get a glossary in the source documents
	 */
	String WRITE_GLOSSARY = "writeGlossary";

	/**
	 * Write resources (images, scripts and other resources) to a directory
	 */
	String WRITE_RESOURCES = "writeResources";

	/**
	 * Write scripts
	 */
	String WRITE_SCRIPTS = "writeScripts";
	
	/**
	 * Write any scripts
	 */
	String WRITE_ANY_SCRIPTS = "writeAnyScripts";
	
	/**
	 * Write a header frame
	 */
	String WRITE_HEADER_FRAME = "writeHeaderFrame";
	
	/**
	 * Write images
	 */
	String WRITE_IMAGES = "writeImages";
	
	/**
	 * Write see also references
	 */
	String WRITE_SEEALSO = "writeSeeAlso";

	/**
	 * Write in subdirectories
	 */
	String WRITE_SUBDIRECTORIES = "writeSubDirectories";
	
	/**
	 * Write frames
	 */
	String WRITE_HTML_FRAMES = "writeHTMLFrames";
	
	/**
	 * Allow identical title IDs
	 */
	String ALLOW_IDENTICAL_TITLE_IDS = "allowIdenticalTitleIDs";
	
	/**
	 * Write paragraph comments
	 */
	String WRITE_COMMENTS = "writeComments";
	
	/**
	 * Produce XHTML-compliant code
	 */
	String XHTML_COMPLIANT = "xhtmlCompliant";

	/**
	 * Forces absolute links for the referenced resources
	 */
	String FORCE_ABSOLUTE_LINKS = "forceAbsoluteLinks";
}
