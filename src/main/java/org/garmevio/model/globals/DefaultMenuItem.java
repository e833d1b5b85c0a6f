/*
 * Menu item for one of five built-in pages, identified by a short code whose label comes from the
 * localization table unless a description is given.
 */
package org.garmevio.model.globals;

public class DefaultMenuItem extends AbstractMenuItem {

	public static final short HOME = 0;

	public static final short DICTIONARY = 1;

	public static final short CATEGORIES = 2;

	public static final short GLOSSARY = 3;

	public static final short LINKS_FROM = 4;

	private final short type;

	/**
	 * The label is looked up before the type is stored; a code outside 0 to 4 yields a null label.
	 */
	public DefaultMenuItem(final short type) {
		super(getDescription(type));
		this.type = type;
	}

	public static boolean supportType (final short type) {
		switch (type) {
		case HOME:
		case DICTIONARY:
		case CATEGORIES:
		case GLOSSARY:
		case LINKS_FROM:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Takes the label as given and does not check the code against supportType.
	 */
	public DefaultMenuItem(final String desc, final short type) {
		super(desc);
		this.type = type;
	}

	public short getType() {
		return type;
	}

	private static String getDescription(final short type) {
		final Localization localization = Localization.getInstance();
		switch (type) {
		case HOME:
			return localization.getName("home");
		case DICTIONARY:
			return localization.getName("dictionary");
		case CATEGORIES:
			return localization.getName("categories");
		case GLOSSARY:
			return localization.getName("glossary");
		case LINKS_FROM:
			return localization.getName("linksFrom");
		default:
			return null;
		}
	}
}
