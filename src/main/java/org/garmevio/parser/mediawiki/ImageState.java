package org.garmevio.parser.mediawiki;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.garmevio.model.XMLImage;
import org.garmevio.parser.ImageRef;
import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.StateParser;

/**
 * The state to analyze an image definition.
 *
 */
public class ImageState implements ParserState {
	/** regex pattern to parse a width defined in pixels or in percent */
	private static final Pattern WIDTH = Pattern.compile("(\\d+)(px|%)?");
	/** the singleton instance */
	private static ImageState inst = null;
	
	/**
	 * Return the singleton instance of the state.
	 * @return a parser state
	 */
	public static ParserState instance() {
		if (inst == null)
			inst = new ImageState();
		return inst;
	}
	
	/**
	 * Parse an image definition and add the image to the parser.
	 * @param parser the parser
	 * @param linkS representation of the link to parse
	 */
	private void addImageReference(StateParser parser, String linkS) {
		List<String> fields = MediawikiUtils.getFields(linkS);
		
		/* default configuration */
		String refID = fields.get(0);
		char align = '\0';
		int width = -1;
		boolean border = false;
		boolean isRelative = false;
		String caption = null;
		
		if (fields.size() > 1) {
			for (int i = 1; i < fields.size(); i++) {
				String field = fields.get(i);
				String fieldS = field.toLowerCase();
				if (fieldS.equals("right"))
					align = '\u0002';
				else if (fieldS.equals("center"))
					align = '\u0001';
				else if (fieldS.equals("left"))
					/* nothing, left is default */;
				else {
					/* either width, caption, border... */
					Matcher m = WIDTH.matcher(field);
					if (m.matches()) {
						width = Integer.parseInt(m.group(1));
						if (m.groupCount() == 2 && m.group(2) != null) {
							/* pixels is default */
							String unit = m.group(2);
							if (unit.equals("%"))
								isRelative = true;
						}
					}
					else if (fieldS.equals("border"))
						border = true;
					/* a caption is a text at the end, after all these options */
					else if (i == fields.size()-1) {
						caption = field;
					}
					/* else, it is an error in definition, and it is ignored */
				}
			}
		
		}
		
		/* create the element */
		XMLImage img = new XMLImage(parser.getXMLArticle(), refID, parser.getPackage());
		parser.getArticle().setImages();
		img.setLineNumber(parser.getCurrentLine());
		img.setAlignment(align);
		if (caption != null)
			img.setCaption(caption);
		if (width != -1)
			img.setWidth(width, isRelative);
		if (border)
			img.setBorderType((short) 1);
		parser.addElement(img);
			
		/* add a link to this image */
		ImageRef imgRef = new ImageRef(img, parser.getPackage());
		parser.getRootParser().getImagesReferences().add(imgRef);
	}
	
	/**
	 * Analyze the line to extract an image. If the image does not end the line, 
	 * return the rest of the line so that a new parsing will take place.
	 * @param parser the current parser
	 * @param line the line to parse
	 * @return the line to parse if needed for a new state
	 */
	@Override
	public String handle(StateParser parser, String line) {
		int index = line.indexOf("]");
		if (index != -1) {
			String link = line.substring(6, line.indexOf("]"));
			addImageReference(parser, link);
			// The rest starts after "]]"; a line ending with "]]" (or a single ']') leaves nothing.
			if (index >= line.length()-2)
				line = null;
			else {
				line = line.substring(line.indexOf("]")+2);
				if (line.isEmpty())
					line = null;
			}
		}
		// Without ']' the text goes back to the sentence state as it is.
		parser.changeState(SentenceState.instance());
		return line;
	}
}
