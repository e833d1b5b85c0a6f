/*
 * Holds char codes 0 to 3 that name the scrolling modes for pre-formatted text.
 */
package org.garmevio.model;

public interface PreScrollingType {

	char DEFAULT = 0;
	char SCROLLED = 1;
	char WRAPPED = 2;
	char UNLIMITED = 3;

}
