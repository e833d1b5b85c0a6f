/*
 * Holds one loaded image together with its rectangular areas, keyed by area id. It can write them
 * back as an img element with areaRef children, and it can draw them onto a Graphics. Vertical
 * coordinates are shifted by deltaHeight when areas are added, so the stored, printed and painted
 * values are all shifted. The nested Area type holds one rectangle and paints it, turning it red
 * when it is the selected one.
 */
package org.garmevio.imagemap.converter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class ImageDef extends AbstractImageDefinition
{
    // Areas are shown as dashed rect.
    private static final float[] DASH = {6, 6};
    private static final String TAB = "  ";
    // Stroke for non-selected rect
    private static final BasicStroke STROKE_UNSELECTED = new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, DASH, 0);
    // Stroke for selected rect
    private static final BasicStroke STROKE_SELECTED = new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, DASH, 0);

    private final String path;
    private final File file;
    /**
     * Subtracted from both y values in addArea. It only affects areas added after it is set,
     * because existing areas are not moved.
     */
    private int deltaHeight = 0;

    /**
     * Decoded once in the constructor through ImageIO.read, which returns null when no installed
     * reader can decode the file.
     */
    private final BufferedImage img;
    /**
     * TreeMap, so print and paintAreas visit areas in id order, and adding an existing id replaces
     * that area.
     */
    private final Map<String, Area> areas = new TreeMap<>();

    public ImageDef(String id, File file, String path) throws IOException
    {
        super(id);
        this.file = file;
        this.path = path;
        this.img = ImageIO.read(file);
    }

    public void setDeltaHeight(int deltaHeight)
    {
        this.deltaHeight = deltaHeight;
    }

    public String getPath()
    {
        return path;
    }

    public File getFile()
    {
        return file;
    }

    public BufferedImage getImage()
    {
        return img;
    }

    /**
     * Builds the img tag from the inherited id, width, height, border and caption fields, writing
     * only the ones that are non-null. With no areas it self-closes; otherwise each area goes on
     * its own line, indented by TAB, before the closing tag.
     */
    public String print()
    {
        StringBuilder buf = new StringBuilder();
        buf.append("<img id=\"").append(id).append("\"");
        if (width != null)
        {
            buf.append(" width=\"").append(width).append("\"");
        }
        if (height != null)
        {
            buf.append(" height=\"").append(height).append("\"");
        }
        if (border != null)
        {
            buf.append(" border=\"").append(border).append("\"");
        }
        if (caption != null)
        {
            buf.append(" caption=\"").append(caption).append("\"");
        }
        if (areas.isEmpty())
        {
            buf.append("/>");
        }
        else
        {
            buf.append(">").append("\n");
            Iterator<Area> it = areas.values().iterator();
            while (it.hasNext())
            {
                Area area = it.next();
                String areaStr = area.print();
                buf.append(TAB).append(areaStr).append("\n");
            }
            buf.append("</img>");
        }
        return buf.toString();
    }

    // Add an area to this img element.
    public Area addArea(String id, int x0, int y0, int x1, int y1)
    {
        // For example, with deltaHeight 20, a call with y0=50 and y1=90 stores y0=30 and y1=70,
        // and print writes those shifted values.
        Area area = new Area(id, x0, y0 - deltaHeight, x1, y1 - deltaHeight);
        areas.put(id, area);
        return area;
    }

    public Map<String, Area> getAreas()
    {
        return areas;
    }

    public boolean hasAreas()
    {
        return !areas.isEmpty();
    }

    public void removeArea(String id)
    {
        areas.remove(id);
    }

    public void clearAreas()
    {
        areas.clear();
    }

    /**
     * Draws the rectangle being dragged between two corners given in any order, normalised the
     * same way as Area.paintArea.
     */
    public void paintInMotion(Graphics g, int x0, int y0, int x1, int y1)
    {
        Graphics2D g2d = (Graphics2D) g;
        int xorig = x0;
        int yorig = y0;
        int _width = x1 - x0;
        if (_width < 0)
        {
            _width = -_width;
            xorig = x1;
        }
        int _height = y1 - y0;
        if (_height < 0)
        {
            _height = -_height;
            yorig = y1;
        }
        // paint unselected rect
        g2d.setStroke(STROKE_UNSELECTED);
        g2d.drawRect(xorig, yorig, _width, _height);
    }

    public void paintAreas(Graphics g, String selectedArea)
    {
        if (hasAreas())
        {
            Graphics2D g2d = (Graphics2D) g;
            Iterator<Area> it = areas.values().iterator();
            while (it.hasNext())
            {
                Area area = it.next();
                // Matched by id, so a null selectedArea leaves every area unselected.
                boolean isSelected = selectedArea != null && area.getID().equals(selectedArea);
                // paint rectangle
                area.paintArea(g2d, isSelected);
            }
        }
    }

// *********************************************************************************

    public static class Area
    {
        public final String id;
        public final int x0, y0, x1, y1;

        private Area(String id, int x0, int y0, int x1, int y1)
        {
            this.id = id;
            this.x0 = x0;
            this.y0 = y0;
            this.x1 = x1;
            this.y1 = y1;
        }

        public String getID()
        {
            return id;
        }

        @Override
        public String toString()
        {
            return id;
        }

        public String print()
        {
            return "<areaRef id=\"" + id + "\" type=\"rect\" coords=\"" + x0 + ", " + y0 + ", " + x1 + ", " + y1 + "\"/>";
        }

        public void paintArea(Graphics2D g2d, boolean selected)
        {
            int xorig = x0;
            int yorig = y0;
            // Drawing needs a top-left origin and a positive size. For x0=100 and x1=40 the width
            // becomes 60 and the origin 40.
            int width = x1 - x0;
            if (width < 0)
            {
                width = -width;
                xorig = x1;
            }
            int height = y1 - y0;
            if (height < 0)
            {
                height = -height;
                yorig = y1;
            }
            // change color of the rect
            if (selected)
            {
                g2d.setColor(Color.RED);
                g2d.setStroke(STROKE_SELECTED);
            }
            else
            {
                g2d.setStroke(STROKE_UNSELECTED);
            }
            g2d.drawRect(xorig, yorig, width, height);
            // Black is restored after each draw, so an unselected area drawn after a selected one
            // is not red.
            g2d.setColor(Color.BLACK);
        }
    }
}
