/*
 * Stores the property values written for one infobox, identified by ID and package, and weighs
 * them against an InfoboxDefinition supplied through bind. Properties are held in a map by key: a
 * BaseProperty carries its own paragraph elements and optional external link, and an EnumProperty
 * carries a state. Adding the same key again replaces the earlier property. The infobox itself
 * takes no paragraph elements.
 */
package org.garmevio.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.garmevio.model.globals.InfoboxDefinition;

public class XMLInfobox implements ParagraphElementParent, StyledElement {

	public static final String PROPERTY_NAME = "name";

	private String id = null;
	private String pack = null;
	private InfoboxDefinition infoboxDef = null;
	private final Map<String, Property> properties = new HashMap<String, Property>();

	public XMLInfobox(String id, String pack) {
		this.id = id;
		this.pack = pack;
	}

	public String getID() {
		return id;
	}

	public String getPackage() {
		return pack;
	}

	public void bind(InfoboxDefinition infoboxDef) {
		this.infoboxDef = infoboxDef;
	}

	public int countProperties() {
		int count = 0;
		// Needs bind first; without a definition this throws NullPointerException. Only keys in
		// the definition are counted, so stored extra keys are ignored. Example: one text key set,
		// one enum key unset but with a default state, and one text key unset give 2.
		Iterator<InfoboxDefinition.Property> it = infoboxDef.getPropertiesList().iterator();
		while (it.hasNext()) {
			InfoboxDefinition.Property prop = it.next();
			// enum properties also count when they have a default state
			if (prop.getType() == InfoboxDefinition.TYPE_ENUM) {
				if (properties.containsKey(prop.getKey())) {
					count++;
				} else {
					InfoboxDefinition.EnumProperty enumProp = (InfoboxDefinition.EnumProperty) prop;
					if (enumProp.hasDefaultState()) {
						count++;
					}
				}
			} else {
				if (properties.containsKey(prop.getKey())) {
					count++;
				}
			}
		}
		return count;
	}

	public InfoboxDefinition getDefinition() {
		return infoboxDef;
	}

	public Map<String, Property> getProperties() {
		return properties;
	}

	public BaseProperty addProperty(String key) {
		BaseProperty property = new BaseProperty(key);
		properties.put(key, property);
		return property;
	}

	public EnumProperty addEnumProperty(String key, String state) {
		EnumProperty property = new EnumProperty(key, state);
		properties.put(key, property);
		return property;
	}

	public boolean hasProperty(String key) {
		return properties.containsKey(key);
	}

	public Property getProperty(String key) {
		return properties.get(key);
	}

	public boolean hasCaption() {
		return properties.containsKey(PROPERTY_NAME);
	}

	/**
	 * Null both when no "name" property exists and when it exists without a value.
	 */
	public String getCaption() {
		if (properties.containsKey(PROPERTY_NAME)) {
			return properties.get(PROPERTY_NAME).getValue();
		}
		return null;
	}

	@Override
	public void addElement(ParagraphElement element) {
		// No implementation
	}

	@Override
	public List<ParagraphElement> getElements() {
		// A new empty list on each call, so additions by callers are not kept.
		return new ArrayList<ParagraphElement>(1);
	}

	@Override
	public void setElements(List<ParagraphElement> elements) {
		// No implementation
	}

	/**
	 * The constructors are private, so outside code creates properties only through addProperty
	 * and addEnumProperty.
	 */
	public abstract class Property {

		private String value = null;
		private String key = null;

		private Property(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

	}

	public class BaseProperty extends Property implements ParagraphElementParent {

		private List<ParagraphElement> elements = new ArrayList<ParagraphElement>();
		private XMLExternalLink link = null;

		private BaseProperty(String key) {
			super(key);
		}

		public void bindExternalLink(XMLExternalLink link) {
			this.link = link;
		}

		public XMLExternalLink getExternalLink() {
			return link;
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

	public class EnumProperty extends Property {

		private String state = null;

		/**
		 * The state is fixed here; value stays null unless setValue is called.
		 */
		private EnumProperty(String key, String state) {
			super(key);
			this.state = state;
		}

		public String getState() {
			return state;
		}

	}

}
