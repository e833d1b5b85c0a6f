package org.garmevio.model;

import java.util.ArrayList;
import java.util.List;

import org.garmevio.model.conditions.ConditionElement;
import org.garmevio.model.conditions.ConditionElementsContainer;
import org.garmevio.model.globals.ArticlesModel;

/**
 * An unordered or ordered list; its children are items and nested lists, in insertion order.
 */
public class XMLList implements ListElement, ConditionElementsContainer<ListElement> {

    /**
     * Fixed at construction; it picks "ul" or "ol" as the declaration.
     */
    private final boolean isUL;
    /**
     * 0 means the default bullet style of the list type.
     */
    private short bulletStyle = 0;
    /**
     * Items, nested lists and condition elements share this one list, kept in the order they were
     * added.
     */
    private final List<ConditionElement<ListElement>> elements = new ArrayList<>();

    /**
     * @param isUL true for an unordered list, false for an ordered one
     */
    public XMLList(boolean isUL) {
        this.isUL = isUL;
    }

    @Override
    public String getDeclaration() {
        return isUL ? "ul" : "ol";
    }

    public boolean isUL() {
        return isUL;
    }

    public void setBulletStyle(short bulletStyle) {
        this.bulletStyle = bulletStyle;
    }

    /**
     * Adds an item without linking it back to this list.
     */
    public void addItem(XMLListItem item) {
        // The parent list of the item stays as it was; addElement is the path that sets it.
        elements.add(item);
    }

    /**
     * Adds an item or a nested list; an item is linked back to this list.
     */
    public void addElement(ListElement elt) {
        if (elt instanceof XMLListItem) {
            ((XMLListItem) elt).setParentList(this);
        }
        elements.add(elt);
    }

    @Override
    public void addConditionElement(ConditionElement<ListElement> elt) {
        elements.add(elt);
    }

    @Override
    public List<ConditionElement<ListElement>> getAllElements() {
        return elements;
    }

    /**
     * Returns the children whose conditions hold for the given model.
     */
    public List<ListElement> getItems(ArticlesModel model) {
        // The result depends on the model passed in, so two models can give different subsets of
        // the same list.
        return getFilteredElements(model);
    }
}
