package org.garmevio.model;

import java.io.File;

import org.garmevio.model.globals.ImageDefinition;
import org.garmevio.model.globals.PackagedElement;

/**
 * A reference to an image: by the ID of an image definition, bound later, or directly by a file.
 */
public interface ImageReference extends ElementReference, PackagedElement {

	/**
	 * @return the ID of the image definition, null for a direct file reference
	 */
	public String getImageID();

	/**
	 * Binding concerns references by ID; a direct file reference gives its file through getHRef.
	 */
	public void bind(ImageDefinition image);

	public ImageDefinition getImage();

	public boolean hasID();

	/**
	 * This and hasHRef tell the two forms apart. Test them before reading getImage or getHRef.
	 */
	public boolean hasImageDefinition();

	/**
	 * @return the referenced file when the image is not given by ID
	 */
	public File getHRef();

	public boolean hasHRef();

	public boolean hasImageReference();
}
