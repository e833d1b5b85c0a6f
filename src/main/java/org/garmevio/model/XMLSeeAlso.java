/*
 * A reference declared as "see" that also carries an optional free text, which stays null until
 * setText is called.
 */
package org.garmevio.model;

public class XMLSeeAlso extends XMLReference {
	private String text = null;
	
	public XMLSeeAlso(Article article, String refID, String pack) {
		super(article, refID, pack);
	}
	
	@Override
	public String getDeclaration() {
		return "see";
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
}
