package org.garmevio.writer.help;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Base64;

import org.garmevio.model.FallbackArticleType;
import org.garmevio.model.HTMLOutput;
import org.garmevio.model.XMLFallbackArticle;
import org.garmevio.model.XMLHeader;
import org.garmevio.model.XMLImage;
import org.garmevio.model.XMLMenu;
import org.garmevio.model.XMLParentArticle;
import org.garmevio.model.XMLReference;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.model.globals.ImageDefinition;
import org.garmevio.utils.Utilities;
import org.garmevio.writer.ElementHeadWriter;
import org.garmevio.writer.HTMLArticleWriter;
import org.mdiutil.io.FileUtilities;

/**
 * Article writer for help output: a page holds the article alone, without the left menu, the
 * search field or the header frame, which the help viewer shows itself. A link to an article
 * that is not part of the help content leads to the "not included" fallback page. The images are copied
 * only for the help optimized for Swing; otherwise an image is written in the page itself (a
 * data URL), so that the help content stays whole.
 */
public class HTMLHelpArticleWriter extends HTMLArticleWriter {

    /** the page shown for the articles that are not part of the help content, once written */
    private File notIncludedFile = null;

    public HTMLHelpArticleWriter(ElementHeadWriter headWriter, File dir, File articles, File images,
            ArticlesModel model) {
        super(headWriter, dir, images, model);
    }

    @Override
    public void writeArticle(XMLParentArticle article) throws IOException {
        // The page is written first, and the not-included file is recorded only afterwards.
        // References written before that page therefore still take the default path.
        super.writeArticle(article);
        if (article instanceof XMLFallbackArticle
                && ((XMLFallbackArticle) article).getType() == FallbackArticleType.NOT_INCLUDED) {
            notIncludedFile = article.getOutputFile();
        }
    }

    @Override
    protected void writeReference(HTMLOutput root, XMLReference ref) throws IOException {
        XMLParentArticle refArticle = Utilities.getReference(model, null, ref);
        // The default link is kept when the target is unknown, when it has its own output file, or
        // when no not-included page has been written yet.
        if (refArticle == null || refArticle.getOutputFile() != null || notIncludedFile == null) {
            super.writeReference(root, ref);
            return;
        }
        // The path is relative to the directory of the page being written, so the link stays valid
        // when the whole output is moved together.
        String path = FileUtilities.getRelativePath(root.getOutputFile().getParentFile(), notIncludedFile, false);
        writer.append(Utilities.getLink(path, Utilities.getEscapedText(ref.getDesc()), true));
    }

    @Override
    protected void writeSearchField() throws IOException {
    }

    @Override
    protected XMLMenu getLeftMenu(boolean isIndex) {
        return null;
    }

    @Override
    public void writeHeader(File file, XMLHeader header) throws IOException {
    }

    @Override
    protected void writeImage(HTMLOutput root, XMLImage imgRef) throws IOException {
        ImageDefinition imageDef = imgRef.getImage();
        File input = imageDef == null ? null : imageDef.getInputFile();
        // The default handling is kept when there is no definition, when the image already has an
        // output file, or when the input is not a regular file.
        if (imageDef == null || imageDef.getOutputFile() != null || input == null || !input.isFile()) {
            super.writeImage(root, imgRef);
            return;
        }
        if (imgRef.isFirstInLine()) {
            Utilities.writeBreak(writer);
        }
        // The content type is guessed from the file name, with image/png as the fallback when it
        // is unknown.
        String type = URLConnection.guessContentTypeFromName(input.getName());
        // The whole file is read into memory, and Base64 grows it by a third. For example, a
        // 3000-byte image becomes 4000 characters in the page.
        String path = "data:" + (type == null ? "image/png" : type) + ";base64,"
                + Base64.getEncoder().encodeToString(Files.readAllBytes(input.toPath()));
        writeImage(path, imgRef, imgRef.getAlignment(), imgRef.getVerticalAlignment(), null, null);
    }
}
