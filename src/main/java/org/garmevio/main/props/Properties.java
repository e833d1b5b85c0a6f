package org.garmevio.main.props;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.garmevio.model.Article;
import org.garmevio.model.globals.ArticleCategory;
import org.garmevio.model.globals.Localization;

/**
 * Properties is the helper class for all properties affecting the site,
 * such as descriptions, counts etc.
 */
public class Properties {
    // date of the generation
    private static final String DATE = "date";

    // version of the doc generator
    private static final String DOCJ_VERSION = "docjVersion";
    private static Properties props = null;
    /**
     * Formats the generation date as year-month-day with a four-digit year.
     */
    private final SimpleDateFormat DATE_FORMAT;
    // version of the doc generator
    private String version = "";

    /**
     * Values are strings or counter objects; lookups and macros render them through toString.
     * ConcurrentHashMap rejects null keys and values, so a null key or value here throws
     * NullPointerException.
     */
    private final Map<String, Object> properties = new ConcurrentHashMap<>();
    // count, packages and todo
    private final CountProperty count = new CountProperty();
    private final PackageProperty packageName = new PackageProperty();
    private final TodoProperty todo = new TodoProperty();
    private final CommentProperty comment = new CommentProperty();
    private final ErrorsProperty errors = new ErrorsProperty();

    private Properties() {
        DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * Returns the Properties singleton.
     * Synchronized so that concurrent first calls share one instance.
     * @return a Properties singleton instance. 
     */
    public static synchronized Properties getInstance() {
        if (props == null) {
            props = new Properties();
        }
        return props;
    }

    /**
     * Returns the count properties helper instance.
     * @return the count properties helper instance.
     */
    public CountProperty getCount() {
        return this.count;
    }

    public PackageProperty getPackage() {
        return this.packageName;
    }

    /**
     * Returns the todos properties helper instance.
     * @return the todos properties helper instance.
     */
    public TodoProperty getTodo() {
        return this.todo;
    }

    /**
     * Returns the comment properties helper instance.
     * @return the comment properties helper instance.
     */
    public CommentProperty getComments() {
        return this.comment;
    }

    /**
     * Returns whether the site makes use of comments or not. 
     * @return true if there are any comments, false otherwise.
     */
    public boolean hasComments() {
        return this.comment.hasComments();
    }

    /**
     * Returns the errors properties helper instance.
     * @return the errors properties helper instance.
     */
    public ErrorsProperty getErrors() {
        return this.errors;
    }

    /**
     * This method sets the default properties. It also sets the property object.
     * @param version the Docj version.
     */
    public final void addDefaultProperties(String version) {
        // Kept so that setProperties can add the defaults again with the same version.
        this.version = version;

        // Add the date of the generation to the property
        properties.put(DATE, DATE_FORMAT.format(Calendar.getInstance().getTime()));

        // Add the version of the doc generator
        properties.put(DOCJ_VERSION, version);

        // then, add the macro values to the properties
        properties.put("count", count);

        // The macro objects themselves are stored, not their values, so replaceMacros can compute
        // count and package per category and per article.
        properties.put("todo", todo);

        properties.put("errors", errors);

        properties.put(PackageProperty.PACKAGE, packageName);

        // and the localization
        Localization localization = Localization.getInstance();
        properties.put("locale", localization.getLocalization());

        Locale locale = localization.getLocale();
        if (locale != null) {
            // Shows the language name in that language's own locale, for example "français" for a
            // French locale. Falls back to "English" when no Locale is set.
            properties.put("language", locale.getDisplayLanguage(locale));
        } else {
            properties.put("language", "English");
        }
    }

    /**
     * This method returns the Map of properties.
     * @return a set of all defined properties.
     */
    public Map<String, Object> getProperties() {
        // Returns the live map, not a copy, so callers see and cause later changes.
        return properties;
    }

    /**
     * This method return true if there are properties.
     * @return whether there are any defined properties in the property map.
     */
    public boolean hasProperties() {
        return properties != null && !properties.isEmpty();
    }

    /**
     * This method returns a string value of the corresponding key.
     *
     * @param key key for which corresponding value is to be returned
     * @return the value of this property, if it is defined in the map.
     */
    public String getProperty(String key) {
        if (properties.containsKey(key)) {
            // A present key has a non-null value, because a ConcurrentHashMap rejects null values.
            // Converts the stored object with toString, so macro objects such as count give their
            // own string form.
            return properties.get(key).toString();
        }
        return null;
    }

    /**
     * This method return true if the key is inside these properties.
     * @param key the name of the property
     * @return true if this property is defined in the map, false otherwise.
     */
    public boolean hasProperty(String key) {
        return properties != null && properties.containsKey(key);
    }

    /**
     * This method sets the values in the map, maybe coming from the command line.
     *
     * @param properties the user values
     */
    public void setProperties(Map<String, String> properties) {
        // Earlier user values are dropped first.
        this.properties.clear();

        Iterator<String> it = properties.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            String value = properties.get(key);
            // A null value from the user map throws NullPointerException here.
            this.properties.put(key, value);
        }
        // Defaults are added last, so a user key such as date, count or locale is overwritten by
        // the default value.
        addDefaultProperties(version);
    }

    /**
     * This method removes all the elements.
     */
    public void reset() {
        properties.clear();
        count.reset();
        todo.reset();
        comment.reset();
        errors.reset();
    }

    /**
     * This method replaces the macros found in the text by their corresponding
     * values.  Replacement occurs via text buffer containing the line
     * being parsed
     *
     * @param line The text line to process.
     * @return A string containing the text with replacement made.
     */
    public String replaceMacros(String line) {
        return replaceMacros(line, null, null);
    }

    /**
     * This method replaces the macros found in the text by their corresponding
     * values. Replacement occurs via text buffer containing the line
     * being parsed
     *
     * @param line The text line to process.
     * @param cat  the category replacing the count
     * @return A string containing the text with replacement made.
     */
    public String replaceMacros(String line, ArticleCategory cat) {
        return replaceMacros(line, null, cat);
    }

    /**
     * This method replaces the macros found in the text by their corresponding
     * values.  Replacement occurs via text buffer containing the line
     * being parsed
     *
     * @param line The text line to process.
     * @param article the article used for the package macro
     * @param cat  the category replacing the count
     * @return A string containing the replaced text.
     */
    public String replaceMacros(String line, Article article, ArticleCategory cat) {
        // the position from which the next macro is searched
        int offset = 0;
        // start and end positions of the macro found in line
        int index, index2;

        // build the string buffer from the string
        StringBuilder buf = new StringBuilder();

        // Copies the line piece by piece. For example, "a ${date} b ${zz} c" gets the date
        // replaced, while "${zz}" is kept as written because it is not a known key. An empty line
        // gives "", and a null line throws.
        do {
            // get the start of the word
            index = line.indexOf("${", offset);
            // if there any replacement
            if (index == -1) {
                // if there is none, add the rest of the line and stop
                buf.append(line.substring(offset, line.length()));
                break;
            }

            // here, we found something to replace : the index of ${ is now known
            index2 = line.indexOf("}", index);

            // An unterminated "${" stops the scan, and the rest of the line is copied unchanged.
            if (index2 == -1) {
                buf.append(line.substring(offset, line.length()));
                break;
            }

            // Get the substring
            String possibleVar = line.substring(index + 2, index2);

            // if there is a replacement, add start
            if (properties.containsKey(possibleVar)) {
                Object prop = properties.get(possibleVar);

                // add the rest but not the substring
                buf.append(line.substring(offset, index));

                // the count is special because it depends on the category
                if (cat != null && prop instanceof CountProperty) {
                    // The per-category count is used only when a category is given; without one,
                    // the count is written through toString.
                    CountProperty _count = (CountProperty) prop;
                    // it is the count for the category
                    buf.append(Integer.toString(_count.getCount(cat.getID())));
                } else if (prop instanceof PackageProperty) {
                    PackageProperty packProperty = (PackageProperty) prop;
                    // A null article gives an empty string.
                    buf.append(packProperty.getPackage(article));
                } else {
                    buf.append(prop.toString());
                }

            } else {
                // else, add the text before the macro and keep the macro unchanged
                buf.append(line.substring(offset, index));
                // Unknown names are written back verbatim so a later pass can still resolve them.
                // In "${a${b}}" the name is "a${b", so the whole macro is kept and the trailing
                // "}" is copied after it.
                buf.append("${").append(possibleVar).append("}");
            }
            // change the offset
            // Resume after the closing brace, so substituted text is never scanned again.
            offset = index2 + 1;
        } while (true);
        return buf.toString();
    }
}
