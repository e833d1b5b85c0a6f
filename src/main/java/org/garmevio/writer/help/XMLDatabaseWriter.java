package org.garmevio.writer.help;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;

import org.garmevio.model.Article;
import org.garmevio.model.XMLParentArticle;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.writer.DatabaseWriter;
import org.mdiutil.io.FileUtilities;

/**
 * Writes the list of the articles of the help content ({@code articles.xml}): one
 * {@code <article id="..." package="..." title="..." url="..."/>} for each written article, its
 * URL relative to the output folder; the index has {@code index="true"}. Run it after the
 * articles got their output files.
 */
public class XMLDatabaseWriter extends DatabaseWriter {

    /**
     * The file written; HTMLHelpDirectoryWriter passes articles.xml in its output folder.
     */
    private final File xml;

    /**
     * @param dir the output folder, to which the URLs are relative
     * @param xml the file to write
     * @param model the model
     */
    public XMLDatabaseWriter(File dir, File xml, ArticlesModel model) {
        super(dir, model);
        this.xml = xml;
    }

    @Override
    public void writeContent() throws IOException {
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(xml), "UTF-8"))) {
            writer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            writer.newLine();
            writer.append("<articles>");
            writer.newLine();
            for (Iterator<Article> it = model.getAllArticles().iterator(); it.hasNext();) {
                Article article = it.next();
                // Same selection as the help writer's article passes, plus an instanceof check so
                // the cast below cannot fail. A redirecting index is not filtered out here.
                if (!article.isDirect() || article.isTemplate() || !(article instanceof XMLParentArticle)
                        || !model.isIncludingElement(article)) {
                    continue;
                }
                File file = ((XMLParentArticle) article).getOutputFile();
                // Articles that got no output file are not listed.
                if (file == null) {
                    continue;
                }
                writer.append("  <article id=\"" + escape(article.getID()) + "\"");
                if (article.getPackage() != null) {
                    writer.append(" package=\"" + escape(article.getPackage()) + "\"");
                }
                writer.append(" title=\"" + escape(article.getDescription()) + "\"");
                writer.append(" url=\"" + escape(FileUtilities.getRelativePath(dir, file, false)) + "\"");
                if (article.isIndex()) {
                    writer.append(" index=\"true\"");
                }
                writer.append("/>");
                writer.newLine();
            }
            writer.append("</articles>");
            writer.newLine();
        }
    }

    /**
     * A null value becomes an empty attribute. & is replaced first so the entities added after it
     * are not escaped again: a<"b" becomes a&lt;&quot;b&quot;. Apostrophes stay as they are, since
     * values are double-quoted.
     */
    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
