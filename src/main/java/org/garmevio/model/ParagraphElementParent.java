/*
 * Defines a container of paragraph elements. Its default helpers work out index lookup, count,
 * emptiness and first or last access from the list that getElements returns.
 */
package org.garmevio.model;

import java.util.List;

public interface ParagraphElementParent {

	public void addElement(final ParagraphElement elt);
	public List<ParagraphElement> getElements();

	/**
	 * Returns null for a null list or for an index outside 0..size-1, so index 3 of a
	 * three-element list gives null.
	 */
	public default ParagraphElement getElement(int index) {
		List<ParagraphElement> children = getElements();
		if (children == null) return null;
		if (index >=0 && index < children.size())
			return children.get(index);
		else return null;
	}

	public default int countElements() {
		List<ParagraphElement> children = getElements();
		if (children == null) return 0;
		return children.size();
	}

	public void setElements(final List<ParagraphElement> elts);
	/**
	 * This helper and the first and last helpers need getElements to be non-null; the first and
	 * last helpers return null only for an empty list.
	 */
	public default boolean isEmpty() {return getElements().isEmpty();}

	public default ParagraphElement getFirstElement () {
		List<ParagraphElement> elts = getElements();
		if (elts.isEmpty()) return null;
		return elts.get(0);
	}

	public default ParagraphElement getLastElement () {
		List<ParagraphElement> elts = getElements();
		if (elts.isEmpty()) return null;
		return elts.get(elts.size()-1);
	}

}
