package org.garmevio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of a list, holding paragraph elements. The ID is null unless set; the writer then
 * writes no id attribute.
 */
public class XMLListItem implements ListElement, ParagraphElementParent {

    /**
     * setElements stores the given list itself, so addElement then appends to the caller's list.
     */
    private List<ParagraphElement> elements = new ArrayList<>();
    private String id = null;
    /**
     * Set through setParentList, as XMLList.addElement does; null until then.
     */
    private XMLList parentList = null;

    public XMLListItem() {
    }

    @Override
    public String getDeclaration() {
        return "li";
    }

    public String getID() {
        return id;
    }

    public void setParentList(XMLList list) {
        this.parentList = list;
    }

    @Override
    public void setElements(List<ParagraphElement> elements) {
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
