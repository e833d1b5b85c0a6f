package org.garmevio.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Class that encapsulates &lt;pre&gt; and &lt;source&gt; elements.
 * <br><br>
 * source elements are almost like pre elements, but invisible characters are not
 * allowed by default.
 */
public class XMLPre extends AbstractJustifiedElement implements BorderedElement, ParagraphElementParent {
    /**
     * Content children in insertion order; setElements swaps in the caller's list rather than
     * copying it, so later additions go into that list.
     */
    private List<ParagraphElement> elements = new ArrayList<>();
    private String syntax = null;
    private short borderType = 0;
    private boolean isSource = false;
    private char scrollingType = 0;
    /**
     * Defaults to allowing invisible characters; the constructor turns this off for source
     * elements, and setInvisibleChars can override either default afterwards.
     */
    private boolean invisibleChars = true;
    private boolean hasColor = false;
    private boolean trimLeft = false;
    private File preFile = null;
    private int trimmedLeft = 0;
    private boolean hasBackground = false;

    /**
     * The isSource flag is fixed at construction and decides both the declaration name and the
     * invisible-character default.
     */
    public XMLPre(boolean isSource) {
        this.isSource = isSource;
        if (isSource) {
            invisibleChars = false;
        }
    }

    public void setPreFile(File preFile) {
        this.preFile = preFile;
    }

    public File getPreFile() {
        return preFile;
    }

    /**
     * A file-backed element is recognised only by a non-null file, so setting the file to null
     * switches back to inline content.
     */
    public boolean useFile() {
        return preFile != null;
    }

    public void setTrimmedLeftLength(int trimmedLeft) {
        this.trimmedLeft = trimmedLeft;
    }

    public int getTrimmedLeftLength() {
        return trimmedLeft;
    }

    /**
     * Zero is treated as "no trimmed length", so a trimmed length of zero cannot be told apart
     * from an unset one.
     */
    public boolean hasTrimmedLeftLength() {
        return trimmedLeft != 0;
    }

    public void setHasBackground(boolean hasBackground) {
        this.hasBackground = hasBackground;
    }

    public boolean hasBackground() {
        return hasBackground;
    }

    public void setScrollingType(char scrollingType) {
        this.scrollingType = scrollingType;
    }

    public char getScrollingType() {
        return scrollingType;
    }

    public void setTrimLeft(boolean trimLeft) {
        this.trimLeft = trimLeft;
    }

    public boolean isTrimmedLeft() {
        return trimLeft;
    }

    public void setInvisibleChars(boolean invisibleChars) {
        this.invisibleChars = invisibleChars;
    }

    public void setHasColor(boolean hasColor) {
        this.hasColor = hasColor;
    }

    public boolean hasColor() {
        return hasColor;
    }

    /**
     * A specific style is needed when a color is set or any non-zero border type is set; a
     * background alone does not count.
     */
    public boolean hasSpecificStyle() {
        return hasColor || borderType != 0;
    }

    @Override
    public String getDeclaration() {
        // The declaration name follows the constructor flag: "source" for source elements, "pre"
        // otherwise.
        if (isSource) {
            return "source";
        } else {
            return "pre";
        }
    }

    /**
     * Tells if invisible characters are allowed for this element.
     *
     * @return <code>true</code> if invisible characters are allowed,
     * <code>false</code> otherwise.
     */
    public boolean allowInvisibleChars() {
        return invisibleChars;
    }

    /**
     * Tells if this &lt;pre&gt; is a &lt;source&gt; element.
     *
     * @return <code>true</code> if this XMLPre element is a &lt;source&gt;
     * element, <code>false</code> is this XMLPre element is a &lt;pre&gt;
     * element.
     */
    public boolean isSource() {
        return isSource;
    }

    /**
     * Sets the type of border for this pre element.
     *
     * @param borderType type of border around this pre element.
     */
    public void setBorderType(short borderType) {
        this.borderType = borderType;
    }

    /**
     * Gets the type of border for this pre element.
     *
     * @return the type of border around this pre element.
     */
    @Override
    public short getBorderType() {
        return borderType;
    }

    /**
     * Sets the syntax.
     *
     * @param syntax the syntax.
     */
    public void setSyntax(String syntax) {
        this.syntax = syntax;
    }

    /**
     * Tells if this &lt;pre&gt; has a syntax set
     *
     * @return <code>true</code> if a syntax is set, <code>false</code> otherwise.
     */
    public boolean hasSyntax() {
        // A null syntax means none; an empty string still counts as a set syntax.
        return syntax != null;
    }

    /**
     * Gets the syntax set for this &lt;pre&gt;.
     *
     * @return the syntax set for this &lt;pre&gt;.
     */
    public String getSyntax() {
        return syntax;
    }

    @Override
    public void addElement(ParagraphElement element) {
        elements.add(element);
    }

    @Override
    public void setElements(List<ParagraphElement> elements) {
        this.elements = elements;
    }

    @Override
    public List<ParagraphElement> getElements() {
        return elements;
    }
}
