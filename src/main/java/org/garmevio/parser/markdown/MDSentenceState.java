/*
 * The default markdown state. At the start of a line it first tests, in order, for an empty line,
 * a title, an indented or ``` block, a "> " blockquote, a horizontal rule and list markers, and
 * sends the line to the matching state. Otherwise it finds the earliest inline tag, buffers the
 * text before it, and then either switches to the code, link or image state or toggles bold or
 * italic. The resolve method turns the buffer into a sentence styled by the current flags. A
 * non-null return is the remainder for the caller to feed to the state now active.
 */
package org.garmevio.parser.markdown;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLEmptyLine;
import org.garmevio.model.XMLHR;
import org.garmevio.model.XMLSentence;
import org.garmevio.model.XMLTitle;
import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.StateParser;
import org.garmevio.utils.Utilities;

/*
 * Basic markdown state
 */
public class MDSentenceState implements ParserState {

	/**
	 * "## Intro ##" gives level 2; the trailing "#" marks are cut, leaving "Intro".
	 */
	private static final Pattern TITLE = Pattern.compile("#(#*)\\s*(.*)\\s*");
	private static final String OL_REGEX = "[1-9][0-9]*\\.(.*)\\s*";
	private static MDSentenceState inst = null;
	private StringBuilder buf = null;
	private boolean isBold = false;
	private boolean isItalic = false;
	private static final List<String> TAGS = new ArrayList<String>();
	
	static {
		// When tags overlap the earliest position wins, so an image's "![" is found before its "[".
		TAGS.add("`");
		TAGS.add("**");
		TAGS.add("_");
		TAGS.add("[");
		TAGS.add("![");
	}
	
	public static ParserState instance(){
		if(inst == null)inst = new MDSentenceState();
		return inst;
	}
	
	private static class TagPosition{
		private int index =0;
		private String tag = null;
		
		private TagPosition(String tag, int index){
			this.tag = tag;
			this.index = index;
		}
	}
	
	/*
	 * Return the first occurrence of the elements of TAGS in the input string 
	 * and null if no occurrence is present
	 */
	private TagPosition getTag(String s){
		int smallerIndex = -1;
		TagPosition tagPos = null;
		
		for(int i=0;i<TAGS.size();i++){
			String tag = TAGS.get(i);
			int index = s.indexOf(tag);
			if(index != -1 && (smallerIndex == -1 || smallerIndex > index)){
				tagPos = new TagPosition(tag, index);
				smallerIndex = index;
			}
		}
		return tagPos;
	}
	
	/*
	 * Add a new title in the StateParser
	 */
	private void addTitle(StateParser p, String s){
		Matcher m = TITLE.matcher(s);
		if(m.matches()){
			int level = m.group(1).length()+1;
			String content = m.group(2);
			content = Utilities.trimRight(content);
			if (content.indexOf('#') != -1){
				content = content.substring(0, content.indexOf('#')).trim();
			}
			XMLArticle article = p.getXMLArticle();
			
			// A single "#" sets the article description only before any paragraph exists and when
			// hasArticle is false for that text; otherwise the title is dropped.
			if(level == 1){ //a description title (one # character)
				if(article.getParagraphs().isEmpty() && !p.getRootParser().hasArticle(content)){ //use this title as the description of the article
					article.setDescription(content, content, false);
				}
			} else {
				XMLTitle title = new XMLTitle(level, content, false);
				p.addElement(title);
				article.addResolvedTitle(title, true);
				((MarkdownParser)p.getRootParser()).setMinimumTitleLevel(level);
			}
			article.resolveTitles(); //resolve title in case some title is repeated in the document
		}
	}
	
	@Override
	public String handle(StateParser p, String s) {
		if(p.getPreviousState() != this){
			isBold = false;
			isItalic = false;
			p.resetPreviousState();
			buf = null;
		}
	
		boolean startLine = p.isStartLine();
		String sTrimmed = s.trim();
		
		// Buffered text is emitted first so that it comes before the empty-line element.
		if(s.isEmpty()){
			resolve(p);
			p.addElement(new XMLEmptyLine());
			return null;
		}else if (startLine && s.startsWith("#")){
			resolve(p);
			addTitle(p, s);
			return null;
		} else if(startLine && (s.startsWith(" ") || s.startsWith("\t"))){
			p.changeState(MDPreState.instance());
			return s;
		} else if(startLine && s.startsWith("```")){ //a PRE element
			p.changeState(MDPreState.instance());
			return s;
		} else if (startLine && s.startsWith("> ")){ // a blockquote
			p.changeState(MDBlockquoteState.instance());
			return s;
		}  else if (startLine && (sTrimmed.equals("***") || sTrimmed.equals("---") || sTrimmed.equals("___"))){ //an horizontal line
			resolve(p);
			p.addElement(new XMLHR());
			return null;
		} else if(startLine && s.startsWith("*") && !s.startsWith("**")){ //a list
			p.changeState(MDListState.instance());
			return s;
		} else if(startLine && s.matches(OL_REGEX)){ //a list
			p.changeState(MDListState.instance());
			return s;
		} 
				
		// A new line of text is joined to the text before by a line break.
		if(startLine)addText("\n");
		TagPosition tagPos = getTag(s);
		
		if(tagPos != null){
			String tag = tagPos.tag;
			int index = tagPos.index;
			String before = s.substring(0, index);
			
			boolean hasTextBefore = !before.isEmpty();
			String after = s.substring(index+tag.length(), s.length());
			
			// For "a `b` c", "a " is buffered and the code state receives "b` c".
			if(tag.equals("`")){ //code
				if(hasTextBefore)addText(before);
				p.changeState(MDCodeState.instance());
				s = after;
			} else if(tag.equals("[")){ //a link
				if(hasTextBefore)addText(before);
				p.changeState(MDLinkState.instance());
				// The tag is kept so the link or image state can find its "[".
				s = tag + after;
			} else if(tag.equals("![")){ //an image
				if(hasTextBefore)addText(before);
				p.changeState(MDImageState.instance());
				s = tag + after;
			} else if(tag.equals("**")) { // bold
				if(hasTextBefore)addText(before);
				
				// Resolving before the toggle gives text before the marker the old style: "x **y**
				// z" emits "x " plain, then "y" bold, and " z" is left in the buffer.
				resolve(p);
				if(isBold)isBold  = false;
				else  isBold = true;
				if(after.isEmpty())after = null;
				s = after;
			} else if(tag.equals("_")) { // italic
				if(hasTextBefore)addText(before);
				
				resolve(p);
				if(isItalic)isItalic  = false;
				else  isItalic = true;
				if(after.isEmpty())after = null;
				s = after;
			}
		} else {
			addText(s);
			s = null;
		}
			
		// A remainder of only spaces, such as two spaces after a closing "**", adds an empty line
		// element and ends the line.
		if(s != null && s.trim().isEmpty() && s.endsWith(" ")){
			p.addElement(new XMLEmptyLine());
			return null;
		}
		
		return s;
	}
	
	private void addText(String s){
		if(buf == null)buf = new StringBuilder();
		buf.append(s);
	}
	
	@Override
	public void resolve(StateParser p) {
		if(buf != null){
			if(buf.length() != 0){
				XMLSentence sentence = new XMLSentence(buf.toString());
				// Bold wins when both flags are set.
				if(isBold)sentence.setType(4); // bold
				else if(isItalic) sentence.setType(2); // italic
				p.addElement(sentence);
			}
			buf = null;
		} 
	}

}
