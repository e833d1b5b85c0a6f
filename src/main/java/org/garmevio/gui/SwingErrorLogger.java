/*
 * Shows a list of XML parser results in a resizable error dialog and can save them as an HTML
 * file. showParserExceptions stores the list and has constructExceptionResultPane render it into
 * an HTML text pane according to the configured viewer type. It then wraps the pane in an option
 * pane with OK and Print buttons, and Print writes the same stored list through doPrintImpl.
 * Information results that carry FileErrors become file links, and later line errors may link into
 * that file with the line after '#'. Activating a link either browses the file or opens it in one
 * shared builtin editor, whose field is reset to null when its window closes.
 */
package org.garmevio.gui;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URI;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.garmevio.gui.xmleditor.BuiltinErrorEditor;
import org.garmevio.main.Configuration;
import org.garmevio.main.ErrorLogger;
import org.garmevio.parser.ParserErrors.FileErrors;
import org.mdiutil.io.FileUtilities;
import org.mdiutil.swing.ExtensionFileFilter;
import org.mdiutil.xml.ResolverSAXHandler.ExceptionResult;
import org.mdiutil.xml.ResolverSAXHandler.InformationResult;
import org.xml.sax.SAXParseException;

public class SwingErrorLogger implements ErrorLogger {

	/**
	 * Single editor shared by every link in the pane; null means none is open, and openEditor
	 * creates one on demand.
	 */
	private BuiltinErrorEditor editor = null;
	/**
	 * Kept so that Print can write the same results that the dialog shows.
	 */
	private List<ExceptionResult> exceptions = null;
	private JButton OKButton = null;
	private JButton printButton = null;
	/**
	 * The button listeners read this field, so it must be assigned before the dialog becomes
	 * visible.
	 */
	private JDialog dialog = null;

	@Override
	public void showParserExceptions(List<ExceptionResult> exceptions) {
		this.exceptions = exceptions;

		// The viewer type decides whether file entries become links and whether line errors link
		// into the builtin editor.
		final short errorsViewerType = Configuration.getInstance().getErrorsViewerType();	
		final JTextPane area = constructExceptionResultPane(exceptions, errorsViewerType);
		OKButton = new JButton("OK");
		printButton = new JButton("Print");
		OKButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		printButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doPrint();
			}
		});

		final JScrollPane scroll = new JScrollPane(area);

		JOptionPane pane = new JOptionPane(
				scroll, 
				JOptionPane.ERROR_MESSAGE, 
				JOptionPane.DEFAULT_OPTION, 
				null, 
				new Object[] {OKButton, printButton}
				);

		final Frame frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, null);
		dialog = pane.createDialog(frame, "Parsing Exceptions");

		dialog.setResizable(true);
		dialog.setAlwaysOnTop(true);

		// createDialog returns a modal dialog, so this call blocks until the OK button disposes
		// it.
		dialog.setVisible(true);
	}
	

	/**
	 * If the chooser is cancelled nothing happens; a failed write is reported in a message box
	 * over the errors dialog.
	 */
	private void doPrint() {
		String[] ext = new String[] {"html"};
		ExtensionFileFilter htmlfilter = new ExtensionFileFilter(ext, "HTML files");

		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(new java.io.File(System.getProperty("user.dir")));
		chooser.setDialogTitle("Save Errors File");
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setFileFilter(htmlfilter);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		int ret = chooser.showSaveDialog(dialog);
		if(ret == JFileChooser.APPROVE_OPTION) {
			File file = FileUtilities.getCompatibleFile(chooser.getSelectedFile(), "html");
			try {
				doPrintImpl(file);
			} catch (IOException e) {
				JOptionPane.showMessageDialog(dialog, e.getMessage(), "Save Errors File", JOptionPane.ERROR_MESSAGE);
			}
		}
	}


	/**
	 * Puts the break tag on its own line so that each entry stays on a separate line of the saved
	 * source.
	 */
	private void writeBR(BufferedWriter writer) throws IOException {
		writer.newLine();
		writer.append("</br>");
		writer.newLine();
	}

	private void writeError(BufferedWriter writer, String message) throws IOException {
		writer.append("<font color=\"red\">" + message + "</font>\n");
		writeBR(writer);
	}

	/**
	 * FileWriter replaces any existing content, and try-with-resources closes the file even when a
	 * write fails. Unlike the pane, information entries with FileErrors are linked here whatever
	 * the viewer type is, with a file URI as the href.
	 */
	private void doPrintImpl(File file) throws IOException {
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
			writer.append("<html>");
			writeBR(writer);
			writer.append("<H1>DocJGenerator generation errors</H1>");
			writer.newLine();

			for(ExceptionResult ex : exceptions) {
				final int type = ex.getExceptionType();
				// type 0: information, 1: warning, 2: error, 3: fatal error
				if(type == 0
						&& ex instanceof InformationResult) {
					InformationResult info = (InformationResult) ex;
					if(info.hasAdditionalProperties()) {
						FileErrors fileErrors = (FileErrors) info.getAdditionalProperties();
						String uri = fileErrors.getFile().toURI().toString();
						writer.append("<a href=\"").append(uri).append("\">")
						.append(fileErrors.getFilePath()).append("</a> ")
						.append("parsing Errors:");
						writeBR(writer);
					} else {
						writer.append(info.getMessage());
						writeBR(writer);
					}
				} else {
					// Every result other than an InformationResult of type 0 is read as a SAX
					// exception; types outside 1 to 3 write nothing.
					final SAXParseException saxException = ex.getSAXParseException();
					final int lineNumber = saxException.getLineNumber();
					// SAXParseException reports -1 when no line is available, so these entries
					// print only their severity and message.
					if(lineNumber == -1) {
						// parser problem
						switch(type) {
						case 1:
							writeError(writer, 
									"WARNING: "+saxException.getMessage());
							break;
						case 2:
							writeError(writer, 
									"ERROR: "+saxException.getMessage());
							break;
						case 3:
							writeError(writer, 
									"FATAL: "+saxException.getMessage());
							break;
						}
					} else if(type == 1) {
						writeError(writer, 
								"WARNING line "+saxException.getLineNumber()
								+": "+saxException.getMessage());
					} else if(type == 2) {
						writeError(writer, 
								"ERROR line "+saxException.getLineNumber()
								+": "+saxException.getMessage());
					} else if(type == 3) {
						writeError(writer, 
								"FATAL line "+saxException.getLineNumber()
								+": "+saxException.getMessage());
					}
				}
			}
			writer.append("</html>");
			writer.flush();
		}
	}


	JTextPane constructExceptionResultPane(List<ExceptionResult> exceptions, 
			final short errorsViewerType) {
		final SizedTextPane area = new SizedTextPane(10, 40);

		// viewer type 0: none, 1: external browser, 2: builtin editor
		final boolean openErrors = errorsViewerType != 0;
		final boolean editErrors = errorsViewerType == 2;

		FileErrors fileErrors = null;
		for(ExceptionResult ex : exceptions) {
			final int type = ex.getExceptionType();
			// type 0: information, 1: warning, 2: error, 3: fatal error
			if(type == 0
					&& ex instanceof InformationResult) {
				InformationResult info = (InformationResult) ex;
				// With viewer type 0, or with no attached file, the message is plain text, and
				// fileErrors is cleared so that later errors are not linked to an earlier file.
				if(openErrors && info.hasAdditionalProperties()) {
					fileErrors = (FileErrors) info.getAdditionalProperties();
					area.appendLink(fileErrors);
				} else {
					fileErrors = null;
					area.append(info.getMessage()+"\n");
				}
				continue;
			}

			final SAXParseException saxException = ex.getSAXParseException();
			final int lineNumber = saxException.getLineNumber();
			// Without a line number there is nothing to jump to, so even in editor mode the entry
			// is plain text; warnings use the default color and errors are red.
			if(lineNumber == -1) {
				// parser problem
				switch(type) {
				case 1:
					area.append( 
							"WARNING: "+saxException.getMessage()+"\n"
							);
					break;
				case 2:
					area.append( 
							"ERROR: "+saxException.getMessage()+"\n",
							"red"
							);
					break;
				case 3:
					area.append( 
							"FATAL ERROR: "+saxException.getMessage()+"\n",
							"red"
							);
					break;
				default:
				}
				continue;
			} 

			// Linked entries are always red, warnings included; appendLinkError labels any type
			// other than 1 or 3 as ERROR.
			if(fileErrors != null && editErrors) {
				area.appendLinkError(fileErrors, type, saxException.getMessage(), 
						"red", lineNumber);
			} else {
				switch(type) {
				case 1:
					area.append( 
							"WARNING line "+saxException.getLineNumber()
							+": "+saxException.getMessage()+"\n"
							);
					break;
				case 2:
					area.append( 
							"ERROR line "+saxException.getLineNumber()
							+": "+saxException.getMessage()+"\n",
							"red"
							);
					break;
				case 3:
					area.append( 
							"FATAL ERROR line "+saxException.getLineNumber()
							+": "+saxException.getMessage()+"\n",
							"red"
							);
					break;
				default:
				}
			}
		}
		return area;
	}



	/**
	 * An HTML pane that reports the preferred size of a JTextArea with the given rows and columns,
	 * so the scroll pane opens at about a 10 by 40 character area. Each append parses a small HTML
	 * fragment onto the end of the document.
	 */
	private class SizedTextPane extends JTextPane {
		private Dimension d;
		private int _rows = 1;
		private int _columns = 1;

		private HTMLDocument doc;
		private final HTMLEditorKit kit = new HTMLEditorKit();
		private String fontFace = null;
		private final short viewerType = Configuration.getInstance().getErrorsViewerType();

		/**
		 * HTML font size attribute on its 1 to 7 scale.
		 */
		private static final int FONT_SIZE = 3;

		public SizedTextPane(int rows, int columns) {
			_rows = rows;
			_columns = columns;
			setSize();
			createDocument();
		}
		/**
		 * The text area is only measured, for its font family and preferred size, and is never
		 * shown.
		 */
		private void setSize() {
			JTextArea textArea = new JTextArea(_rows,_columns);
			Font font = textArea.getFont();
			fontFace = font.getFamily();
			d = textArea.getPreferredSize();
		}
		/**
		 * The HTML kit must be installed before the document is created from it, and the pane must
		 * be non-editable for hyperlink activation events to fire.
		 */
		private void createDocument() {
			setEditorKit(kit);
			doc = (HTMLDocument) kit.createDefaultDocument();
			setDocument(doc);
			setEditable(false);

			addHyperlinkListener(new HyperlinkListener() {
				@Override
				public void hyperlinkUpdate(HyperlinkEvent e) {
					if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						// viewer type 0: none, 1: external browser, 2: builtin editor
						if(viewerType == 0) {
							return;
						}
						String linkDesc = e.getDescription();
						int lineNumber = -1;
						int index = linkDesc.lastIndexOf("#");
						if(index != -1) {
							lineNumber = Integer.parseInt(linkDesc.substring(index+1));
							linkDesc = linkDesc.substring(0, index);
						}

						// Any failure while browsing or opening the editor is ignored, leaving the
						// dialog unchanged.
						try {
							File file = new File(linkDesc);
							// The external viewer goes through the desktop browse action only
							// where the platform supports it; otherwise the click does nothing.
							if(viewerType == 1) {
								URI uri = file.toURI();
								Desktop desktop = Desktop.getDesktop();
								if (desktop.isSupported(Desktop.Action.BROWSE)) {
									desktop.browse(uri);
								}
							} else if(viewerType == 2) {
								openEditor(file, lineNumber);
							}
						} catch(Exception ex) {
						}
					}
				}
			});
		}

		/**
		 * Reuses the open editor for every link; both close events set the field back to null so
		 * the next click creates a fresh editor.
		 */
		private void openEditor(File file, int lineNumber) {
			if(editor == null) {
				editor = new BuiltinErrorEditor();
				editor.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						editor = null;
					}
					@Override
					public void windowClosed(WindowEvent e) {
						editor = null;
					}
				});
			}
			editor.openFile(file, lineNumber);
			editor.setVisible(true);
		}

		/**
		 * Each fragment is a complete html element wrapped in the measured font family and
		 * FONT_SIZE, so appended entries share one look.
		 */
		public void append(String text) {
			appendImpl("<html><font face=\"" + fontFace + "\" size=\"" + FONT_SIZE + "\">" 
			+ text
			+ "</font></html>\n");
		}

		public void appendLink(FileErrors fileErrors) {
			StringBuilder buf = new StringBuilder();
			buf.append("<html><font face=\"" + fontFace + "\" size=\"" + FONT_SIZE + "\">");
			buf.append("<a href=\"").append(fileErrors.getFile().getAbsolutePath()).append("\">")
			.append(fileErrors.getFilePath()).append("</a> ")
			.append("parsing Errors:");
			buf.append("</font></html>\n");
			appendImpl(buf.toString());			
		}

		/**
		 * The href carries the absolute path plus "#" and the line, which the hyperlink listener
		 * splits apart again.
		 */
		public void appendLinkError(FileErrors fileErrors, int exceptionType, String message, 
				String htmlColor, int lineNumber) {
			StringBuilder buf = new StringBuilder();
			String typeS = null;
			switch(exceptionType) {
			case 1:
				typeS = "WARNING line "+lineNumber;
				break;
			case 3:
				typeS = "FATAL ERROR line "+lineNumber;
				break;
			default:
				typeS = "ERROR line "+lineNumber;
			}
			buf.append("<html><font face=\"" + fontFace + "\" size=\"" + FONT_SIZE + "\" color=\""+htmlColor+"\">");
			buf.append("<a href=\"").append(fileErrors.getFile().getAbsolutePath()).append("#").append(lineNumber).append("\">")
			.append(typeS).append("</a>:").append(message);
			buf.append("</font></html>\n");
			appendImpl(buf.toString());			
		}

		public void append(String text, String htmlColor) {

			appendImpl("<html><font face=\"" + fontFace + "\" size=\"" + FONT_SIZE + "\" color=\""+htmlColor+"\">" 
			+ text
			+ "</font></html>\n");
		}

		/**
		 * Reading at the current document length appends the fragment, and moving the caret to the
		 * end scrolls the view to the newest entry. Parse or location failures drop that fragment
		 * silently.
		 */
		private void appendImpl(String text) {
			try {
				Reader r = new StringReader(text);
				kit.read(r, doc, doc.getLength());

				setCaretPosition(doc.getLength()); 
			} catch(BadLocationException | IOException e) {}
		}
		/**
		 * Returns the size measured in setSize, which fixes the initial scroll viewport.
		 */
		@Override
		public Dimension getPreferredScrollableViewportSize() {
			return d;
		}
	}
}
