/*
 * Holds short codes 0 to 2 that select default, strict or relaxed syntax.
 */
package org.garmevio.model;

public interface SyntaxType {

	short DEFAULT=0;
	short STRICT=1;
	short RELAXED=2;

}
