/*
 * Two-letter language codes for English, German, French, Spanish and Italian.
 */
package org.garmevio.model.globals;

public interface Locales {
	
	public static final String ENGLISH = "en";
	
	public static final String GERMAN = "de";
	
	public static final String FRENCH = "fr";
	
	public static final String SPANISH = "es";
	
	public static final String ITALIAN = "it";	
}
