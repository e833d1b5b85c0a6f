/*
 * Runs the Generate action of the generator window twice on a two-page Markdown folder in a
 * temporary directory. The first run has no output folder, and the test checks the abort text on
 * the progress bar and that nothing is written. The second run sets an output folder and installs
 * a progress handler that records each phase and forwards every call to the window's bar. The
 * window is built and driven on the event dispatch thread, while the generation runs on the thread
 * that generate returns. The test is skipped when no display is available.
 */
package org.garmevio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.garmevio.main.DocGenerator;
import org.garmevio.main.PreventExitType;
import org.garmevio.main.ProgressHandler;
import org.garmevio.main.StatisticsHelper;
import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the Generate action of the generator window on a small Markdown folder.
 */
public class DocGeneratorGUITest {

    /**
     * The rule gives each test a fresh folder and deletes it afterwards, so inputs and outputs
     * never carry over between runs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DocGeneratorGUI gui;

    @After
    public void close() throws Exception {
        // The progress handler is held by the shared StatisticsHelper singleton. Setting it back
        // to null keeps the recording handler, which points at this window, from reaching later
        // tests.
        StatisticsHelper.getInstance().setProgressHandler(null);
        if (gui != null) {
            // gui stays null when the test was skipped before the window was built. Otherwise exit
            // runs on the event thread, and invokeAndWait blocks until it returns.
            SwingUtilities.invokeAndWait(gui::exit);
        }
    }

    private static void write(File file, String content) throws IOException {
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** Presses Generate and waits for the generation and the updates of the bar. */
    private void generate() throws Exception {
        // A one-element array lets the lambda run on the event thread hand back the thread that
        // generate starts.
        Thread[] thread = new Thread[1];
        SwingUtilities.invokeAndWait(() -> thread[0] = gui.generate());
        // Waits at most 60 seconds. If the generation never ends, the assertion below fails
        // instead of the test hanging.
        thread[0].join(60000);
        assertFalse("the generation did not end", thread[0].isAlive());
        // An empty task posted with invokeAndWait returns only after the bar updates queued
        // earlier by the generation thread have run. The bar's string and value read afterwards
        // are therefore final.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void generateWritesTheSiteThroughTheProgressPhases() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File in = tmp.newFolder("in");
        write(new File(in, "README.md"), "# Home\n\nSee [the guide](guide.md).\n");
        write(new File(in, "guide.md"), "# Guide\n\nSome **bold** text, back [home](README.md).\n");
        File out = tmp.newFolder("out");

        DocGenerator generator = new DocGenerator();
        generator.setPreventExit(PreventExitType.TRUE);
        SwingUtilities.invokeAndWait(() -> {
            gui = new DocGeneratorGUI(generator);
            gui.createMenus();
            gui.setInputDirs(new File[] { in });
        });

        // no output folder: the option error, nothing written
        generate();
        // Input is set but no output folder, so the run stops with this message before any file is
        // written.
        assertEquals("Generation aborted: No output directory", gui.progressBar.getString());
        assertEquals(0, out.list().length);

        // the phases reach the bar of the window, which the recorder passes them to
        List<Integer> phases = new ArrayList<>();
        StatisticsHelper.getInstance().setProgressHandler(new ProgressHandler() {
            @Override
            public void setIndeterminate(boolean indeterminate) {
                gui.progressBar.setIndeterminate(indeterminate);
            }

            @Override
            public void setMaximum(int max, boolean isLinkCheckEnabled) {
                gui.progressBar.setMaximum(max, isLinkCheckEnabled);
            }

            @Override
            public void setPhase(char phase, int maxFiles) {
                // Each phase char is stored as its int value, so the list prints as numbers, for
                // example "[0, 1, 2]".
                phases.add((int) phase);
                gui.progressBar.setPhase(phase, maxFiles);
            }

            @Override
            public void setCurrentFile(int fileIdx) {
                gui.progressBar.setCurrentFile(fileIdx);
            }

            @Override
            public void finished() {
                gui.progressBar.finished();
            }
        });
        SwingUtilities.invokeAndWait(() -> gui.setOutputDir(out));
        generate();
        // Exactly three phases were reported, in order 0, 1, 2.
        assertEquals("[0, 1, 2]", phases.toString());
        assertEquals("Finished", gui.progressBar.getString());
        // Once finished, the bar is full: its value equals its maximum.
        assertEquals(gui.progressBar.getMaximum(), gui.progressBar.getValue());
        assertTrue(new File(out, "index.html").isFile());
        // README.md is the index, guide.md a page
        String[] pages = new File(out, "articles").list();
        // File.list returns null when the folder is missing, so the null check comes before the
        // count of one page.
        assertTrue(pages != null && pages.length == 1);
    }
}
