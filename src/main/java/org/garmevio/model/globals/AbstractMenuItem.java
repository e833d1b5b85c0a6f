/*
 * Stores a description given at construction and exposes it read-only.
 */
package org.garmevio.model.globals;

public abstract class AbstractMenuItem {

	private String desc = null;

	public AbstractMenuItem(final String desc) {
		this.desc = desc;
	}

	public String getDescription() {
		return desc;
	}
}
