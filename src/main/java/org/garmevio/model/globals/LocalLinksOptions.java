/*
 * Three char levels for which local links are accepted.
 */
package org.garmevio.model.globals;

public interface LocalLinksOptions {

	public static final char ACCEPT_NONE = 0;

	public static final char ACCEPT_RELATIVE = 1;

	public static final char ACCEPT_ALL = 2;
}
