/*
 * Requested display size of an image, where each dimension may be absolute or relative.
 */
package org.garmevio.model.globals;

public class ImageSize {

	/**
	 * -1 marks a dimension as unset, and the has methods also treat any value up to 0 as unset.
	 */
	private int width = -1;
	
	private int height = -1;
	
	private boolean relWidth = false;
	
	
	private boolean relHeight = false;

	
	public ImageSize () {}
	
	public void setAbsoluteWidth (final int width) {
		setWidth(width, false);
	}
	
	public void setRelativeWidth (final int width) {
		setWidth(width, true);
	}
	
	/**
	 * The relative flag is replaced on every call, so setting an absolute width after a relative
	 * one clears it.
	 */
	public void setWidth (final int width, boolean relWidth) {
		this.width = width;
		this.relWidth = relWidth;
	}
	
	public boolean isRelativeWidth () {
		return relWidth;
	}
	
	public void setHeight (final int height, boolean relHeight) {
		this.height = height;
		this.relHeight = relHeight;
	}
	
	public boolean isRelativeHeight () {
		return relHeight;
	}
	
	public int getWidth () {
		return width;
	}
	
	public int getHeight () {
		return height;
	}
	
	public boolean hasSize () {
		return width > 0 || height > 0;
	}
	
	public boolean hasWidth () {
		return width > 0;
	}
	
	public boolean hasHeight () {
		return height > 0;
	}
}
