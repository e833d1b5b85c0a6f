/*
 * Describes a node of an XML tree that knows its tree and parent, accepts added items, and serves
 * as both paragraph content and a condition element over tree items.
 */
package org.garmevio.model;

import java.util.List;

import org.garmevio.model.conditions.ConditionElement;

public interface TreeElement extends ParagraphElement, ConditionElement<XMLTreeItem> {
    public XMLTree getParentTree();
    public TreeElement getParent();
    public default boolean hasParent() { return getParent() != null; }
    /**
     * Returns null by default, not an empty list, so callers must null-check.
     */
    public default List<TreeElement> getElementsList() { return null; }
    @Override
    public default boolean hasUniqueElement() { return true; }
    public void addItem(XMLTreeItem item);
        
    @Override
    public default List<XMLTreeItem> getConditionElementsList() { return null; }
    
}
