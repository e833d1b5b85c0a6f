/*
 * Holds char codes 0 to 2 for default, middle and baseline vertical alignment.
 */
package org.garmevio.model;

public interface VerticalAlignment {

	char DEFAULT = 0;
	char MIDDLE = 1;
	char BASELINE = 2;

}
