/*
 * Checks the Swing errors viewer in two ways. The first test parses a folder whose single Markdown
 * file has one malformed URL and builds the HTML pane of the errors with viewer type 2. It reads
 * the pane's text and anchor targets, then activates the error link and looks among the open
 * windows for the builtin editor, expecting the error line to be selected. The second test opens
 * the errors window with an empty list, clicks Print, and picks a file in a folder that does not
 * exist. It then polls until a message dialog titled "Save Errors File" shows. Both tests are
 * skipped without a display.
 */
package org.garmevio.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.garmevio.gui.xmleditor.BuiltinErrorEditor;
import org.garmevio.main.Configuration;
import org.garmevio.main.LaunchOptions;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.parser.DirectoryParser;
import org.garmevio.parser.ParserErrors;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mdiutil.xml.ResolverSAXHandler.ExceptionResult;

/**
 * The errors viewer lists the errors of a parse; with viewer type 2 the link of an error opens
 * the builtin editor at the error line.
 */
public class SwingErrorLoggerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheErrorsAndOpensTheEditorAtTheLine() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File in = tmp.newFolder("in");
        File guide = new File(in, "guide.md");
        Files.write(guide.toPath(), ("# Guide\n\nA [good link](https://example.org/page).\n\n"
                + "A [bad link](httpz://example.org/page).\n").getBytes(StandardCharsets.UTF_8));
        LaunchOptions options = new LaunchOptions();
        options.allowMarkdown = true;
        options.errorsViewerType = 2;
        // Configuration and ParserErrors are shared singletons. Setting them up and resetting them
        // first keeps errors from earlier parses out of the list read below.
        Configuration.getInstance().setup(options, tmp.newFolder("out"));
        ParserErrors.getInstance().reset();
        new DirectoryParser(new ArticlesModel(), options).parse(new File[] { in });
        List<ExceptionResult> exceptions = ParserErrors.getInstance().getExceptionResults();

        JTextPane[] pane = new JTextPane[1];
        // The pane is built on the event thread, and the short 2 matches the errorsViewerType set
        // above.
        SwingUtilities.invokeAndWait(() -> pane[0] = new SwingErrorLogger().constructExceptionResultPane(exceptions, (short) 2));
        HTMLDocument doc = (HTMLDocument) pane[0].getDocument();
        String text = doc.getText(0, doc.getLength());
        assertTrue(text, text.contains("guide.md parsing Errors:"));
        assertTrue(text, text.contains("ERROR line 5:Malformed URL: httpz://example.org/page"));

        List<String> links = new ArrayList<>();
        // Anchors are visited in document order: first the file header link, then the link of the
        // error.
        for (HTMLDocument.Iterator it = doc.getIterator(HTML.Tag.A); it.isValid(); it.next()) {
            links.add((String) it.getAttributes().getAttribute(HTML.Attribute.HREF));
        }
        // The header link is the file's absolute path. The error link appends "#" and the line
        // number, here 5.
        assertEquals(List.of(guide.getAbsolutePath(), guide.getAbsolutePath() + "#5"), links);

        // Fires an ACTIVATED event carrying the error link's description, the same event a click
        // on that link sends to the pane's listeners.
        SwingUtilities.invokeAndWait(() -> pane[0].fireHyperlinkUpdate(
                new HyperlinkEvent(pane[0], HyperlinkEvent.EventType.ACTIVATED, null, links.get(1))));
        // Flushing the queue lets the editor opened by the link handler show before the windows
        // are searched.
        SwingUtilities.invokeAndWait(() -> { });
        BuiltinErrorEditor editor = null;
        for (Window window : Window.getWindows()) {
            // Only showing editors count, so a window disposed by an earlier test is not picked
            // up.
            if (window instanceof BuiltinErrorEditor && window.isShowing()) {
                editor = (BuiltinErrorEditor) window;
            }
        }
        assertNotNull("the editor is not open", editor);
        try {
            // The selection is the whole fifth line, without its newline.
            assertEquals("A [bad link](httpz://example.org/page).", find(editor, JTextArea.class, null).getSelectedText());
        } finally {
            // Disposed in finally, so a failed assertion does not leave the editor open for later
            // tests.
            editor.dispose();
        }
    }

    /**
     * Searches the component tree depth first and returns the first component of the given type.
     * When text is not null, the match is cast to JButton and its label must equal text, so a text
     * may only be passed when searching for buttons.
     */
    private static <T> T find(Component component, Class<T> type, String text) {
        if (type.isInstance(component) && (text == null || text.equals(((JButton) component).getText()))) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Calls the supplier up to 100 times, 50 ms apart (about five seconds in all), and returns the
     * first non-null value. If none comes, it fails with "not shown".
     */
    private static <T> T waitFor(Supplier<T> supplier) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            T value = supplier.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("not shown");
    }

    /**
     * Looks only in showing windows, in the order Window.getWindows returns them, and returns the
     * first match.
     */
    private static <T> T inShownWindow(Class<T> type, String text) {
        for (Window window : Window.getWindows()) {
            T found = window.isShowing() ? find(window, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void printToAnUnwritableFileTellsTheUser() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // Posted without waiting, so the test thread can go on polling while the event thread
        // shows the window.
        SwingUtilities.invokeLater(() -> new SwingErrorLogger().showParserExceptions(new ArrayList<>()));
        JButton print = waitFor(() -> inShownWindow(JButton.class, "Print"));
        SwingUtilities.invokeLater(print::doClick);
        JFileChooser chooser = waitFor(() -> inShownWindow(JFileChooser.class, null));
        SwingUtilities.invokeLater(() -> {
            // The "missing" subfolder is never created, so writing errors.html there cannot
            // succeed.
            chooser.setSelectedFile(new File(tmp.getRoot(), "missing/errors.html"));
            chooser.approveSelection();
        });
        JDialog message = waitFor(() -> {
            for (Window window : Window.getWindows()) {
                // A dialog that holds a JFileChooser is excluded, so only a title-matching dialog
                // without the chooser counts as the message.
                if (window.isShowing() && window instanceof JDialog && "Save Errors File".equals(((JDialog) window).getTitle())
                        && find(window, JFileChooser.class, null) == null) {
                    return (JDialog) window;
                }
            }
            return null;
        });
        // Every window is disposed before the assertion, so nothing stays open for later tests
        // once a message was found.
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
        assertNotNull(message);
    }
}
