package org.garmevio.model.conditions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.garmevio.model.globals.ArticlesModel;

/**
 * A container whose entries are condition elements, such as the rows of a table or the items of
 * a tree or a list.
 *
 * @param <T> the type of the elements
 */
public interface ConditionElementsContainer<T> {

    /**
     * Returns every entry, whatever its condition.
     */
    public List<ConditionElement<T>> getAllElements();

    public void addConditionElement(ConditionElement<T> elt);

    /**
     * Returns the elements of the entries whose condition holds for the model, in entry order.
     * A list entry gives all its elements; null elements and null lists are skipped.
     */
    public default List<T> getFilteredElements(ArticlesModel model) {
        // A new list on each call, so changing it does not touch the entries.
        List<T> list = new ArrayList<>();
        Iterator<ConditionElement<T>> it = getAllElements().iterator();
        while (it.hasNext()) {
            ConditionElement<T> elt = it.next();
            // The condition is checked first, so failing entries are never asked for their
            // elements.
            if (!elt.isMatching(model)) {
                continue;
            }
            if (elt.hasUniqueElement()) {
                T t = elt.getConditionUniqueElement();
                if (t != null) {
                    list.add(t);
                }
            } else {
                List<T> elts = elt.getConditionElementsList();
                if (elts != null) {
                    list.addAll(elts);
                }
            }
        }
        return list;
    }
}
