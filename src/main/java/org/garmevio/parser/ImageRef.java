package org.garmevio.parser;

import org.garmevio.model.XMLImage;

/**
 * An image of an article that refers to an image definition by its ID, with the package of the
 * article. It is bound to the definition at the end of the parse.
 */
public class ImageRef {
	private final XMLImage image;
	private final String pack;

	/**
	 * Constructor.
	 * @param image the image
	 * @param pack the package of the article, null for none
	 */
	public ImageRef(XMLImage image, String pack) {
		this.image = image;
		this.pack = pack;
	}

	/**
	 * Returns the instance given to the constructor, so changes made through it are seen by every
	 * holder of this reference.
	 */
	public XMLImage getImage() {
		return image;
	}

	/**
	 * @return the package of the article, null for none
	 */
	public String getPackage() {
		return pack;
	}
}
