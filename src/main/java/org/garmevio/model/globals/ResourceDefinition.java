package org.garmevio.model.globals;

import java.io.File;

/**
 * A resource file declared under an ID, copied to the output and referenced by articles.
 */
public class ResourceDefinition extends AbstractElementDefinition {

	/**
	 * ID, package and file are held by AbstractElementDefinition; nothing is added here.
	 */
	public ResourceDefinition(final String id, final String pack, final File file) {
		super(id, pack, file);
	}
}
