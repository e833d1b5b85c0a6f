package org.garmevio.parser.markdown;

import java.util.Stack;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.garmevio.model.XMLBlockquote;
import org.garmevio.model.XMLBreak;
import org.garmevio.model.XMLSentence;
import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.StateParser;

/*
 * Parsing lines that start with >
 */
public class MDBlockquoteState implements ParserState {

	private static MDBlockquoteState inst = null;
	/**
	 * Requires a single space after the run of '>' characters; the run length is the nesting
	 * level, so ">> text" gives level 2 and content "text".
	 */
	private static final Pattern QUOTE = Pattern.compile("([>]+) (.*)");
	
	private XMLBlockquote parentQuote = null;
	private int oldLevel = 0;
	private final Stack<XMLBlockquote> blockquotes = new Stack<XMLBlockquote>();
	private StringBuilder buf = null;
	
	public static ParserState instance(){
		if(inst == null)inst = new MDBlockquoteState();
		return inst;
	}
	
	@Override
	public String handle(StateParser p, String s) {
		// State is kept in a shared singleton, so it is reset whenever the parser enters this
		// state from another one.
		if(p.getPreviousState() != this){
			p.resetPreviousState();
			buf = null;
			parentQuote = null;
			oldLevel = 0;
			blockquotes.clear();
		}
		Matcher m = QUOTE.matcher(s);
		if(m.matches()){
			int level = m.group(1).length();
			String line = m.group(2);
			if(level == oldLevel){
				// Only reached after a first quote line has set oldLevel above zero, so buf is
				// never null here.
				buf.append("\n");
				buf.append(line);
			} else {
				if(level != oldLevel){
					// Flushes the lines gathered at the previous level into the blockquote on top
					// of the stack before the level changes.
					resolveCurrentQuote(); //complete the current blockquote
				}
				if(buf == null)buf = new StringBuilder();
				
				if(level < oldLevel){
					// Pops one quote per level, so dropping from level 3 to 1 leaves the level 1
					// quote on top.
					for(int i=level;i<oldLevel;i++)blockquotes.pop();		
				} else for(int i=oldLevel;i<level;i++){
					XMLBlockquote blockquote;
					if(parentQuote == null){
						blockquote = new XMLBlockquote();
						parentQuote = blockquote;
					}else {
						// Nested quotes are created with the current top as parent and added to
						// it, so the whole tree hangs from parentQuote.
						blockquote = new XMLBlockquote(blockquotes.peek());
						blockquotes.peek().addElement(blockquote);
					}
					
					blockquotes.push(blockquote);
				}
				
				oldLevel = level;
				buf.append(line);
			}
			return null;
		}
		
		resolve(p);
		p.changeState(MDSentenceState.instance());
		return s;
	}

	/**
	 * Resolve the string buffer
	 */
	private void resolveCurrentQuote() {
		if(buf != null){
			if(buf.length() == 0){
				buf = null;
				return;
			}
			// Each buffered line becomes its own sentence, with a break between lines but none
			// after the last.
			XMLBlockquote blockquote = blockquotes.peek();
			StringTokenizer tok = new StringTokenizer(buf.toString(), "\n");
			while(tok.hasMoreTokens()){
				String tk = tok.nextToken();
				XMLSentence sentence = new XMLSentence(tk);
				blockquote.addElement(sentence);
				if(tok.hasMoreTokens()){
					XMLBreak br = new XMLBreak();
					blockquote.addElement(br);
				}
			}
			buf = null;
		}
		buf = null;
	}
	
	@Override
	public void resolve(StateParser p) {
		resolveCurrentQuote();
		// Only the outermost quote is added to the parser; nested quotes are reached through it.
		// It is added once: the parser resolves the state again when it leaves it.
		if (parentQuote != null) p.addElement(parentQuote);
		parentQuote = null;
		buf = null;
	}

}
