package org.garmevio.model.incremental;

import org.garmevio.model.globals.AbstractElementDefinition;
import org.garmevio.model.globals.ImageDefinition;

/**
 * An image definition read from the wiki state file: its files, type and size are known, the
 * image itself is not loaded.
 */
public class OpaqueImageDefinition extends AbstractElementDefinition implements ImageDefinition {

	/**
	 * Manual type until setType is called.
	 */
	private short type = TYPE_MANUAL;
	/**
	 * Width and height stay -1 while the size is unknown.
	 */
	private int width = -1;
	private int height = -1;
	/**
	 * A definition starts unchanged until setState marks it otherwise.
	 */
	private short state = StateArticle.STATE_UNCHANGED;

	public OpaqueImageDefinition(final String id, final String pack) {
		super(id, pack);
	}

	public void setType(final short type) {
		this.type = type;
	}

	@Override
	public short getType() {
		return type;
	}

	public void setWidth(final int width) {
		this.width = width;
	}

	@Override
	public int getWidth() {
		return width;
	}

	public void setHeight(final int height) {
		this.height = height;
	}

	@Override
	public int getHeight() {
		return height;
	}

	/**
	 * @param state {@link StateArticle#STATE_UNCHANGED} or 2 (updated)
	 */
	public void setState(final short state) {
		this.state = state;
	}
}
