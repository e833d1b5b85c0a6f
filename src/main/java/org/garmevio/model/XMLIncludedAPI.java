/*
 * Holds an included API description for a class, enum or interface and sorts its parsed children.
 * addElement routes each member by its type into the constructor list, into method lists grouped
 * by name, or into fields keyed by path; every other element goes to a plain list. Each routed
 * member gets this object as its parent API, and the member reads that parent to pick its
 * declaration keyword. The TreeMaps return methods and fields in key order, and the getters hand
 * out the live collections.
 */
package org.garmevio.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class XMLIncludedAPI implements ParagraphElement, ParagraphElementParent {

	/**
	 * Language 0 makes members declare as "field"/"method"; any other value makes them declare as
	 * "var"/"def".
	 */
	private short language = 0;
	public static final short CLASS = 0;
	public static final short ENUM = 1;
	public static final short INTERFACE = 2;
	private short type = CLASS;
	private String modifiers = null;
	private List<XMLIncludedAPIMember> constructors = new ArrayList<XMLIncludedAPIMember>();
	private final SortedMap<String, List<XMLIncludedAPIMember>> methods = new TreeMap<String, List<XMLIncludedAPIMember>>();
	private final SortedMap<String, XMLIncludedAPIMember> fields = new TreeMap<String, XMLIncludedAPIMember>();
	private String path = null;
	private boolean hasHR = false;
	private List<ParagraphElement> elements = new ArrayList<ParagraphElement>();
	private Set<String> classes = null;
	/**
	 * Only read here by getAPI; it stays null unless a subclass or same-package code assigns it.
	 */
	protected String api = null;

	public XMLIncludedAPI(short language, short type) {
		this.language = language;
		this.type = type;
	}

	public short getType() {
		return type;
	}

	public String getElementType() {
		if (type == INTERFACE) {
			return "interface";
		} else if (type == ENUM) {
			return "enum";
		}
		return "class";
	}

	@Override
	public String getDeclaration() {
		return "languageAPI";
	}

	public short getLanguage() {
		return language;
	}

	public void setModifiers(String modifiers) {
		this.modifiers = modifiers;
	}

	public String getModifiers() {
		if (modifiers == null) {
			return "";
		}
		return modifiers;
	}

	public String getAPI() {
		return api;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setThematicBreak(boolean hasHR) {
		this.hasHR = hasHR;
	}

	public boolean hasThematicBreak() {
		return hasHR;
	}

	@Override
	public void setCustomStyles(Set<String> classes) {
		// classes stays null until the first call, so getCustomStyles returns null when no styles
		// were set. A later call replaces the earlier set rather than adding to it.
		if (this.classes == null) {
			this.classes = new HashSet<String>();
		} else {
			this.classes.clear();
		}
		this.classes.addAll(classes);
	}

	@Override
	public Set<String> getCustomStyles() {
		return classes;
	}

	@Override
	public void setElements(List<ParagraphElement> elements) {
		// Replaces only the non-member elements; constructors, methods and fields already routed
		// stay in place.
		this.elements = elements;
	}

	@Override
	public void addElement(ParagraphElement element) {
		if (element instanceof XMLIncludedAPIMember) {
			XMLIncludedAPIMember member = (XMLIncludedAPIMember) element;
			member.setParentAPI(this);
			if (member.getType() == XMLIncludedAPIMember.METHOD) {
				addMethod(member.getName(), member);
			} else if (member.getType() == XMLIncludedAPIMember.CONSTRUCTOR) {
				addConstructor(member);
			} else {
				addField(member);
			}
		} else {
			elements.add(element);
		}
	}

	@Override
	public List<ParagraphElement> getElements() {
		return elements;
	}

	public int countFields() {
		return fields.size();
	}

	public int countMethods() {
		// Counts overloads one by one: a "get" key holding two members and a "set" key holding one
		// give 3.
		int countRows = 0;
		Iterator<List<XMLIncludedAPIMember>> it = methods.values().iterator();
		while (it.hasNext()) {
			List<XMLIncludedAPIMember> list = it.next();
			countRows += list.size();
		}
		return countRows;
	}

	private void addField(XMLIncludedAPIMember field) {
		// Keyed by full path, so a second field with the same path replaces the first.
		fields.put(field.getPath(), field);
	}

	public SortedMap<String, XMLIncludedAPIMember> getFields() {
		return fields;
	}

	public SortedMap<String, List<XMLIncludedAPIMember>> getFieldsAsList() {
		// Wraps each field in a one-element list so fields share the name-to-list shape of
		// getMethods; a fresh map is built on every call.
		SortedMap<String, List<XMLIncludedAPIMember>> _fields = new TreeMap<String, List<XMLIncludedAPIMember>>();
		Iterator<String> it = fields.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			XMLIncludedAPIMember field = fields.get(key);
			List<XMLIncludedAPIMember> list = new ArrayList<XMLIncludedAPIMember>();
			list.add(field);
			_fields.put(key, list);
		}
		return _fields;
	}

	public boolean hasFields() {
		return !fields.isEmpty();
	}

	private void addConstructor(XMLIncludedAPIMember constructor) {
		constructors.add(constructor);
	}

	public List<XMLIncludedAPIMember> getConstructors() {
		return constructors;
	}

	public boolean hasConstructors() {
		return !constructors.isEmpty();
	}

	private void addMethod(String name, XMLIncludedAPIMember method) {
		List<XMLIncludedAPIMember> members;
		// Overloads share one list under the name from getName, in the order they were added.
		if (methods.containsKey(name)) {
			members = methods.get(name);
		} else {
			members = new ArrayList<XMLIncludedAPIMember>();
			methods.put(name, members);
		}
		members.add(method);
	}

	public SortedMap<String, List<XMLIncludedAPIMember>> getMethods() {
		return methods;
	}

	public boolean hasMethods() {
		return !methods.isEmpty();
	}

}
