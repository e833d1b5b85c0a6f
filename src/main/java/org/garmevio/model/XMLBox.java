/*
 * Box container of paragraph elements with a width mode, an optional width that may be absolute or
 * relative, and one alignment character. The width mode is fixed at construction and has no
 * setter, while width and alignment can change later. Elements are kept in an ordered list that
 * callers append to or replace wholesale.
 */
package org.garmevio.model;

import java.util.ArrayList;
import java.util.List;

public class XMLBox extends AbstractStyledElement implements ParagraphElementParent, Alignment {

    // ATTRIBUTES

    /**
     * Limited width.
     */
    public static final short WIDTH_LIMITED = 0,
    /**
     * Unlimited width.
     */
             WIDTH_UNLIMITED = 1,
    /**
     * Width set, absolutely or relatively.
     */
             WIDTH_SET = 2;
    private List<ParagraphElement> elements = new ArrayList<ParagraphElement>();
    private short widthType = WIDTH_LIMITED;
    /**
     * -1 means no width was given, and it stays so when only the one-argument constructor is used.
     */
    private int width = -1;
    private boolean relWidth = false;
    /**
     * Holds the null character until setAlignment is called.
     */
    private char align = '\0';

    // CODE

    public XMLBox(short type) {
        this.widthType = type;
    }

    public XMLBox(short type, int width, boolean isRelative) {
        this.widthType = type;
        this.width = width;
        this.relWidth = isRelative;
    }

    @Override
    public String getDeclaration() {
        return "box";
    }

    public short getWidthType() {
        return widthType;
    }

    public void setWidth(int width, boolean relWidth) {
        this.width = width;
        this.relWidth = relWidth;
    }

    public int getWidth() {
        return width;
    }

    public boolean isRelativeWidth() {
        return relWidth;
    }

    @Override
    public void setAlignment(char align) {
        this.align = align;
    }

    @Override
    public char getAlignment() {
        return align;
    }

    @Override
    public void setElements(List<ParagraphElement> elements) {
        // The list is stored as given, not copied, so later addElement calls append to the
        // caller's list. A null list would make addElement throw a NullPointerException.
        this.elements = elements;
    }

    @Override
    public void addElement(ParagraphElement element) {
        elements.add(element);
    }

    @Override
    public List<ParagraphElement> getElements() {
        return elements;
    }
}
