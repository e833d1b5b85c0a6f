package org.garmevio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The footer of the site: either a plain text, or paragraphs followed by optional lines of
 * additional HTML content. The text, when set, wins over the paragraphs.
 */
public class XMLFooter {

    /**
     * Null means no text, and the paragraphs are used instead.
     */
    private String text = null;
    private final List<AbstractParagraph> paragraphs = new ArrayList<>();
    private List<String> additionalContent = null;

    public String getText() {
        return text;
    }

    public List<AbstractParagraph> getParagraphs() {
        // Returns the live list. It is never null, unlike the additional content.
        return paragraphs;
    }

    /**
     * Null when no additional content was set.
     */
    public List<String> getAdditionalContent() {
        return additionalContent;
    }
}
