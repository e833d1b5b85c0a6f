/*
 * Marks a tab position inside a paragraph; it carries no data.
 */
package org.garmevio.model;

public class XMLTab implements ParagraphElement{

	@Override
	public String getDeclaration(){ return "tab"; }

}
