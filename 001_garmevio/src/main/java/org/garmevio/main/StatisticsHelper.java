package org.garmevio.main;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.garmevio.main.props.Properties;

/**
 * StatisticsHelper is the helper class to generate statistics and summaries over the generation process.
 */
public class StatisticsHelper 
{
	/**
	 * Off by default; while off, only the start and end of the whole generation are recorded, and
	 * every other marker below does nothing.
	 */
	private boolean showDetailedGenerationTimes = false;
	private static StatisticsHelper helper = null;

	private int countFiles = 0;
	private long startTime = 0;
	private long startResolveTime = 0;
	private long endPreParsingTime = 0;
	private long endParsingTime = 0;
	private long startPageRankTime = 0;
	private long endPageRankTime = 0;
	
	private int pageRankIterations = 0;
	
	/**
	 * Keyed by the caller's start time. It is a concurrent map, so checks can be added and ended
	 * from different threads.
	 */
	final private Map <Long, LinkCheckTime> linkChecks = new ConcurrentHashMap<> ();
	
	private StatisticsHelper ()
	{
		// nothing here
	}
	
	/**
	 * Tells the helper that it should print out detailed generation information.
	 * @param flag Flag whether to show detailed generation information or not.
	 */
	public void showDetailedGenerationTimes (boolean flag)
	{
		this.showDetailedGenerationTimes = flag;
	}
	
	/**
	 * Returns whether should show detailed generation information or not.
	 * @return Flag whether to show detailed generation information or not.
	 */
	public boolean isShowingDetailedGenerationTimes ()
	{
		return showDetailedGenerationTimes;
	}
	
	/**
	 * Returns the singleton StatisticsHelper instance,
	 * @return the singleton StatisticsHelper instance.
	 */
	public static StatisticsHelper getInstance ()
	{
		// Created on the first call and shared by every later call.
		if (helper == null)
			helper = new StatisticsHelper ();
		return helper;	
	}
	
	/**
	 * Resets the statistics of this helper.
	 */
	public void reset ()
	{
		countFiles = 0;
		startTime = 0;
		startResolveTime = 0;
		endPreParsingTime = 0;
		endParsingTime = 0;
		startPageRankTime = 0;
		endPageRankTime = 0;
		linkChecks.clear ();
	}
	
	/**
	 * Sets the number of the files that will be parsed.
	 * @param countFiles the number of the files that will be parsed.
	 */
	public void setCountFiles (int countFiles)
	{
		this.countFiles = countFiles;
	}
	
	/**
	 * Marks the start of the generation process.
	 */
	public void startGeneration ()
	{
		startTime = System.currentTimeMillis ();
	}

	/**
	 * Marks the start of an external link check process.
	 * @param t The time we started the check (hashed as ID for this process).
	 */	
	public void startLinkCheck (long t)
	{
		if (!showDetailedGenerationTimes)
			return;
		
		// A second start with the same key keeps the first entry and its start time.
		if (!linkChecks.containsKey (t))
			linkChecks.put(t, new LinkCheckTime ());
	}
	
	/**
	 * Marks the end of an external link check process.
	 * @param t The time we started the check (hashed as ID for this process).
	 */	
	public void endLinkCheck (long t)
	{
		if (!showDetailedGenerationTimes)
			return;
		
		// An end without a matching start is ignored. Ending twice keeps the later duration.
		if (linkChecks.containsKey (t))
			linkChecks.get (t).end ();
	}
	
	/**
	 * Marks the start of the reference resolution process.
	 */
	public void startResolve ()
	{
		if (showDetailedGenerationTimes)
			startResolveTime = System.currentTimeMillis ();
	}
	
	/**
	 * Marks the end of the pre-parsing phase.
	 */
	public void endPreParsing ()
	{
		if (showDetailedGenerationTimes)
			endPreParsingTime = System.currentTimeMillis ();
	}
	
	/**
	 * Marks the start of the PageRank processing phase.
	 */
	public void startPageRank ()
	{
		if (showDetailedGenerationTimes)
			startPageRankTime = System.currentTimeMillis ();
	}	

	/**
	 * Marks the end of the PageRank processing phase.
	 * @param iterations the number of PageRank iterations performed.
	 */
	public void endPageRank (int iterations)
	{
		if (showDetailedGenerationTimes)
		{
			endPageRankTime = System.currentTimeMillis ();
			pageRankIterations = iterations;
		}
	}
	
	/**
	 * Marks the end of the parsing phase (and therefore also the end of the resolving process).
	 */
	public void endParsing ()
	{
		if (showDetailedGenerationTimes)
		{
			boolean hasPageRank = Configuration.getInstance ().hasPageRankSearch ();
			endParsingTime = System.currentTimeMillis ();
			
			// Each duration is the difference of two marks recorded earlier. A mark that was never
			// set is still 0.
			long durationPreParse = endPreParsingTime - startTime;
			String durationPreParseS = formatTime (durationPreParse);
			
			// Parse time runs from the generation start to the start of resolving, so it includes
			// pre-parsing, as the next printed line says.
			long durationParse = startResolveTime - startTime;
			String durationParseS = formatTime (durationParse);
			
			long durationResolve = endParsingTime - startResolveTime;
			String durationResolveS = formatTime (durationResolve);
			
			// A null category asks for the overall count.
			int count = Properties.getInstance ().getCount ().getCount (null);
			
			System.out.println ("Parsed " + count + " articles (" + countFiles + " files) in " + durationParseS);
			System.out.println ("Including Pre-parsed in " + durationPreParseS);
			System.out.println ("Resolved in " + durationResolveS);	
			
			if (hasPageRank)
			{
				long durationPageRank = endPageRankTime - startPageRankTime;
				String durationPageRankS = formatTime (durationPageRank);
				System.out.println ("Including processing PageRank in " + durationPageRankS + " for " + pageRankIterations + " iterations");				
			}
			
			// Checks can overlap, so the longest single check is reported, not the sum. A check
			// that never ended counts as 0.
			if (!linkChecks.isEmpty ())
			{
				int max = 0;
				final Iterator <LinkCheckTime> it = linkChecks.values ().iterator ();
				while (it.hasNext ())
				{
					LinkCheckTime linkCheckTime = it.next ();
					final int time = linkCheckTime.completed;
					if (time > max)
						max = time;
				}
				
				final String durationLinkS = formatTime (max);
				System.out.println ("Performing http links checks in " + durationLinkS);				
			}
		}
	}

	/**
	 * Example: 2345 gives "2,3 seconds" (one digit, truncated), 2050 gives "2 seconds", and 50
	 * gives "50 milliseconds".
	 */
	private String formatTime (long time)
	{
		int timeInSec = (int) (time / 1000F);
		int ms = (int) time - 1000 * timeInSec;
		if (ms >= 100)
		{
			final int decimal = ms / 100;
			return timeInSec + "," + decimal + " seconds";
		}
		else
		{
			if (timeInSec == 0)
				return time + " milliseconds";
			else
				return timeInSec + " seconds";
		}		
	}
	
	/**
	 * Marks the end of the generation process.
	 */	
	public void endGeneration ()
	{
		// Read once, so both printed durations end at the same instant.
		final long timeEnd = System.currentTimeMillis ();
		
		if (showDetailedGenerationTimes)
		{
			// Writing time is measured from the end of parsing.
			final long time = timeEnd - endParsingTime;
			final String durationS = formatTime (time);
			System.out.println ("Writing site in " + durationS);
		}
			
		// Printed in every mode, because startGeneration sets startTime whatever the flag is.
		final long time = timeEnd - startTime;
		final String durationS = formatTime (time);
		
		if (showDetailedGenerationTimes)
			System.out.println ("Completed generation in " + durationS);
		else
			System.out.println ("Generated in " + durationS);
	}
	
	/**
	 * Duration of one link check in milliseconds. It stays 0 until end is called.
	 */
	private class LinkCheckTime
	{
		final private long startTime;
		private int completed = 0;
		
		private LinkCheckTime ()
		{
			this.startTime = System.currentTimeMillis ();
		}
		
		private int end ()
		{
			// Narrowed to int, which holds durations up to about 24 days.
			completed = (int) (System.currentTimeMillis () - startTime);
			return completed;
		}
	}
		
}
