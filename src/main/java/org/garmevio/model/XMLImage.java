package org.garmevio.model;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JLabel;

import org.garmevio.model.globals.ImageDefinition;
import org.garmevio.model.globals.ImageSize;

/**
 * This class is an basic XML image which stores all the settings and
 * information of an image which can be linked or not.
 * A width or height of -1 means unset; the flags beside them tell
 * whether the value is relative or absolute.
 */
public class XMLImage extends AbstractJustifiedElement implements 
        ImageReference, BorderedElement, ImageHeightType, Alignment {

    private String id = null;
    private File href = null;
    private char align = '\0';
    private char valign = '\0';
    private String caption = null;
    private String pack = null;
    private ImageDefinition imageDef = null;
    private int width = -1;
    private int height = -1;
    private boolean useMaxSize = false;
    private XMLRootElement element = null;
    private boolean relWidth = false;
    private char heightType = '\0';
    private short borderType = 0;
    private boolean isFloat = false;
    // '\0' means no margin set yet, it is then taken from the image definition
    // '\u0001' is set if the image is not the first in its line
    private char margin = '\0';
    private int lineNumber = -1;

    /**
     * Creates an image with a known ID and package.
     * The image definition still has to be set using the bind method.
     * Every image is either with ID or with HREF, it cannot have both
     * at the same time.
     * 
     * @param element The XML root element
     * @param id The image's ID
     * @param pack The image's package or null if no package
     */
    public XMLImage(XMLRootElement element, String id, String pack) {
        this.element = element;
        this.id = id;
        this.pack = pack;
    }
    
    /**
     * Creates an image with a not yet known HREF in the input folder.
     * Every image is either with ID or with HREF, it cannot have both
     * at the same time.
     * 
     * @param element The XML root element
     * @param href The link to the file
     */
    public XMLImage(XMLRootElement element, File href) {
        this.element = element;
        this.href = href;
    }

    /**
     * Returns if this image is an extended image (image map, category
     * reference, simple link or external link).
     * 
     * @return is this image an extended image?
     */
    public boolean isExtendedImage() {
        return false;
    }
    
    /**
     * Creates an extended image from this image.
     * 
     * @return the extended image
     */
    public XMLExtendedImage createExtendedImage() {
        return new XMLExtendedImage(this);
    }
    
    @Override
    public void setFirstInLine(boolean isFirstInLine) {
        super.setFirstInLine(isFirstInLine);
        if (!isFirstInLine) {
            margin = '\u0001';
        }
    }
  
    /**
     * Sets the line number where the element is exactly located in
     * the input file.
     * 
     * @param lineNumber the line number of this element
     */
    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    /**
     * Returns the line number from the element in the input file.
     * 
     * @return the line number
     */
    @Override
    public int getLineNumber() {
        return this.lineNumber;
    }
    
    @Override
    public String getDeclaration() {
        return "img";
    }

    /**
     * Returns the root element from this image element.
     * 
     * @return the XML root element
     */
    public XMLRootElement getElement() {
        return this.element;
    }
    
    /**
     * Marks that this image is a float image.
     * 
     * @param isFloat is this image a float image?
     */
    public void setFloat(boolean isFloat) {
        this.isFloat = isFloat;
    }
    
    /**
     * Checks if this image is floating.
     * 
     * @return is this image floating?
     */
    public boolean isFloat() {
        return this.isFloat;
    }

    /**
     * Adds a reference to an extended image.
     * 
     * @param ref the reference
     */
    public void addReference(XMLReference ref) {
        // Do nothing because this is not implemented here.
    }
    
    /**
     * Adds a category reference to an extended image.
     * 
     * @param catRef the category reference
     */
    public void addCategoryReference(XMLCategoryReference catRef) {
        // Do nothing because this is not implemented here.
    }
    
    /**
     * Adds an external link to an extended image.
     * 
     * @param link the external link
     */
    public void addExternalLink(XMLExternalLink link) {
        // Do nothing because this is not implemented here.
    }
    
    /**
     * Adds an area to an image map.
     * 
     * @param area the area
     */
    public void addArea(ImageMap.Area area) {
        // Do nothing because this is not implemented here.
    }
    
    /**
     * Returns whether this image has an image map.
     * 
     * @return has this image an image map?
     */
    public boolean hasImageMap() {
        return false;
    }
    
    /**
     * Returns whether this image accepts an extension (image map, link etc.).
     * 
     * @return accepts this image an extension?
     */
    public boolean acceptExtension() {
        return true;
    }
    
    /**
     * Returns the extension type of this image.
     * 
     * @return the extension type
     */
    public short getExtensionType() {
        return -1;
    }
    
    /**
     * Returns the image map of this image.
     * 
     * @return the image map
     */
    public ImageMap getImageMap() {
        return null;
    }
    
    /**
     * Returns a reference to an extended image.
     * 
     * @return the reference
     */
    public XMLReference getReference() {
        return null;
    }
    
    /**
     * Returns a category reference to an extended image.
     * 
     * @return the category reference
     */
    public XMLCategoryReference getCategoryReference() {
        return null;
    }
    
    /**
     * Returns an external link to an extended image.
     * 
     * @return the external link
     */
    public XMLExternalLink getExternalLink() {
        return null;
    }
    
    /**
     * Sets the border type for this image.
     * 
     * @param borderType the border type
     */
    public void setBorderType(short borderType) {
        this.borderType = borderType;
    }
    
    @Override
    public short getBorderType() {
        return this.borderType;
    }
    
    /**
     * Sets the margin, depending on the neighbor elements.
     * 
     * @param margin the margin as char
     */
    public void setMargin(char margin) {
        this.margin = margin;
    }
    
    /**
     * Returns the margin to allow a correct floating position.
     * 
     * @return the margin
     */
    public char getMargin() {
        return this.margin;
    }

    @Override
    public boolean hasShadow() {
        // Border types 2 and 3 carry a shadow; any non-zero type has a border.
        return borderType == 2 || borderType == 3;
    }

    @Override
    public boolean hasBorder() {
        return borderType != 0;
    }
    
    @Override
    public void setAlignment(char align) {
        this.align = align;
    }

    @Override
    public char getAlignment() {
        return align;
    }
    
    /**
     * Sets the vertical alignment for this image.
     * 
     * @param valign the vertical alignment
     */
    public void setVerticalAlignment(char valign) {
        this.valign = valign;
    }
    
    /**
     * Returns the image's vertical alignment.
     * 
     * @return the vertical alignment
     */
    public char getVerticalAlignment() {
        return valign;
    }

    /**
     * Marks that the user wants to use the image's maximum size.
     * 
     * @param useMaxSize the value
     */
    public void useMaximumSize(boolean useMaxSize) {
        this.useMaxSize = useMaxSize;
    }
        
    /**
     * Returns whether the image uses its maximum size.
     * 
     * @return is the image using the max size?
     */
    public boolean isUsingMaximumSize() {
        return useMaxSize;
    }
    
    /**
     * Sets an absolute width for the image.
     * 
     * @param width the new width
     */
    public void setAbsoluteWidth(int width) {
        setWidth(width, false);
    }
    
    /**
     * Sets an relative width for the image.
     * 
     * @param width the relative width
     */
    public void setRelativeWidth(int width) {
        setWidth(width, true);
    }
    
    /**
     * Sets a width for this image.
     * 
     * @param width the new width
     * @param relWidth is it a relative width flag?
     */
    public void setWidth(int width, boolean relWidth) {
        this.width = width;
        this.relWidth = relWidth;
    }
    
    /**
     * Returns whether the image has a relative width.
     * 
     * @return is the width given in full width or percent?
     */
    public boolean isRelativeWidth() {
        return relWidth;
    }
    
    /**
     * Sets the height for this image.
     * 
     * @param height the new height
     * @param relHeight marks if a relative height is used
     */
    public void setHeight(int height, boolean relHeight) {
        this.height = height;
        heightType = relHeight ? '\u0001' : '\0';
    }
    
    /**
     * Marks that the image should use the height of the text.
     */
    public void setHeightAsText() {
        this.heightType = '\u0002';
    }
    
    /**
     * Returns whether this image uses the height of the text.
     * 
     * @return does the image use the text height?
     */
    public boolean useTextHeight() {
        return heightType == '\u0002';
    }
    
    /**
     * Returns the height type of this image.
     * 
     * @return the height type
     */
    public char getHeightType() {
        return heightType;
    }
    
    /**
     * Returns whether the image has a relative height.
     * 
     * @return is the height given in full height or percent?
     */
    public boolean isRelativeHeight() {
        return heightType == '\u0001';
    }
    
    /**
     * Sets the image caption.
     * 
     * @param caption the new caption
     */
    public void setCaption(String caption) {
        this.caption = caption;
    }
    
    /**
     * This method returns the caption of this image.
     * 
     * @return the caption of the image
     */
    public String getCaption() {
        return caption;
    }
    
    /**
     * This method returns whether there is a caption for this image.
     * 
     * @return true if there is a caption
     */
    public boolean hasCaption() {
        return caption != null;
    }
    
    /**
     * Sets the id of the image.
     * 
     * @param id The image ID.
     */
    public void setID(String id) {
        this.id = id;
    }

    /**
     * Records the definition and, only when both width and height are still -1, copies the
     * definition's default size and its relative flags. A size set on just one axis blocks the
     * default for both.
     * A margin not set yet is taken from the definition as well.
     */
    @Override
    public void bind(ImageDefinition image) {
        this.imageDef = image;
        if (width == -1 && height == -1 && image.hasDefaultImageSize()) {
            ImageSize imageSize = image.getDefaultImageSize();
            // Set a width or height if and only if there is no yet.
            // Do not interpret 0 as missing width or height.
            if (width == -1) {
                width = imageSize.getWidth();
                relWidth = imageSize.isRelativeWidth();
            }
            if (height == -1) {
                height = imageSize.getHeight();
                if (heightType != '\u0002') {
                    heightType = imageSize.isRelativeHeight() ? '\u0001' : '\0';
                }
            }
        }
        if (margin == 0) {
            margin = image.getMargin();
        }
    }
    
    @Override
    public ImageDefinition getImage() {
        return imageDef;
    }
    
    @Override
    public boolean hasImageDefinition() {
        return imageDef != null;
    }

    /**
     * Returns the input file of this image as URL.
     * 
     * @return the input file's URL
     */
    public URL getInputURL() {
        File file = getInputFile();
        if (file != null) {
            try {
                return file.toURI().toURL();
            } catch (MalformedURLException ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the input file depending if we have an id or an href.
     * 
     * @return the input file
     */
    public File getInputFile() {
        if (hasID()) {
            if (imageDef != null) {
                return imageDef.getInputFile();
            }
        }
        else if (hasHRef()) {
            return href;
        }
        return null;
    }

    @Override
    public String getImageID() {
        return id;
    }
    
    @Override
    public boolean hasID() {
        return id != null;
    }

    @Override
    public File getHRef() {
        return href;
    }
    
    @Override
    public boolean hasHRef() {
        return id == null && href != null;
    }
    
    @Override
    public boolean hasImageReference() {
        return imageDef != null || href != null;
    }
    
    /**
     * Returns whether there is a concrete image to this image. If the
     * image is an abstract one and it is not defined (bound to an input
     * file), false is returned.
     * 
     * @return whether there is a concrete image to this image.
     */
    public boolean hasConcreteImage() {
        if (imageDef != null) {
            return imageDef.hasConcreteImage();
        }
        return href != null;
    }
    
    /**
     * Returns the concrete image to this image.
     * 
     * @return the concrete image to this image
     */
    public Image getConcreteImage() {
        if (imageDef != null) {
            return imageDef.getConcreteImage();
        }
        File imageFile = getInputFile();
        Image img;
        try {
            img = Toolkit.getDefaultToolkit().getImage(imageFile.toURI().toURL());
            JLabel label = new JLabel();
            MediaTracker tracker = new MediaTracker(label);
            tracker.addImage(img, 0);
            tracker.waitForID(0);
            return img;
        } catch (InterruptedException | MalformedURLException e) {
            return null;
        }
    }

    /**
     * Returns the size of the image definition if there is one, else
     * the image dimension.
     * 
     * @return the image reference dimension or null if error
     */
    public Dimension getImageReferenceDimension() {
        if (imageDef != null) {
            return new Dimension(imageDef.getWidth(), imageDef.getHeight());
        }
        return getImageDimension();
    }
    
    /**
     * Returns the image dimension also from images that are not bound
     * by a file.
     * 
     * @return the image dimension or null if error
     */
    public Dimension getImageDimension() {
        if (hasSize()) {
            return new Dimension(width, height);
        }
        if (imageDef != null) {
            return new Dimension(imageDef.getWidth(), imageDef.getHeight());
        }
        File imageFile = getInputFile();
        Image img;
        try {
            img = Toolkit.getDefaultToolkit().getImage(imageFile.toURI().toURL());
            JLabel label = new JLabel();
            MediaTracker tracker = new MediaTracker(label);
            tracker.addImage(img, 0);
            tracker.waitForID(0);
            return new Dimension(img.getWidth(label), img.getHeight(label));
        } catch (InterruptedException | MalformedURLException e) {
            return null;
        }
    }
    
    @Override
    public String getPackage() {
        return pack;
    }
    
    /**
     * Returns the image width.
     * 
     * @return the image width
     */
    public int getWidth() {
        return width;
    }
    
    /**
     * Returns the image height.
     * 
     * @return the image height
     */
    public int getHeight() {
        return height;
    }
    
    /**
     * Returns whether the image has a width or a height.
     * Zero or negative sizes count as absent, so hasSize is false for the initial -1 on both axes.
     * 
     * @return has the image a size?
     */
    public boolean hasSize() {
        return width > 0 || height > 0;
    }
    
    /**
     * Returns whether the image has a width.
     * 
     * @return has the image a width?
     */
    public boolean hasWidth() {
        return width > 0;
    }
    
    /**
     * Returns whether the image has a height.
     * 
     * @return has the image a height?
     */
    public boolean hasHeight() {
        return height > 0;
    }
}
