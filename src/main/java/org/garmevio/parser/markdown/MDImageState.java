/*
 * Handles text beginning with "![". It takes the target between "(" and ")", splits it at the
 * first space into a file path and an optional size, and resolves the path against the folder of
 * the markdown input file. Only if that file exists does it register an image definition, named
 * from a prefix and the root parser's image ID, with the model. It then adds an image element
 * bound to that definition. It always switches back to the sentence state and returns the rest of
 * the text after ")", or null when ")" ends the string.
 */
package org.garmevio.parser.markdown;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.garmevio.main.Configuration;
import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLImage;
import org.garmevio.model.globals.ConcreteImageDefinition;
import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.StateParser;
import org.mdiutil.io.FileUtilities;

/*
 * Parse an image in the form ![text](path.suffix =WIDTHxHEIGHT)
 */
public class MDImageState implements ParserState {

	private static MDImageState inst = null;
	private static final String PREFIX="__MARKDOWN__";
	/**
	 * "=200x100" gives width 200 and height 100, and "=200x" gives width 200 with the height left
	 * alone.
	 */
	private static final Pattern SIZE_XY = Pattern.compile("=([0-9]+)x([0-9]+)?");
	private static final Configuration conf = Configuration.getInstance();
	
	public static ParserState instance(){
		if(inst == null)inst = new MDImageState();
		return inst;
	}
	
	private void addImageLink(StateParser p, String linkS, String text){
		MarkdownParser markdownP = (MarkdownParser)p.getRootParser();
		XMLArticle article = p.getXMLArticle();
		String fileS = linkS;
		String sizeS = null;
		// For "pic.png =300x200" the file is "pic.png" and the size text is "=300x200".
		if(linkS.indexOf(' ') != -1){	
			fileS = linkS.substring(0, linkS.indexOf(' '));
			sizeS = linkS.substring(linkS.indexOf(' ')+1);
		}
		
		File dir = markdownP.getInputFile().getParentFile();
		File file = FileUtilities.getAbsoluteFile(dir, fileS);
		
		if(file.exists()){
			String imgName = PREFIX + markdownP.getImageID();
			ConcreteImageDefinition imageDef = new ConcreteImageDefinition(imgName, article.getPackage());
			imageDef.setInputFile(file);
			markdownP.getModel().addImage(imageDef);
			
			XMLImage image = new XMLImage(article, null, article.getPackage());
			if(sizeS != null)setImageSize(image, sizeS);
			image.bind(imageDef);
			image.setID(imgName);
			p.addElement(image);
		}
	}

	private void setImageSize(XMLImage image, String sizeS) {
		Matcher m = SIZE_XY.matcher(sizeS);
		// Size text that does not match leaves the width passed as -1.
		int sizeX = -1;
		int sizeY = -1;
		if(m.matches()){
			sizeX = Integer.parseInt(m.group(1));
			if(m.groupCount()>1){
				String sizeYs = m.group(2);
				if(sizeYs != null)sizeY = Integer.parseInt(sizeYs);
			}
		}
		image.setWidth(sizeX, false);
		
		if(sizeY != -1)image.setHeight(sizeY, false);
	}
	
	@Override
	public String handle(StateParser p, String s) {
		int textStart = s.indexOf('[')+1;
		int textEnd = s.indexOf(']', textStart);
		if(textEnd != -1 && s.length() > textEnd+1 && s.charAt(textEnd+1) == '('){ // valid text link
			int parenOpen = textEnd+1;
			int parenClose = s.indexOf(')', parenOpen);
			if(parenClose != -1){
				String text = s.substring(textStart, textEnd);
				String linkS = s.substring(parenOpen+1, parenClose);
				addImageLink(p, linkS, text);
			}
			// Without ")" only the first character is dropped, and the rest goes back to the
			// sentence state.
			if(parenClose == -1)s = s.substring(1); // not a link, as below
			else if(parenClose == s.length()-1)s = null;
			else s = s.substring(parenClose+1);
		} else { // not a valid link
			if(s.length() == 1) s = null;
			else s = s.substring(1);
		}
		
		p.changeState(MDSentenceState.instance());
		return s;
	}

}
