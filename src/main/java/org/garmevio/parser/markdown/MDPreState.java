package org.garmevio.parser.markdown;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.garmevio.model.XMLPre;
import org.garmevio.model.XMLSentence;
import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.StateParser;

/*
 * The parser is between two lines with ``` tag, or in indented lines
 */
public class MDPreState implements ParserState {

	private static final Pattern START = Pattern.compile("```(.*)\\s*");
	private static MDPreState inst = null;
	private StringBuilder buf = null;
	private boolean starting=false;
	private boolean hasSyntax = false;
	private String syntax = null;
	
	public static ParserState instance(){
		if(inst == null)inst = new MDPreState();		
		return inst;
	}
	
	@Override
	public String handle(StateParser p, String s) {
		boolean syntaxBrackets = s.startsWith("```");
		if(p.getPreviousState() != this){
			hasSyntax = false;
			syntax = null;
			// A fenced block: the text after ``` is kept as the syntax name, for example "java"
			// from "```java".
			if(syntaxBrackets){ // get syntax if present
				hasSyntax = true;
				Matcher m = START.matcher(s);
				if(m.matches()){
					syntax = m.group(1);	
				}
			}
			
			buf = new StringBuilder();
			p.resetPreviousState();
			starting = true;
		} else starting = false;
		// The opening fence line is not part of the content.
		if(hasSyntax && starting)return null;
		// An indented block ends at the first line with no leading space or tab, and that line is
		// handed back to the sentence state.
		if(!s.startsWith(" ") && !s.startsWith("\t") && !hasSyntax){ //end of pre
			resolve(p);
			p.changeState(MDSentenceState.instance());
			return s;
		}
		if(hasSyntax && syntaxBrackets && !starting){ //close bracket
			resolve(p);
			p.changeState(MDSentenceState.instance());
			return null;
		}
		// Adds a newline only between lines, not before the first one.
		if(p.isStartLine() && !starting)buf.append('\n');
		addText(s);
		return null;
	}

	private void addText(String s){
		if(buf == null)buf = new StringBuilder();
		buf.append(s);
	}
	
	@Override
	public void resolve(StateParser p) {
		if(buf != null){
			if(buf.length() == 0){
				buf = null;
				return;
			}
			XMLPre pre = new XMLPre(false);
			if(syntax != null)pre.setSyntax(syntax);
			XMLSentence sentence = new XMLSentence(buf.toString());
			pre.addElement(sentence);
			buf = null;
			p.addElement(pre);
			// Fenced and indented blocks are passed to the pre content parser with a different
			// final flag.
			if(hasSyntax)p.getRootParser().getPreContentParser().resolvePre(pre, "UTF-8", true);
			else p.getRootParser().getPreContentParser().resolvePre(pre, "UTF-8", false);
		} 
		buf = null;
	}
	
}
