package org.garmevio.model.globals.apidocs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The specification of an API documentation: its elements by name, each with its type codes, its
 * labelled properties, its style classes and the ordered list of its child groups.
 */
public class APIDoc {

    private final String id;
    /**
     * Keyed by element name; one name maps to one element.
     */
    private final Map<String, Element> elements = new HashMap<>();

    public APIDoc(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }

    public boolean hasElement(String name) {
        return elements.containsKey(name);
    }

    /**
     * Null when no element has this name.
     */
    public Element getElement(String name) {
        return elements.get(name);
    }

    /**
     * An element of the specification. A simple path is the name of the element itself, while
     * any other path is a declaration such as "void run(int)".
     */
    public static class Element {

        private final APIDoc parentAPI;
        private final String name;
        private final short type;
        private final short parentType;
        private final boolean simplePath;
        /**
         * Keyed by the short codes listed on Property; a short argument is boxed to Short and so
         * matches the entries.
         */
        private final Map<Short, Property> properties = new HashMap<>();
        private final Map<String, String> styleClasses = new HashMap<>();
        /**
         * Kept in insertion order, which is the order the child groups appear in.
         */
        private final List<OrderedChild> children = new ArrayList<>();

        public Element(APIDoc parentAPI, String name, short type, short parentType, boolean simplePath) {
            this.parentAPI = parentAPI;
            this.name = name;
            this.type = type;
            this.parentType = parentType;
            this.simplePath = simplePath;
        }

        public APIDoc getParentAPI() {
            return parentAPI;
        }

        public String getName() {
            return name;
        }

        public short getType() {
            return type;
        }

        public short getParentType() {
            return parentType;
        }

        public boolean hasSimplePath() {
            return simplePath;
        }

        public boolean hasProperty(short key) {
            return properties.containsKey(key);
        }

        public Property getProperty(short key) {
            return properties.get(key);
        }

        public boolean hasStyleClass(String id) {
            return styleClasses.containsKey(id);
        }

        public String getStyleClass(String id) {
            return styleClasses.get(id);
        }

        public List<OrderedChild> getChildrenList() {
            // The live list, not a copy.
            return children;
        }
    }

    /**
     * A child group of an element: the element its children are made of and an optional title.
     * The type codes are those of that element.
     */
    public static class OrderedChild {

        /**
         * Must be non-null: the getters dereference it.
         */
        private final Element element;
        private final String title;

        /**
         * title may be null for an untitled group.
         */
        public OrderedChild(Element element, String title) {
            this.element = element;
            this.title = title;
        }

        /**
         * Delegates to the element, so name and type codes follow that element.
         */
        public String getElementName() {
            return element.getName();
        }

        public short getElementType() {
            return element.getType();
        }

        public short getParentType() {
            return element.getParentType();
        }

        /**
         * Null when the group has no title.
         */
        public String getTitle() {
            return title;
        }
    }

    /**
     * A labelled property of an element. The writers read the keys 0 (modifier title),
     * 1 (paragraph description), 2 (header description), 3 (arguments title) and 4 (return title).
     */
    public static class Property {

        private final String description;

        public Property(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }
}
