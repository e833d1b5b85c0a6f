/*
 * Builds an XMLTable from wikitable markup and acts itself as the parser of nested states, so
 * inline cell content lands in the current cell. On entry the table and its header are added to
 * the outer parser. The first "|-" moves from header to column lines starting with '!', the next
 * opens the first data row, every later one opens a new row, and "|}" returns the outer parser to
 * SentenceState. Cell text runs through parseContent; the nested states' changes pass through
 * changeState, and their elements go through addElement into the cell field.
 */
package org.garmevio.parser.mediawiki;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.garmevio.model.ParagraphElement;
import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLTable;
import org.garmevio.model.XMLTableCell;
import org.garmevio.model.XMLTableColumn;
import org.garmevio.model.XMLTableHeader;
import org.garmevio.model.XMLTableRow;
import org.garmevio.parser.state.ParserState;
import org.garmevio.parser.state.RootStateParser;
import org.garmevio.parser.state.StateParser;

public class TableState implements ParserState, StateParser {

	private final Pattern WIDTH = Pattern.compile("\\s*width=(\\d+)\\s*");
	private final Pattern ROWSPAN = Pattern.compile("\\s*rowspan=(\\d+)\\s*");
	private final Pattern COLSPAN = Pattern.compile("\\s*colspan=(\\d+)\\s*");
	/**
	 * Group 1 is the text between "wikitable" and the closing quote; only exactly " sortable"
	 * marks the table sortable.
	 */
	private final Pattern TABLE = Pattern.compile("\\{\\|\\s+class=\"wikitable(.*)\"");
	private static TableState inst = null;
	
	/**
	 * The nested state currently parsing cell text. getPreviousState returns it, so a state run
	 * from parseContent finds itself as the previous one.
	 */
	private ParserState state = null; 
	private XMLArticle article = null;
	private XMLTableCell cell = null;
	private XMLTableColumn column = null;
	private XMLTableRow row = null;
	private XMLTable table = null;
	
	private static final short TYPE_HEADER = 0;
	private static final short TYPE_COLUMN = 1;
	private static final short TYPE_CELL = 2;
	
	
	/**
	 * Moves from header to column to cell, one step with each "|-" line.
	 */
	private short posType = TYPE_HEADER;
	private RootStateParser rootParser = null;
	
	/**
	 * Singleton pattern
	 * @return
	 */
	public static ParserState instance() {
		if (inst == null) inst = new TableState();
		
		return inst;
	}
	
	@Override
	public RootStateParser getRootParser() {
		return rootParser;
	}
	
	@Override
	public ParserState getPreviousState() {
		return state;
	}
	
	/**
	 * Handles text.
	 */
	@Override
	public String handle(StateParser p, String s) {
		// The opening "{|" line reaches here on entry, so it both sets up a new table and is
		// matched below.
		if (p.getPreviousState() != this) {
			p.resetPreviousState();
			
			posType = TYPE_HEADER;
			
			table = new XMLTable();
			p.addElement(table);
			
			
			XMLTableHeader header = new XMLTableHeader(table);
			table.setTableHeader(header);
			
			row = null;
			cell = null;
			column = null;
			
			article = p.getXMLArticle();
			rootParser = p.getRootParser();
		}
		
		Matcher m = TABLE.matcher(s);
		if (m.matches() ) {
			// groupCount is fixed by the pattern at 1; group 1 may be empty.
			if (m.groupCount() == 1) {
				String group = m.group(1);
				if (group != null && group.equals(" sortable")) table.setSortable(true);
			}
			return null;
		}
		
		
		if (s.startsWith("|}")) {
			p.changeState(SentenceState.instance());
			return null;
		}
		
		if (s.startsWith("|-")) {
			if (posType == TYPE_HEADER) {
				posType = TYPE_COLUMN;
			}
			else if (posType == TYPE_COLUMN) {
				posType = TYPE_CELL;
				row = new XMLTableRow(); table.addRow(row);
			}
			else {
				row = new XMLTableRow(); table.addRow(row);
			}
			return null;
		}
		
		if (s.startsWith("!") && posType == TYPE_COLUMN) {
			column = new XMLTableColumn();
			table.getTableHeader().addColumn(column);
			// Pointing cell at the column routes the heading's content into the column through
			// addElement.
			cell = column;
			
			// The last field is the heading text and earlier fields are attributes. Only width and
			// rowspan are read and others are ignored; a digit run too large for an int makes
			// parseInt throw.
			List<String> fields = MediawikiUtils.getFields(s.substring(1));
			
			parseContent(fields.get(fields.size() - 1));
			
			if (fields.size() > 1) {
				for (int i = 0; i < fields.size() - 1; i++) {
					String field = fields.get(i);
					
					m = WIDTH.matcher(field);
					if (m.matches()) {
						int width = Integer.parseInt(m.group(1));
						column.setWidth(width, false);
					}
					else {
						m = ROWSPAN.matcher(field);
						if (m.matches()) {
							int span = Integer.parseInt(m.group(1));
							column.setRowSpan(span);
						}
					}
				}
			}
			return null;
		}
		
		
		// Data cells need a row: a data line before the second "|-" (a table without header row)
		// opens one, and the next "|-" opens the next row.
		List<String> fields = MediawikiUtils.getCellFields(s);
		if (row == null) {
			posType = TYPE_CELL;
			row = new XMLTableRow(); table.addRow(row);
		}
		for (int i = 0; i < fields.size(); i++) {
			String field = fields.get(i);
			
			// As for headings, the last inner field is the content, and earlier ones may set
			// colspan or rowspan.
			List<String> innerFields = MediawikiUtils.getFields(field);
			
			cell = new XMLTableCell();
			row.addCell(cell);
			
			parseContent(innerFields.get(innerFields.size() - 1));
			
			if (innerFields.size() > 1) {
				for (int j = 0; j < innerFields.size() - 1; j++) {
					String innerField = innerFields.get(j);
					
					m = COLSPAN.matcher(innerField);
					if (m.matches()) {
						int span = Integer.parseInt(m.group(1));
						cell.setColSpan(span);
					}
					else {
						m = ROWSPAN.matcher(innerField);
						if (m.matches()) {
							int span = Integer.parseInt(m.group(1));
							cell.setRowSpan(span);
						}
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Always starts with SentenceState and feeds back each returned rest until a state returns
	 * null, then flushes the last state into the cell.
	 */
	private void parseContent(String content) {
		state = SentenceState.instance();
		do {
			content = state.handle(this, content);
		}
		while (content != null);
		
		state.resolve(this);
	}
	
	@Override
	public ParserState changeState(ParserState state) {
		// Changing state flushes the outgoing state into the cell first.
		this.state.resolve(this);
		this.state = state;
		return state;
	}

	@Override
	public void addElement(ParagraphElement elt) {
		// Needs cell to be set, which holds whenever parseContent runs.
		cell.addElement(elt); 
	}
	
	@Override
	public XMLArticle getXMLArticle() {
		return article;
	}
}
