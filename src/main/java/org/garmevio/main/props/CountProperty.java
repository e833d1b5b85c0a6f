/*
 * Numeric count property that can hold per-category sub-counts, each itself a CountProperty whose
 * count is read on lookup.
 */
package org.garmevio.main.props;

import java.util.HashMap;
import java.util.Map;

public class CountProperty extends AbstractNumericProperty
{
	public static final String COUNT = "count";
	
	private Map <String,CountProperty> catCount = null;
	
	public CountProperty ()
	{
		super ();
	}

	public void addCategoryCount (String id, CountProperty prop)
	{
		if (catCount == null)
			catCount = new HashMap<String, CountProperty> ();
		catCount.put (id, prop);
	}
	
	public int getCount (String cat)
	{
		// A null category, no categories added yet, or an unknown category all fall back to this
		// object's own count.
		if (cat == null || catCount == null || !catCount.containsKey (cat))
			return count;
		else
			return catCount.get(cat).getCount ();
	}
}
