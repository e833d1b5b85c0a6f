/*
 * Stores an image ID fixed at construction and four independent optional attributes, each with a
 * setter, a getter and a has test that is true only while its string is not null.
 */
package org.garmevio.imagemap.converter;

/**
 * An img element's ID with its optional width, height, border and caption attributes, kept as the
 * strings found in the file. Unset attributes are null.
 */
public abstract class AbstractImageDefinition
{
    /**
     * Final and assigned only by the constructor, so getID returns the same value for the object's
     * whole life; a null ID is not rejected.
     */
    protected final String id;
    protected String width = null;
    protected String height = null;
    protected String border = null;
    protected String caption = null;

    public AbstractImageDefinition(String id)
    {
        this.id = id;
    }

    public String getID()
    {
        return id;
    }

    /**
     * Passing null clears the width again, so hasWidth then returns false; the other three setters
     * behave the same way.
     */
    public void setWidth(String width)
    {
        this.width = width;
    }

    public boolean hasWidth()
    {
        return width != null;
    }

    public String getWidth()
    {
        return width;
    }

    public void setHeight(String height)
    {
        this.height = height;
    }

    public boolean hasHeight()
    {
        return height != null;
    }

    public String getHeight()
    {
        return height;
    }

    public void setBorder(String border)
    {
        this.border = border;
    }

    public boolean hasBorder()
    {
        return border != null;
    }

    public String getBorder()
    {
        return border;
    }

    public void setCaption(String caption)
    {
        this.caption = caption;
    }

    public boolean hasCaption()
    {
        return caption != null;
    }

    public String getCaption()
    {
        return caption;
    }
}
