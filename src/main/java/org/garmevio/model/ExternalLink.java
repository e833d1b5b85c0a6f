package org.garmevio.model;

/**
 * A link that leaves the generated site, written with the URL as text of the href.
 */
public interface ExternalLink extends URLLinkElement, ParagraphElement {

    /**
     * Returns the URL as it must be written in the href.
     */
    public String getURLAsString();

    /**
     * Returns the text shown for the link.
     */
    public String getText();
}
