/*
 * Reference to another article that looks up its description among the target's alternate titles
 * using the normalized raw id. When no alternate title matches, it uses the target's own
 * description. Both constructors turn off idMayBeDesc.
 */
package org.garmevio.model;

import java.util.Map;

import org.garmevio.utils.Utilities;

/**
 * AbstractMoreInfoRef is the abstract parent class for any XML element that is referencing to another article.
 */
public abstract class AbstractMoreInfoRef extends XMLReference
{
	public AbstractMoreInfoRef (Article article)
	{
		super (article);
		idMayBeDesc = false;
	}
	
	public AbstractMoreInfoRef (Article article, String id, String pack)
	{
		super (article, id, pack);
		idMayBeDesc = false;
	}
	
	@Override
	protected String getDescription (XMLParentArticle refArticle, String id)
	{
		final Map <String, AlternateTitle> altTitles = refArticle.getAlternateTitlesMap ();
		
		if (altTitles != null && !altTitles.isEmpty ())
		{			
			// The lookup key comes from rawID, not from the id parameter.
			final String normalized = Utilities.normalizeString (rawID);
			
			if (altTitles.containsKey (normalized))
			{			
				final AlternateTitle altTitle = altTitles.get (normalized);
				
				String desc = altTitle.getDescription ();
				// Unless the title keeps its case, only the first letter is upper-cased; for
				// example, "list view" becomes "List view".
				if (!altTitle.isKeepingCase ())
					desc = desc.substring (0,1).toUpperCase () + desc.substring (1);
				
				return desc;
			}
			
			return refArticle.getDescription ();
		}
		else
		{
			return refArticle.getDescription ();
		}
	}
	
	
}
