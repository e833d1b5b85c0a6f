package org.garmevio.model;

import java.io.File;

/**
 * This class is an intermediate class which allows to extend an image:
 * - by an image map.
 * - by adding a category reference, a reference or an external link to the
 *   image.
 */
public class XMLExtendedImage extends XMLImage {
    
    /**
     * Values of extensionType. -1 means no extension has been added yet.
     */
    public static final short IMAGE_MAP = 0;
    public static final short REFERENCE = 1;
    public static final short CATEGORY_REFERENCE = 2;
    public static final short EXTERNAL_LINK = 3;

    /**
     * Stays -1 until an add method runs. A later add changes the type but does not clear the field
     * set by an earlier one.
     */
    private short extensionType = -1;
    private ImageMap imageMap = null;
    private XMLReference ref = null;
    private XMLCategoryReference catRef = null;
    private XMLExternalLink link = null;

    /**
     * Only the settings below are copied. The href, the bound image definition, the margin and a
     * text-height setting are not, so the copy starts unbound.
     */
    XMLExtendedImage(XMLImage img) {
        super(img.getElement(), img.getImageID(), img.getPackage());
        this.setAlignment(img.getAlignment());
        this.setVerticalAlignment(img.getVerticalAlignment());
        this.setCaption(img.getCaption());
        this.setWidth(img.getWidth(), img.isRelativeWidth());
        this.setHeight(img.getHeight(), img.isRelativeHeight());
        this.useMaximumSize(img.isUsingMaximumSize());
        this.setBorderType(img.getBorderType());
        this.setFloat(img.isFloat());
        this.setLineNumber(img.getLineNumber());
    }
    
    /**
     * Creates an extended image without any href and bind. The user must call
     * one of the corresponding "add" functions to store XML elements which
     * should be attached to that image element.
     * 
     * @param element The root element where the image is located in.
     * @param id The image's ID
     * @param pack The image's package
     */
    public XMLExtendedImage(XMLRootElement element, String id, String pack) {
        super(element, id, pack);
    }

    /**
     * Creates an image with a not yet known HREF in the input folder.
     * 
     * @param element The XML root element
     * @param href The link to the file
     */
    public XMLExtendedImage(XMLRootElement element, File href) {
        super(element, href);
    }

    @Override
    public boolean isExtendedImage() {
        return true;
    }
    
    @Override
    public XMLExtendedImage createExtendedImage() {
        return this;
    }
    
    @Override
    public void addArea(ImageMap.Area area) {
        // The first area creates the map and sets the type. Later areas are only appended to the
        // same map.
        if (this.imageMap == null) {
            this.imageMap = new ImageMap();
            this.extensionType = IMAGE_MAP;
        }
        this.imageMap.addArea(area);
    }
    
    @Override
    public void addReference(XMLReference ref) {
        // The last add call decides the type, and with it which getter holds the extension.
        this.extensionType = REFERENCE;
        this.ref = ref;
    }

    @Override
    public void addCategoryReference(XMLCategoryReference catRef) {
        this.extensionType = CATEGORY_REFERENCE;
        this.catRef = catRef;
    }
    
    @Override
    public void addExternalLink(XMLExternalLink link) {
        this.extensionType = EXTERNAL_LINK;
        this.link = link;
    }
    
    @Override
    public boolean acceptExtension() {
        // Once any extension is set, this image accepts no other, while a plain XMLImage always
        // accepts one.
        return extensionType == -1;
    }
    
    /**
     * Returns whether an extension has been added to this image.
     * 
     * @return has this image an extension type?
     */
    public boolean hasExtensionType() {
        return extensionType != -1;
    }
    
    @Override
    public short getExtensionType() {
        return this.extensionType;
    }
    
    @Override
    public boolean hasImageMap() {
        return this.imageMap != null;
    }
    
    @Override
    public ImageMap getImageMap() {
        return imageMap;
    }

    @Override
    public XMLReference getReference() {
        return ref;
    }

    @Override
    public XMLCategoryReference getCategoryReference() {
        return catRef;
    }
    
    @Override
    public XMLExternalLink getExternalLink() {
        return link;
    }
    
}
