/*
 * Reads an article XML file and collects, by id, the img elements that carry at least one usable
 * rectangular areaRef. The SAX callbacks share one piece of state: startElement on img creates the
 * current image, startElement on areaRef adds rectangles to it, and endElement on img closes it.
 * An image that ends with no areas is dropped, so parse returns only images that carry areas.
 */
package org.garmevio.imagemap.converter;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mdiutil.xml.ResolverSAXHandler;
import org.mdiutil.xml.XMLSAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ImageArticleParser extends ResolverSAXHandler
{
    /**
     * Matches exactly four unsigned integers separated by commas, with optional whitespace
     * anywhere. For example " 10, 20 ,30,40" gives groups 10, 20, 30 and 40, while a negative
     * number or a fifth value fails the whole match.
     */
    private final Pattern PAT_COORD = Pattern.compile("\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*");

    /**
     * Keyed and sorted by trimmed image id, and never cleared, so a second parse call on the same
     * parser adds to the first result.
     */
    private final Map<String, ImageUsage> images = new TreeMap<>();
    /**
     * Image whose img element is currently open; null outside an img or when that img had no id,
     * which makes areaRef elements be ignored.
     */
    private ImageUsage img = null;

    public ImageArticleParser()
    {
    }

    /**
     * The SAX callbacks fill the images field during parser.parse, and that map is returned as is
     * rather than copied.
     */
    public Map<String, ImageUsage> parse(File file)
    {
        XMLSAXParser parser = new XMLSAXParser("Article Images Parser");
        parser.setHandler(this);
        parser.showExceptions(false);
        parser.parse(file);
        return images;
    }

    @Override
    public void startElement(String uri, String localname, String qname, Attributes attr) throws SAXException
    {
        if (qname.equals("img"))
        {
            parseImage(attr);
        }
        else if (qname.equals("areaRef"))
        {
            if (img != null)
            {
                parseAreaRef(attr);
            }
        }
    }

    @Override
    public void endElement(String uri, String localname, String qname) throws SAXException
    {
        if (qname.equals("img"))
        {
            if (img != null)
            {
                // The entry is removed by id, so if a later img reused an earlier id, this removes
                // the replacing entry when it has no areas.
                if (!img.hasAreas())
                {
                    images.remove(img.getID());
                }
            }
            img = null;
        }
    }

// Parse img element

    private void parseImage(Attributes attr)
    {
        // This is required
        img = null;
        String iID = null;
        // Optional attributes
        String width = null;
        String height = null;
        String border = null;
        String caption = null;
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
                case "width":
                {
                    width = attrvalue;
                    break;
                }
                case "height":
                {
                    height = attrvalue;
                    break;
                }
                case "border":
                {
                    border = attrvalue;
                    break;
                }
                case "caption":
                {
                    caption = attrvalue;
                    break;
                }
            }
        }
        // Without an id, img stays null from the reset above, so this element's areaRef children
        // are skipped and nothing is stored.
        if (iID != null)
        {
            img = new ImageUsage(iID);
            img.setWidth(width);
            img.setHeight(height);
            img.setBorder(border);
            img.setCaption(caption);
            // A repeated id replaces the earlier image in the map.
            images.put(iID, img);
        }
    }

// Parse areaRef element

    private void parseAreaRef(Attributes attr)
    {
        // This is required
        String iID = null;
        // We're only interested in rectangles
        boolean isRect = false;
        String coordS = null;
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
                case "type":
                {
                    if (attrvalue.equals("rect"))
                    {
                        isRect = true;
                    }
                    break;
                }
                case "coords":
                {
                    coordS = attrvalue;
                    break;
                }
            }
        }
        // Add area to current img element
        if (iID != null && isRect && coordS != null)
        {
            // matches() needs the whole attribute to fit the pattern, so "10,20,30" or
            // "10,20,30,40,50" adds no area.
            Matcher m = PAT_COORD.matcher(coordS);
            if (m.matches())
            {
                int x0 = Integer.parseInt(m.group(1));
                int y0 = Integer.parseInt(m.group(2));
                int x1 = Integer.parseInt(m.group(3));
                int y1 = Integer.parseInt(m.group(4));
                // img is non-null here because startElement only calls this method while an image
                // is open.
                img.addArea(iID, x0, y0, x1, y1);
            }
        }
    }
}
