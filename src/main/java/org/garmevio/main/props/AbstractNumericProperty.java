package org.garmevio.main.props;

/**
 * Base of the counters published as site properties (count, todo, comment, errors): an int that
 * parsers and models raise or lower while the site is built. The macro text of a counter is its
 * value, so "${count}" gives for example "12".
 */
public abstract class AbstractNumericProperty
{
	/** the current value, read directly by subclasses */
	protected volatile int count = 0;
	
	/**
	 * Only subclasses create counters.
	 */
	protected AbstractNumericProperty ()
	{
	}
	
	/**
	 * Returns the current value.
	 * @return the current value
	 */
	public int getCount ()
	{
		// Read without the lock; volatile makes the latest written value visible to this thread.
		return count;
	}
	
	/**
	 * Adds one to the value.
	 */
	public synchronized void increment ()
	{
		// Synchronized because ++ reads and then writes, so concurrent unlocked increments could
		// be lost.
		count++;
	}
	
	/**
	 * Adds the given amount to the value.
	 * @param inc the amount to add
	 */
	public synchronized void increment (int inc)
	{
		// A negative amount lowers the value.
		count += inc;
	}
	
	/**
	 * Removes one from the value.
	 */
	public synchronized void decrement ()
	{
		count--;
	}
	
	/**
	 * Sets the value back to 0.
	 */
	public synchronized void reset ()
	{
		count = 0;
	}
	
	/**
	 * Returns the value as text, as written by the macro replacement.
	 */
	@Override
	public String toString ()
	{
		return Integer.toString (count);
	}
}
