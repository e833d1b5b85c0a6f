package org.garmevio.model;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public interface StyledElement {

public static final String TYPE_NONE = "none";

	/**
	 * @return
	 * 	the declaration name used for this model object
	 */
	public default String getDeclaration() {return TYPE_NONE;}

	public default String getStyle() {return null;}


	/**
	 * Set the inline style
	 * for this model element
	 *
	 * The default implementation does nothing...
	 *
	 * @param style
	 */
	public default void setInlinedStyle(String style) {}

	/**
	 * Get the inline style
	 * for this model element
	 *
	 * The default implementation returns <code>null</code>.
	 *
	 * @return
	 */
	public default String getInlinedStyle() {return null;}

	/**
	 * Any non-null inlined style counts, even an empty string.
	 */
	public default boolean hasInlinedStyle() {return getInlinedStyle() != null;}



	/**
	 * Set custom styles
	 *
	 * The default implementation does nothing...
	 *
	 * @param classes
	 */
	public default void setCustomStyles(Set<String> classes) {}


	/**
	 * Set custom styles
	 * devided by spaces
	 *
	 * Dispatched to <code>setCustomStyles(Set<String>)</code>
	 *
	 * @param style
	 */
	public default void setCustomStyles(String style) {
		// A null string leaves current styles untouched; an empty or all-space string passes an
		// empty set.
		if (style == null) return;
		// The set drops repeated names, so "a b a" gives {a, b}.
		Set<String> classes = new HashSet<>();
		// Only spaces split tokens; a tab inside a token stays part of that class name.
		StringTokenizer tok = new StringTokenizer(style, " ");
		while (tok.hasMoreTokens()) {
			// Trim strips tabs or other control characters at token ends.
			String tk = tok.nextToken().trim();
			classes.add(tk);
		}
		setCustomStyles(classes);
	}

	/**
	 * Get custom styles
	 *
	 * The default implementation returns <code>null</code>...
	 * @return
	 */
	public default Set<String> getCustomStyles() {return null;}

}
