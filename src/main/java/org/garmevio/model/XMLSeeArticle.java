/*
 * A "seeArticle" reference whose description is taken from the target article's alternate title
 * keyed by the normalized raw ID. It falls back to the article's own description when there is no
 * map, the map is empty, or there is no match.
 */
package org.garmevio.model;

import java.util.Map;

import org.garmevio.utils.Utilities;

public class XMLSeeArticle extends XMLReference {
	public XMLSeeArticle(Article article, String refID, String pack) {
		super(article, refID, pack);
		// Sets the inherited idMayBeDesc flag to false for every see-article reference.
		idMayBeDesc = false;
	}
	
	@Override
	public String getDeclaration() {
		return "seeArticle";
	}
	
	@Override
	protected String getDescription(XMLParentArticle article, String refID) {
		Map<String, AlternateTitle> altTitles = article.getAlternateTitlesMap();
		if (altTitles != null && !altTitles.isEmpty()) {
 			String normalized = Utilities.normalizeString(rawID);
 			if (altTitles.containsKey(normalized)) {
 				AlternateTitle altTitle = altTitles.get(normalized);
 				String desc = altTitle.getDescription();
 				if (!altTitle.isKeepingCase()) {
 					// Unless the alternate title keeps its case, the first character is
 					// uppercased, so "river" becomes "River".
 					desc = desc.substring(0, 1).toUpperCase() + desc.substring(1);
 				}
				return desc;
			} else {
				return article.getDescription();
			}
		} else {
			return article.getDescription();
		}
	}
}
