package org.garmevio.model.globals;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

/**
 * The localized names used in the generated pages (menu items, page titles, labels). The English
 * names come from the resource {@code org/garmevio/resources/localization.properties}; for another
 * language, a resource {@code localization_<code>.properties} beside it overrides the names it
 * gives. Singleton.
 */
public class Localization {

	private static final String RESOURCES = "/org/garmevio/resources/";
	private static Localization localization = null;

	private final Properties names = new Properties();
	private String language = Locales.ENGLISH;
	private Locale locale = Locale.ENGLISH;

	private Localization() {
		load("localization.properties");
	}

	/**
	 * Synchronized so concurrent first calls create a single instance.
	 */
	public static synchronized Localization getInstance() {
		if (localization == null) {
			localization = new Localization();
		}
		return localization;
	}

	/**
	 * Sets the language from an ISO 639-1 code such as "fr" (the locale of the launch options).
	 * Names missing for that language stay in English; a null code keeps English.
	 */
	public synchronized void setLocalization(final String language) {
		// Clearing and reloading English first stops names from a previously chosen language from
		// staying in the new one.
		names.clear();
		load("localization.properties");
		this.language = language == null ? Locales.ENGLISH : language;
		this.locale = Locale.forLanguageTag(this.language);
		// English uses only the base file, so no localization_en file is read.
		if (!this.language.equals(Locales.ENGLISH)) {
			load("localization_" + this.language + ".properties");
		}
	}

	/**
	 * @return the language code, "en" by default
	 */
	public String getLocalization() {
		return language;
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * @return the localized name for the key, the key itself when no name is given for it
	 */
	public String getName(final String key) {
		return names.getProperty(key, key);
	}

	private void load(final String resource) {
		try (InputStream stream = Localization.class.getResourceAsStream(RESOURCES + resource)) {
			// A missing resource is skipped, so an unknown language code leaves the English names.
			if (stream != null) {
				// Read as UTF-8; Properties.load on a raw stream would decode it as ISO 8859-1.
				try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
					names.load(reader);
				}
			}
		} catch (IOException e) {
			// the names already loaded stay
		}
	}
}
