package org.garmevio.parser;

/**
 * Receives the errors found while reading the XML files that go with the articles (packages,
 * dependencies, wiki state, message box images).
 */
public interface XMLErrorHandler {

	/**
	 * Adds an error for the file being read.
	 * @param message the message of the error
	 */
	public void addError(String message);
}
