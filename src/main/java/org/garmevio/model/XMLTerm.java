/*
 * A glossary term holding paragraph content. Its anchor id is derived from the term text when it
 * is built and cannot be changed afterwards.
 */
package org.garmevio.model;

import java.util.ArrayList;
import java.util.List;

import org.garmevio.utils.Utilities;

public class XMLTerm extends AbstractStyledElement implements ParagraphElementParent, AnchorElement{
	
	private List<ParagraphElement> elements = new ArrayList<>();	
	private String term = null;
	private String refID = null;
	
	public XMLTerm(String term){
		this.term = term;
		// The id is computed once, here; later changes cannot reach it.
		this.refID = Utilities.normalizeString(term);
	}

	@Override
	public String getDeclaration(){return "term";}
	
	public String getTerm(){ return term; }

	@Override
	public void setElements(List<ParagraphElement> elements){
		this.elements = elements;
	}
	
	@Override
	public void addElement(ParagraphElement element){
		elements.add(element);
	}
	
	@Override
	public List<ParagraphElement> getElements(){
		return elements;
	}

	/**
	 * The id stays tied to the term text, so getID always returns the value computed in the
	 * constructor.
	 */
	@Override
	public void setID(String id){
		// do nothing
	}

	@Override
	public String getID(){
		return refID;
	}	
}
