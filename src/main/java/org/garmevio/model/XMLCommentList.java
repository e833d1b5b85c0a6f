package org.garmevio.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Single shared instance, created lazily by an unsynchronized getInstance, which collects the
 * comments and TODOs of every article.
 */
public class XMLCommentList {
    private static XMLCommentList commentList = null;
    /**
     * TreeMap keyed by article ID, so articles iterate in ID order.
     */
    private final Map<String, ArticleComments> comments = new TreeMap<>();

    private XMLCommentList() {
    }

    public static XMLCommentList getInstance() {
        if (commentList == null)
            commentList = new XMLCommentList();
        return commentList;
    }

    /**
     * Returns the live map, ordered by article ID, so changes made by a caller affect the shared
     * instance.
     */
    public Map<String, ArticleComments> getComments() {
        return comments;
    }

    public boolean hasComments() {
        return !comments.isEmpty();
    }

    public void addComment(XMLArticle article, XMLComment comment) {
        getArticleComments(article).list.add(comment);
    }

    public void addTODO(XMLArticle article, TodoElement todo) {
        getArticleComments(article).list.add(todo);
    }

    /**
     * The entry of the article is created on its first comment or TODO.
     */
    private ArticleComments getArticleComments(XMLArticle article) {
        // Entries are keyed by article ID alone. Two articles with the same ID in different
        // packages share one entry, which keeps the first article.
        String id = article.getID();
        ArticleComments articleComments = comments.get(id);
        if (articleComments == null) {
            articleComments = new ArticleComments(article);
            comments.put(id, articleComments);
        }
        return articleComments;
    }

    /**
     * The comments and TODOs of one article, in the order they were added.
     */
    public static class ArticleComments {
        private final XMLArticle article;
        private final List<ReviewElement> list = new ArrayList<>();

        /**
         * Private, so entries are created only through getArticleComments.
         */
        private ArticleComments(XMLArticle article) {
            this.article = article;
        }

        public XMLArticle getArticle() {
            return article;
        }

        public List<ReviewElement> getReviewElements() {
            return list;
        }
    }
}
