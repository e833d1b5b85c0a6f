package org.garmevio.parser.markdown;

import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.StateParser;

/*
 * The initial state of the parser, this class handle the setups of the first sentences
 */
public class MDInitState implements ParserState {

	private static MDInitState inst = null;
	
	public static ParserState instance(){
		if(inst == null)inst = new MDInitState();
		return inst;
	}
	
	@Override
	public String handle(StateParser p, String s) {
		// Assumes the root parser is a MarkdownParser.
		MarkdownParser mp = (MarkdownParser)p;
		mp.setupArticle();
		ParserState state = p.changeState(MDSentenceState.instance());
		// Sets up the article once, then hands this same first line to the sentence state.
		s = state.handle(p, s);
		return s;
	}
}
