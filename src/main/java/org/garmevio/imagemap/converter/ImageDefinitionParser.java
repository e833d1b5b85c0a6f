/*
 * Reads an image definition XML file and builds, by id, an ImageDef for each image element. Its
 * url attribute is resolved against the folder that holds the parsed file. Entries that have no
 * id, point to a missing path or a folder, have an extension other than png, gif, jpg or jpeg, or
 * fail to load are skipped silently.
 */
package org.garmevio.imagemap.converter;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import org.mdiutil.xml.ResolverSAXHandler;
import org.mdiutil.xml.XMLSAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ImageDefinitionParser extends ResolverSAXHandler
{
    private File dir;
    /**
     * Sorted by id, and a repeated id replaces the earlier definition.
     */
    private final Map<String, ImageDef> images = new TreeMap<>();

    public ImageDefinitionParser()
    {
    }

    public Map<String, ImageDef> parse(File file)
    {
        // image urls are resolved against the directory of the parsed file
        dir = file.getParentFile();
        // parse
        XMLSAXParser parser = new XMLSAXParser("Images Parser");
        parser.setHandler(this);
        parser.showExceptions(false);
        parser.parse(file);
        return images;
    }

    @Override
    public void startElement(String uri, String localname, String qname, Attributes attr) throws SAXException
    {
        if (qname.equals("image"))
        {
            parseImageDefinition(attr);
        }
    }

    private void parseImageDefinition(Attributes attr)
    {
        // This is required
        String iID = null;
        File imageFile = null;
        String path = null;
        // parse attributes
        for (int i = 0; i < attr.getLength(); i++)
        {
            String attrname = attr.getQName(i);
            String attrvalue = attr.getValue(i);
            switch (attrname)
            {
                case "id":
                {
                    iID = attrvalue.trim();
                    break;
                }
                case "url":
                {
                    path = attrvalue.trim();
                    // When dir is null because the file has no parent, File(null, path) treats
                    // path on its own.
                    imageFile = new File(dir, path);
                    break;
                }
            }
        }
        // Error checking, but just ignore incorrect entries
        if (iID != null && imageFile != null && imageFile.exists() && !imageFile.isDirectory() && acceptFile(imageFile))
        {
            // Reached only when the id is present and the url names an existing, non-folder file
            // with an accepted extension. An IOException during loading drops just this entry.
            try
            {
                ImageDef imageDef = new ImageDef(iID, imageFile, path);
                images.put(iID, imageDef);
            }
            catch (IOException ex)
            {
                // ignore
            }
        }
    }

//*****************************************************************************

    // Accept only png, jpg, jpeg, gif extensions
    private boolean acceptFile(File file)
    {
        String name = file.getName();
        int index = name.lastIndexOf('.');
        // does this filename have an extension?
        if (index == -1)
        {
            return false;
        }
        // the extension must not be empty
        if (index == name.length() - 1)
        {
            return false;
        }
        // The check is case-insensitive: "photo.JPG" passes, while "notes", "archive." and
        // "pic.bmp" are rejected.
        String ext = name.substring(index + 1).toLowerCase();
        switch (ext)
        {
            case "png":
            case "gif":
            case "jpg":
            case "jpeg":
            {
                return true;
            }
        }
        return false;
    }
}
