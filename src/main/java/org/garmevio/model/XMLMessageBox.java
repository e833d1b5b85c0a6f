package org.garmevio.model;

import org.garmevio.model.globals.ImageDefinition;

/**
 * A message box: a paragraph shown with an icon. Type codes: 0 none, 1 info, 2 success,
 * 3 warning, 4 error, 5 in work. Without an image ID, the icon of the type is bound; type 5 also
 * gets a background image.
 */
public class XMLMessageBox extends AbstractParagraph {

    private final short type;
    private final String imageID;
    /**
     * Null until bind is called, and getImage returns it unchanged.
     */
    private ImageDefinition image = null;
    private ImageDefinition backgroundImage = null;

    /**
     * @param type the type of the box
     * @param imageID the ID of the image declared for the box, or null for the icon of the type
     */
    public XMLMessageBox(short type, String imageID) {
        // Type and imageID are final, so the image a box asks for is fixed once it is built.
        this.type = type;
        this.imageID = imageID;
    }

    @Override
    public String getDeclaration() {
        return "message";
    }

    public short getType() {
        return type;
    }

    public String getImageID() {
        return imageID;
    }

    public void bind(ImageDefinition image) {
        this.image = image;
    }

    public ImageDefinition getImage() {
        return image;
    }

    public void bindBackgroundImage(ImageDefinition backgroundImage) {
        this.backgroundImage = backgroundImage;
    }
}
