package org.garmevio.parser.mediawiki;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility functions for mediawiki syntax parsing.
 *
 */
public class MediawikiUtils {
	/**
	 * This class should not be instantiated.
	 */
	private MediawikiUtils() {
	}

	/**
	 * Return a list of fields separated by the pipe character '|'.
	 * @param content some content to parse to fields
	 * @return a list of fields
	 */
	public static List<String> getFields(String content) {
		List<String> fields = new ArrayList<String>();
		
		while(true) {
			int index = content.indexOf('|');
			if (index == -1) {
				// Fields are trimmed, e.g. "a || b" gives "a", "" and "b", and an empty string
				// gives one empty field.
				fields.add(content.trim());				
				break;
			}
			
			String field = content.substring(0, index);
			fields.add(field.trim());
			
			// A trailing '|' ends the list without adding an empty field, so "a|b|" gives "a" and
			// "b".
			if (index == content.length()-1)
				break;
			content =  content.substring(index+1);
		}
		
		return fields;
	}
	
	/**
	 * Return a list of cell fields, the first one separated by the pipe character '|',
	 * the next ones by '||'.
	 * @param content some content to parse to fields
	 * @return a list of fields
	 */
	public static List<String> getCellFields(String content) {
		List<String> fields = new ArrayList<String>();
		boolean first = true;
		int index;
		int nextIndex;
		
		while(true) {
			// Only the first separator is a single '|'; the following ones are "||".
			if (first) {
				index = content.indexOf('|');
				nextIndex = index+1;
				first = false;
			}
			else {
				index = content.indexOf("||");
				nextIndex = index+2;
			}
			
			if (index == -1) {
				fields.add(content.trim());				
				break;
			}
			
			String field = content.substring(0, index);
			/* 
			 * An empty field can be obtained if cell contents
			 * are separated using ||.
			 */
			if (field.isEmpty()) {
				// Empty fields are skipped, e.g. "|a||b" gives "a" and "b".
				content = content.substring(nextIndex);
			}
			else {
				fields.add(field.trim());
			
				if (index == content.length()-1)
					break;
				content =  content.substring(nextIndex);
			}
		}
		
		return fields;
	}
}
