package org.garmevio.model.globals;

import java.awt.Image;

public interface ImageDefinition extends ElementDefinition {

	/**
	 * Used as the value of getType.
	 */
	public static final short TYPE_MANUAL = 0;
	
	public static final short TYPE_BUILTIN = 1;
	
	public static final short TYPE_GENERATED = 2;

	public int getWidth();

	public int getHeight();
	

	public short getType ();

	/**
	 * Implementations without a size return null and false.
	 */
	public default ImageSize getDefaultImageSize () {
		return null;
	}
	
	public default boolean hasDefaultImageSize () {
		return false;
	}

	/**
	 * The margin kept around a floating image; none by default.
	 */
	public default char getMargin () {
		return 0;
	}

	/**
	 * The loaded image; null for a definition whose image is not loaded.
	 */
	public default Image getConcreteImage () {
		return null;
	}

	public default boolean hasConcreteImage () {
		return getConcreteImage() != null;
	}
}
