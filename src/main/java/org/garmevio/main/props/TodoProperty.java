/*
 * Numeric property for to-do items, adding only its name constant.
 */
package org.garmevio.main.props;

public class TodoProperty extends AbstractNumericProperty
{
	public static final String TODO = "todo";
	
	public TodoProperty ()
	{
		super ();
	}
	
}
