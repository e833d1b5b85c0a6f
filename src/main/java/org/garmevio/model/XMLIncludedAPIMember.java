/*
 * Describes one field, method or constructor of an included API from a single path string. Name,
 * declaration and return part come from splitting that string at the first "(" and at the first
 * space before it. Argument children are kept only for methods, and other children go to the
 * element list. The parent API, set when the member is added to an XMLIncludedAPI, decides the
 * declaration keyword.
 */
package org.garmevio.model;

import java.util.ArrayList;
import java.util.List;

public class XMLIncludedAPIMember implements ParagraphElement, ParagraphElementParent {

	private List<ParagraphElement> elements = new ArrayList<ParagraphElement>();
	private final List<XMLIncludedAPIArgument> arguments = new ArrayList<XMLIncludedAPIArgument>();
	private XMLIncludedAPI parentAPI = null;
	public static final short FIELD = 0;
	public static final short METHOD = 1;
	public static final short CONSTRUCTOR = 2;
	private short type = FIELD;
	private String modifiers = null;
	protected String path = null;

	public XMLIncludedAPIMember(short type) {
		this.type = type;
	}

	public void setParentAPI(XMLIncludedAPI api) {
		parentAPI = api;
	}

	public XMLIncludedAPI getParentAPI() {
		return parentAPI;
	}

	public void setModifiers(String modifiers) {
		this.modifiers = modifiers;
	}

	public String getModifiers() {
		return modifiers;
	}

	public String getModifierAndType() {
		if (type == FIELD) {
			if (modifiers == null) {
				return "";
			}
			return modifiers;
		}
		// Path "int size()" gives "int", and the modifiers are ignored. Path "size()" gives "void"
		// when no modifiers are set. A path without "(" is returned whole, prefixed by the
		// modifiers when set. A null path throws.
		int parIndex = path.indexOf('(');
		if (parIndex == -1) {
			if (modifiers == null) {
				return path;
			}
			return modifiers + " " + path;
		}
		String startString = path.substring(0, parIndex).trim();
		int parSpace = startString.indexOf(' ');
		if (parSpace != -1) {
			startString = startString.substring(0, parSpace);
			return startString;
		}
		if (modifiers == null) {
			return "void";
		}
		return modifiers;
	}

	public String getMemberDeclaration() {
		if (type == FIELD) {
			return path;
		}
		// Path "int size(int a)" gives "size(int a)", and getName below gives "size"; without a
		// space before "(" the text is kept as is.
		int parIndex = path.indexOf('(');
		if (parIndex != -1) {
			String startString = path.substring(0, parIndex);
			String endString = path.substring(parIndex);
			int parSpace = startString.indexOf(' ');
			if (parSpace == -1) {
				return startString + endString;
			}
			return (startString.substring(parSpace + 1, startString.length())) + endString;
		}
		return path;
	}

	public String getName() {
		if (type == FIELD) {
			return path;
		}
		int parIndex = path.indexOf('(');
		if (parIndex != -1) {
			String startString = path.substring(0, parIndex);
			int parSpace = startString.indexOf(' ');
			if (parSpace == -1) {
				return startString;
			}
			return startString.substring(parSpace + 1, startString.length());
		}
		return path;
	}

	public boolean acceptArguments() {
		return (type == METHOD);
	}

	public short getType() {
		return type;
	}

	@Override
	public String getDeclaration() {
		// With no parent or language 0, fields answer "field" and constructors, like methods,
		// answer "method".
		if (((parentAPI != null) && (parentAPI.getLanguage() != 0))) {
			if (type == FIELD) {
				return "var";
			}
			return "def";
		} else {
			if (type == FIELD) {
				return "field";
			}
			return "method";
		}
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	@Override
	public void setElements(List<ParagraphElement> elements) {
		this.elements = elements;
	}

	@Override
	public void addElement(ParagraphElement element) {
		if (element instanceof XMLIncludedAPIArgument) {
			// Arguments given to a field or constructor are dropped without notice.
			if (acceptArguments()) {
				XMLIncludedAPIArgument argument = (XMLIncludedAPIArgument) element;
				arguments.add(argument);
			}
		} else {
			elements.add(element);
		}
	}

	@Override
	public List<ParagraphElement> getElements() {
		return elements;
	}

	public List<XMLIncludedAPIArgument> getArguments() {
		return arguments;
	}

	public boolean hasArgumentsDeclaration() {
		return !arguments.isEmpty();
	}

}
