/*
 * Declares an empty public class with no fields or methods.
 */
package org.garmevio.parser;

public class FileErrors {
}
