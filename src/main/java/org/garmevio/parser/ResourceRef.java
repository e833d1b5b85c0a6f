package org.garmevio.parser;

import org.garmevio.model.XMLResource;

/**
 * A resource of an article (a file offered for download), with the package of the article. It
 * is bound to its definition, or registered as a direct resource, at the end of the parse.
 */
public class ResourceRef {
	private final XMLResource resource;
	private final String pack;

	/**
	 * Constructor.
	 * @param resource the resource
	 * @param pack the package of the article, null for none
	 */
	public ResourceRef(XMLResource resource, String pack) {
		// Neither argument is checked, and a null package is kept and returned as null by
		// getPackage.
		this.resource = resource;
		this.pack = pack;
	}

	public XMLResource getResource() {
		return resource;
	}

	/**
	 * @return the package of the article, null for none
	 */
	public String getPackage() {
		return pack;
	}
}
