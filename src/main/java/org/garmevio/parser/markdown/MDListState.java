package org.garmevio.parser.markdown;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.garmevio.model.ParagraphElement;
import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLList;
import org.garmevio.model.XMLListItem;
import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.RootStateParser;
import org.garmevio.parser.state.StateParser;

/*
 * Parser lines in the form * for nested unordered lists, or 1. for ordered list items
 */
public class MDListState implements ParserState, StateParser{
	
	/**
	 * Needs a character that is not '*' after the stars; a line made only of stars is not an item
	 * and is consumed without output.
	 */
	private final Pattern UL = Pattern.compile("(\\*+)[^\\*].*");
	/**
	 * A number not starting with 0, then a dot, so "10." matches as well as "1.".
	 */
	private static final String OL_REGEX = "[1-9][0-9]*\\.(.*)\\s*";
	private static final Pattern OL = Pattern.compile("([1-9][0-9]*\\.)(.*)\\s*");
	private XMLList list = null;
	private XMLListItem item = null;
	private static MDListState inst = null;
	private ParserState state = null;
	private XMLArticle article = null;
	private final Stack<XMLList> listStack = new Stack<XMLList>(); // to manage various list levels
	private RootStateParser rootParser = null;
	
	public static ParserState instance(){
		if(inst == null)inst = new MDListState();
		return inst;
	}
	
	@Override
	public RootStateParser getRootParser() {
		return rootParser;
	}

	@Override
	public ParserState getPreviousState() {
		return state;
	}

	@Override
	public String handle(StateParser p, String s) {
		// Fresh list state for each new list; the root parser and article are kept so nested
		// states can reach them through this class.
		if(p.getPreviousState() != this){
			list = null;
			item = null;
			listStack.clear();
			p.resetPreviousState();
			rootParser = p.getRootParser();
			article = p.getXMLArticle();
		}
		if(s.startsWith("*")){ // each unordered item starts with one or more * character(s)
			Matcher m = UL.matcher(s);
			if(m.matches()){
				int level = m.group(1).length();
				String content = s.substring(level).trim();
				// The first top-level list is unordered here and ordered for "1." items below.
				if(list == null){
					list = new XMLList(true);
					listStack.push(list);
					p.addElement(list);
				}
				addItem(level, true, content); //an item has been activated
			}
		} else {
			if(!s.matches(OL_REGEX)){ // not an ordered item
				p.changeState(MDSentenceState.instance());
				return s;
			}
			Matcher m = OL.matcher(s);
			if(m.matches()){
				String content = m.group(2).trim();
				if(list == null){
					list = new XMLList(false);
					listStack.push(list);
					p.addElement(list);
				}
				// Ordered items are always level 1, so they cannot nest.
				addItem(1, false, content); //an item has been activated
			}
		}
		
		return null;
	}
	
	/**
	 * Add an item to the current active item if the item has the same level
	 * Switches to a deeper list otherwise
	 */
	private void addItem(int level, boolean isUL, String content){
		// The stack depth is the current nesting level, with the top-level list at depth 1.
		int currentLevel = listStack.size();
		if(level == currentLevel){ //same level, just add a new item
			item = new XMLListItem();
			listStack.peek().addElement(item);
			parseContent(content);
		} else if(level > currentLevel){ //new list required
			for(int i=currentLevel;i<level;i++){
				XMLList childList = new XMLList(isUL);
				// Each child list is added to the list above it, so a skipped level gives a list
				// that holds only the deeper list.
				listStack.peek().addElement(childList);
				listStack.push(childList);
			}
			item = new XMLListItem();
			listStack.peek().addElement(item);
			parseContent(content);
		} else if(level < currentLevel){ //pop the stack
			// Pops back to the target level; assumes level is at least 1, so the top-level list
			// stays on the stack.
			for(int i=level;i<currentLevel;i++){
				listStack.pop();
			}
			item = new XMLListItem();
			listStack.peek().addElement(item);
			parseContent(content);
		}
	}
	
	/**
	 * Parse the list item
	 */
	private void parseContent(String content){
		// This class acts as a small parser for the item text: inline elements go into the current
		// item through addElement.
		state = MDSentenceState.instance();
		do {
			content = state.handle(this, content);
		} while(content != null);
		state.resolve(this);
	}
	
	@Override
	public ParserState changeState(ParserState state) {
		// Flushes the outgoing state's buffered text into the item before switching.
		this.state.resolve(this);
		this.state = state;
		return state;	
	}

	@Override
	public void addElement(ParagraphElement elt) {
		item.addElement(elt);
	}

	@Override
	public XMLArticle getXMLArticle() {
		return article;
	}

	
}
