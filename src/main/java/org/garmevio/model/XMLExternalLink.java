package org.garmevio.model;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * A link to an external URL. The declared string is kept as the path, the resolved URL is the
 * one the link checker tests. A link stays valid until the checker marks it otherwise.
 */
public class XMLExternalLink extends AbstractWikiLink implements ExternalLink {

    /**
     * True when the link is written with its resolved absolute URL, false when it is written as
     * declared.
     */
    private boolean isAbsolute = true;
    private boolean isValid = true;
    /**
     * Stays -1 until setLineNumber is called.
     */
    private int lineNumber = -1;

    public XMLExternalLink() {
    }

    @Override
    public String getDeclaration() {
        return "link";
    }

    /**
     * Binds the link; it is absolute when the declared string has a scheme, as in "http://x.org".
     */
    @Override
    public void bind(String urlS, URL url) {
        bind(urlS, url, isAbsoluteURI(urlS));
    }

    public void bind(String urlS, URL url, boolean isAbsolute) {
        this.path = urlS;
        this.url = url;
        this.isAbsolute = isAbsolute;
    }

    private static boolean isAbsoluteURI(String urlS) {
        try {
            // A string that does not parse, such as one with a space, counts as relative.
            return new URI(urlS).isAbsolute();
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * An absolute link gives its resolved URL, any other link the string it was declared with.
     */
    @Override
    public String getURLAsString() {
        // An absolute link with no URL bound falls back to the declared string.
        if (isAbsolute && url != null) {
            return url.toExternalForm();
        }
        return path;
    }

    /**
     * Without a text set, the declared URL string is shown.
     */
    @Override
    public String getText() {
        // The path set by bind is what the text falls back to.
        return (text != null) ? text : path;
    }

    /**
     * The URL to check; subclasses may find one when no URL was bound.
     */
    public URL getNotNullURL() {
        return getURL();
    }

    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public int getLineNumber() {
        return lineNumber;
    }
}
