package org.garmevio.model.globals;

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
}
