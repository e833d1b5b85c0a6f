package org.garmevio.model;

public interface TodoElement extends ReviewElement {

	public boolean hasReason();

	/**
	 * @return
	 */
	public String getReason();

	/**
	 * True when there is a text or a reason to show for this TODO.
	 */
	public boolean hasTODOText();

	/**
	 * The text shown for this TODO: its own text, else its reason.
	 */
	public String getTODOText();

	/**
	 * The importance of this TODO: 0 plain, 1 and 2 are highlighted.
	 */
	public short getType();

	/**
	 * The review text is whatever getReason() returns.
	 */
	@Override
	public default String getText() {return getReason();}

}
