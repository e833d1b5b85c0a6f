package org.garmevio.gui;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.garmevio.main.ProgressHandler;

/**
 * The progress bar of the generator window: it shows the phase of the generation (parsing,
 * resolving, finished) and the count of parsed files. The generation calls it from its own
 * thread, so every change is posted to the event thread.
 */
public class GenerationProgressBar extends JProgressBar implements ProgressHandler {

    /**
     * The string is painted over the bar. It starts empty so no percentage shows before the first
     * phase.
     */
    public GenerationProgressBar() {
        setStringPainted(true);
        setString("");
    }

    @Override
    public void setIndeterminate(final boolean indeterminate) {
        // This override is public and can be called from the generation thread. Such a call
        // re-posts itself, and the event thread then runs the superclass method.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> setIndeterminate(indeterminate));
            return;
        }
        super.setIndeterminate(indeterminate);
    }

    @Override
    public void setMaximum(int max, boolean isLinkCheckEnabled) {
        // super.setIndeterminate is called directly because this code already runs on the event
        // thread. The link-check flag has no effect here.
        SwingUtilities.invokeLater(() -> {
            super.setIndeterminate(false);
            setMaximum(max);
            setValue(0);
        });
    }

    @Override
    public void setPhase(char phase, int maxFiles) {
        switch (phase) {
            case PHASE_PARSING:
                SwingUtilities.invokeLater(() -> {
                    super.setIndeterminate(false);
                    // With 0 files the range is kept at 0..1 rather than 0..0, so the bar has a
                    // non-empty range and simply stays empty.
                    setMaximum(Math.max(maxFiles, 1));
                    setValue(0);
                    setString("Parsing " + maxFiles + " files");
                });
                break;
            case PHASE_RESOLVING:
                // nothing counts the resolving and the writing that follows it
                SwingUtilities.invokeLater(() -> {
                    // The bar is filled first, so it reads as full when the indeterminate
                    // animation stops.
                    setValue(getMaximum());
                    super.setIndeterminate(true);
                    setString("Resolving and writing");
                });
                break;
            case PHASE_FINISHED:
                finished();
                break;
            // Other phases leave the bar unchanged.
            default:
        }
    }

    @Override
    public void setCurrentFile(final int fileIdx) {
        // The file index is used directly as the value, so it counts within the 0..maxFiles range
        // set for the parsing phase.
        SwingUtilities.invokeLater(() -> setValue(fileIdx));
    }

    @Override
    public void finished() {
        SwingUtilities.invokeLater(() -> {
            super.setIndeterminate(false);
            setValue(getMaximum());
            setString("Finished");
        });
    }

    /**
     * Shows a message in the bar, with the bar emptied.
     *
     * @param message the message
     */
    public void showMessage(final String message) {
        SwingUtilities.invokeLater(() -> {
            super.setIndeterminate(false);
            setValue(0);
            setString(message);
        });
    }
}
