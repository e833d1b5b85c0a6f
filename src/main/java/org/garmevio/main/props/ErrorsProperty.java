/*
 * Numeric property for errors, adding only its name constant.
 */
package org.garmevio.main.props;

public class ErrorsProperty extends AbstractNumericProperty
{
	public static final String ERRORS = "errors";
	
	public ErrorsProperty ()
	{
		super ();
	}
	
}
