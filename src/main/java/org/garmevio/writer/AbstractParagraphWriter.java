package org.garmevio.writer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.garmevio.model.AbstractLink;
import org.garmevio.model.AbstractParagraph;
import org.garmevio.model.BorderedElement;
import org.garmevio.model.ExternalLink;
import org.garmevio.model.HTMLOutput;
import org.garmevio.model.ListElement;
import org.garmevio.model.ParagraphElement;
import org.garmevio.model.ParagraphElementParent;
import org.garmevio.model.StylableText;
import org.garmevio.model.StyledElement;
import org.garmevio.model.TitledElement;
import org.garmevio.model.XMLAnchor;
import org.garmevio.model.XMLAudio;
import org.garmevio.model.XMLBlock;
import org.garmevio.model.XMLBlockquote;
import org.garmevio.model.XMLBox;
import org.garmevio.model.XMLBreak;
import org.garmevio.model.XMLCategoryReference;
import org.garmevio.model.XMLChapter;
import org.garmevio.model.XMLCode;
import org.garmevio.model.XMLComment;
import org.garmevio.model.XMLEmptyLine;
import org.garmevio.model.XMLGlossaryReference;
import org.garmevio.model.XMLHR;
import org.garmevio.model.XMLImage;
import org.garmevio.model.XMLInfobox;
import org.garmevio.model.XMLList;
import org.garmevio.model.XMLListItem;
import org.garmevio.model.XMLMailLink;
import org.garmevio.model.XMLMenu;
import org.garmevio.model.XMLMessageBox;
import org.garmevio.model.XMLMoreInfo;
import org.garmevio.model.XMLNoteRef;
import org.garmevio.model.XMLPre;
import org.garmevio.model.XMLReference;
import org.garmevio.model.XMLResource;
import org.garmevio.model.XMLRootElement;
import org.garmevio.model.XMLSeeArticle;
import org.garmevio.model.XMLSentence;
import org.garmevio.model.XMLSpan;
import org.garmevio.model.XMLTab;
import org.garmevio.model.XMLTerm;
import org.garmevio.model.XMLTextStyle;
import org.garmevio.model.XMLTitle;
import org.garmevio.model.XMLTodo;
import org.garmevio.model.XMLTree;
import org.garmevio.model.XMLTreeItem;
import org.garmevio.model.globals.ImageDefinition;
import org.garmevio.model.globals.Localization;
import org.garmevio.model.globals.ResourceDefinition;
import org.garmevio.utils.Utilities;
import org.mdiutil.io.FileUtilities;

/**
 * The base of the writers of pages made of paragraphs. It writes the elements of the model:
 * inline elements (text, links, images, code...) go in an HTML paragraph, opened when the first
 * of them comes; block elements (titles, lists, pre, quotes, boxes...) close it. An empty line
 * ends the paragraph.
 * <p>
 * The HTML ID of a title or anchor is its normalized title ({@code Utilities.normalizeString}),
 * the ID that the links to it use.
 */
public abstract class AbstractParagraphWriter extends AbstractElementWriter {

    /** the page being written */
    protected File currentFile = null;
    /** the folder where the resources of the articles are copied */
    protected File resourcesDir = null;
    /** true while an HTML paragraph is open */
    private boolean inParagraph = false;

    public AbstractParagraphWriter(ElementHeadWriter headWriter) {
        super(headWriter);
    }

    /**
     * Sets the folder where the resources that the articles link to are copied.
     *
     * @param resourcesDir the folder
     */
    public void setResourcesDirectory(File resourcesDir) {
        this.resourcesDir = resourcesDir;
    }

    @Override
    protected void writeHead(File file, String title) throws IOException {
        currentFile = file;
        super.writeHead(file, title);
    }

    /**
     * Returns the path of a file from the folder of the page (an absolute URL when the model
     * forces absolute links).
     *
     * @param root the page
     * @param target the file
     * @return the path
     */
    protected String getPath(HTMLOutput root, File target) {
        if (model.isForcingAbsoluteLinks()) {
            return target.toURI().toString();
        }
        return FileUtilities.getRelativePath(root.getOutputFile().getParentFile(), target, false);
    }

    /**
     * Writes the search field, when the pages have a search and its scripts are written: the
     * search script shows the articles found for what is typed in the "searchField" input. A link
     * to the full text search page follows when there is one.
     *
     * @throws IOException if the page can not be written
     */
    protected void writeSearchField() throws IOException {
        boolean hasScripts = model.isWritingScripts() && model.isWritingAnyScripts();
        boolean hasSearch = hasScripts && conf.hasSearch() && conf.hasSearchScript()
                && conf.hasSearchDatabaseScript();
        File fullTextPage = null;
        if (hasScripts && model.hasFullTextSearch() && model.getFullTextSearch().getOutputFile() != null) {
            fullTextPage = model.getFullTextSearch().getOutputFile();
        }
        if (!hasSearch && fullTextPage == null) {
            return;
        }
        Utilities.writeDiv(writer, "searchPanel");
        if (hasSearch) {
            writer.append("<input type=\"search\" id=\"searchField\" class=\"searchInput\" placeholder=\""
                    + Localization.getInstance().getName("search") + "\" autocomplete=\"off\"/>");
            writer.newLine();
        }
        if (fullTextPage != null && currentFile != null) {
            String path = FileUtilities.getRelativePath(currentFile.getParentFile(), fullTextPage, false);
            writer.append("<a class=\"fullTextSearchLink\" href=\"" + path + "\">"
                    + Localization.getInstance().getName("fullTextSearch") + "</a>");
            writer.newLine();
        }
        Utilities.writeEndDiv(writer);
    }

    /**
     * Opens a page that lists words by first letter and writes its start: the head, the search
     * field, the left menu, the header, the title and a rule.
     *
     * @param file the page
     * @param title the title of the page
     * @param root the element of the page
     * @param dir the output folder
     * @throws IOException if the page can not be written
     */
    protected void writeLettersPageStart(File file, String title, XMLRootElement root, File dir) throws IOException {
        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        writeHead(file, title);
        writeBody();
        writeSearchField();
        XMLMenu menu = getLeftMenu(false);
        Utilities.writeStyledDiv(writer, menu, "left");
        writeLeftMenu(menu, root, dir, file, true);
        Utilities.writeEndDiv(writer);
        writeHeader(file, model.isWritingArticlesHeaderFrame() ? model.getHeader() : null);
        Utilities.writeDiv(writer, "middleForIDX middleWithoutRightMenu");
        writer.append("<h1>" + title + "</h1>");
        writer.newLine();
        Utilities.writeHR(writer);
    }

    /**
     * Writes the letters of a page, each linked to its part of the page.
     *
     * @param letters the letters
     * @throws IOException if the page can not be written
     */
    protected void writeLetterLinks(Set<String> letters) throws IOException {
        Utilities.writeDiv(writer, "letters");
        for (String letter : letters) {
            writer.append(" <a href=\"#letter_" + letter + "\">" + Utilities.getEscapedText(letter) + "</a> ");
        }
        writer.newLine();
        Utilities.writeEndDiv(writer);
    }

    /**
     * Writes a paragraph: its inline elements in HTML paragraphs, its block elements between them.
     *
     * @param root the page
     * @param par the paragraph
     * @throws IOException if the page can not be written
     */
    protected void writeParagraph(HTMLOutput root, ParagraphElementParent par) throws IOException {
        closeParagraph();
        writeElements(root, par.getElements(), true);
        closeParagraph();
    }

    /**
     * The elements of list items, table cells and the other nested parents are written with no
     * HTML paragraph of their own.
     */
    @Override
    protected void writeSimpleParagraph(HTMLOutput root, ParagraphElementParent par, boolean lighterLinks)
            throws IOException {
        writeElements(root, par.getElements(), false);
    }

    /**
     * A nested list goes in the item before it.
     */
    @Override
    protected void writeList(HTMLOutput root, XMLList list, boolean lighterLinks) throws IOException {
        boolean isItemOpen = false;
        Iterator<ListElement> it = list.getItems(model).iterator();
        while (it.hasNext()) {
            ListElement elt = it.next();
            if (elt instanceof XMLList) {
                writer.newLine();
                writeListElement(root, (XMLList) elt);
            } else if (elt instanceof XMLListItem) {
                if (isItemOpen) {
                    writer.append("</li>");
                    writer.newLine();
                }
                XMLListItem item = (XMLListItem) elt;
                writer.append(item.getID() == null ? "<li>" : "<li id=\"" + item.getID() + "\">");
                writeElements(root, item.getElements(), false);
                isItemOpen = true;
            }
        }
        if (isItemOpen) {
            writer.append("</li>");
            writer.newLine();
        }
    }

    /**
     * Writes elements.
     *
     * @param root the page
     * @param elements the elements, may be null
     * @param useParagraphs true to put the inline elements in HTML paragraphs
     * @throws IOException if the page can not be written
     */
    protected void writeElements(HTMLOutput root, List<ParagraphElement> elements, boolean useParagraphs)
            throws IOException {
        if (elements == null) {
            return;
        }
        previousParElt = null;
        Iterator<ParagraphElement> it = elements.iterator();
        while (it.hasNext()) {
            ParagraphElement elt = it.next();
            if (elt instanceof XMLEmptyLine) {
                if (useParagraphs) {
                    closeParagraph();
                } else {
                    Utilities.writeBreak(writer);
                }
            } else if (isBlock(elt)) {
                if (useParagraphs) {
                    closeParagraph();
                }
                writeBlockElement(root, elt);
                // the element may have written other elements: the spacing starts again
            } else {
                if (useParagraphs && !inParagraph) {
                    writer.append("<p>");
                    inParagraph = true;
                    previousParElt = null;
                }
                writeInlineElement(root, elt);
            }
            previousParElt = elt;
        }
    }

    private void closeParagraph() throws IOException {
        if (inParagraph) {
            writer.append("</p>");
            writer.newLine();
            inParagraph = false;
        }
    }

    /**
     * Tells whether an element is written outside an HTML paragraph.
     *
     * @param elt the element
     * @return true for a block element
     */
    protected boolean isBlock(ParagraphElement elt) {
        if (elt instanceof XMLImage) {
            return ((XMLImage) elt).getCaption() != null;
        }
        return elt instanceof TitledElement || elt instanceof XMLList || elt instanceof XMLPre
                || elt instanceof XMLHR || elt instanceof XMLBlockquote || elt instanceof XMLBlock
                || elt instanceof XMLBox || elt instanceof XMLMessageBox || elt instanceof XMLInfobox
                || elt instanceof XMLTerm || elt instanceof XMLTree || elt instanceof XMLMoreInfo
                || elt instanceof XMLSeeArticle
                || (elt instanceof AbstractParagraph && !(elt instanceof XMLCode));
    }

    /**
     * Writes a block element.
     *
     * @param root the page
     * @param elt the element
     * @throws IOException if the page can not be written
     */
    protected void writeBlockElement(HTMLOutput root, ParagraphElement elt) throws IOException {
        if (elt instanceof XMLTitle) {
            writeTitle((XMLTitle) elt);
        } else if (elt instanceof XMLChapter) {
            writeChapter(root, (XMLChapter) elt);
        } else if (elt instanceof XMLList) {
            writeListElement(root, (XMLList) elt);
        } else if (elt instanceof XMLPre) {
            writePre((XMLPre) elt);
        } else if (elt instanceof XMLHR) {
            Utilities.writeHR(writer);
        } else if (elt instanceof XMLImage) {
            writeImage(root, (XMLImage) elt);
        } else if (elt instanceof XMLBlockquote) {
            writer.append("<blockquote");
            Utilities.writeStyleClasses(writer, (XMLBlockquote) elt);
            writer.append(">");
            writeElements(root, ((XMLBlockquote) elt).getElements(), false);
            writer.append("</blockquote>");
            writer.newLine();
        } else if (elt instanceof XMLBlock) {
            XMLBlock block = (XMLBlock) elt;
            writeStartBlock("block", block, block);
            writeElements(root, block.getElements(), true);
            closeParagraph();
            Utilities.writeEndDiv(writer);
        } else if (elt instanceof XMLBox) {
            writeBox(root, (XMLBox) elt);
        } else if (elt instanceof XMLMessageBox) {
            writeMessageBox(root, (XMLMessageBox) elt);
        } else if (elt instanceof XMLInfobox) {
            writeInfobox(root, (XMLInfobox) elt);
        } else if (elt instanceof XMLTerm) {
            XMLTerm term = (XMLTerm) elt;
            writer.append("<dl class=\"term\"><dt id=\"" + Utilities.normalizeString(term.getTitle()) + "\">"
                    + Utilities.getEscapedText(term.getTerm()) + "</dt><dd>");
            writeElements(root, term.getElements(), false);
            writer.append("</dd></dl>");
            writer.newLine();
        } else if (elt instanceof XMLTree) {
            writer.append("<ul class=\"tree\">");
            writer.newLine();
            writeTreeItems(root, ((XMLTree) elt).getItems(model));
            writer.append("</ul>");
            writer.newLine();
        } else if (elt instanceof XMLMoreInfo || elt instanceof XMLSeeArticle) {
            boolean isSee = elt instanceof XMLSeeArticle;
            writer.append("<div class=\"" + (isSee ? "see" : "moreInfo") + "\"><i>"
                    + Localization.getInstance().getName(isSee ? "see" : "seeAlso") + ": </i>");
            writeReference(root, (XMLReference) elt);
            writer.append("</div>");
            writer.newLine();
        } else if (elt instanceof ParagraphElementParent) {
            writeParagraph(root, (ParagraphElementParent) elt);
        }
    }

    /**
     * Writes an inline element.
     *
     * @param root the page
     * @param elt the element
     * @throws IOException if the page can not be written
     */
    protected void writeInlineElement(HTMLOutput root, ParagraphElement elt) throws IOException {
        if (elt instanceof XMLSentence) {
            addAdditionalSpace(elt);
            Utilities.writeSentence(writer, (XMLSentence) elt);
        } else if (elt instanceof XMLSpan) {
            writeStyledText((XMLSpan) elt, ((XMLSpan) elt).isEndingWithNewLine());
        } else if (elt instanceof XMLTextStyle) {
            XMLTextStyle style = (XMLTextStyle) elt;
            StringBuilder buf = getStyle(style.getType(), style.getColor(), style.getBackgroundColor(),
                    style.getFontFace(), style.getNumericSize(), style.getNamedSize());
            writer.append(buf.length() == 0 ? "<span>" : "<span style=\"" + buf + "\">");
            writeElements(root, style.getElements(), false);
            writer.append("</span>");
        } else if (elt instanceof XMLImage) {
            writeImage(root, (XMLImage) elt);
        } else if (elt instanceof XMLReference) {
            addAdditionalSpace(elt);
            writeReference(root, (XMLReference) elt);
        } else if (elt instanceof XMLCategoryReference) {
            addAdditionalSpace(elt);
            writeCategoryReference(root, (XMLCategoryReference) elt);
        } else if (elt instanceof XMLGlossaryReference) {
            writeGlossaryReference(root, (XMLGlossaryReference) elt);
        } else if (elt instanceof XMLBreak) {
            Utilities.writeBreak(writer);
        } else if (elt instanceof XMLCode) {
            addAdditionalSpace(elt);
            writer.append("<code>");
            writeCode(root, (XMLCode) elt, false);
            writer.append("</code>");
        } else if (elt instanceof XMLMailLink) {
            writeMailLink((XMLMailLink) elt);
        } else if (elt instanceof ExternalLink) {
            addAdditionalSpace(elt);
            writeExternalLink((ExternalLink) elt, false);
        } else if (elt instanceof XMLResource) {
            addAdditionalSpace(elt);
            writeResource(root, (XMLResource) elt);
        } else if (elt instanceof XMLAnchor) {
            XMLAnchor anchor = (XMLAnchor) elt;
            writer.append("<a id=\"" + Utilities.normalizeString(anchor.getTitle()) + "\"");
            Utilities.writeStyleClasses(writer, anchor);
            writer.append(">" + Utilities.getEscapedText(anchor.getText()) + "</a>");
        } else if (elt instanceof XMLNoteRef) {
            writeNoteReference(root, (XMLNoteRef) elt);
        } else if (elt instanceof XMLTab) {
            writer.append("&emsp;");
        } else if (elt instanceof XMLAudio) {
            XMLAudio audio = (XMLAudio) elt;
            writer.append("<audio controls src=\"" + audio.getURL() + "\"></audio>");
        } else if (elt instanceof XMLComment || elt instanceof XMLTodo) {
            // the anchor that the comments panel attaches the comment to
            if (conf.isEnablingComments()) {
                String ref = elt instanceof XMLComment ? ((XMLComment) elt).getRef() : ((XMLTodo) elt).getRef();
                writer.append("<span class=\"commentAnchor\" id=\"" + ref + "\"></span>");
            }
        } else if (elt instanceof AbstractLink) {
            // an API link: to its documentation when it was found
            AbstractLink link = (AbstractLink) elt;
            String text = Utilities.getEscapedText(link.getText());
            writer.append(link.getURL() != null ? "<a href=\"" + link.getURL() + "\">" + text + "</a>" : text);
        } else if (elt instanceof ParagraphElementParent) {
            writeElements(root, ((ParagraphElementParent) elt).getElements(), false);
        }
    }

    /**
     * Writes the reference to a note. Without the notes of an article, only its mark is written.
     */
    protected void writeNoteReference(HTMLOutput root, XMLNoteRef noteRef) throws IOException {
        int index = noteRef.getNote() == null ? 0 : noteRef.getNote().getIndex();
        writer.append("<sup class=\"noteRef\">[" + index + "]</sup>");
    }

    protected void writeTitle(TitledElement title) throws IOException {
        int level = Math.max(1, Math.min(title.getLevel() + 1, 6));
        writer.append("<h" + level + " id=\"" + Utilities.normalizeString(title.getTitle()) + "\"");
        if (title instanceof StyledElement) {
            Utilities.writeStyleClasses(writer, (StyledElement) title);
        }
        writer.append(">" + Utilities.getEscapedText(title.getTitleWithSequence()) + "</h" + level + ">");
        writer.newLine();
        if (title instanceof XMLTitle && ((XMLTitle) title).hasThematicBreak()) {
            Utilities.writeHR(writer);
        }
    }

    private void writeChapter(HTMLOutput root, XMLChapter chapter) throws IOException {
        writeTitle(chapter);
        writeElements(root, chapter.getElements(), true);
        closeParagraph();
        for (AbstractParagraph par : chapter.getParagraphs()) {
            writeParagraph(root, par);
        }
        for (XMLChapter child : chapter.getChapters()) {
            writeChapter(root, child);
        }
    }

    private void writeListElement(HTMLOutput root, XMLList list) throws IOException {
        String tag = list.isUL() ? "ul" : "ol";
        writer.append("<" + tag);
        Utilities.writeStyleClasses(writer, list);
        writer.append(">");
        writer.newLine();
        writeList(root, list, false);
        writer.append("</" + tag + ">");
        writer.newLine();
    }

    /**
     * Writes a pre block: its text kept as it is, the colored spans of a resolved syntax in spans
     * of class preSpan.
     */
    protected void writePre(XMLPre pre) throws IOException {
        writer.append("<pre");
        String syntax = pre.hasSyntax() ? "lang-" + Utilities.normalizeString(pre.getSyntax(), true) : null;
        Utilities.writeStyleClasses(writer, pre, "pre", pre.hasBorder() ? "preBorder" : null,
                pre.hasBackground() ? "preBackground" : null, syntax);
        writer.append(">");
        for (ParagraphElement elt : pre.getElements()) {
            if (elt instanceof XMLBreak) {
                writer.append("\n");
            } else if (elt instanceof StylableText) {
                StylableText text = (StylableText) elt;
                String escaped = Utilities.getEscapedText(text.getText());
                if (text.getColor() != null) {
                    writer.append("<span class=\"" + Utilities.getPreSpanClass(text.getColor())
                            + "\" style=\"color:" + text.getColor() + ";\">" + escaped + "</span>");
                } else {
                    writer.append(escaped);
                }
                if (text instanceof XMLSpan && ((XMLSpan) text).isEndingWithNewLine()) {
                    writer.append("\n");
                }
            }
        }
        writer.append("</pre>");
        writer.newLine();
    }

    private void writeStyledText(StylableText text, boolean endsWithNewLine) throws IOException {
        StringBuilder buf = getStyle(text.getType(), text.getColor(), text.getBackgroundColor(),
                text.getFontFace(), text.getNumericSize(), text.getNamedSize());
        String escaped = Utilities.getEscapedText(text.getText());
        if (buf.length() == 0 && text.getStyle() == null) {
            writer.append(escaped);
        } else {
            writer.append("<span");
            if (text.getStyle() != null) {
                writer.append(" class=\"" + text.getStyle() + "\"");
            }
            if (buf.length() != 0) {
                writer.append(" style=\"" + buf + "\"");
            }
            writer.append(">" + escaped + "</span>");
        }
        if (endsWithNewLine) {
            Utilities.writeBreak(writer);
        }
    }

    private StringBuilder getStyle(int type, String color, String background, String font, int size,
            String namedSize) {
        StringBuilder buf = new StringBuilder();
        if (background != null) {
            buf.append("background-color:").append(background).append(";");
        }
        if (color != null) {
            buf.append("color:").append(color).append(";");
        }
        if (font != null) {
            buf.append("font-family:").append(font).append(";");
        }
        if (size > 0) {
            buf.append("font-size:").append(size).append("px;");
        } else if (namedSize != null) {
            buf.append("font-size:").append(namedSize).append(";");
        }
        Utilities.appendSentenceStyle(buf, type);
        return buf;
    }

    private void writeStartBlock(String styleClass, StyledElement styled, BorderedElement bordered)
            throws IOException {
        writer.append("<div");
        Utilities.writeStyleClasses(writer, styled, styleClass, bordered.hasBorder() ? "blockBorder" : null,
                bordered.hasShadow() ? "imageShadow" : null);
        if (styled.getInlinedStyle() != null) {
            writer.append(" style=\"" + styled.getInlinedStyle() + "\"");
        }
        writer.append(">");
        writer.newLine();
    }

    private void writeBox(HTMLOutput root, XMLBox box) throws IOException {
        writer.append("<div");
        char align = box.getAlignment();
        Utilities.writeStyleClasses(writer, box, "box", align == '\u0001' ? "center" : align == '\u0002' ? "right" : null);
        if (box.getWidth() > 0) {
            writer.append(" style=\"width:" + box.getWidth() + (box.isRelativeWidth() ? "%" : "px") + ";\"");
        }
        writer.append(">");
        writer.newLine();
        writeElements(root, box.getElements(), true);
        closeParagraph();
        Utilities.writeEndDiv(writer);
    }

    private void writeMessageBox(HTMLOutput root, XMLMessageBox box) throws IOException {
        Utilities.writeDiv(writer, "messageBox messageBox" + box.getType());
        ImageDefinition image = box.getImage();
        if (image != null && image.getOutputFile() != null) {
            writer.append("<img class=\"messageBoxImage\" src=\"" + getPath(root, image.getOutputFile())
                    + "\" alt=\"" + Utilities.getEscapedText(box.getImageID()) + "\"/>");
            writer.newLine();
        }
        Utilities.writeDiv(writer, "messageBoxContent");
        writeElements(root, box.getElements(), false);
        Utilities.writeEndDiv(writer);
        Utilities.writeEndDiv(writer);
    }

    private void writeInfobox(HTMLOutput root, XMLInfobox infobox) throws IOException {
        writer.append("<table");
        Utilities.writeStyleClasses(writer, infobox, "infobox");
        writer.append(">");
        writer.newLine();
        if (infobox.hasCaption()) {
            writer.append("<caption>" + Utilities.getEscapedText(infobox.getCaption()) + "</caption>");
            writer.newLine();
        }
        for (XMLInfobox.Property property : infobox.getProperties().values()) {
            if (XMLInfobox.PROPERTY_NAME.equals(property.getKey())) {
                continue;
            }
            writer.append("<tr><th>" + Utilities.getEscapedText(property.getKey()) + "</th><td>");
            if (property instanceof XMLInfobox.BaseProperty
                    && !((XMLInfobox.BaseProperty) property).getElements().isEmpty()) {
                writeElements(root, ((XMLInfobox.BaseProperty) property).getElements(), false);
            } else {
                writer.append(Utilities.getEscapedText(property.getValue()));
            }
            writer.append("</td></tr>");
            writer.newLine();
        }
        writer.append("</table>");
        writer.newLine();
        writeElements(root, infobox.getElements(), true);
        closeParagraph();
    }

    private void writeTreeItems(HTMLOutput root, List<XMLTreeItem> items) throws IOException {
        for (XMLTreeItem item : items) {
            writer.append("<li>");
            writeElements(root, item.getElements(), false);
            if (item.hasChildren()) {
                writer.append("<ul>");
                writer.newLine();
                writeTreeItems(root, item.getItems());
                writer.append("</ul>");
            }
            writer.append("</li>");
            writer.newLine();
        }
    }

    /**
     * Writes the link to a resource, copied in the resources folder under its output name.
     */
    private void writeResource(HTMLOutput root, XMLResource res) throws IOException {
        File input = res.getInputFile();
        ResourceDefinition def = res.getResource();
        String name = def != null ? def.getFileName() : res.getOutputPath();
        String text = res.getText() != null ? res.getText() : name;
        if (input == null || !input.exists() || name == null || resourcesDir == null) {
            writer.append(Utilities.getLink(null, Utilities.getEscapedText(text), false));
            return;
        }
        File output = new File(resourcesDir, name);
        if (!output.exists()) {
            output.getParentFile().mkdirs();
            Files.copy(input.toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        if (def != null) {
            def.setOutputFile(output);
        }
        writer.append(Utilities.getLink(getPath(root, output), Utilities.getEscapedText(text), true));
    }
}
