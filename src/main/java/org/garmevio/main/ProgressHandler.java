package org.garmevio.main;

/**
 * Common interface for handling the progress of the DocGeneration
 */
public interface ProgressHandler
{
    /**
     * Phase codes passed to setPhase, ordered parsing, then resolving, then finished.
     */
    public final static char PHASE_PARSING = 0;
    /**
     * StatisticsHelper resets its parsed-file counter when this phase is set, so setCurrentFile
     * counts start again from zero while resolving.
     */
    public final static char PHASE_RESOLVING = 1;
    /**
     * StatisticsHelper.endGeneration sends this phase with a file count of 0.
     */
    public final static char PHASE_FINISHED = 2;

    /**
     * Sets the progress as indeterminate or not
     * @param indeterminate true to set indeterminate, false otherwise
     */
    public void setIndeterminate(boolean indeterminate);

    /**
     * Sets the maximum counter value after which the counter is started
     * (used for reporting of articles being processed)
     * @param max the maximum upper value of the counter to set (reset)
     * @param isLinkCheckEnabled true if HTTP links are checked
     */
    public void setMaximum(int max, boolean isLinkCheckEnabled);

    /**
     * Sets the type of phase activity currently on control.
     * The main phases are parsing and resolving, a third phase means process activities finished
     * @param phase
     * 0 for parsing files
     * 1 for resolving cross links
     * 2 to know when everything is finished
     * @param maxFiles the maximum number of files
     */
    public void setPhase(char phase, int maxFiles);

    /**
     * Sets the current file the parser is running on
     * @param fileIdx file index currently being processed
     */
    public void setCurrentFile(int fileIdx);

    /**
     * Sets the finished state
     */
    public void finished();
}
