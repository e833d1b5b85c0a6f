package org.garmevio.model;

import java.util.List;

import org.garmevio.model.conditions.ConditionElement;

/**
 * A child of an {@link XMLList}: an item or a nested list. Each child is its own single condition
 * element.
 */
public interface ListElement extends ParagraphElement, ConditionElement<ListElement> {

    @Override
    public default boolean hasUniqueElement() {
        // The element is unique, so the list getter returns null. Read getConditionUniqueElement
        // instead.
        return true;
    }

    @Override
    public default ListElement getConditionUniqueElement() {
        return this;
    }

    @Override
    public default List<ListElement> getConditionElementsList() {
        return null;
    }
}
