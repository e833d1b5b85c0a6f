package org.garmevio.writer;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.garmevio.model.Article;
import org.garmevio.model.globals.ArticlesDictionary;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.model.globals.Localization;
import org.garmevio.utils.Utilities;

/**
 * Writes the dictionary page: every article title (alternate titles included) by first letter,
 * linked to its article, followed by the header of the article.
 */
public class HTMLDictionaryWriter extends AbstractParagraphWriter {

    /** the output folder */
    protected File dir;
    protected ArticlesDictionary dictionary;

    public HTMLDictionaryWriter(ElementHeadWriter headWriter, File dir, File images, ArticlesModel model) {
        super(headWriter);
        this.dir = dir;
        this.images = images;
        this.model = model;
        this.dictionary = model.getDictionary();
    }

    /**
     * Writes the dictionary page, in the output file of the dictionary (dictionary.html in the
     * output folder if it has none).
     *
     * @throws IOException if the page can not be written
     */
    public void writeDictionary() throws IOException {
        File file = dictionary.getOutputFile();
        if (file == null) {
            file = new File(dir, "dictionary.html");
            // The chosen file is stored in the dictionary, so it is found there on later calls.
            dictionary.setOutputFile(file);
        }
        writeLettersPageStart(file, Localization.getInstance().getName("dictionary"), dictionary, dir);
        // Article links are relative to the folder of the page.
        writeContent(file.getParentFile());
        Utilities.writeHR(writer);
        writeFooter(dictionary, model.getFooter());
        writer = null;
    }

    private void writeContent(File pageDir) throws IOException {
        Map<String, ArticlesDictionary.Letter> letters = dictionary.getDictionary();
        // The letter links and the sections come from the same keys, so each link has its letter_
        // anchor below.
        writeLetterLinks(letters.keySet());
        Utilities.writeDiv(writer, "bigLineHeight");
        for (Map.Entry<String, ArticlesDictionary.Letter> entry : letters.entrySet()) {
            writer.append("<h2 id=\"letter_" + entry.getKey() + "\">" + Utilities.getEscapedText(entry.getKey())
                    + "</h2>");
            writer.newLine();
            for (Map.Entry<String, Article> articleEntry : entry.getValue().getArticles().entrySet()) {
                Article article = articleEntry.getValue();
                String path = Utilities.getRelativePath(pageDir, article);
                // Entries without a relative path or with an invalid article are skipped. Their
                // letter heading is still written, even when every entry under it is skipped.
                if (path == null || !article.isValid()) {
                    continue;
                }
                // The link text is the key of the entry, so an alternate title shows under its own
                // name.
                writer.append(" <a href=\"" + path + "\">" + Utilities.getEscapedText(articleEntry.getKey()) + "</a>");
                String header = article.getHeader();
                if (header != null && !header.isEmpty()) {
                    writer.append(": " + Utilities.getEscapedText(header));
                }
                writer.newLine();
                Utilities.writeBreak(writer);
            }
        }
        Utilities.writeEndDiv(writer);
    }
}
