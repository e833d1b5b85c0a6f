package org.garmevio.writer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.garmevio.main.Configuration;
import org.garmevio.model.AbstractParagraph;
import org.garmevio.model.AnchorElement;
import org.garmevio.model.Article;
import org.garmevio.model.ArticleReference;
import org.garmevio.model.ExternalLink;
import org.garmevio.model.HTMLOutput;
import org.garmevio.model.ImageReference;
import org.garmevio.model.ListElement;
import org.garmevio.model.ParagraphArticleReference;
import org.garmevio.model.ParagraphElement;
import org.garmevio.model.ParagraphElementParent;
import org.garmevio.model.RootElement;
import org.garmevio.model.TitledElement;
import org.garmevio.model.XMLBreak;
import org.garmevio.model.XMLCategoryReference;
import org.garmevio.model.XMLCode;
import org.garmevio.model.XMLEmptyLine;
import org.garmevio.model.XMLFooter;
import org.garmevio.model.XMLGlossaryReference;
import org.garmevio.model.XMLHeader;
import org.garmevio.model.XMLImage;
import org.garmevio.model.XMLInclude;
import org.garmevio.model.XMLList;
import org.garmevio.model.XMLListItem;
import org.garmevio.model.XMLMailLink;
import org.garmevio.model.XMLMenu;
import org.garmevio.model.XMLParentArticle;
import org.garmevio.model.XMLReference;
import org.garmevio.model.XMLResource;
import org.garmevio.model.XMLRootElement;
import org.garmevio.model.XMLSentence;
import org.garmevio.model.globals.AbstractMenuItem;
import org.garmevio.model.globals.ArticleCategory;
import org.garmevio.model.globals.ArticlesGlossary;
import org.garmevio.model.globals.ArticlesMenus;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.model.globals.DefaultMenuItem;
import org.garmevio.model.globals.ExternalMenuItem;
import org.garmevio.model.globals.ImageDefinition;
import org.garmevio.model.globals.InternalMenuItem;
import org.garmevio.utils.Utilities;
import org.mdiutil.io.FileUtilities;

public abstract class AbstractElementWriter implements ElementWriter {


	protected BufferedWriter writer = null;

	@Override
	public BufferedWriter getWriter() {
		return this.writer;
	}

	protected ArticlesModel model;

	protected ParagraphElement previousParElt = null;

	protected File images = null;

	protected ElementHeadWriter headWriter = null;

	protected boolean writeScriptsAny = true;
	
	protected boolean writeScripts = true;
	
	protected boolean writeAnyScripts = true;
	
	protected boolean isXHTMLCompliant = true;

	protected final Configuration conf = Configuration.getInstance();

	private boolean hasGenerationByDelta = false;

	public AbstractElementWriter() {
		this.headWriter = new DefaultElementHeadWriter();
		hasGenerationByDelta = conf.hasIncrementalGeneration();
	}

	public AbstractElementWriter(ElementHeadWriter headWriter) {
		this.headWriter = headWriter;
		hasGenerationByDelta = conf.hasIncrementalGeneration();
	}

	public ElementHeadWriter getElementHeadWriter() {
		return headWriter;
	}

	@Override
	public void writeHeader(File file, XMLHeader header) throws IOException {
		this.writer.newLine();
		if (header != null) {
			this.writer.append("<header>");
			this.writer.newLine();
			String path = FileUtilities.getRelativePath(file.getParentFile(),
					header.getOutputFile(), false);
			this.writer.append("<iframe class=\"header\" src=\"" + path
					+ "\" frameBorder=\"0\" scrolling=\"no\"></iframe> ");
			this.writer.newLine();
			this.writer.append("</header>");
			this.writer.newLine();
		}
	}

	@Override
	public void writeBody() throws IOException {
		this.writer.append("<body>");
		this.writer.newLine();
	}

	@Override
	public void writeMeta(BufferedWriter writer) throws IOException {
		writer.append(
				"<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");
		writer.newLine();
	}

	@Override
	public void writeMeta() throws IOException {
		writeMeta(this.writer);
	}

	protected void writeHead(File file, String title) throws IOException {
		title = conf.getWikiTitle(title); 
		headWriter.writeHead(this.writer, this, this.model, title, file);
	}

	private void resolveFooter(HTMLOutput root, XMLFooter footer) {
		if (footer != null) {
			List<AbstractParagraph> paragraphs = footer.getParagraphs();
			Iterator<AbstractParagraph> parIt = paragraphs.iterator();
			while (parIt.hasNext()) {
				AbstractParagraph par = parIt.next();
				this.resolveParagraphParent(root, par);
			}
		}
	}

	protected void resolveParagraphParent(HTMLOutput root,
			ParagraphElementParent par) {

		List<ParagraphElement> elements = par.getElements();
		Iterator<ParagraphElement> eltIt = elements.iterator();
		while (eltIt.hasNext()) {
			ParagraphElement elt = eltIt.next();
			if (elt instanceof ParagraphArticleReference) {
				ParagraphArticleReference ref = (ParagraphArticleReference) elt;
				this.bindReference(ref);
			} else if (elt instanceof XMLCategoryReference) {
				XMLCategoryReference ref = (XMLCategoryReference) elt;
				this.bindCategoryReference(ref);
			} else if (elt instanceof ImageReference) {
				ImageReference imageRef = (ImageReference) elt;
				String refID = imageRef.getImageID();
				if (model.hasImageForAllPackages(refID)) {
					imageRef.bind(model.getImageForAllPackages(refID));
				}
			} else if (elt instanceof XMLCode) {
				XMLCode code = (XMLCode) elt;
				this.resolveParagraphParent(root, code);
			}
		}
	}

	private void bindReference(ArticleReference ref) {
		String refID = ref.getRefID();
		String pack = ref.getRefPackage();
		int index = refID.indexOf("#");
		if (index == -1) {
			if (model.hasTransitiveArticle(refID, pack, pack, false)) {
				XMLParentArticle transArticle = model.getTransitiveArticle(
						refID, pack, pack);
				if (!(ref instanceof XMLInclude)) {
					ref.bind(transArticle);
				}
			}
		} else {
			String articleID = refID.substring(0, index);
			if (articleID.isEmpty() | model.hasTransitiveArticle(articleID,
					pack, pack)) {
				XMLParentArticle refArticle = model.getTransitiveArticle(
						articleID, pack, pack);
				if (refArticle != null && refID.length() > index + 1) {
					String anchorID = refID.substring(index + 1);
					if (anchorID != null) {
						if (refArticle.hasAnchor(anchorID)) {
							AnchorElement anchor = refArticle
									.getAnchor(anchorID);
							ref.bind(refArticle, anchor);
						}
					}
				}
			}
		}
	}

	private void bindCategoryReference(XMLCategoryReference ref) {
		String catID = ref.getID();
		if (model.hasCategory(catID)) {
			ref.bind(model.getCategory(catID));
		}
	}

	protected void writeFooter(HTMLOutput root, XMLFooter footer)
			throws IOException {
		this.writeFooter(this.writer, root, footer);
	}

	protected void writeCommentPanel(BufferedWriter writer) throws IOException {
		// a surcharger
	}

	protected void writeFooter(BufferedWriter writer, HTMLOutput root,
			XMLFooter footer) throws IOException {
		this.resolveFooter(root, model.getFooter());
		Utilities.writeEndDiv(writer);
		this.writeCommentPanel(writer);
		Utilities.writeDiv(writer, "bottom");
		if (footer != null) {
			if (footer.getText() != null) {
				writer.append("<p><i>" + footer.getText() + "</i></p>");
			} else {
				if (!footer.getParagraphs().isEmpty()) { 
					
					writer.append("<p><i>");
					Iterator<AbstractParagraph> it = footer.getParagraphs()
							.iterator();
					while (it.hasNext()) {
						AbstractParagraph par = it.next();
						this.writeSimpleParagraph(root, par, false);
					}
					writer.append("</i></p>");
				}
				if (footer.getAdditionalContent() != null) {
					writer.newLine();
					Utilities.writeDiv(writer, "bottomAdditional");
					List<String> content = footer.getAdditionalContent();
					Iterator<String> it = content.iterator();
					while (it.hasNext()) {
						String line = it.next();
						writer.append(line);
						writer.newLine();
					}
					Utilities.writeEndDiv(writer);
				}
			}
		}
		Utilities.writeEndDiv(writer);

		this.writeScriptEndBody(writer);
		writer.append("</body>");
		writer.newLine();
		writer.append("</html>");
		writer.newLine();
		writer.flush();
		writer.close();
	}

	protected void writeScriptEndBody(BufferedWriter writer) throws IOException {
	}

	protected void writeSimpleParagraph(HTMLOutput root,
			ParagraphElementParent par) throws IOException {
		this.writeSimpleParagraph(root, par, false);
	}

	protected void writeSimpleParagraph(HTMLOutput root,
			ParagraphElementParent par, boolean lighterLinks)
			throws IOException {
		previousParElt = null;
		List<ParagraphElement> elements = par.getElements();
		Iterator<ParagraphElement> it = elements.iterator();
		while (it.hasNext()) {
			ParagraphElement elt = it.next();
			if (elt instanceof XMLSentence) {
				this.addAdditionalSpace(elt);
				XMLSentence sentence = (XMLSentence) elt;
				Utilities.writeSentence(this.writer, sentence);
			} else if (elt instanceof XMLImage) {
					XMLImage imgRef = (XMLImage) elt;
					this.writeImage(root, imgRef);
				} else if (elt instanceof XMLReference) {
						this.addAdditionalSpace(elt);
						XMLReference ref = (XMLReference) elt;
						this.writeReference(root, ref);
					} else if (elt instanceof XMLCategoryReference) {
							this.addAdditionalSpace(elt);
							XMLCategoryReference ref = (XMLCategoryReference) elt;
							this.writeCategoryReference(root, ref);
						} else if (elt instanceof XMLBreak) {
								Utilities.writeBreak(this.writer);
							} else if (elt instanceof XMLEmptyLine) {
									Utilities.writeBreak(this.writer);
									Utilities.writeBreak(this.writer);
								} else if (elt instanceof XMLCode) {
										this.addAdditionalSpace(elt);
										XMLCode code = (XMLCode) elt;
										this.writeCode(root, code, lighterLinks);
									} else if (elt instanceof XMLMailLink) {
											XMLMailLink link = (XMLMailLink) elt;
											this.writeMailLink(link);
										} else if (elt instanceof ExternalLink) {
												ExternalLink link = (ExternalLink) elt;
												this.writeExternalLink(link,
														lighterLinks);
											}
			previousParElt = elt;
		}



	}

	protected void writeCode(HTMLOutput root, XMLCode code,
			boolean lighterLinks) throws IOException {
		List<ParagraphElement> elements = code.getElements();
		Iterator<ParagraphElement> it = elements.iterator();
		while (it.hasNext()) {
			ParagraphElement elt = it.next();
			if (elt instanceof XMLSentence) {
				this.addAdditionalSpace(elt);
				XMLSentence sentence = (XMLSentence) elt;
				Utilities.writeSentence(this.writer, sentence);
			} else if (elt instanceof XMLReference) {
				this.addAdditionalSpace(elt);
				XMLReference ref = (XMLReference) elt;
				this.writeReference(root, ref);
			} else if (elt instanceof XMLCategoryReference) {
				this.addAdditionalSpace(elt);
				XMLCategoryReference ref = (XMLCategoryReference) elt;
				this.writeCategoryReference(root, ref);
			} else if (elt instanceof XMLBreak) {
				Utilities.writeBreak(this.writer);
			} else if (elt instanceof XMLEmptyLine) {
				Utilities.writeBreak(this.writer);
				Utilities.writeBreak(this.writer);
			} else if (elt instanceof XMLMailLink) {
				XMLMailLink link = (XMLMailLink) elt;
				this.writeMailLink(link);
			} else if (elt instanceof ExternalLink) {
				ExternalLink link = (ExternalLink) elt;
				this.writeExternalLink(link, lighterLinks);
			} else if (elt instanceof XMLList) {
				XMLList list = (XMLList) elt;
				if (list.isUL()) {
					this.writer.append("<ul>");
					this.writer.newLine();
					this.writeList(root, list, lighterLinks);
					this.writer.append("</ul>");
					this.writer.newLine();
				} else {
					this.writer.append("<ol>");
					this.writer.newLine();
					this.writeList(root, list, lighterLinks);
					this.writer.append("</ol>");
					this.writer.newLine();
				}
			}
		}
	}

	// imgRef : image definie dans l'article (je prends le fichier resolu
	// d'ImageDefinition)
	protected void writeImageInHeader(HTMLOutput root, XMLImage imgRef)
			throws IOException {
		ImageDefinition imageDef = imgRef.getImage();
		if (imageDef != null) {
			File imgFile = imageDef.getOutputFile();
			File file = root.getOutputFile();
			String path = FileUtilities.getRelativePath(file.getParentFile(),
					imgFile, false);
			this.writer.append(Utilities.getImageLinkInHeader(path, imgRef, -1,
					path));

		}
	}

	protected void writeImage(HTMLOutput root, XMLImage imgRef)
			throws IOException {

		ImageDefinition imageDef = imgRef.getImage();
		char align = imgRef.getAlignment();
		char valign = imgRef.getVerticalAlignment();
		boolean isFirstInLine = imgRef.isFirstInLine();
		if (imageDef != null && imageDef.getOutputFile() != null) {
			if (isFirstInLine) {
				Utilities.writeBreak(this.writer);	
			}
			File imgFile = imageDef.getOutputFile();
			File file = root.getOutputFile();
			String path = FileUtilities.getRelativePath(file.getParentFile(),
					imgFile, false);
			this.writeImage(path, imgRef, align, valign, null, null);			
		} else {
			this.writer.append(Utilities.getImageLink(null, imgRef, align,
					valign, writeScripts));
		}
	}

	protected void writeImageInHeader(String path, XMLImage imgRef,
			String imgID) throws IOException {
		this.writer.append(Utilities.getImageLinkInHeader(path, imgRef, -1,
				imgID));
	}

	protected void writeImage(String path, XMLImage imgRef, char align,
			char valign, String imgID, String mapName) throws IOException {

		String caption = imgRef.getCaption();
		if (caption != null) {
            if (align == '\u0002') {
				this.writer.append("<table class=\"imageWrappedRight\">");
			}
			else if (align == '\0') {
				this.writer.append("<table class=\"imageWrappedLeft\">");
			}
			else {
                this.writer.append("<table class=\"imageWrappedCenter\">");
            }
			this.writer.newLine();
			this.writer.append("<tr>");
			this.writer.newLine();
            this.writer.append("<td valign=\"middle\" class=\"borderNone\">");
			this.writer.newLine();
			this.writer.append(Utilities.getImageLink(path, imgRef,
					'\u0001', '\u0001', imgID,
					mapName, this.writeScripts));
			this.writer.append("</td>");
			this.writer.newLine();
			this.writer.append("</tr>");
			this.writer.newLine();
			this.writer.append("<tr>");
			this.writer.newLine();
            this.writer.append("<td valign=\"middle\" class=\"borderNone\">");
			this.writer.newLine();
			this.writer.append("<figure>");
			this.writer.newLine();
			caption = Utilities.getEscapedText(caption);
			String captionID = imgID + "_caption";
			this.writer.append("<figcaption" + (imgID == null ? "" : " id=\"" + captionID + "\"")
					+ " class=\"imageWrapped\">" + caption
					+ "</figcaption>");
			this.writer.newLine();
			this.writer.append("</figure>");
			this.writer.append("</td>");
			this.writer.newLine();
			this.writer.append("</tr>");
			this.writer.newLine();
			this.writer.append("</table>");
			this.writer.newLine();
		} else if (caption == null) {
			this.writer.append(Utilities.getImageLink(path, imgRef, align,
					valign, imgID, mapName, this.writeScripts));
		} else {
			this.writer.append("<figure>");
			this.writer.newLine();
			caption = Utilities.getEscapedText(caption);
			this.writer.append(Utilities.getImageLink(path, imgRef, align,
					valign, imgID, mapName, this.writeScripts));
			String captionID = imgID + "_caption";
			this.writer.append("<figcaption" + (imgID == null ? "" : " id=\"" + captionID + "\"") + ">"
					+ caption + "</figcaption>");
			this.writer.newLine();
			this.writer.append("</figure>");
			this.writer.newLine();
		}

	}

	protected void writeList(HTMLOutput root, XMLList list,
			boolean lighterLinks) throws IOException {
		List<ListElement> elements = list.getItems(model);
		Iterator<ListElement> it = elements.iterator();
		while (it.hasNext()) {
			ListElement elt = it.next();
			if (elt instanceof XMLList) {
				XMLList childList = (XMLList) elt;
				if (childList.isUL()) {
					this.writer.newLine();
					this.writer.append("<ul>");
					this.writer.newLine();
					this.writeList(root, childList, lighterLinks);
					this.writer.append("</ul>");
					this.writer.newLine();
				} else {
					this.writer.newLine();
					this.writer.append("<ol>");
					this.writer.newLine();
					this.writeList(root, childList, lighterLinks);
					this.writer.append("</ol>");
					this.writer.newLine();
				}
			} else {
				XMLListItem item = (XMLListItem) elt;
				if (item.getID() == null) {
					this.writer.append("<li>");
				} else {
					this.writer.append("<li id=\"" + item.getID() + "\">");
				}
				this.writeSimpleParagraph(root, item, lighterLinks);
				this.writer.append("</li>");
				this.writer.newLine();
			}
		}
	}

	protected void writeCategoryReference(HTMLOutput root,
			XMLCategoryReference ref) throws IOException {
		String catID = ref.getID();
		ArticleCategory refCat = model.getCategory(catID);
		if (refCat != null) {
			File catFile = refCat.getOutputFile();
			File file = root.getOutputFile();
			String path = FileUtilities.getRelativePath(file.getParentFile(),
					catFile, false);
			this.writer.append(Utilities.getLink(path,
					Utilities.getEscapedText(ref.getDesc()), true));
		} else {
			this.writer.append(Utilities.getLink(ref.getDesc(),
					Utilities.getEscapedText(ref.getDesc()), false));
		}
	}

	protected void writeGlossaryReference(HTMLOutput root,
			XMLGlossaryReference ref) throws IOException {
		ArticlesGlossary glossary = model.getGlossary();
		if (glossary != null) {
			File glossaryFile = glossary.getOutputFile();
			File file = root.getOutputFile();
			String path = FileUtilities.getRelativePath(file.getParentFile(),
					glossaryFile, false);
			this.writer.append(Utilities.getLink(path,
					Utilities.getEscapedText(ref.getDesc()), true));
		} else {
			this.writer.append(Utilities.getLink(ref.getDesc(),
					Utilities.getEscapedText(ref.getDesc()), false));
		}
	}

	protected void writeMailLink(XMLMailLink link) throws IOException {
		String urlAsString = link.getURLAsString();
		this.writer.append("<a href=\"mailto:" + urlAsString + "\" title=\""
				+ urlAsString + "\">" + link.getText() + "</a>");
	}

	protected void writeExternalLink(ExternalLink link, boolean lighterLinks)
			throws IOException {
		String urlAsString = link.getURLAsString();
		if (!lighterLinks) {
			this.writer.append("<a href=\"" + urlAsString + "\" title=\""
					+ urlAsString + "\">" + link.getText() + "</a>");
		} else {
			this.writer.append("<a class=\"lighterLink\" href=\"" + urlAsString
					+ "\" title=\"" + urlAsString + "\">" + link.getText()
					+ "</a>");
		}
	}

	protected void writeReference(HTMLOutput root, XMLReference ref)
			throws IOException {
		XMLParentArticle refArticle = Utilities.getReference(model, null, ref);
		if (refArticle != null) {
			File reffile = refArticle.getOutputFile();
			File file = root.getOutputFile();
			String path = FileUtilities.getRelativePath(file.getParentFile(),
					reffile, false);
			AnchorElement anchor = ref.getAnchorElement();
			if (anchor != null) {
				String title = Utilities.normalizeString(anchor.getTitle());
				path = path + "#" + title;
				this.writer.append(Utilities.getLink(path,
						Utilities.getEscapedText(ref.getDesc()), true));
			} else {
				this.writer.append(Utilities.getLink(path,
						Utilities.getEscapedText(ref.getDesc()), true));
			}
		} else {
			this.writer.append(Utilities.getLink(ref.getDesc(),
					Utilities.getEscapedText(ref.getDesc()), false));
		}
	}

	protected void addAdditionalSpace(ParagraphElement elt) throws IOException {
		if (elt instanceof XMLSentence) {
			XMLSentence sentence = (XMLSentence) elt;
			String text = sentence.getText();
			if (!text.isEmpty() && text.charAt(0) == '\n') {
				if (previousParElt instanceof XMLSentence) {
					this.writer.append(" ");
				} else if (!(previousParElt instanceof TitledElement)) {
					this.writer.append(" ");
				}
			}
		} else if (elt instanceof XMLReference | elt instanceof XMLResource
				| elt instanceof XMLCode) {
			if (previousParElt instanceof XMLSentence) {
				this.writer.append(" ");
			} else if (!(previousParElt instanceof TitledElement)) {
				this.writer.append(" ");
			}
		}
	}

	public boolean hasRightIndexMenu() {
		ArticlesMenus menus = model.getMenus();
		return menus.hasRightIndexMenu();
	}

	protected XMLMenu getLeftMenu(boolean isIndex) {
		ArticlesMenus menus = model.getMenus();
		XMLMenu menu;

		if (isIndex) {
			menu = menus.getLeftIndexMenu();
		} else {
			menu = menus.getLeftMenu();
		}
		return menu;
	}

	protected void writeLeftMenu(XMLMenu menu, XMLRootElement element,
			File dir, File file, boolean isLinksFrom) throws IOException {
		if (menu != null) {
			if (!menu.isEmpty()) {
				if (menu.hasMenuItems()) {
					this.writeMenuItems(element, dir, file, menu, isLinksFrom);
				}
				if (menu.hasCustomMenu()) {
					List<String> content = menu.getCustomMenu();
					Iterator<String> it = content.iterator();
					while (it.hasNext()) {
						String line = it.next();
						this.writer.append(line);
						this.writer.newLine();
					}
				}
			}
		}
	}

	private void writeMenuItems(XMLRootElement rootElement, File dir, File file,
			XMLMenu menu, boolean isLinksFrom) throws IOException {
		Utilities.writeBreak(this.writer);
		List<AbstractMenuItem> items = menu.getMenuItems();
		Iterator<AbstractMenuItem> it = items.iterator();
		while (it.hasNext()) {
			AbstractMenuItem item = it.next();
			String desc = item.getDescription();
			if (item instanceof InternalMenuItem) {
				InternalMenuItem intMenuItem = (InternalMenuItem) item;
				XMLParentArticle refArticle = intMenuItem.getArticle();
				if (refArticle != null) {
					File reffile = refArticle.getOutputFile();
					String path = FileUtilities.getRelativePath(
							file.getParentFile(), reffile, false);
					this.writer.append(Utilities.getLink(path, desc, true));
				} else {
					this.writer.append(Utilities.getLink(desc, desc, false));
				}
				this.addBreak();
			} else {
				if (item instanceof DefaultMenuItem) {
					DefaultMenuItem defaultMenuItem = (DefaultMenuItem) item;
					short itemType = defaultMenuItem.getType();
					if (itemType == DefaultMenuItem.GLOSSARY) {
						ArticlesGlossary glossary = model.getGlossary();
						if (glossary != null) {
							if (!model.hasCustomGlossaryMenuItem(true)) {
								if (rootElement.getRootElementType() != RootElement.GLOSSARY) {  
									//glossairement pas pour lui-même
									File reffile = glossary.getOutputFile();
									String path = FileUtilities.getRelativePath(
											file.getParentFile(), reffile, false);
									this.writer.append(Utilities.getLink(path,
											desc, true));
									this.addBreak();		   	 	

								}
							}
						} 
					} else if (itemType == DefaultMenuItem.HOME) {
						boolean isIndex = false;
						if (rootElement.getRootElementType() == RootElement.ARTICLE) {
							Article article = (Article)rootElement;
							isIndex = article.isIndex();
						}
						if (!isIndex) {
							File dicoFile = new File(dir, "index.html");
							String path = FileUtilities.getRelativePath(
									file.getParentFile(), dicoFile, false);
							this.writer.append(" <a href=\"" + path + "\">"
									+ defaultMenuItem.getDescription()
									+ "</a> ");
							this.writer.newLine();
							this.addBreak();
						}
					} else if (itemType == DefaultMenuItem.CATEGORIES) {
						if (conf.hasCategories()) {
							if (rootElement.getRootElementType() != RootElement.CATEGORIES) {
								File dicoFile = new File(dir, "categories.html");
								String path = FileUtilities.getRelativePath(
										file.getParentFile(), dicoFile, false);
								this.writer.append(" <a href=\"" + path + "\">"
										+ defaultMenuItem.getDescription()
										+ "</a> ");
								this.writer.newLine();
								this.addBreak();
							}
						}
					} else if (itemType == DefaultMenuItem.DICTIONARY) {
						if (conf.hasDictionary()) {
							if (rootElement.getRootElementType() != RootElement.DICTIONARY) {
								File dicoFile = new File(dir, "dictionary.html");
								String path = FileUtilities.getRelativePath(
										file.getParentFile(), dicoFile, false);
								this.writer.append(" <a href=\"" + path + "\">"
										+ defaultMenuItem.getDescription()
										+ "</a> ");
								this.writer.newLine();
								this.addBreak();
							}
						}
					} else if (!isLinksFrom && !this.hasGenerationByDelta 
							&& itemType == DefaultMenuItem.LINKS_FROM) {
						if (rootElement.getRootElementType() == RootElement.ARTICLE) {
							Article article = (Article) rootElement;
							if (article instanceof XMLParentArticle) {
								File linksFromFile = ((XMLParentArticle)article).getLinksFromFile();
								String path = FileUtilities.getRelativePath(file.getParentFile(),	linksFromFile, false);
								this.writer.append(Utilities.getLink(path,	desc, true));
								this.addBreak();
							}
						}
					}
				} else if (item instanceof ExternalMenuItem) {
					ExternalMenuItem extMenuItem = (ExternalMenuItem) item;
					URL url = extMenuItem.getURL();
					if (FileUtilities.isHTTPProtocol(url)) {
						this.writer.append("<a href=\"" + extMenuItem.getURL()
								+ "\">" + desc + "</a>");
					} else {
						URL baseURL 
							= Configuration.getInstance().getOuputDirectoryURL();
						if (baseURL != null) {
							String path = FileUtilities.getRelativePath(baseURL, url, false);
							this.writer.append("<a href=\"" + path
									+ "\">" + desc + "</a>");							
						} else {
							this.writer.append("<a href=\"" + extMenuItem.getURL()
									+ "\">" + desc + "</a>");							
						}
					}
					this.addBreak();
				}
			}

		}
	}

	protected void doWriteReference(ArticleReference ref, String path,
			String text, String meta, String style, boolean lighterLinks,
			boolean isValid) throws IOException {
		this.writer.append(Utilities.getLink(ref, path, text, meta, style,
				lighterLinks, isValid));

	}

	private void addBreak() throws IOException {
		this.writer.newLine();
		Utilities.writeBreak(this.writer);
	}

}
