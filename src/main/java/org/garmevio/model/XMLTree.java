/*
 * Models the root of a paragraph tree, with a border type, fill and border colors and custom style
 * classes. Its children are held as condition elements: a plain item counts as its own condition
 * element, while a condition wrapper may hold one item or a list. getElements flattens them all,
 * and getItems filters them against an articles model. The tree acts as its own parent tree, so
 * items attached to it reach the root.
 */
package org.garmevio.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.garmevio.model.conditions.ConditionElement;
import org.garmevio.model.conditions.ConditionElementsContainer;
import org.garmevio.model.globals.ArticlesModel;

public class XMLTree extends AbstractStyledElement implements TreeElement, BorderedElement, ConditionElementsContainer<XMLTreeItem>, ParagraphElementParent {
	private short borderType = 0;
	private String fillColor = null;
	private String borderColor = null;
	private Set<String> classes = null;
	private final List<ConditionElement<XMLTreeItem>> items = new ArrayList<>();

	@Override
	public TreeElement getParent() {
		return null;
	}
	
	@Override
	public XMLTree getParentTree() {
		return this;
	}

	public final void setBorderType(short borderType) {
		this.borderType = borderType;
	}

	@Override
	public short getBorderType() {
		return borderType;
	}

	@Override
	public boolean hasShadow() {
		// Border types 2 and 3 mean a shadow; other values, including the default 0, do not.
		return (borderType == 2) || (borderType == 3);
	}

	/**
	 * A null color is ignored and the previous value is kept, so a color once set can't be cleared
	 * here.
	 */
	public void setFillColor(String color) {
		if(color != null)
			fillColor = color;
	}

	public String getFillColor() {
		return fillColor;
	}

	public void setBorderColor(String color) {
		if(color != null)
			borderColor = color;
	}

	public String getBorderColor() {
		return borderColor;
	}

	@Override
	public String getDeclaration() {
		return "tree";
	}

	@Override
	public void setCustomStyles(Set<String> classes) {
		// The stored set is refilled with the given classes rather than shared with the caller.
		if(this.classes == null)
			this.classes = new HashSet<>();
		else
			this.classes.clear();
		this.classes.addAll(classes);
	}

	@Override
	public Set<String> getCustomStyles() {
		return classes;
	}

	@Override
	public void addItem(XMLTreeItem elt) {
		items.add(elt);
	}
	
	@Override
	public void addConditionElement(ConditionElement<XMLTreeItem> elt) {
		items.add(elt);
	}
	
	public List<XMLTreeItem> getItems(ArticlesModel model) {
		return getFilteredElements(model);
	}

	@Override
	public List<ConditionElement<XMLTreeItem>> getAllElements() {
		return items;
	}
	
	@Override
	public void addElement(ParagraphElement element) {
		// Only tree items are kept; other elements are dropped. The item's parent is set first so
		// that its tree reference points here.
		if(element instanceof XMLTreeItem) {
			XMLTreeItem listElt = (XMLTreeItem)element;
			listElt.setParent(this);
			addItem(listElt);
		}
	}

	@Override
	public XMLTreeItem getConditionUniqueElement() {
		return null;
	}
	
	@Override
	public List<ParagraphElement> getElements() {
		List<ParagraphElement> list = new ArrayList<>();
		for(Iterator<ConditionElement<XMLTreeItem>> it=items.iterator(); it.hasNext(); ) {
			ConditionElement<XMLTreeItem> elt = it.next();
			if(elt.hasUniqueElement())
				list.add(elt.getConditionUniqueElement());
			else {
				List<XMLTreeItem> eltList = elt.getConditionElementsList();
				if(eltList != null)
					list.addAll(eltList);
			}
		}
		return list;
	}
	
	@Override
	public void setElements(List<ParagraphElement> elements) {
		// Clears the current items first; elements that are not tree elements are dropped.
		items.clear();
		for(Iterator<ParagraphElement> it=elements.iterator(); it.hasNext(); ) {
			ParagraphElement elt = it.next();
			if(elt instanceof TreeElement)
				items.add((TreeElement)elt);
		}
	}
}
