package org.garmevio.writer;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.garmevio.model.Article;
import org.garmevio.model.ArticleRef;
import org.garmevio.model.XMLParentArticle;
import org.garmevio.model.XMLWord;
import org.garmevio.model.globals.ArticlesGlossary;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.model.globals.Localization;
import org.garmevio.utils.Utilities;

/**
 * Writes the glossary page: the words by first letter, each with the article that defines it and
 * the articles that use it (with the line where it stands). The links to the articles ask the
 * highlight script to highlight the word.
 */
public class HTMLGlossaryWriter extends AbstractParagraphWriter {

    /** the output folder */
    protected File dir;
    /**
     * The glossary of the model, read once in the constructor.
     */
    protected ArticlesGlossary glossary;

    public HTMLGlossaryWriter(ElementHeadWriter headWriter, File dir, File images, ArticlesModel model) {
        super(headWriter);
        this.dir = dir;
        this.images = images;
        this.model = model;
        this.glossary = model.getGlossary();
    }

    /**
     * Writes the glossary page, in the output file of the glossary (glossary.html in the output
     * folder if it has none).
     *
     * @throws IOException if the page can not be written
     */
    public void writeGlossary() throws IOException {
        File file = glossary.getOutputFile();
        // Storing the default on the glossary lets writeContent and other pages find the glossary
        // at the same file.
        if (file == null) {
            file = new File(dir, "glossary.html");
            glossary.setOutputFile(file);
        }
        writeLettersPageStart(file, Localization.getInstance().getName("glossary"), glossary, dir);
        writeContent();
        Utilities.writeHR(writer);
        writeFooter(glossary, model.getFooter());
        writer = null;
    }

    /**
     * Writes the words of the glossary.
     *
     * @throws IOException if the page can not be written
     */
    protected void writeContent() throws IOException {
        // Links are made relative to the folder of the page. writeGlossary sets the output file
        // first, so it is not null here.
        File pageDir = glossary.getOutputFile().getParentFile();
        Map<String, ArticlesGlossary.Letter> letters = glossary.getGlossary();
        writeLetterLinks(letters.keySet());
        for (Map.Entry<String, ArticlesGlossary.Letter> entry : letters.entrySet()) {
            writer.append("<h2 id=\"letter_" + entry.getKey() + "\">" + Utilities.getEscapedText(entry.getKey())
                    + "</h2>");
            writer.newLine();
            writer.append("<dl class=\"glossary\">");
            writer.newLine();
            for (ArticlesGlossary.Word word : entry.getValue().getWords().values()) {
                writeWord(pageDir, word);
            }
            writer.append("</dl>");
            writer.newLine();
        }
    }

    private void writeWord(File pageDir, ArticlesGlossary.Word word) throws IOException {
        String text = word.getTitle() != null ? word.getTitle() : word.getWord();
        // The id uses the word rather than the title, so links to the word do not depend on
        // whether a title is set.
        writer.append("<dt id=\"" + Utilities.normalizeString(word.getWord()) + "\">");
        XMLParentArticle definition = word.getReferencedArticle();
        String defPath = definition == null ? null : Utilities.getRelativePath(pageDir, definition);
        if (defPath != null) {
            if (word.getAnchorElement() != null) {
                // Built with normalizeString like the ids in the pages, so the fragment matches
                // the anchor of the element.
                defPath += "#" + Utilities.normalizeString(word.getAnchorElement().getTitle());
            }
            writer.append(Utilities.getLink(getPath(defPath, word.getWord()), Utilities.getEscapedText(text), true));
        } else {
            writer.append(Utilities.getEscapedText(text));
        }
        if (word.hasAlternateTerms()) {
            writer.append(" (" + Utilities.getEscapedText(String.join(", ", word.getAlternateTerms().keySet())) + ")");
        }
        writer.append("</dt>");
        writer.newLine();
        // the articles that use the word
        Iterator<Map.Entry<String, Article>> it = word.getArticles().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Article> entry = it.next();
            Article article = entry.getValue();
            String path = Utilities.getRelativePath(pageDir, article);
            // Articles with no path from this page get no entry.
            if (path == null) {
                continue;
            }
            writer.append("<dd>" + Utilities.getLink(getPath(path, word.getWord()),
                    Utilities.getEscapedText(article.getDescription()), true));
            String context = word.getContext(entry.getKey());
            if (context != null) {
                writer.append(": <i>" + Utilities.getEscapedText(context) + "</i>");
            }
            writer.append("</dd>");
            writer.newLine();
        }
        // the places where the word is marked
        for (Map.Entry<ArticleRef, List<XMLWord>> entry : word.getWordAnchors().entrySet()) {
            XMLParentArticle article = model.getArticle(entry.getKey());
            String path = article == null ? null : Utilities.getRelativePath(pageDir, article);
            // Articles already listed from getArticles are skipped, so each article appears only
            // once under a word.
            if (path != null && !word.getArticles().containsKey(article.getID())) {
                writer.append("<dd>" + Utilities.getLink(getPath(path, word.getWord()),
                        Utilities.getEscapedText(article.getDescription()), true) + "</dd>");
                writer.newLine();
            }
        }
    }

    /**
     * Returns the link to an article that asks the highlight script to highlight a text, when the
     * script is written.
     *
     * @param path the path of the article
     * @param regex the text to highlight
     * @return the link
     */
    protected String getPath(String path, String regex) {
        // Without the highlight script in the output, the query would do nothing, so the path is
        // returned as it is.
        if (!conf.hasHighlightScript() || !model.isWritingScripts()) {
            return path;
        }
        // Only the first '#' splits the path, so a fragment that holds another '#' stays whole.
        int anchor = path.indexOf('#');
        String query = "?highlight=" + URLEncoder.encode(regex, StandardCharsets.UTF_8);
        // The query must come before the fragment, because anything after '#' is not read as
        // query. Here "a/b.html#sec" with the text "x y" gives "a/b.html?highlight=x+y#sec".
        return anchor == -1 ? path + query : path.substring(0, anchor) + query + path.substring(anchor);
    }
}
