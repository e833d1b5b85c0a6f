package org.garmevio.model;

/**
 * An alternate title of an article, as written, with its case setting and whether it gets its own
 * dictionary entry.
 */
public class AlternateTitle {

	private final String desc;
	private final boolean keepCase;
	private final boolean inDictionary;

	/**
	 * All three values are fixed here and stored as given; no normalization.
	 */
	public AlternateTitle(String desc, boolean keepCase, boolean inDictionary) {
		this.desc = desc;
		this.keepCase = keepCase;
		this.inDictionary = inDictionary;
	}

	public String getDescription() {
		return desc;
	}

	public boolean isKeepingCase() {
		return keepCase;
	}

	public boolean isInDictionary() {
		return inDictionary;
	}
}
