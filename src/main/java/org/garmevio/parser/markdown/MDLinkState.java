/*
 * Handles text beginning with "[" when "](" follows. A target starting with "http" becomes an
 * external link. Its URL is resolved against the output directory URL, and the link may be queued
 * for checking. Any other target becomes an internal reference, registered with the root markdown
 * parser against a file relative to the input file, with an anchor if one is given. The state then
 * returns to the sentence state with the text after ")".
 */
package org.garmevio.parser.markdown;

import java.io.File;
import java.net.URL;

import org.garmevio.main.Configuration;
import org.garmevio.model.XMLExternalLink;
import org.garmevio.model.XMLReference;
import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.StateParser;
import org.garmevio.utils.Utilities;
import org.mdiutil.io.FileUtilities;

/*
 * Parse a link in the form [text](url)
 */
public class MDLinkState implements ParserState {

	private static MDLinkState inst = null;
	private static final Configuration CONFIG = Configuration.getInstance();
	
	public static ParserState instance(){
		if(inst == null)inst = new MDLinkState();
		return inst;
	}
	
	private void addInternalLink(StateParser p, String linkS, String text){
		XMLReference ref = new XMLReference(p.getXMLArticle(), linkS, p.getPackage(), true);
		ref.setDesc(text);
		ref.setLineNumber(p.getCurrentLine());
		
		MarkdownParser markdownP = (MarkdownParser)p.getRootParser();
		File dir = markdownP.getInputFile().getParentFile();
		
		// The last "#" splits path and anchor: "doc.md#part" gives path "doc.md" and the
		// normalized anchor "part", while "#part" has an empty path, so the current input file is
		// used.
		int anchorIndex = linkS.lastIndexOf('#');
		String articlePath = linkS;
		String anchorID = null;
		if(anchorIndex != -1){
			articlePath = linkS.substring(0, anchorIndex).trim();
			anchorID =linkS.substring(anchorIndex+1).trim();
			anchorID = Utilities.normalizeString(anchorID);
		}
		
		File file;
		if(articlePath.isEmpty()) file = p.getInputFile();
		else file = FileUtilities.getAbsoluteFile(dir, articlePath);
		
		if(anchorID != null){
			markdownP.addInternalReference(ref, file, anchorID);
		} else {
			markdownP.addInternalReference(ref, file);
		}
		
		p.addElement(ref);
	}
	
	private void addExternalLink(StateParser p, String urlS, String text){
		if(urlS.startsWith("http") || urlS.startsWith("https")){
			XMLExternalLink link = new XMLExternalLink();
			link.setText(text);
			link.setLineNumber(p.getCurrentLine());
			URL url = FileUtilities.getAbsoluteURL(CONFIG.getOuputDirectoryURL(), urlS);
			link.bind(urlS, url);
			
			// If the URL cannot be resolved, the error "markdown.url.malformed" is reported
			// instead of adding the link.
			if(url != null){
				p.addElement(link);
				Configuration conf = Configuration.getInstance();
				// A link is queued only when link checking is on and the URL is not in the
				// exception list. HTTP URLs also need HTTP checking turned on.
				if(conf.isCheckingLinks() && (!FileUtilities.isHTTPProtocol(url) || conf.isCheckingHTTPLinks()) && !p.isInExceptionList(url))p.addLinkToCheck(link);
			}
			else p.addErrorForKey("markdown.url.malformed", urlS);
		}
	}
	
	@Override
	public String handle(StateParser p, String s) {
		// For "[a](b)c", text runs from 1 to 2 and the parentheses sit at 3 and 5, so the text is
		// "a", the target is "b", and "c" is returned.
		int textStart = s.indexOf('[')+1;
		int textEnd = s.indexOf(']', textStart);
		if(textEnd != -1 && s.length() > textEnd+1 && s.charAt(textEnd+1) == '('){ // valid text link
			int parenOpen = textEnd+1;
			int parenClose = s.indexOf(')', parenOpen);
			if(parenClose != -1){
				String text = s.substring(textStart, textEnd);
				String linkS = s.substring(parenOpen+1, parenClose);
				
				if(!linkS.startsWith("http") && !linkS.startsWith("https")){ //internal
					addInternalLink(p, linkS, text);
				} else addExternalLink(p, linkS, text);
			}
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
