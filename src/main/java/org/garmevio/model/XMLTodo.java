/*
 * Models a to-do note in an article, with a main text, a reason, an author, a date, an importance
 * type and an index that forms its anchor. When only a reason is given, it stands in as the to-do
 * text. When both are given, the reason moves into the localized extra line built by
 * getAdditionalTextContent.
 */
package org.garmevio.model;

import org.garmevio.model.globals.Localization;

public class XMLTodo implements TodoElement, ParagraphElement, ImportanceType {
	private String reason = null;
	private String text = null;
	private String author = null;
	private String date = null;
	private short type = 0;
	private int index = 1;

	@Override
	public String getDeclaration() {
		return "todo";
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public boolean hasTODOText() {
		return (text != null) || (reason != null);
	}

	@Override
	public String getReason() {
		return reason;
	}
	
	public void setReason(String reason) {
		this.reason = reason;
	}
	
	@Override
	public boolean hasReason() {
		// True only when both are set, because only then is the reason shown apart from the text.
		return (reason != null) && (this.text != null);
	}

	@Override
	public String getTODOText() {
		return (this.text != null) ? this.text : reason;
	}

	@Override
	public String toString() {
		return getTODOText();
	}
		
	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthor() {
		return author;
	}

	public boolean hasAuthor() {
		return author != null;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public boolean hasDate() {
		return date != null;
	}

	public boolean hasAdditionalTextContent() {
		return (date != null) || (author != null) || ((reason != null) && (text != null));
	}

	public String getAdditionalTextContent() {
		// Returns null in exactly the cases where hasAdditionalTextContent is false.
		if((date == null) && (author == null) && ((reason == null)  || ((reason != null) && (text == null))))
			return null;
		Localization locale = Localization.getInstance();
		StringBuilder buf = new StringBuilder();
		boolean hasElement = false;
		// Parts are joined with ", " in the order date, author, reason. With a date and an author
		// only, the result is the date, ", ", the localized "from" label, ": " and the author.
		if(date != null) {
			buf.append(date);
			hasElement = true;
		}
		if(author != null) {
			if(hasElement)
				buf.append(", ");
			buf.append(locale.getName("from")).append(": ");
			buf.append(author);
			hasElement = true;
		}
		if((reason != null) && (text != null)) {
			if(hasElement)
				buf.append(", ");
			buf.append(locale.getName("reason")).append(": ");
			buf.append(reason);
		}
		return buf.toString();
	}

	public void setType(short type) {
		this.type = type;
	}

	@Override
	public short getType() {
		return type;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public String getRef() {
		// Index 3 gives "_todo_3"; the default index gives "_todo_1".
		return "_todo_" + index;
	}
}
