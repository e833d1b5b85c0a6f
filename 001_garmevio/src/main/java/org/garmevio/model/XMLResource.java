package org.garmevio.model;

/**
 * Resource link inside a paragraph; text, input path and output path all start as the bound path.
 */
public class XMLResource implements ParagraphElement, 
									ElementReference, NonEmptyLineAscendant {
	private String path = null;
	private String outputPath = null;
	private String text = null;
	private String id = null;
	private String pack = null;
	private int lineNumber = -1;
	private XMLArticle article = null;
	
	public XMLResource(XMLArticle article) {
		this.article = article;
	}
	
	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}
	
	public int getLineNumber() {
		return lineNumber;
	}
	
	@Override
	public String getDeclaration() {
		return "resource";
	}
	
	public XMLResource(XMLArticle article, String id, String pack) {
		this.article = article;
		this.id = id;
		this.pack = pack;
	}
	
	public XMLArticle getArticle() {
		return article;
	}
	
	public String getID() {
		return id;
	}

	public String getPackage() {
		return pack;
	}

	public boolean hasID() {
		return id != null;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public String getPath() {
		return path;
	}
	
	public String getOutputPath() {
		return outputPath;
	}
	
	public String getText() {
		return text;
	}
	
	/**
	 * The output path may later be changed by setOutputPath while path keeps the bound value.
	 */
	public void bind(String path) {
		text = path;
		this.path = path;
		this.outputPath = path;
	}
	
	public void setOutputPath(String path) {
		this.outputPath = path;
	}
	
	@Override
	public String toString() {
		return outputPath;
	}
}
