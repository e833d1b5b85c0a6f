/*
 * Models one node of a tree: its own paragraph content, a list of child items, custom style
 * classes, and a border with fill and border colors. It records both its direct parent and the
 * root tree, which it takes from the parent's getParentTree whenever a parent is given. As a
 * condition element it stands for itself alone.
 */
package org.garmevio.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class XMLTreeItem implements TreeElement, BorderedElement, ParagraphElementParent {
	private XMLTree tree;
	private TreeElement parent;
	private List<ParagraphElement> elements = new ArrayList<>();
	private Set<String> classes = null;
	private short borderType = 0;
	private String fillColor = null;
	private String borderColor = null;
	private final List<XMLTreeItem> items = new ArrayList<>();

	public XMLTreeItem(TreeElement parent) {
		this.tree = parent.getParentTree();
		this.parent = parent;
	}
		
	/**
	 * Leaves parent and tree null until setParent is called, as XMLTree.addElement does.
	 */
	public XMLTreeItem() {
	}

	public void setParent(TreeElement parent) {
		this.tree = parent.getParentTree();
		this.parent = parent;
	}

	@Override
	public TreeElement getParent() {
		return parent;
	}	
	
	@Override
	public XMLTree getParentTree() {
		return tree;
	}

	@Override
	public String getDeclaration() {
		return "li";
	}
	
	@Override
	public void setCustomStyles(Set<String> classes) {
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
	public void setElements(List<ParagraphElement> elements) {
		// Keeps the given list itself, so later addElement calls add to the caller's list.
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

	public final void setBorderType(short borderType) {
		this.borderType = borderType;
	}
	
	@Override
	public short getBorderType() {
		return borderType;
	}

	@Override
	public boolean hasShadow() {
		return (borderType == 2) || (borderType == 3);
	}

	public void setFillColor(String color) {
		if(color != null)
			fillColor = color;
	}

	public String getFillColor() {
		return fillColor;
	}

	public boolean hasFillColor() {
		return fillColor != null;
	}

	public void setBorderColor(String color) {
		if(color != null)
			borderColor = color;
	}

	public String getBorderColor() {
		return borderColor;
	}

	public boolean hasBorderColor() {
		return borderColor != null;
	}

	@Override
	public void addItem(XMLTreeItem elt) {
		items.add(elt);
	}
	
	public List<XMLTreeItem> getItems() {
		return items;
	}
	
	public boolean hasChildren() {
		return !items.isEmpty();
	}

	/**
	 * A fill color alone is enough; a border color also needs a non-zero border type. Example: a
	 * border color with type 0 and no fill gives false.
	 */
	@Override
	public boolean hasBorder() {
		return (fillColor != null) || ((borderColor != null) && (borderType != 0));
	}

	@Override
	public XMLTreeItem getConditionUniqueElement() {
		return this;
	}
}
