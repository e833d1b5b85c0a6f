/*
 * Holds an image definition whose pixels come from a file or a given Image. It also keeps the
 * pixel size, a type code, an optional transparent background colour and an optional default
 * display size. setImage(File) loads the file through the AWT toolkit and blocks until loading
 * finishes, so width and height can be read straight away. The default size object is created on
 * demand and then reused.
 */
package org.garmevio.model.globals;

import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.JLabel;

public class ConcreteImageDefinition extends AbstractElementDefinition implements ImageDefinition {

	private Image img = null;

	/**
	 * Width and height stay -1 until setImage(File) has measured a loaded image.
	 */
	private int width = -1;

	private int height = -1;

	private short type = TYPE_MANUAL;
	
	private Color transpColor = null;
	
	private ImageSize imageSize = null;

	public ConcreteImageDefinition(final String id, final String pack) {
		super(id, pack);
	}
	
	public void setTransparentBackground (final Color transpColor) {
		this.transpColor = transpColor;
	}
	
	public boolean hasTransparentBackground () {
		return transpColor != null;
	}
	
	public Color getTransparentBackground () {
		return transpColor;
	}

	public void setImage (final File imageFile) throws MalformedURLException {
		img = Toolkit.getDefaultToolkit().getImage(imageFile.toURI().toURL());
		final JLabel label = new JLabel();
		// wait until the image is fully loaded so that its size is known
		try {
			// MediaTracker needs a component, so the throwaway JLabel serves as that component and
			// as the image observer for the size queries below.
			final MediaTracker mediaTracker = new MediaTracker(label);
			mediaTracker.addImage(img, 0);
			mediaTracker.waitForID(0);
		}
		catch (InterruptedException ie) {}
		width = img.getWidth(label);
		height = img.getHeight(label);
		name = imageFile.getName();
		super.setInputFile(imageFile);
	}
	
	/**
	 * Only the image is replaced; width, height, name and input file keep the values that
	 * setImage(File) or the defaults left in them.
	 */
	public void setImage (final Image img) {
		this.img = img;
	}

	public Image getImage () {
		return img;
	}

	@Override
	public Image getConcreteImage () {
		return img;
	}
	
	public void setType (final short type) {
		this.type = type;
	}

	@Override
	public short getType() {
		return type;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}
	
	/**
	 * Later calls return the same ImageSize, so settings made through the returned object persist.
	 */
	public ImageSize createDefaultImageSize () {
		if (imageSize == null) {
			imageSize = new ImageSize();
		}
		return imageSize;
	}
	
	@Override
	public ImageSize getDefaultImageSize () {
		return imageSize;
	}
	
	@Override
	public boolean hasDefaultImageSize () {
		return imageSize != null;
	}
}
