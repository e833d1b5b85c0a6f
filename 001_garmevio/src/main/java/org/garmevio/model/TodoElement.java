package org.garmevio.model;

public interface TodoElement extends ReviewElement {

	public boolean hasReason();

	/**
	 * @return
	 */
	public String getReason();

	/**
	 * The review text is whatever getReason() returns.
	 */
	@Override
	public default String getText() {return getReason();}

}
