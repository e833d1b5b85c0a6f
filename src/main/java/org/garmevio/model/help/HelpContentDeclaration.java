/*
 * Holds a declared help table of contents and decides which articles each chapter takes. Root
 * chapters are kept both in declaration order and grouped by an integer priority, and each chapter
 * nests its subchapters the same way. PrioritiesIterator walks such a priority map from the lowest
 * priority up. Chapters collect category rules, co-present category groups, explicit articles and
 * exclusions, and acceptArticle applies them to an article, asking the parent chapter first so
 * that a subchapter does not repeat what an ancestor takes. Every article added to any chapter is
 * recorded in one shared map of article to chapter name, which root chapters consult to leave an
 * article to the chapter that listed it.
 */
package org.garmevio.model.help;

import java.util.ArrayList;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.garmevio.model.ArticleRef;
import org.garmevio.model.XMLParentArticle;

public class HelpContentDeclaration {

    /**
     * Root chapters in the order addChapter created them; the default chapter is never added here.
     */
    private final List<Chapter> chapters = new ArrayList<>();
    /**
     * Root chapters grouped by priority. The TreeMap keeps ascending priority and each list keeps
     * insertion order, so priorities 5, 1, 5 given to A, B, C iterate as B, A, C. A list is
     * created only when a chapter goes into it, so no list is empty.
     */
    private final SortedMap<Integer, List<Chapter>> priorities = new TreeMap<>();
    /**
     * Each article added to any chapter, mapped to that chapter's name; a later chapter adding the
     * same article overwrites the earlier name.
     */
    private final Map<ArticleRef, String> allDirectArticles = new HashMap<>();

    private Chapter defaultChapter = null;
    private String defaultPackage = null;

    /**
     * Read by Chapter.addArticle at the moment each article is added, so it must be set before
     * articles are declared for their order to be kept.
     */
    private boolean keepOrder = false;

    /**
     * Keyed by help reference id; addHelpRef keeps the first entry for each id.
     */
    private Map<String,HelpRef> helpRefs = new HashMap<>();

    /** the style sheets that replace the bundled help ones, null for the bundled ones */
    private URL defaultStyleSheet = null;
    private URL defaultStyleSheetTheme = null;
    /** the alternate theme style sheets, by name, in declaration order */
    private final Map<String, URL> styleSheetThemes = new LinkedHashMap<>();


    public void setDefaultStyleSheet(URL styleSheet) {
        this.defaultStyleSheet = styleSheet;
    }

    public URL getDefaultStyleSheet() {
        return defaultStyleSheet;
    }

    public void setDefaultStyleSheetTheme(URL styleSheet) {
        this.defaultStyleSheetTheme = styleSheet;
    }

    public URL getDefaultStyleSheetTheme() {
        return defaultStyleSheetTheme;
    }

    /**
     * Adds an alternate theme style sheet; a later theme with the same name replaces the earlier.
     */
    public void addStyleSheetTheme(String name, URL styleSheet) {
        styleSheetThemes.put(name, styleSheet);
    }

    public boolean hasStyleSheetThemes() {
        return !styleSheetThemes.isEmpty();
    }

    /**
     * Returns the live map, so changes by the caller alter this declaration; the other collection
     * getters here behave the same way.
     */
    public Map<String, URL> getStyleSheetThemes() {
        return styleSheetThemes;
    }



    public void setKeepOrder(boolean keepOrder) {
        this.keepOrder = keepOrder;
    }

    public boolean isKeepingOrder() {
        return keepOrder;
    }


    /**
     * Returns false and leaves the existing entry untouched when the id is already registered,
     * true after storing a new reference.
     */
    public boolean addHelpRef(String id, ArticleRef articleRef, String title) {
        if(helpRefs.containsKey(id))
            return false;
        else {
            HelpRef link = new HelpRef(id, articleRef, title);
            helpRefs.put(id, link);
            return true;
        }
    }

    public Map<String, HelpRef> getHelpRefs() {
        return helpRefs;
    }


    public void setDefaultPackage(String defaultPackage) {
        this.defaultPackage = defaultPackage;
    }

    public String getDefaultPackage() {
        return this.defaultPackage;
    }


    /**
     * Called by Chapter.addArticle for every article any chapter lists.
     */
    private void addDirectArticle(ArticleRef article, String chapterName) {
        allDirectArticles.put(article, chapterName);
    }

    public Map<ArticleRef, String> getDirectArticles() {
        return allDirectArticles;
    }

    /**
     * True only when some chapter with a different name listed the article; chapters sharing a
     * name count as the same chapter here.
     */
    private boolean isDirectArticleFromAnotherChapter(ArticleRef article, String chapterName) {
        if(allDirectArticles.isEmpty())
            return false;
        if(allDirectArticles.containsKey(article)) {
            String name = allDirectArticles.get(article);
            return !(name.equals(chapterName));

        } else
            return false;
    }

    /**
     * A chapter with a parent is registered only under that parent, by priority; a root chapter
     * goes into both chapters and priorities. The priority only orders siblings.
     */
    public Chapter addChapter(Chapter parent, int priority, String name) {
        Chapter chapter = new Chapter(parent, name);
        if(parent != null) {
            parent.addChapter(priority, chapter);
        } else {
            chapters.add(chapter);
            List<Chapter> prio;
            if(priorities.containsKey(priority))
                prio = priorities.get(priority);
            else {
                prio = new ArrayList<>();
                priorities.put(priority, prio);
            }
            prio.add(chapter);
        }
        return chapter;
    }

    /**
     * Only the first call creates the default chapter; later names are ignored. The default
     * chapter has no parent and is not placed in chapters or priorities.
     */
    public void addDefaultChapter(String name) {
        if (defaultChapter == null)
            defaultChapter = new Chapter(null, name);
    }

    public Chapter getDefaultChapter() {
        return defaultChapter;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    /**
     * Yields root chapters by ascending priority, ties in declaration order.
     */
    public Iterator<Chapter> prioritizedChaptersIterator() {
        return new PrioritiesIterator(priorities);
    }




    /**
     * An inner class, so each chapter reads keepOrder of, and writes the shared direct-article map
     * of, the declaration that created it.
     */
    public class Chapter {

        private final String name;
        private final Chapter parent;
        /**
         * Names from the root down to this chapter, ending with its own name.
         */
        private List<String> path;
        private final List<Chapter> chapters = new ArrayList<>();
        private final SortedMap<Integer, List<Chapter>> priorities = new TreeMap<>();
        private final Set<String> categoryIDs = new HashSet<>();
        private Set<CopresentCategories> coCategories = null;
        private Set<CopresentCategories> excludedCoCategories = null;
        private final Set<ArticleRef> articles = new HashSet<>();
        private final List<ArticleRef> directArticles = new ArrayList<>();

        /**
         * Stays true until an excluded category or article is added; excluded co-present groups do
         * not clear it. While true, acceptArticle stops at the first matching category and skips
         * the excluded-article check.
         */
        private boolean excludedIsEmpty = true;
        private String defaultPackage = null;

        private final Set<String> excludedCategoryIDs = new HashSet<>();
        private final Set<ArticleRef> excludedArticles = new HashSet<>();





        /**
         * A root path is just its own name; a child copies its parent's path and appends its name,
         * so a parent with path ["Guide"] and child "Setup" give ["Guide", "Setup"].
         */
        private Chapter(Chapter parent, String name) {
            this.parent = parent;
            this.name = name;
            if(parent == null) {
                path = new ArrayList<>();
                path.add(name);
            } else {
                path = new ArrayList<>(parent.getPath());
                path.add(name);
            }
        }


        public void setDefaultPackage(String defaultPackage) {
            this.defaultPackage = defaultPackage;
        }

        public String getDefaultPackage() {
            return defaultPackage;
        }


        public List<String> getPath() {
            return path;
        }


        public Chapter getParent() {
            return parent;
        }


        public String getName() {
            return this.name;
        }


        /**
         * Same priority bookkeeping as the outer addChapter, for subchapters.
         */
        public void addChapter(int priority, Chapter chapter) {
            chapters.add(chapter);
            List<Chapter> prio;
            if(priorities.containsKey(priority))
                prio = priorities.get(priority);
            else {
                prio = new ArrayList<>();
                priorities.put(priority, prio);
            }
            prio.add(chapter);
        }


        public void addCategory(String categoryID) {
            categoryIDs.add(categoryID);
        }


        /**
         * Each call adds one group; an article meets co-presence only when it carries every
         * category of every group. Groups with equal contents collapse into one entry.
         */
        public void addCoPresentCategories(Set<String> categories) {
            if (coCategories == null )
                coCategories = new HashSet<>();
            coCategories.add(new CopresentCategories(categories));
        }


        /**
         * Each group rejects an article that carries all of that group's categories.
         */
        public void addExcludedCoPresentCategories(Set<String> categories) {
            if (excludedCoCategories == null)
                excludedCoCategories = new HashSet<>();
            excludedCoCategories.add(new CopresentCategories(categories));
        }


        public void addExcludedCategory(String categoryID) {
            excludedCategoryIDs.add(categoryID);
            excludedIsEmpty = false;
        }


        /**
         * Records the article for explicit acceptance and in the shared map that keeps other root
         * chapters from taking it; the ordered list only grows while keepOrder is on.
         */
        public void addArticle(ArticleRef article) {
            articles.add(article);
            addDirectArticle(article, name);
            if (keepOrder)
                directArticles.add(article);
        }

        public boolean hasDirectArticles() {
            return !directArticles.isEmpty();
        }

        public void addExcludedArticle(ArticleRef article) {
            excludedArticles.add(article);
            excludedIsEmpty = false;
        }


        public List<Chapter> getChapters() {
            return chapters;
        }


        public Iterator<Chapter> prioritizedChaptersIterator() {
            return new PrioritiesIterator(priorities);
        }


        public Set<String> getCategoryIDs() {
            return categoryIDs;
        }

        public Set<String> getExcludedCategoryIDs() {
            return excludedCategoryIDs;
        }

        public List<ArticleRef> getDirectArticles() {
            return directArticles;
        }


        public boolean acceptArticle(XMLParentArticle article) {
            // Root chapter: the shared direct-article map is consulted before any category rule.
            if(parent == null) {
                boolean accept = false;
                boolean exclude = false;

                ArticleRef articleRef = new ArticleRef(article);

                // an article declared directly in another chapter is not accepted here
                if(isDirectArticleFromAnotherChapter(articleRef, name)) {
                    return accept;
                }
                Set<String> categories = article.getCategories();

                // Accepts when every co-present group is contained in the article's categories:
                // with categories {a, b, c}, groups {a, b} and {c} accept, while a group {d} alone
                // does not.
                if (coCategories != null) {
                    boolean acceptThis = true;
                    Iterator<CopresentCategories> it2 = coCategories.iterator();
                    while (it2.hasNext()) {
                        CopresentCategories _coCategories = it2.next();
                        if (!_coCategories.includeAll(categories)) {
                            acceptThis = false;
                            break;
                        }
                    }
                    if (acceptThis)
                        accept = true;
                }

                // Any excluded group fully contained in the article's categories rejects the
                // article outright through the check below.
                if (excludedCoCategories != null) {
                    boolean rejectThis = false;
                    Iterator<CopresentCategories> it2 = excludedCoCategories.iterator();
                    while (it2.hasNext()) {
                        CopresentCategories _coCategories = it2.next();
                        if (_coCategories.excludeAny(categories)) {
                            rejectThis = true;
                            break;
                        }
                    }
                    if (rejectThis) {
                        accept = false;
                        exclude = true;
                    }
                }


                // Only a rejection by an excluded group reaches here with exclude set, so such an
                // article is refused whatever its other categories.
                if (!accept && exclude)
                    return false;


                // An included category accepts; with no exclusions declared the loop stops there.
                // Otherwise scanning continues so a later excluded category can still reject, and
                // an excluded category stops the loop with rejection, so for an article holding
                // both, the result depends on which the set's iteration yields first.
                Iterator<String> it = categories.iterator();
                while(it.hasNext()) {
                    String cat = it.next();
                    if(categoryIDs.contains(cat)) {
                        accept = true;
                        if(excludedIsEmpty)
                            break;
                    } else if(excludedCategoryIDs.contains(cat)) {
                        accept = false;
                        exclude = true;
                        break;
                    }
                }
                // With exclusions declared, an accepted article listed as excluded is dropped.
                // Otherwise an article neither accepted nor rejected is taken when this chapter
                // lists it explicitly, such as an article with no matching category that was
                // passed to addArticle.
                if(!excludedIsEmpty && accept) {
                    if (excludedArticles.contains(articleRef)) {
                        accept = false;
                    }
                } else if(!accept && !exclude)
                    if (articles.contains(articleRef))
                        accept = true;

                return accept;


            } else {
                // an article already accepted by the parent chapter is not repeated here
                if (parent.acceptArticle(article)) {
                    return false;

                } else {
                    // Same steps as for a root chapter, except that the shared direct-article map
                    // is not consulted.
                    boolean accept = false;
                    boolean exclude = false;

                    ArticleRef articleRef = new ArticleRef(article);
                    Set<String> categories = article.getCategories();

                    if (coCategories != null) {
                        boolean acceptThis = true;
                        Iterator<CopresentCategories> it2 = coCategories.iterator();
                        while (it2.hasNext()) {
                            CopresentCategories _coCategories = it2.next();
                            if (!_coCategories.includeAll(categories)) {
                                acceptThis = false;
                                break;
                            }
                        }
                        if (acceptThis)
                            accept = true;
                    }

                    if (excludedCoCategories != null) {
                        boolean rejectThis = false;
                        Iterator<CopresentCategories> it2 = excludedCoCategories.iterator();
                        while (it2.hasNext()) {
                            CopresentCategories _coCategories = it2.next();
                            if (_coCategories.excludeAny(categories)) {
                                rejectThis = true;
                                break;
                            }
                        }
                        if (rejectThis) {
                            accept = false;
                            exclude = true;
                        }
                    }

                    if (!accept && exclude) {
                        return false;
                    }


                    Iterator<String> it = categories.iterator();
                    while (it.hasNext()) {
                        String cat = it.next();
                        if (categoryIDs.contains(cat)) {
                            accept = true;
                            if (excludedIsEmpty)
                                break;
                        } else if (excludedCategoryIDs.contains(cat)) {
                            accept = false;
                            break;
                        } else if (excludedArticles.contains(articleRef)) {
                            accept = false;
                            exclude = true;
                            break;
                        }
                    }
                    if (!excludedIsEmpty && accept) {
                        if (excludedArticles.contains(articleRef)) {
                            accept = false;
                        }
                    } else if (!accept && !exclude)
                        if (articles.contains(articleRef))
                            accept = true;

                    return accept;
                }
            }

        }
    }




    /**
     * A group of categories used as one rule. Equality and hash come from the set's contents, so
     * duplicate groups collapse in a chapter's sets; the given set is stored as is, not copied.
     */
    private static class CopresentCategories  {
        private final Set<String> categories;

        private CopresentCategories(Set<String> categories) {
            this.categories = categories;
        }


        /**
         * True when theCategories holds every category of this group; a smaller set cannot, which
         * the size check settles first. An empty group matches any article.
         */
        private boolean includeAll(Set<String> theCategories) {
            if(theCategories.size() < categories.size())
                return false;
            Iterator<String> it = categories.iterator();
            while (it.hasNext()) {
                String cat = it.next();
                if(!theCategories.contains(cat))
                    return false;
            }
            return true;
        }


        /**
         * Performs the same containment test as includeAll: group {a, b} against {a, b, c} gives
         * true, against {a} false.
         */
        private boolean excludeAny(Set<String> theCategories) {
            if(theCategories.size() < categories.size())
                return false;
            Iterator<String> it = categories.iterator();
            while (it.hasNext()) {
                String cat = it.next();
                if(!theCategories.contains(cat))
                    return false;
            }
            return true;
        }


        @Override
        public int hashCode() {
            int hash = 7;
            hash = 59 * hash + Objects.hashCode(this.categories);
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final CopresentCategories other = (CopresentCategories) obj;
            if (!Objects.equals(this.categories, other.categories)) {
                return false;
            }
            return true;
        }

    }


    /**
     * A declared help link: an id, the article it points to and an optional title.
     */
    public static class HelpRef {

        private String id = null;
        private ArticleRef articleRef = null;
        private String title = null;

        private HelpRef(String id, ArticleRef articleRef) {
            this.id = id;
            this.articleRef = articleRef;
        }

        private HelpRef(String id, ArticleRef articleRef, String title) {
            this.id = id;
            this.articleRef = articleRef;
            this.title = title;
        }

        public String getID() {
            return id;
        }

        public ArticleRef getArticleRef() {
            return articleRef;
        }

        public String getTitle() {
            return title;
        }

    }




    /**
     * Flattens a priority map into one sequence of chapters, lowest priority first. it2 is null
     * until the first call to next and then walks the current list.
     */
    private static class PrioritiesIterator implements Iterator<Chapter> {

        private final Iterator<List<Chapter>> it;
        private Iterator<Chapter> it2 = null;

        private PrioritiesIterator(SortedMap<Integer, List<Chapter>> priorities) {
            it = priorities.values().iterator();
        }


        /**
         * Relies on every list being non-empty: once the current list is exhausted, the answer is
         * whether another list follows.
         */
        @Override
        public boolean hasNext() {
            if(it2 == null)
                return it.hasNext();
            else {
                if (it2.hasNext())
                    return it2.hasNext();
                else
                    return it.hasNext();
            }
        }

        @Override
        public Chapter next() {
            // When all lists are used up, it.next() throws NoSuchElementException, as the Iterator
            // contract expects.
            if(it2 == null) {
                List<Chapter> list = it.next();
                it2 = list.iterator();
                return it2.next();
            } else {
                if (it2.hasNext())
                    return it2.next();
                else {
                    List<Chapter> list = it.next();
                    it2 = list.iterator();
                    return it2.next();
                }
            }
        }


    }


}
