/*
 * Collects inline code, the text after an opening backtick, into a buffer until a backtick closes
 * it, even across several calls. At that point it adds one code element holding a single sentence
 * and hands the rest of the line back to the sentence state.
 */
package org.garmevio.parser.markdown;

import org.garmevio.model.XMLCode;
import org.garmevio.model.XMLSentence;
import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.StateParser;

/*
 * The parser is between two ` characters
 */
public class MDCodeState implements ParserState {

	private static MDCodeState inst = null;
	private StringBuilder buf = null;
	
	public static ParserState instance(){
		if(inst == null)inst = new MDCodeState();
		
		return inst;
	}
	
	@Override
	public String handle(StateParser p, String s) {
		if(p.getPreviousState() != this){
			buf = new StringBuilder();
			p.resetPreviousState();
		}
		
		// Only the first backtick closes the code: for "ab` cd", "ab" is kept and " cd" is
		// returned.
		if(s.contains("`")){ //end of code
			int index = s.indexOf('`');
			String text = s.substring(0, index);
			addText(text);
			resolve(p);
			p.changeState(MDSentenceState.instance());
			s = s.substring(index+1);
			return s;
		}
		
		// No line break is added, so code that spans lines is joined directly.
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
			// An empty span such as "``" adds no element.
			if(buf.length() == 0){
				buf = null;
				return;
			}
			XMLCode code = new XMLCode();
			XMLSentence sentence = new XMLSentence(buf.toString());
			code.addElement(sentence);
			buf = null;
			p.addElement(code);
		} 
		buf = null;
	}

}
