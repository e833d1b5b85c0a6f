/*
 * Holds a built help tree: chapters with their articles, plus all articles and help references,
 * each kept in sorted key order. Chapters are created through addChapter or addDefaultChapter and
 * filled with addArticle or addDirectArticle, and adding an article marks that chapter and every
 * ancestor as non-empty. getArticlesList gives a chapter's articles with explicitly placed ones
 * first.
 */
package org.garmevio.model.help;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.garmevio.model.ArticleRef;
import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLParentArticle;

public class HelpSystem {

    private final List<Chapter> chapters = new ArrayList<>();
    /**
     * Keyed by article ID; a second article with the same ID replaces the first.
     */
    private final SortedMap<String, XMLParentArticle> articles = new TreeMap<>();
    private final SortedMap<String, HelpRef> helpRefs = new TreeMap<>();

    private Chapter defaultChapter = null;

    private boolean keepOrder = false;



    public void setKeepOrder(boolean keepOrder) {
        this.keepOrder = keepOrder;
    }

    public boolean isKeepingOrder() {
        return keepOrder;
    }


    /**
     * A later reference with the same id replaces the earlier one.
     */
    public void addHelpRef(String id, XMLArticle article, String title) {
        HelpRef helpRef = new HelpRef(id, article, title);
        helpRefs.put(id, helpRef);
    }

    public Map<String, HelpRef> getHelpRefs() {
        return helpRefs;
    }


    /**
     * A subchapter is only linked under its parent; neither is marked non-empty until an article
     * is added to it or to a descendant.
     */
    public Chapter addChapter(Chapter parent, String name) {
        Chapter chapter = new Chapter(parent, name);
        if(parent != null) parent.addChapter(chapter);
        else chapters.add(chapter);
        return chapter;
    }

    /**
     * Each call creates a new default chapter and appends it to the root list, so
     * getDefaultChapter returns the latest one.
     */
    public Chapter addDefaultChapter(String name) {
        defaultChapter = new Chapter(null, name);
        chapters.add(defaultChapter);
        return defaultChapter;
    }

    public Chapter getDefaultChapter() {
        return defaultChapter;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }


    public void addArticle(XMLParentArticle article) {
        articles.put(article.getID(), article);
    }

    public SortedMap<String, XMLParentArticle> getArticles() {
        return articles;
    }




    public static class Chapter {

        private final String name;
        private final Chapter parent;
        private final List<Chapter> chapters = new ArrayList<>();
        /**
         * Cleared by setNotEmpty when this chapter or any descendant receives an article; never
         * set back to true.
         */
        private boolean isEmpty = true;
        private final List<XMLParentArticle> directArticles = new ArrayList<>();
        private final SortedMap<String, XMLParentArticle> articles = new TreeMap<>();



        private Chapter(Chapter parent, String name) {
            this.name = name;
            this.parent = parent;
        }


        public String getName() {
            return name;
        }

        public boolean isEmpty() {
            return isEmpty;
        }

        /**
         * Walks up to the root, so an article in a subchapter makes every ancestor non-empty.
         */
        private void setNotEmpty() {
            isEmpty = false;
            if(parent != null)
                parent.setNotEmpty();
        }

        public Chapter getParent() {
            return parent;
        }

        public void addChapter(Chapter chapter) {
            chapters.add(chapter);
        }

        /**
         * The article goes into both the ID map and the ordered direct list, which getArticlesList
         * puts first.
         */
        public void addDirectArticle(XMLParentArticle article) {
            addArticle(article);
            directArticles.add(article);
        }

        public void addArticle(XMLParentArticle article) {
            articles.put(article.getID(), article);
            setNotEmpty();
        }


        public List<Chapter> getChapters() {
            return chapters;
        }


        public SortedMap<String, XMLParentArticle> getArticles() {
            return articles;
        }


        /**
         * Direct articles in the order added, then the remaining articles in ID order, each at
         * most once by ArticleRef. With direct articles [B, A] and articles A, B, C, the result is
         * [B, A, C].
         */
        public List<XMLParentArticle> getArticlesList() {
            Set<ArticleRef> processed = new HashSet<>();
            List<XMLParentArticle> list = new ArrayList<>();
            Iterator<XMLParentArticle> it = directArticles.iterator();
            while(it.hasNext()) {
                XMLParentArticle article = it.next();
                ArticleRef ref = new ArticleRef(article);
                if(!processed.contains(ref)) {
                    list.add(article);
                    processed.add(ref);
                }
            }
            it = articles.values().iterator();
            while(it.hasNext()) {
                XMLParentArticle article = it.next();
                ArticleRef ref = new ArticleRef(article);
                if(!processed.contains(ref)) {
                    list.add(article);
                    processed.add(ref);
                }

            }
            return list;
        }


    }


    public static class HelpRef {

        private String id = null;
        private XMLArticle article = null;
        private String title = null;

        private HelpRef(String id, XMLArticle article, String title) {
            this.id = id;
            this.article = article;
            this.title = title;
        }

        public String getID() {
            return id;
        }

        public XMLArticle getArticle() {
            return article;
        }

        public String getTitle() {
            return title;
        }

    }


}
