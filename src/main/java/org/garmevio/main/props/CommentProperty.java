/*
 * Numeric property for comments; hasComments reports true for any non-zero inherited count,
 * including a negative one.
 */
package org.garmevio.main.props;

public class CommentProperty extends AbstractNumericProperty
{
	public static final String COMMENT = "comment";
	
	public CommentProperty ()
	{
		super ();
	}
	
	public boolean hasComments ()
	{
		return count != 0; 
	}
}
