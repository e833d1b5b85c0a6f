package org.garmevio.model.globals;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.garmevio.model.AnchorElement;
import org.garmevio.model.ArticleRef;
import org.garmevio.model.ArticleReference;
import org.garmevio.model.RootElement;
import org.garmevio.model.XMLParentArticle;

/**
 * Properties are kept both in insertion order and by key. Adding a key twice leaves both in the
 * list, but the map returns the later one.
 */
public class InfoboxDefinition implements RootElement {

	public static final short TYPE_TEXT = 0;

	public static final short TYPE_URL = 1;

	public static final short TYPE_IMAGE = 2;

	public static final short TYPE_ENUM = 3;

	/**
	 * The input file.
	 */
	private File inputFile = null;

	/**
	 * The infobox id.
	 */
	private String id = null;

	/**
	 * The infobox package.
	 */
	private String pack = null;

	/**
	 * The encapsulating root directory.
	 */
	private RootDirectory root = null;


	/**
	 * The list of properties (keyframes).
	 */
	private final List<Property> properties = new ArrayList<>();

	/**
	 * The map of properties. Analogous to
	 * properties, but indexed by the key for
	 * faster access.
	 */
	private final Map<String, Property> propertiesMap = new HashMap<>();

	/**
	 * Constructs a new InfoboxDefinition object.
	 *
	 * @param id the infobox id.
	 */
	public InfoboxDefinition (final String id) {
		this.id = id;
	}

	/**
	 * Sets the input file of this infobox.
	 */
	public void setInputFile(final File file) {
		inputFile = file;
	}

	/**
	 * Returns the input file of this infobox.
	 */
	@Override
	public File getInputFile() {
		return inputFile;
	}

	@Override
	public String getID() {
		return id;
	}

	@Override
	public short getRootElementType() {
		// Root element type 1 is an infobox; its properties report type 2.
		return INFOBOX_DEFINITION;
	}

	/**
	 * Sets the package this infobox belongs to.
	 */
	public void setPackage(final String pack) {
		this.pack = pack;
	}

	/**
	 * Returns the package this infobox belongs to.
	 */
	public String getPackage() {
		return pack;
	}

	/**
	 * Returns the list of properties.
	 */
	public List<Property> getPropertiesList() {
		return properties;
	}

	/**
	 * Returns <tt>true</tt> if this infobox has
	 * a keyframe for the given key, <tt>false</tt> otherwise.
	 *
	 * @param key the key.
	 */
	public boolean hasProperty(final String key) {
		return propertiesMap.containsKey(key);
	}

	/**
	 * Returns the keyframe for the given key.
	 * Returns <tt>null</tt> if this infobox has
	 * no keyframe for this key.
	 *
	 * @param key the key.
	 */
	public Property getProperty(final String key) {
		return propertiesMap.get(key);
	}

	/**
	 * Adds a property.
	 *
	 * @param key the property key.
	 * @param type the property type.
	 *
	 * @return the keyframe.
	 */
	public Property addProperty(final String key, final short type) {
		if (type == TYPE_ENUM) {
			return addEnumProperty(key);
		}
		final Property property = new Property(key, type);
		properties.add(property);
		propertiesMap.put(property.getKey(), property);
		return property;
	}

	/**
	 * Adds an enumeration property.
	 *
	 * @param key the property key.
	 *
	 * @return the enum keyframe.
	 */
	public EnumProperty addEnumProperty(final String key) {
		final EnumProperty property = new EnumProperty(key);
		properties.add(property);
		propertiesMap.put(property.getKey(), property);
		return property;
	}

	public void setRoot(final RootDirectory root) {
		this.root = root;
	}

	@Override
	public RootDirectory getRoot() {
		return root;
	}

	/**
	 * Inner class: the ID, input file and root come from the enclosing infobox, so later changes
	 * to it show here.
	 */
	public class Property implements ArticleReference, RootElement {

		/**
		 * The key.
		 */
		private String key = null;

		/**
		 * The line number where the keyframe
		 * is defined in the infobox file.
		 */
		private int lineNumber = -1;

		/**
		 * The id of the article this keyframe
		 * references.
		 */
		private String refID = null;

		/**
		 * The package the article being referenced
		 * by this keyframe belongs to.
		 */
		private String pack = null;

		/**
		 * The description or <tt>null</tt> if not set.
		 */
		private String desc = null;

		/**
		 * The information type.
		 */
		private short type = TYPE_TEXT;

		/**
		 * The article this keyframe references.
		 */
		private XMLParentArticle refArticle = null;

		private AnchorElement anchor = null;

		private Property(final String key, final short type) {
			this.key = key;
			this.type = type;
		}

		/**
		 * Returns the key.
		 */
		public String getKey() {
			return key;
		}

		/**
		 * Sets the line number.
		 */
		public void setLineNumber (final int lineNumber) {
			this.lineNumber = lineNumber;
		}

		/**
		 * Returns the line number.
		 */
		@Override
		public int getLineNumber () {
			return lineNumber;
		}

		/**
		 * Returns the information type.
		 */
		public short getType () {
			return type;
		}

		/**
		 * Returns the article reference.
		 */
		@Override
		public ArticleRef getArticleRef() {
			return refArticle.getRef();
		}

		@Override
		public short getRootElementType() {
			return INFOBOX_PROPERTY;
		}

		/**
		 * Returns the id, which consists of
		 * the infobox id plus the key.
		 */
		@Override
		public String getID() {
			// For infobox "box" with key "size" this gives "box.size".
			return InfoboxDefinition.this.id + "." + key;
		}

		/**
		 * Returns the input file of the infobox
		 * this keyframe belongs to.
		 */
		@Override
		public File getInputFile() {
			return InfoboxDefinition.this.inputFile;
		}

		/**
		 * Returns the root directory of the infobox
		 * this keyframe belongs to.
		 */
		@Override
		public RootDirectory getRoot() {
			return InfoboxDefinition.this.root;
		}

		/**
		 * Sets the description.
		 */
		public void setDescription(final String desc) {
			this.desc = desc;
		}

		/**
		 * Returns the description.
		 * If no description is set, the key is returned.
		 */
		public String getDescription() {
			if (desc == null) {
				return key;
			} else {
				return desc;
			}
		}

		@Override
		public String getDesc() {
			return getDescription();
		}

		/**
		 * Sets the reference id.
		 *
		 * @param refID the reference id.
		 * @param pack the reference package.
		 */
		public void  setRefID (final String refID, final String pack) {
			this.refID = refID;
			this.pack = pack;
		}

		/**
		 * Returns the reference id.
		 */
		@Override
		public String getRefID() {
			return refID;
		}

		/**
		 * Returns the reference package.
		 */
		@Override
		public String getRefPackage() {
			return pack;
		}

		/**
		 * Returns <tt>true</tt> if this reference is bound,
		 * <tt>false</tt> otherwise.
		 */
		@Override
		public boolean isBound() {
			return refArticle != null;
		}

		/**
		 * Returns the referenced article.
		 */
		@Override
		public XMLParentArticle getReferencedArticle () {
			return refArticle;
		}

		/**
		 * Returns the package of the infobox this keyframe belongs to.
		 */
		@Override
		public String getPackage() {
			return InfoboxDefinition.this.pack;
		}

		@Override
		public AnchorElement getAnchorElement() {
			return anchor;
		}

		/**
		 * Binds the reference to the given article.
		 */
		@Override
		public void bind(final XMLParentArticle article) {
			refArticle = article;
			refID = refArticle.getID();
		}

		@Override
		public void bind(final XMLParentArticle article, final AnchorElement anchor) {
			// Same as bind(article), but also records the anchor.
			refArticle = article;
			refID = refArticle.getID();
			this.anchor = anchor;
		}
	}

	public class EnumProperty extends Property {

		/**
		 * The acceptable states, indexed by their value.
		 */
		private Map<String, State> states = new HashMap<>();

		/**
		 * The default state, or <tt>null</tt> if not set.
		 */
		private String defaultState = null;

		private EnumProperty(final String key) {
			super(key, TYPE_ENUM);
		}

		/**
		 * Sets a default state.
		 *
		 * @param value the state id.
		 */
		public void setDefaultState (final String value) {
			this.defaultState = value;
		}

		/**
		 * Returns the default state value, or <tt>null</tt> if not set.
		 */
		public String getDefaultStateValue () {
			return defaultState;
		}

		/**
		 * Returns the default state, or <tt>null</tt> if
		 * there is no such state or a default state has not been set.
		 */
		public State getDefaultState () {
			if (defaultState == null) {
				return null;
			} else if (states.containsKey(defaultState)) {
				return states.get(defaultState);
			}
			return null;
		}

		/**
		 * Returns <tt>true</tt> if this property
		 * has a default state, <tt>false</tt> otherwise.
		 */
		public boolean hasDefaultState () {
			return defaultState != null;
		}

		/**
		 * Adds a new state.
		 */
		public State addState (final String value, final String desc) {
			final State state = new State(value, desc);
			states.put(value, state);
			return state;
		}

		/**
		 * Returns <tt>true</tt> if there
		 * is a state with this value, <tt>false</tt> otherwise.
		 */
		public boolean hasState (final String value) {
			return states.containsKey(value);
		}

		/**
		 * Returns the states.
		 */
		public Map<String, State> getStates () {
			return states;
		}

		/**
		 * Returns the state with the given id.
		 *
		 * @param value the state.
		 *
		 * @return the state or <tt>null</tt> if this state
		 * does not exist.
		 */
		public State getState (final String value) {
			return states.get(value);
		}
	}

	/**
	 * Inner class of InfoboxDefinition, so a State can only be created through an enclosing
	 * infobox.
	 */
	public class State {

		/**
		 * The state.
		 */
		private final String value;

		/**
		 * The description or <tt>null</tt> if not set.
		 */
		private String desc = null;

		private State(final String value) {
			this.value =  value;
		}

		private State(final String value, final String desc) {
			this.value =  value;
			this.desc = desc;
		}

		/**
		 * Returns the description.
		 * If no description is set, the enum string itself is returned.
		 */
		public String getDescription() {
			if (desc != null) {
				return desc;
			} else {
				return value;
			}
		}

		/**
		 * Returns the state.
		 */
		public String getValue() {
			return value;
		}
	}
}
