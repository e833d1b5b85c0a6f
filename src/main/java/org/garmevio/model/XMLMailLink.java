package org.garmevio.model;

import java.net.URL;

/**
 * A link to a mail address; the writer puts "mailto:" before the address.
 */
public class XMLMailLink extends AbstractWikiLink implements ExternalLink {

    @Override
    public String getDeclaration() {
        return "mail";
    }

    /**
     * Binds the mail address and its mailto URL.
     */
    @Override
    public void bind(String address, URL url) {
        // path holds the plain address, so getURLAsString and getText return it without the mailto
        // prefix.
        this.path = address;
        this.url = url;
    }

    /**
     * Returns the mail address, without "mailto:".
     */
    @Override
    public String getURLAsString() {
        return path;
    }

    /**
     * Without a text set, the address is shown.
     */
    @Override
    public String getText() {
        return (text != null) ? text : path;
    }
}
