package org.garmevio.model.conditions;

import java.util.List;

import org.garmevio.model.globals.ArticlesModel;

/**
 * An entry of a {@link ConditionElementsContainer}: it stands either for one element or for a
 * list of elements, which are kept only when the condition of the entry holds for the model.
 *
 * @param <T> the type of the elements
 */
public interface ConditionElement<T> {

    /**
     * True when this entry stands for one element (getConditionUniqueElement), false when it
     * stands for a list (getConditionElementsList).
     */
    public boolean hasUniqueElement();

    /**
     * Read only when hasUniqueElement is true. Filtering skips a null result.
     */
    public T getConditionUniqueElement();

    /**
     * Read only when hasUniqueElement is false. A null list counts as no elements.
     */
    public List<T> getConditionElementsList();

    /**
     * Tells if the condition of this entry holds for the given model. Entries without a condition
     * always hold.
     */
    public default boolean isMatching(ArticlesModel model) {
        return true;
    }
}
