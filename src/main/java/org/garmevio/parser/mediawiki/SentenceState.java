/*
 * Handles ordinary article text line by line and dispatches everything else. At the start of a
 * line, prefixes such as categories, templates, pre and source blocks, titles, lists and tables
 * switch the parser to another state; most of these return the line so that state sees it too.
 * Otherwise the earliest inline tag is found, the text before it is buffered, and the rest is
 * returned to whichever state takes over. Buffered text becomes an XMLSentence in resolve, which
 * other states and parsers also call when leaving this state.
 */
package org.garmevio.parser.mediawiki;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLBreak;
import org.garmevio.model.XMLEmptyLine;
import org.garmevio.model.XMLHR;
import org.garmevio.model.XMLSentence;
import org.garmevio.model.XMLTitle;
import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.StateParser;
import org.garmevio.utils.Utilities;

public class SentenceState implements ParserState {

	/**
	 * Level counts the '=' after the first: "== Intro ==" is level 1 and "=== Sub ===" is level 2.
	 * The captured text is later cut at its first '=', leaving "Intro".
	 */
	private static final Pattern TITLE = Pattern.compile("=(=+)\\s*(.*)\\s*");
	/**
	 * Only a "{|" line ending in a quoted class starting with wikitable counts as a table opening.
	 */
	private static final Pattern TABLE = Pattern.compile("\\{\\|\\s+class=\"wikitable.*\"");
	
	private static SentenceState inst = null;
	private StringBuilder buf = null;
	private boolean isBold = false;
	private boolean isItalic = false;
	/**
	 * Order matters: getTag keeps the first tag found at the smallest index, so "[[" wins over "["
	 * and "'''" wins over "''" at the same position.
	 */
	private static final List<String> TAGS = new ArrayList<String>();
	static {
		TAGS.add("[[");
		TAGS.add("[");
		TAGS.add("<ref>");
		TAGS.add("<code>");
		TAGS.add("<br/>");
		TAGS.add("<hr/>");
		TAGS.add("'''");
		TAGS.add("''");
		TAGS.add("{|");
	}
	
	/**
	 * Singleton pattern
	 * @return
	 */
	public static ParserState instance() {
		if (inst == null) inst = new SentenceState();
		
		return inst;
	}
	
	private static class TagPosition {
		private int index = 0;
		private String tag = null;
		
		private TagPosition(String tag, int index) {
			this.tag = tag;
			this.index = index;
		}
	}
	
	/**
	 * Returns the earliest tag in the text, or null when none occurs.
	 */
	private TagPosition getTag(String s) {
		int smallerIndex = -1;
		TagPosition tagPos = null;
		
		for (int i = 0; i < TAGS.size(); i++) {
			String tag = TAGS.get(i);
			int index = s.indexOf(tag);
			if (index != -1 && (smallerIndex == -1 || smallerIndex > index)) {
				tagPos = new TagPosition(tag, index);
				smallerIndex = index;
			}
		}
		
		return tagPos;
	}
	
	/**
	 * If the line is a title, it will be added to the article. 
	 * @param s
	 */
	private void addTitle(StateParser p, String s) {
		Matcher m = TITLE.matcher(s);
		if (m.matches()) {
			int level = m.group(1).length();
			String content = m.group(2);
			content = Utilities.trimRight(content);
			
			XMLArticle article = p.getXMLArticle();
			if (content.indexOf('=') != -1) {
				content = content.substring(0, content.indexOf('=')).trim();
			}
			
			XMLTitle title = new XMLTitle(level, content, false);
			p.addElement(title);
			article.addResolvedTitle(title, true);
			
			article.resolveTitles();
		}
	}
	

	/**
	 * Handles text.
	 */
	@Override
	public String handle(StateParser p, String s) {
		// On entry from another state the bold and italic flags and the buffer start fresh.
		if (p.getPreviousState() != this) {
			isBold = false;
			isItalic = false;
			p.resetPreviousState();
			buf = null;
		}
		boolean startLine = p.isStartLine();
		
		// An empty line flushes the pending sentence before the empty-line element, so the two
		// keep their order.
		if (s.isEmpty()) {
			resolve(p);
			p.addElement(new XMLEmptyLine());
			return null;
		}
		else {
			// Template and category prefixes are tested on the trimmed line; pre, source, title,
			// list and table prefixes must start the line itself.
			if (startLine && s.trim().startsWith("[[Category:")) {
				p.changeState(CategoryState.instance());
				return s;
			}
			else if (startLine && s.trim().startsWith("{{See:")) {
				p.changeState(SeeState.instance());
				return s;
			}
			else if (startLine && s.trim().startsWith("{{See also:")) {
				p.changeState(SeeAlsoState.instance());
				return s;
			}
			else if (startLine && s.trim().startsWith("{{term:")) {
				p.changeState(TermState.instance());
				return s;
			}
			
			else if (startLine && s.trim().startsWith("{{") && ! s.trim().startsWith("{{name:")) {
				if (s.trim().startsWith("{{infobox") && ! s.trim().endsWith("}}")) {
					p.changeState(InfoboxState.instance());
					return s;
				}
				else {
					p.changeState(TransclusionState.instance());
					return s;
				}
			}
			else if (startLine && s.startsWith("<pre>")) {
				// The "<pre>" line itself is dropped, so PreState starts with the next line.
				p.changeState(PreState.instance());
				return null;
				}
			else if (startLine && s.startsWith("<source")) {
				p.changeState(SourceState.instance());
				return s;
				}
			else if (startLine && s.startsWith("==")) {
				// The pending sentence is flushed first so that text before a title is not emitted
				// after it.
				resolve(p);
				addTitle(p, s);
				return null;
			}
			else if (startLine && (s.startsWith("*") || s.startsWith("#"))) {
				p.changeState(ListState.instance());
				return s;
			}
			else if (startLine && s.startsWith("{|")) {
				// A "{|" line that is not a wikitable opening is dropped entirely.
				Matcher m = TABLE.matcher(s);
				if (m.matches()) {
					p.changeState(TableState.instance());
					return s;
				}
				else return null;
			}
		}
		
		// Otherwise, it is not a section
		// A new line of text is joined to the text before by a line break.
		if (startLine) addText("\n");
		TagPosition tagPos = getTag(s);
		
		if (tagPos != null) {
			String tag = tagPos.tag;
			int index = tagPos.index;
			
			String before = s.substring(0, index);
			boolean hasTextBefore = ! before.isEmpty();
			
			String after = s.substring(index + tag.length(), s.length());
			
			// For example, "see [[Foo]] now" buffers "see " and hands "Foo]] now" to the chosen
			// link state.
			if (tag.equals("[[")) {
				if (hasTextBefore) addText(before);
				
				String lc = after.toLowerCase();
				// "Image:" and "File:" are matched in any letter case.
				if (lc.startsWith("image:")) {
					p.changeState(ImageState.instance());
				}
				else if (lc.startsWith("file:")) {
					p.changeState(ResourceState.instance());
				}
				else {
					p.changeState(ReferenceState.instance());
				}
				// For "[[" an empty rest becomes null; "[", "<ref>", "<code>" and "<hr/>" may return
				// an empty string for another pass.
				if (after.isEmpty()) after = null;
				s = after;
			}

			else if (tag.equals("[")) {
				if (hasTextBefore) addText(before);
				
				p.changeState(ExternalLinkState.instance());
				s = after;
			}
			
			else if (tag.equals("<ref>")) {
				if (hasTextBefore) addText(before);
				
				p.changeState(NoteState.instance());
				s = after;
			}
			else if (tag.equals("<code>")) {
				if (hasTextBefore) addText(before);
				
				p.changeState(CodeState.instance());
				s = after;
			}
			else if (tag.equals("<br/>")) {
				resolve(p);
				p.addElement(new XMLBreak());
				// A break that ends the line leaves nothing, not an empty line.
				if (after.isEmpty()) after = null;
				s = after;
			}
			else if (tag.equals("<hr/>")) {
				resolve(p);
				p.addElement(new XMLHR());
				s = after;
			}
			else if (tag.equals("'''")) {
				// Text before the marker is flushed under the old formatting, then the flag flips
				// for what follows: "x '''y''' z" gives plain "x ", bold "y" and plain " z".
				if (hasTextBefore) addText(before);
				resolve(p);
				
				if (isBold) isBold = false;
				else isBold = true;
				
				if (after.isEmpty()) after = null;
				s = after;
			}
			else if (tag.equals("''")) {
				if (hasTextBefore) addText(before);
				resolve(p);
				
				if (isItalic) isItalic = false;
				else isItalic = true;
				
				if (after.isEmpty()) after = null;
				s = after;
			}
			else if (tag.equals("{|")) {
				// A table opens only at the start of a line: elsewhere "{|" is text.
				addText(before + tag);
				if (after.isEmpty()) after = null;
				s = after;
			}
		}
		else {
			// With no tag the whole rest is buffered and the line is done.
			addText(s);
			s = null;
		}
		
		return s;
	}
	
	/**
	 * Adds text to this sentence.
	 * @param s
	 */
	private void addText(String s) {
		if (buf == null) buf = new StringBuilder();
		buf.append(s);
	}
	
	/**
	 * Creates the calculated elements, ending its state.
	 */
	public void resolve(StateParser p) {
		if (buf != null) {
			if (buf.length() != 0) {
				// When both flags are set, the sentence is typed bold.
				XMLSentence sentence = new XMLSentence(buf.toString());
				// 4: bold, 2: italic
				if (isBold) sentence.setType(4);
				else if (isItalic) sentence.setType(2);
				
				p.addElement(sentence);
			}
			
			buf = null;
		}
	}
}
