/*
 * Models a resource reference inside an article paragraph, which resolves in one of two ways. With
 * an id, a bound ResourceDefinition supplies the input file. With a path, the file lies under the
 * doc-files folder next to the article's input file. Binding a path sets text, path and output
 * path together; the output path alone can be changed later, and it is what toString returns.
 */
package org.garmevio.model;

import java.io.File;

import org.garmevio.model.globals.ResourceDefinition;

public class XMLResource implements ParagraphElement, ElementReference, NonEmptyLineAscendant {
	private String path = null;
	private String outputPath = null;
	private String text = null;
	private String id = null;
	private String pack = null;
	/**
	 * Stays -1 until setLineNumber is called.
	 */
	private int lineNumber = -1;
	private XMLArticle article = null;
	private ResourceDefinition resourceDef;
	
	public XMLResource(XMLArticle article) {
		this.article = article;
	}
	
	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	@Override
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
	
	public void bind(ResourceDefinition resource) {
		this.resourceDef = resource;
	}
	
	public ResourceDefinition getResource() {
		return resourceDef;
	}
	
	public boolean hasResourceDefinition() {
		return resourceDef != null;
	}
	
	/**
	 * The id branch comes first, so an id with no bound definition gives null even if a path was
	 * set. Example: path "img/a.png" for an article at dir/Art.xml gives dir/doc-files/img/a.png.
	 */
	public File getInputFile() {
		if(this.hasID()) {
			if(resourceDef != null)
				return resourceDef.getInputFile();
		}
		else if(path != null)
			return new File(article.getInputFile().getParentFile(), "doc-files/" + path);
		return null;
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

	public void bind(String path) {
		this.text = path;
		this.path = path;
		this.outputPath = path;
	}

	public void setOutputPath(String path) {
		this.outputPath = path;
	}

	@Override
	public String toString() {
		return this.outputPath;
	}
}
