package org.garmevio.main;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.garmevio.main.props.Properties;

/**
 * This class collects various statistics about the parsing, link checking and PageRank algorithm processing
 * If enabled, this computes durations and prints them to the logging stream (stdout)
 */
public class StatisticsHelper
{
    /**
     * Off by default; while off, only the start and end of the whole generation are recorded, and
     * every other marker below does nothing.
     */
    private boolean showDetailedGenerationTimes = false;

    private static StatisticsHelper helper = null;
    
    private final AtomicInteger countFiles = new AtomicInteger(0);
    
    /**
     * Atomic so that concurrent processOneFile calls do not lose increments.
     */
    private final AtomicInteger countParsed = new AtomicInteger(0);
     
    private long startTime = 0;
    
    private long startResolveTime = 0;
    
    private long endPreParsingTime = 0;
    
    private long endParsingTime = 0;
    
    private long startPageRankTime = 0;
    
    private long endPageRankTime = 0;
    
    private int pageRankIterations = 0;
    
    private ProgressHandler progressHandler = null;
    
    /**
     * Keyed by the caller's long id; a concurrent map so link checks running in several threads
     * can register themselves.
     */
    private final Map<Long, LinkCheckTime> linkChecks = new ConcurrentHashMap<>();

    private StatisticsHelper () {}
    
    public void setProgressHandler(ProgressHandler progressHandler)
    {
        this.progressHandler = progressHandler;
    }

    /**
     * Sets the statistics display mode to passed argument
     * @param showDetailedGenerationTimes passed boolean flag
     */
    public void showDetailedGenerationTimes(boolean showDetailedGenerationTimes)
    {
        this.showDetailedGenerationTimes = showDetailedGenerationTimes;
    }

    /**
     * Answers with the current active flag for statistics display mode
     * Final generation time delta is always printed
     * @return true if detailed displays is to be performed, false otherwise
     */
    public boolean isShowingDetailedGenerationTimes()
    {
        return this.showDetailedGenerationTimes;
    }

    /**
     * Returns the singleton StatisticsHelper instance,
     * @return the singleton StatisticsHelper instance.
     */
    public static StatisticsHelper getInstance()
    {
        if (helper == null)
        {
            helper = new StatisticsHelper();
        }
        return helper;
    }
    
    /**
     * Resets the statistics of this helper.
     * Clears counters, timestamps and link-check timings; the display flag and the progress
     * handler are kept.
     */
    public void reset()
    {
        countFiles.set(0);
        countParsed.set(0);
        startTime = 0;
        startResolveTime = 0;
        endPreParsingTime = 0;
        endParsingTime = 0;
        startPageRankTime = 0;
        endPageRankTime = 0;
        linkChecks.clear();
    }
    
    /**
     * Sets the number of the files that will be parsed.
     * @param countFiles the number of the files that will be parsed.
     */
    public void setCountFiles(int countFiles)
    {
        this.countFiles.set(countFiles);
    }
    
    /**
     * The phase is forwarded only when a handler is set, and the parsed counter is reset for the
     * resolving phase only in that case.
     */
    public void setParsingPhase(char phase, int maximumFiles)
    {
        if (progressHandler != null)
        {
            progressHandler.setPhase(phase, maximumFiles);
            if (phase == ProgressHandler.PHASE_RESOLVING)
            {
                countParsed.set(0);
            }
        }
    }
    
    /**
     * Also tells the handler whether HTTP links are checked, as set in Configuration.
     */
    public void setMaximum(int maximum)
    {
        if (progressHandler != null)
        {
            progressHandler.setMaximum(
                    maximum, 
                    Configuration.getInstance().isCheckingHTTPLinks()
            );
        }
    }
    
    /**
     * The counter advances only when a handler is set. The handler is told only every tenth file
     * (10, 20, 30...), so a final count such as 47 is never reported.
     */
    public void processOneFile() 
    {
        if (progressHandler != null)
        {
            int count = countParsed.incrementAndGet();
            if (count % 10 == 0)
            {
                progressHandler.setCurrentFile(count);
            }
        }
    }

    /**
     * Marks the start of the generation process.
     */
    public void startGeneration()
    {
        startTime = System.currentTimeMillis();
    }
    
    /**
     * Recorded only in detailed mode. A second start with the same id is ignored, so the first
     * start time wins.
     * @param t The time we started the check (hashed as ID for this process).
     */
    public void startLinkCheck(long t)
    {
        if (showDetailedGenerationTimes)
        {
            if (!linkChecks.containsKey(t))
            {
                linkChecks.put(t, this.new LinkCheckTime());
            }
        }
    }
    
    /**
     * Marks the end of an external link check process.
     * An end with no matching start is ignored. A repeated end overwrites the earlier duration.
     * @param t The time we started the check (hashed as ID for this process).
     */
    public void endLinkCheck(long t)
    {
        if (showDetailedGenerationTimes)
        {
            if (linkChecks.containsKey(t))
            {
                linkChecks.get(t).end();
            }
        }
    }
    
    /**
     * Marks the start of the reference resolution process.
     * Like the other phase stamps, this is set only in detailed mode; otherwise it stays 0.
     */
    public void startResolve()
    {
        if (showDetailedGenerationTimes)
        {
            startResolveTime = System.currentTimeMillis();
        }
    }
    
    /**
     * Marks the end of the pre-parsing phase.
     */
    public void endPreParsing()
    {
        if (showDetailedGenerationTimes)
        {
            endPreParsingTime = System.currentTimeMillis();
        }
    }
    
    /**
     * Marks the start of the PageRank processing phase.
     */
    public void startPageRank()
    {
        if (showDetailedGenerationTimes)
        {
            startPageRankTime = System.currentTimeMillis();
        }
    }
    
    /**
     * Marks the end of the PageRank processing phase.
     * @param iterations the number of PageRank iterations performed.
     */
    public void endPageRank(int iterations)
    {
        if (showDetailedGenerationTimes)
        {
            endPageRankTime = System.currentTimeMillis();
            pageRankIterations = iterations;
        }
    }

    /**
     * Marks the end of the parsing phase (and therefore also the end of the resolving process).
     */
    public void endParsing()
    {
        if (showDetailedGenerationTimes)
        {
            boolean hasPageRank = Configuration.getInstance().hasPageRankSearch();
            endParsingTime = System.currentTimeMillis();
            
            // Each duration is the difference of two marks recorded earlier. A mark that was never
            // set is still 0.
            // Both durations are measured from startTime, so the parse time includes pre-parsing.
            // For example, with start 0, pre-parse end 1200, resolve start 5000 and now 6500, this
            // prints parsed in 5 seconds, pre-parsed in 1,2 seconds and resolved in 1,5 seconds.
            long durationPreParse = endPreParsingTime - startTime;
            String durationPreParseS = formatTime(durationPreParse);
            
            long durationParse = startResolveTime - startTime;
            String durationParseS = formatTime(durationParse);
                        
            long durationResolve = endParsingTime - startResolveTime;
            String durationResolveS = formatTime(durationResolve);
            
            // A null category asks for the total article count.
            final int count = Properties.getInstance().getCount().getCount(null);
            
            System.out.println("Parsed " + count + " articles (" + countFiles + " files) in " + durationParseS);
            System.out.println("Including Pre-parsed in " + durationPreParseS);                
            System.out.println("Resolved in " + durationResolveS);
            if (hasPageRank)
            {
                long durationPageRank = endPageRankTime - startPageRankTime;
                String durationPageRankS = formatTime(durationPageRank);
                System.out.println("Including processing PageRank in " + durationPageRankS + " for " + pageRankIterations + " iterations");
            }
            if (!linkChecks.isEmpty())
            {
                // Reports the longest single check, not the sum, because checks may overlap. A
                // check that has not ended counts as 0.
                int max = 0;
                final Iterator<LinkCheckTime> it = linkChecks.values().iterator();
                while (it.hasNext())
                {
                    LinkCheckTime linkCheckTime = it.next();
                    int time = linkCheckTime.completed;
                    if (time > max)
                    {
                        max = time;
                    }
                }
                String durationLinkS = formatTime(max);
                System.out.println("Performing http links checks in " + durationLinkS);
            }
        }
    }
    
    /**
     * Truncates rather than rounds, with a comma before the tenths: 2345 gives "2,3 seconds", 2050
     * gives "2 seconds", 850 gives "0,8 seconds" and 75 gives "75 milliseconds".
     */
    private String formatTime(long time)
    {
        int timeInSec = (int) (time / 1000f);
        int ms = (int) time - 1000 * timeInSec;
        if (ms >= 100)
        {
            int decimal = ms / 100;
            return timeInSec + "," + decimal + " seconds";
        }
        if (timeInSec == 0)
        {
            return time + " milliseconds";
        }
        return timeInSec + " seconds";
    }
            
    /**
     * Ends generation of statistics, the site has been generated
     */
    public void endGeneration()
    {
        // Read once, so both printed durations end at the same instant.
        final long timeEnd = System.currentTimeMillis();

        // endParsingTime is set only in detailed mode, which is the same condition as here.
        if (showDetailedGenerationTimes)
        {
            long time = timeEnd - endParsingTime;
            String durationS = formatTime(time);
            System.out.println("Writing site in " + durationS);
        }

        // The total time is always printed, whatever the display mode.
        long time = timeEnd - startTime;
        String durationS = formatTime(time);
        
        if (showDetailedGenerationTimes)
        {
            System.out.println("Completed generation in " + durationS);
        }
        else
        {
            System.out.println("Generated in " + durationS);
        }
        
        setParsingPhase(ProgressHandler.PHASE_FINISHED, 0);
    }
    
    /**
     * Start time is taken at construction. completed stays 0 until end() is called and holds
     * milliseconds as an int.
     */
    private class LinkCheckTime
    {
        private final long startTime;
        
        private int completed = 0;
    
        private LinkCheckTime()
        {
            startTime = System.currentTimeMillis();
        }
        
        private int end()
        {
            // Narrowed to int, which holds durations up to about 24 days.
            completed = (int) (System.currentTimeMillis() - startTime);
            return completed;
        }
    }
}
