/*
 * A reference declared as "seeAlso" that holds two separate texts, one for this side and one for
 * the other. Both stay null until their setters run.
 */
package org.garmevio.model;

public class XMLSeeAlsoHeading extends XMLReference {
	private String thisText = null;
	private String otherText = null;
	
	public XMLSeeAlsoHeading(Article article, String refID, String pack) {
		super(article, refID, pack);
	}
	
	public void setThisText(String text) {
		thisText = text;
	}
	
	public String getThisText() {
		return thisText;
	}
	
	public void setOtherText(String text) {
		otherText = text;
	}
	
	public String getOtherText() {
		return otherText;
	}
	
	@Override
	public String getDeclaration() {
		return "seeAlso";
	}
}
