package org.garmevio.model.globals;

public interface DependencyType {

	/**
	 * Does not contain links of this dependency type.
	 */
	public static final short ACCEPT = 0;

	/**
	 * The link must not appear, otherwise an error is thrown.
	 */
	public static final short REFUSE = 1;

	/**
	 * The link might appear, but should not, otherwise a warning
	 * (non-fatal error) is thrown.
	 */
	public static final short SHOW_AND_WARN = 2;

	/**
	 * The link might appear without any warning.
	 */
	public static final short SHOW = 3;

	/**
	 * Warning and refusal both report; ACCEPT and SHOW do not.
	 */
	public static boolean showError (final short type) {
		return type == REFUSE || type == SHOW_AND_WARN;
	}

	public static boolean showElement (final short type) {
		return type == ACCEPT;
	}

	/**
	 * Links shown as text only; ACCEPT instead shows the element itself.
	 */
	public static boolean showTextOnly (final short type) {
		return type == SHOW_AND_WARN || type == SHOW;
	}
}
