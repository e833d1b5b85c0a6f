package org.garmevio.model;

import org.garmevio.model.globals.ImageDefinition;
import org.garmevio.model.globals.ImageSize;

/**
 * Image element of an article. A width or height of -1 means unset; the flags beside them tell
 * whether the value is relative or absolute.
 */
public class XMLImage extends AbstractJustifiedElement implements ImageReference, BorderedElement, Alignment {

	private String id = null;
	private char align = '\0';
	private char valign = '\0';
	private String caption = null;
	private String pack = null;
	private ImageDefinition image = null;
	private int width = -1;
	private int height = -1;
	private boolean useMaxSize = false;
	private XMLRootElement element = null;
	private boolean relWidth = false;
	private boolean relHeight = false;
	private short borderType = 0;
	private boolean isFloat = false;
	private int lineNumber = -1;
	private ImageMap imageMap = null;

	public XMLImage(XMLRootElement element, String id, String pack) {
		this.element = element;
		this.id = id;
		this.pack = pack;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	@Override
	public int getLineNumber() {
		return lineNumber;
	}

	@Override
	public String getDeclaration() {
		return "img";
	}

	public XMLRootElement getElement() {
		return element;
	}

	public void setFloat(boolean isFloat) {
		this.isFloat = isFloat;
	}

	public boolean isFloat() {
		return isFloat;
	}

	public void addArea(ImageMap.Area area) {
		if (imageMap == null) {
			imageMap = new ImageMap();
		}
		imageMap.addArea(area);
	}

	public boolean hasImageMap() {
		return (imageMap != null);
	}

	public ImageMap getImageMap() {
		return imageMap;
	}

	public void setBorderType(short borderType) {
		this.borderType = borderType;
	}

	@Override
	public short getBorderType() {
		return borderType;
	}

	@Override
	public boolean hasShadow() {
		// Border types 2 and 3 carry a shadow; any non-zero type has a border.
		return ((borderType == 2) || (borderType == 3));
	}

	@Override
	public boolean hasBorder() {
		return (borderType != 0);
	}

	@Override
	public void setAlignment(char align) {
		this.align = align;
	}

	@Override
	public char getAlignment() {
		return align;
	}

	public void setVerticalAlignment(char valign) {
		this.valign = valign;
	}

	public char getVerticalAlignment() {
		return valign;
	}

	public void useMaximumSize(boolean useMaxSize) {
		this.useMaxSize = useMaxSize;
	}

	public boolean isUsingMaximumSize() {
		return useMaxSize;
	}

	public void setAbsoluteWidth(int width) {
		setWidth(width, false);
	}

	public void setRelativeWidth(int width) {
		setWidth(width, true);
	}

	public void setWidth(int width, boolean relWidth) {
		this.width = width;
		this.relWidth = relWidth;
	}

	public boolean isRelativeWidth() {
		return relWidth;
	}

	public void setHeight(int height, boolean relHeight) {
		this.height = height;
		this.relHeight = relHeight;
	}

	public boolean isRelativeHeight() {
		return relHeight;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getCaption() {
		return caption;
	}

	public boolean hasCaption() {
		return (caption != null);
	}

	public void setID(String id) {
		this.id = id;
	}

	/**
	 * Records the definition and, only when both width and height are still -1, copies the
	 * definition's default size and its relative flags. A size set on just one axis blocks the
	 * default for both.
	 */
	@Override
	public void bind(ImageDefinition image) {
		this.image = image;
		if ((width == -1) && (height == -1) && image.hasDefaultImageSize()) {
			ImageSize imageSize = image.getDefaultImageSize();
			if (width == -1) {
				this.width = imageSize.getWidth();
				this.relWidth = imageSize.isRelativeWidth();
			}
			if (height == -1) {
				this.height = imageSize.getHeight();
				this.relHeight = imageSize.isRelativeHeight();
			}
		}
	}

	@Override
	public ImageDefinition getImage() {
		return image;
	}

	@Override
	public String getImageID() {
		return id;
	}

	@Override
	public String getPackage() {
		return pack;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Zero or negative sizes count as absent, so hasSize is false for the initial -1 on both axes.
	 */
	public boolean hasSize() {
		return (width > 0) || (height > 0);
	}

	public boolean hasWidth() {
		return (width > 0);
	}

	public boolean hasHeight() {
		return (height > 0);
	}

}
