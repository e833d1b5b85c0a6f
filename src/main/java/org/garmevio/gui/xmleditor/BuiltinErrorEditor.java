package org.garmevio.gui.xmleditor;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;

/**
 * The window of the errors viewer of type 2: it shows an article file with the line of an error
 * selected. The errors dialog that opens it is modal, so this window is excluded from the
 * modality to stay usable.
 */
public class BuiltinErrorEditor extends JFrame {

	private final JTextArea area = new JTextArea();

	public BuiltinErrorEditor() {
		super("Error");
		area.setEditable(false);
		area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		setContentPane(new JScrollPane(area));
		// Disposing fires both windowClosing and windowClosed. The logger's listener then clears
		// its shared reference, so the next link opens a new window.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		setSize(700, 500);
	}

	/**
	 * Shows a file, with a line selected.
	 * @param file the file
	 * @param lineNumber the line to select, from 1; -1 for no line
	 */
	public void openFile(File file, int lineNumber) {
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			// The content is replaced by the file's text, read as UTF-8.
			area.read(reader, file);
		} catch (IOException e) {
			area.setText(file.getPath() + ": " + e.getMessage());
			// A file that cannot be read shows the error text instead, and no line is selected.
			lineNumber = -1;
		}
		setTitle(lineNumber > 0 ? file.getName() + " (line " + lineNumber + ")" : file.getName());
		area.setCaretPosition(0);
		if (lineNumber > 0 && lineNumber <= area.getLineCount()) {
			// Converts the 1-based line number to the 0-based index used by JTextArea.
			final int line = lineNumber - 1;
			// selected once the window is shown, so the line can be scrolled to
			SwingUtilities.invokeLater(() -> selectLine(line));
		}
	}

	private void selectLine(int line) {
		try {
			int start = area.getLineStartOffset(line);
			int end = area.getLineEndOffset(line);
			// The trailing newline is left out of the selection. The last line has none, so its
			// end stays as given.
			if (end > start && area.getText(end - 1, 1).equals("\n")) {
				end--;
			}
			area.requestFocusInWindow();
			area.select(start, end);
			// Keeps the selection painted even when the text area does not hold focus.
			area.getCaret().setSelectionVisible(true);
			Rectangle2D view = area.modelToView2D(start);
			if (view != null) {
				// with a line above and below
				Rectangle rect = view.getBounds();
				// Shows one line above and one below. For example, a 15-pixel line at y=300 gives
				// a rectangle from y=285 that is 45 pixels high; on the first line y is clamped at
				// 0.
				area.scrollRectToVisible(new Rectangle(0, Math.max(0, rect.y - rect.height), 1, 3 * rect.height));
			}
		} catch (BadLocationException e) {
			// the file is shown without selection
		}
	}
}
