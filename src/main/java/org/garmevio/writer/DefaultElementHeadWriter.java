/*
 * Builds the head of each HTML page: the document opening, meta tags, the escaped title, then the
 * stylesheets, an optional background and body style, and the scripts. All paths are worked out
 * from the folder of the page being written, either relative to it or as absolute file URIs when
 * the model forces absolute links. The directory writer set through setDirectoryWriter supplies
 * the themes, the output folder and the flags for scripts and comments; while it is null, no
 * themes or comment scripts are written and the output folder comes from the configuration.
 */
package org.garmevio.writer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.garmevio.main.Configuration;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.utils.Utilities;
import org.mdiutil.io.FileUtilities;

/**
 * The head of the HTML pages: meta tags, title, the stylesheets (the main one, the themes, the
 * additional one) and, when the pages load scripts, the scripts that the directory writer put
 * in the output (search, comments, lightbox, highlight, map resizer). Before the scripts it
 * declares {@code rootPath}, the path from the page to the output folder ("" or "../..."), which
 * the scripts use to open the pages that the search databases name.
 */
public class DefaultElementHeadWriter implements ElementHeadWriter {

    /**
     * Stays null until setDirectoryWriter is called; writeHead checks for null before each use.
     */
    protected DirectoryWriter dirWriter = null;
    protected final Configuration conf = Configuration.getInstance();

    @Override
    public void setDirectoryWriter(DirectoryWriter dirWriter) {
        this.dirWriter = dirWriter;
    }

    @Override
    public boolean hasBodyStyle() {
        return getBodyStyle() != null;
    }

    /**
     * Returns null, so hasBodyStyle is false and no body style block is written unless a subclass
     * overrides this method.
     */
    @Override
    public String getBodyStyle() {
        return null;
    }

    @Override
    public void writeHead(BufferedWriter writer, ElementWriter elementWriter, ArticlesModel model,
            String title, File file) throws IOException {
        File dir = file.getParentFile();
        // Absolute links are used only when a model is given and it forces them; otherwise every
        // path is relative to the page's folder.
        boolean absolute = model != null && model.isForcingAbsoluteLinks();
        writer.append("<!DOCTYPE html>");
        writer.newLine();
        writer.append("<html>");
        writer.newLine();
        writer.append("<head>");
        writer.newLine();
        elementWriter.writeMeta(writer);
        writer.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
        writer.newLine();
        writer.append("<title>" + Utilities.getEscapedText(title) + "</title>");
        writer.newLine();

        // stylesheets
        if (model != null && model.getStyleSheet() != null) {
            writeStyleSheet(writer, getPath(dir, model.getStyleSheet(), absolute), null);
        }
        if (dirWriter != null) {
            Iterator<Map.Entry<File, Boolean>> it = dirWriter.getStyleSheetThemes().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<File, Boolean> theme = it.next();
                // A theme mapped to true becomes an alternate stylesheet titled with its file name
                // body; one mapped to false is linked as a normal stylesheet that always applies.
                String name = theme.getValue() ? FileUtilities.getFileNameBody(theme.getKey()) : null;
                writeStyleSheet(writer, getPath(dir, theme.getKey(), absolute), name);
            }
        }
        if (conf.hasAdditionalCSSOutput()) {
            writeStyleSheet(writer, getPath(dir, conf.getAdditionalCSSOutput(), absolute), null);
        }
        writeBackground(writer, model, dir, absolute);
        if (hasBodyStyle()) {
            writer.append("<style>body { " + getBodyStyle() + " }</style>");
            writer.newLine();
        }

        // scripts
        if (dirWriter == null || dirWriter.isWritingScripts()) {
            // rootPath stays empty when the page sits directly in the output folder; otherwise it
            // is the relative path to that folder plus a slash, so a path such as .. becomes ../.
            String root = "";
            File outputDir = dirWriter != null ? dirWriter.getDirectory() : conf.getOuputDirectory();
            // Absolute forms are compared so that a relative and an absolute spelling of the same
            // folder count as equal.
            if (outputDir != null && !outputDir.getAbsoluteFile().equals(dir.getAbsoluteFile())) {
                root = FileUtilities.getRelativePath(dir, outputDir, false) + "/";
            }
            // Written before any script tag so that the scripts loaded below can read rootPath.
            writer.append("<script>var rootPath = \"" + root + "\";</script>");
            writer.newLine();
            // The search scripts are written only when search is enabled and both scripts are
            // configured, with the database script placed before the search script.
            if (conf.hasSearch() && conf.hasSearchDatabaseScript() && conf.hasSearchScript()) {
                writeScript(writer, getPath(dir, conf.getSearchDatabaseScript(), absolute));
                writeScript(writer, getPath(dir, conf.getSearchScript(), absolute));
            }
            // The optional leader line script is placed between the comments database and the
            // comments script.
            if (dirWriter != null && dirWriter.isWritingComments() && conf.hasCommentsDatabaseScript()
                    && conf.hasCommentsScript()) {
                writeScript(writer, getPath(dir, conf.getCommentsDatabaseScript(), absolute));
                if (conf.hasLeaderLineScript()) {
                    writeScript(writer, getPath(dir, conf.getLeaderLineScript(), absolute));
                }
                writeScript(writer, getPath(dir, conf.getCommentsScript(), absolute));
            }
            if (conf.hasLightbox() && conf.hasLightboxScript()) {
                writeScript(writer, getPath(dir, conf.getLightboxScript(), absolute));
            }
            if (conf.hasHighlightScript()) {
                writeScript(writer, getPath(dir, conf.getHighlightScript(), absolute));
            }
            if (conf.hasMapResizerScript()) {
                writeScript(writer, getPath(dir, conf.getMapResizerScript(), absolute));
            }
            // The element writer adds its own scripts only inside this branch, so they are left
            // out when scripts are turned off.
            elementWriter.writeAdditionalScripts();
        }
        writer.append("</head>");
        writer.newLine();
    }

    /**
     * The background image that the directory writer drew beside the stylesheet, for every page
     * when the background is global.
     */
    private void writeBackground(BufferedWriter writer, ArticlesModel model, File dir, boolean absolute)
            throws IOException {
        // The background file is looked up beside the model's stylesheet and linked only if it
        // exists when the page is written.
        if (conf.hasBackground() && conf.isBackgroundGlobal() && model != null && model.getStyleSheet() != null) {
            File background = new File(model.getStyleSheet().getParentFile(), "Background.png");
            if (background.exists()) {
                writer.append("<style>body { background-image: url(\"" + getPath(dir, background, absolute)
                        + "\"); }</style>");
                writer.newLine();
            }
        }
    }

    /**
     * Per the HTML standard, a link with rel "alternate stylesheet" and a title is not applied by
     * default, while a plain stylesheet always is.
     */
    private void writeStyleSheet(BufferedWriter writer, String path, String alternateTitle) throws IOException {
        if (alternateTitle == null) {
            writer.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + path + "\">");
        } else {
            writer.append("<link rel=\"alternate stylesheet\" type=\"text/css\" title=\"" + alternateTitle
                    + "\" href=\"" + path + "\">");
        }
        writer.newLine();
    }

    private void writeScript(BufferedWriter writer, String path) throws IOException {
        writer.append("<script type=\"text/javascript\" src=\"" + path + "\"></script>");
        writer.newLine();
    }

    /**
     * In absolute mode the result is the file's URI; otherwise it is a path relative to the page's
     * folder.
     */
    private String getPath(File dir, File file, boolean absolute) {
        if (absolute) {
            return file.toURI().toString();
        }
        return FileUtilities.getRelativePath(dir, file, true);
    }
}
