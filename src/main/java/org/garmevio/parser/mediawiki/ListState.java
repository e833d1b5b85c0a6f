package org.garmevio.parser.mediawiki;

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

/**
 * A state for lists, ordered and unordered.
 *
 */
public class ListState implements ParserState, StateParser {
	/** regex pattern to parse a unordered list */ 
	private final Pattern UL  = Pattern.compile("(\\*+)[^\\*].*");
	/** regex pattern to parse an ordered list */ 
	private final Pattern OL  = Pattern.compile("(#+)[^#].*");
	/** the current list */
	private XMLList list = null;
	/** the list item being currently parsed */
	private XMLListItem item = null;
	
	/** the singleton instance of the state */
	private static ListState inst = null;
	/** the previous state */
	private ParserState state = null;
	/** the current article */
	private XMLArticle article = null;
	/** a stack to store lists */
	private final Stack<XMLList> listStack = new Stack<XMLList>();

	/** the root parser */
	private RootStateParser rootParser = null;
	
	/**
	 * Return an instance of the state.
	 * @return a parser state
	 */
	public static ParserState instance() {
		if (inst == null)
			inst = new ListState();
		return inst;
	}
	
	/**
	 * Return the current root parser.
	 * @return an instance of a state parser 
	 */
	@Override
	public RootStateParser getRootParser() {
		return rootParser;
	}
	
	/**
	 * Return the state that was being executed before this one.
	 * @return a parser state
	 */
	@Override
	public ParserState getPreviousState() {
		return state;
	}

	/**
	 * Parse a line and add elements to it.
	 * @param parser a parser
	 * @param line the line to add to the list
	 * @return the line to process if needed, null else
	 */
	@Override
	public String handle(StateParser parser, String line) {
		/* 
		 * If the state is not the current state, reset the list 
		 * and remember the root parser and the article.
		 * Then add an item for a list line, or give the line back
		 * to another state if the list is finished.
		 */
		if (parser.getPreviousState() != this) {
			// Entering the state starts a new list and empties the stack of nested lists.
			list = null;
			item = null;
			listStack.clear();
			parser.resetPreviousState();
			// The root parser and article are kept because nested states receive this state as
			// their parser.
			rootParser = parser.getRootParser();
			article = parser.getXMLArticle();
		}
		
		if (line.startsWith("*")) {
			// At least one non-'*' character must follow the stars, so a bare "*" line is consumed
			// without adding an item.
			Matcher m = UL.matcher(line);
			if (m.matches()) {
				int level = m.group(1).length();
				// The level is the number of markers, e.g. "** item" gives level 2 and content
				// "item".
				String content = line.substring(level).trim();
				
				// The first line fixes the type of the outer list; a later marker of the other
				// type only affects the nested lists it creates.
				if (list == null) {
					list = new XMLList(true);
					listStack.push(list);
					parser.addElement(list);
				}
				addItem(level, true, content);
			}
		}
		else if (line.startsWith("#")) {
			Matcher m = OL.matcher(line);
			if (m.matches()) {
				int level = m.group(1).length();
				String content = line.substring(level).trim();

				if (list == null) {
					list = new XMLList(false);
					listStack.push(list);
					parser.addElement(list);
				}
				addItem(level, false, content);
			}
		}
		else {
			// A category line ends the list and goes to the category state; any other line is
			// returned to the sentence state.
			if (parser.isStartLine() && line.trim().startsWith("[[Category:")) {
				parser.changeState(CategoryState.instance());
				return line;
			}
			parser.changeState(SentenceState.instance());
			return line;
		}
		
		return null;
	}
	
	/**
	 * Add an item to the list.
	 * @param level the level of parenthood
	 * @param isUL true if the list is a unordered list
	 * @param content the textual content of the item to add
	 */
	private void addItem(int level, boolean isUL, String content) {
		// The stack size is the current depth, with the outer list at the bottom.
		int currentLevel = listStack.size();
		
		/*
		 * If the level of the element to add is the same,
		 * cool, it is a simple list.
		 */
		if (level == currentLevel) {
			item = new XMLListItem();
			listStack.peek().addElement(item);
			parseContent(content);
		}
		/* 
		 * If the level of the element is higher, the list
		 * needs to be expanded and parenthood will be 
		 * managed through the stack.
		 */
		else if (level > currentLevel) {	
			// Each skipped level gets its own list, e.g. going from depth 1 to level 3 pushes two
			// lists.
			for (int i = currentLevel; i < level; i++) {
				XMLList childList = new XMLList(isUL);
				listStack.peek().addElement(childList);
				listStack.push(childList);
			}
			item = new XMLListItem();
			listStack.peek().addElement(item);
			parseContent(content);
		}
		/* 
		 * If the new item requires to go up some levels,
		 * the parenthood has to be cut and managed with
		 * the stack.
		 */
		else if (level < currentLevel) {
			// Going up pops one list per level, e.g. from depth 3 to level 1 pops two.
			for (int i = level; i < currentLevel; i++)
				listStack.pop();
			item = new XMLListItem();
			listStack.peek().addElement(item);
			parseContent(content);
		}
	}
	
	/**
	 * Parse the content of the item.
	 * @param content the content to parse
	 */
	private void parseContent(String content) {
		// Item content is parsed with this state as parser, so its elements go into the current
		// item.
		state = SentenceState.instance();
		// The loop runs until a state consumes the rest of the content.
		do {
			content = state.handle(this, content);
		} while(content != null);
		state.resolve(this);
	}
	
	/**
	 * Change the state to the given state. The state that is left is resolved before the new
	 * one is set.
	 * @param state the new state
	 * @return the same state
	 */
	@Override
	public ParserState changeState(ParserState state) {
		// The state that is left flushes its text into the item first.
		this.state.resolve(this);
		this.state = state;
		return state;
	}
	
	/**
	 * Add an element to the item.
	 * @param elt the element to add
	 */
	@Override
	public void addElement(ParagraphElement elt) {
		// item is set by addItem() before any content is parsed.
		item.addElement(elt);
	}
	
	/**
	 * Return the article being parsed.
	 * @return an xml article
	 */
	@Override
	public XMLArticle getXMLArticle() {
		return article;
	}
}
