/*
 * A section heading with a level, display text, an anchor id and flags. The constructors store the
 * display text through Utilities.getTitle and derive the id with Utilities.normalizeString. The
 * setters store or normalize values differently from the constructors. The flags are set by
 * callers and only read back here.
 */
package org.garmevio.model;

import org.garmevio.utils.Utilities;

public class XMLTitle extends AbstractStyledElement implements TitledElement{

	private String title = null;
	private String id = null;
	
	private String seq = null;
	
	private int level = 1;	
	private boolean keepCase = false;	
	/**
	 * Only setResolved changes this, and only to true; nothing resets it.
	 */
	private boolean isResolved = false;
	private boolean isSeeAlso = false;
	private boolean isDuplicate = false;
	private boolean isSearchable = true;
	private boolean hasHR = false;
	
	/**
	 * The id is normalized from the raw title, not from the text that getTitle returns.
	 */
	public XMLTitle(int level, String title, boolean keepCase){
		this.title = Utilities.getTitle(title, keepCase);
		this.id = Utilities.normalizeString(title);
		this.level = level;
		this.keepCase = keepCase;
	}
	
	/**
	 * The id is taken from the given id rather than the title, but is normalized the same way.
	 */
	public XMLTitle(int level, String title, String id, boolean keepCase){
		this.title = Utilities.getTitle(title, keepCase);
		this.id = Utilities.normalizeString(id);
		this.level = level;
		this.keepCase = keepCase;
	}
	
	/**
	 * Always builds a level 1 title, with the id derived from the title text.
	 */
	public XMLTitle(String title, boolean isSeeAlso, boolean keepCase){
		this(1, title, keepCase);
		this.isSeeAlso = isSeeAlso;
	}

	/**
	 * Stores the text as given, without the getTitle step the constructors apply; the id is left
	 * unchanged.
	 */
	@Override
	public void setTitle(String title){ this.title = title; }

	@Override
	public String getDeclaration(){ return "title"; }
	
	@Override
	public void setSeq(String seq){
		this.seq = seq;
	}

	@Override
	public boolean hasSeq(){
		return this.seq != null;
	}
	
	@Override
	public String getSeq(){
		return this.seq;
	}	

	@Override
	public void setLevel(int level){
		this.level = level;
	}

	public void setSearchable(boolean isSearchable){
		this.isSearchable = isSearchable;
	}
	
	@Override
	public boolean isSearchable(){
		return isSearchable;
	}	
	
	public void setDuplicate(boolean isDuplicate){
		this.isDuplicate = isDuplicate;
	}
	
	@Override
	public boolean isDuplicate(){
		return isDuplicate;
	}	

	public void setKeepCase(boolean keepCase){
		this.keepCase = keepCase;
	}	

	@Override
	public boolean isKeepingCase(){
		return keepCase;
	}
	
	@Override
	public void setResolved(){
		isResolved = true;
	}
	
	@Override
	public boolean isResolved(){
		return isResolved;
	}

	public void setThematicBreak(boolean hasHR){
		this.hasHR = hasHR;		
	}

	public boolean hasThematicBreak(){
		return this.hasHR;
	}	
	
	@Override
	public boolean isSeeAlso(){
		return isSeeAlso;
	}
	
	@Override
	public int getLevel(){
		return level;
	}	

	@Override
	public String getTitle(){
		return title;
	}

	/**
	 * Uses the two-argument normalizeString with true, unlike the one-argument call in the
	 * constructors, so the same text can give a different id.
	 */
	@Override
	public void setID(String id){
		this.id = Utilities.normalizeString(id, true);
	}

	@Override
	public String getID(){
		return id;
	}

}
