package org.garmevio.parser;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.garmevio.model.XMLMessageBox;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.model.globals.ConcreteImageDefinition;
import org.garmevio.model.globals.ImageDefinition;
import org.mdiutil.lang.ResourceLoader;

/**
 * Helper class to load the default message box images if no image was defined in the XML definition,
 * or to resize the image defined in the XML definition.
 */
public class MessageBoxParserHelper
{
	
	/**
	 * Prefix for the names of the default images, followed by the message box type and "_0".
	 */
	private static final String PREFIX = "__messageBoxImg__";
	/**
	 * Side in pixels of the square that images defined in the XML are resized to.
	 */
	private static final int WIDTH = 40; 
	
	private final XMLErrorHandler errorHandler;
	/**
	 * Holds two kinds of keys: the boxed short type for default images, and "messageBoxImg_" plus
	 * the image ID for resized images. A Short key never equals a String key, so the two kinds
	 * cannot collide.
	 */
	private final Map<Object, ConcreteImageDefinition> messageBoxImages = new HashMap<Object, ConcreteImageDefinition>();
	/**
	 * Only ever filled for type 5, with the in-work background.
	 */
	private final Map<Object, ConcreteImageDefinition> messageBoxbackgroundImages = new HashMap<Object, ConcreteImageDefinition>();
 
    
    public MessageBoxParserHelper(XMLErrorHandler errorHandler)
    {
        this.errorHandler = errorHandler;
        
    }
    

	/**
	 * Adds an image to the given MessageBox
	 * @param model The ArticlesModel
	 * @param messageBox The MessageBox
	 */
	public void addMessageBoxImage(ArticlesModel model, XMLMessageBox messageBox)
	{
		//Image of the message box is not set, but type. In this case the default images are set according to the type
		if ((messageBox.getImageID() == null) && (messageBox.getType() != 0))
		{
			short type = messageBox.getType();
			// The short type is boxed to a Short, matching the keys stored below. An int key would
			// not match them.
			if (messageBoxImages.containsKey(type))
			{
				//Image for the given type already exists
				ConcreteImageDefinition imageDef = messageBoxImages.get(type);
				messageBox.bind(imageDef);
				//Also set background image for in work
				if (messageBoxbackgroundImages.containsKey(type))
				{
					imageDef = messageBoxbackgroundImages.get(type);
					messageBox.bindBackgroundImage(imageDef);
				}
			}
			else
			{
				int id = 0;
				String prefix = PREFIX + type + "_";
				String name = prefix + id;
				// The default name always ends in "_0". If the model already holds that name,
				// nothing is loaded or bound here.
				if (!model.hasImage(name))
				{
					//New image
					ConcreteImageDefinition imageDef = new ConcreteImageDefinition(name, null);
					URL imageURL = null;
					ResourceLoader loader = new ResourceLoader("org/garmevio/resources");
					switch (type)
					{
						case 1:
							imageURL = loader.getURL("icon-info.png");
							break;
						case 4:
							imageURL = loader.getURL("icon-error.png");
							break;
						case 5:
							imageURL = loader.getURL("icon-progress.png");
							break;
						case 2:
							imageURL = loader.getURL("icon-success.png");
							break;
						case 3:
							imageURL = loader.getURL("icon-warning.png");
							break;
					}
					try
					{
						BufferedImage image = ImageIO.read(imageURL);
						imageDef.setImage(image);
						model.addImage(imageDef);
						messageBox.bind(imageDef);
						imageDef.setType(ImageDefinition.TYPE_BUILTIN);
						messageBoxImages.put(type, imageDef);
						// Only type 5 also gets a background image, stored under one fixed name
						// shared by every type 5 box.
						if (type == 5)
						{
							//Also set the background image for in work
							imageDef = new ConcreteImageDefinition("__messageBoxImg__inWork", null);
							imageDef.setType(ImageDefinition.TYPE_BUILTIN);
							imageURL = loader.getURL("inwork.jpg");
							image = ImageIO.read(imageURL);
							imageDef.setImage(image);
							model.addImage(imageDef);
							messageBox.bindBackgroundImage(imageDef);
							messageBoxbackgroundImages.put(type, imageDef);
						}
					} catch (IOException e)
					{
						//should never occur
					}
				}
			}
		}
		else
		{
			if (messageBox.getImageID() != null)
			{
				ImageDefinition imageDef = messageBox.getImage();
				if (imageDef != null)
				{
					File file = imageDef.getInputFile();
					try
					{
						BufferedImage image = ImageIO.read(file);
						if (image == null)
						{
							// no reader decodes this format
							throw new IOException(file.getName());
						}
						// Always a 40x40 square, whatever the source aspect ratio. For example, a
						// 200x100 source is scaled by 0.2 horizontally and 0.4 vertically. An image
						// of the custom type, which can not be created, is resized to ARGB.
						int type = image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType();
						BufferedImage resized = new BufferedImage(WIDTH, WIDTH, type);
						Graphics2D g = resized.createGraphics();
						g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
						// The whole source rectangle is drawn into the whole destination
						// rectangle, which gives the scaling.
						g.drawImage(image, 0, 0, WIDTH, WIDTH, 0, 0, image.getWidth(), image.getHeight(), null);
						g.dispose();
						//Get unique id for this new image
						//It may occur that this image was already resized, so we check if the name is already used
						int id = 0;
						String prefix = "messageBoxImg_" + imageDef.getID() + "_";
						String name = prefix + id;
						// Takes the first free suffix. If "_0" and "_1" already exist, the name
						// becomes "_2".
						while (model.hasImage(name))
						{
							id++;
							name = prefix + id;
						}
						ConcreteImageDefinition resizedDef = new ConcreteImageDefinition(name, null);
						resizedDef.setImage(resized);
						resizedDef.setFileName(name);
						model.addImage(resizedDef);
						messageBox.bind(resizedDef);
						String mapKey = "messageBoxImg_" + imageDef.getID();
						String fileName = PREFIX + imageDef.getID() + ".png";
						resizedDef.setFileName(fileName);
						this.messageBoxImages.put(mapKey, resizedDef);
					} catch (IOException e)
					{
						//Invalid image
						errorHandler.addError(MessagesLoader.getMessage("directoryparser.messagebox.image.invalid", messageBox.getImageID()));
					}
				}
				else
				{
					errorHandler.addError(MessagesLoader.getMessage("directoryparser.messagebox.image.undefined", messageBox.getImageID()));
				}
			}
		}
	}
	
}
