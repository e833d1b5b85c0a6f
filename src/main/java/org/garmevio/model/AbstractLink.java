package org.garmevio.model;

import java.net.URL;

/**
 * Base of the link elements of a paragraph (API links, wiki links, audio): a target URL, the
 * path it was declared with and a text.
 */
public abstract class AbstractLink implements ParagraphElement {

    public abstract URL getURL();

    public abstract String getText();

    public abstract String getPath();
}
