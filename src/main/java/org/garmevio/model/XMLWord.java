package org.garmevio.model;

/**
 * An occurrence of a glossary word in an article; the glossary groups these anchors by word and
 * by article.
 */
public class XMLWord extends AbstractStyledElement {

    private final Article article;
    private final String word;

    /**
     * @param article the article the word stands in
     * @param word the glossary word
     */
    public XMLWord(Article article, String word) {
        this.article = article;
        this.word = word;
    }

    @Override
    public String getDeclaration() {
        return "word";
    }

    public String getWord() {
        return word;
    }

    /**
     * Returns the reference of the article the word stands in.
     */
    public ArticleRef getArticleRef() {
        // Throws NullPointerException if the word was built with a null article.
        return article.getRef();
    }
}
