package org.garmevio.parser.properties;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

import org.garmevio.main.LaunchOptions;
import org.mdiutil.io.FileUtilities;

/**
 * Parses the values of the generation options, given on the command line or in a configuration
 * file (a properties file with the same keys as the command line).
 */
public class ConfigurationPropertiesParser {

    /** the directory against which relative files and URLs are resolved */
    protected File dir = null;

    /**
     * Returns true if the key is an option whose value this parser parses.
     *
     * @param key the option key
     * @return true if the key is handled
     */
    protected boolean handleProperty(String key) {
        // typeOf returns 0 for every key not listed there.
        return typeOf(key) != 0;
    }

    /**
     * Parses the value of an option: a String, File, URL, Integer, Short, Character, Boolean or
     * Paint, depending on the option.
     *
     * @param key the option key
     * @param value the value as written
     * @return the parsed value, null if it can not be parsed
     */
    protected Object parseProperty(String key, String value) {
        String v = value.trim();
        try {
            switch (typeOf(key)) {
                case 'S':
                    return v;
                case 'b':
                    // Only "true" or "false", in any case, are accepted. Any other word gives null
                    // and is reported as unparsable, instead of being read as false.
                    if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false")) {
                        return Boolean.valueOf(v);
                    }
                    return null;
                case 'i':
                    return Integer.valueOf(v);
                case 's':
                    return Short.valueOf(v);
                case 'c':
                    // The character is given by its code, from 0 to 65535. A code outside that
                    // range gives null.
                    int c = Integer.parseInt(v);
                    return c >= 0 && c <= Character.MAX_VALUE ? Character.valueOf((char) c) : null;
                case 'P':
                    // Color.decode reads decimal, "#" or "0x" hexadecimal RGB. A bad value throws
                    // NumberFormatException, which is caught below.
                    return Color.decode(v);
                case 'U':
                    // dir must be set first. readConfiguration sets it to the folder of the file
                    // before parsing any value.
                    return FileUtilities.getChildURL(dir.toURI().toURL(), v);
                case 'E':
                case 'F':
                    File file = new File(FileUtilities.getChildURL(dir.toURI().toURL(), v).getFile());
                    // An 'F' option may name a file that does not exist yet. An 'E' option gives
                    // null unless it names an existing file that is not a directory.
                    return typeOf(key) == 'F' || (file.exists() && !file.isDirectory()) ? file : null;
                default:
                    return null;
            }
        }
        catch (NumberFormatException | MalformedURLException e) {
            return null;
        }
    }

    /**
     * Returns the type of the value of an option: 'S' string, 'b' boolean, 'i' int, 's' short,
     * 'c' char, 'P' paint, 'U' URL, 'E' existing file, 'F' file, 0 for an option not handled here.
     */
    private static char typeOf(String key) {
        switch (key) {
            case "wikiTitle": case "outputType": case "helpFileName": case "locale": case "fileName":
            case "defaultChapter":
                return 'S';
            case "css": case "apidocs": case "background": case "helpContent": case "index":
                return 'E';
            case "helpFile": case "incrementalGenerationFile":
                return 'F';
            case "backgroundOpacity": case "helpPageWidth": case "limit": case "forkParserSplit":
            case "notesTooltipsLength": case "defaultHTTPTimeout": case "checkHTTPLinksTimeOut":
            case "checkHTTPLinksPool": case "staticMapsTimeOut": case "tocLevel": case "tocThreshold":
            case "fullTextSearchCompressionLevel":
                return 'i';
            case "emptyLines": case "errorsViewerType": case "search":
                return 's';
            case "acceptLocalLinks": case "alignment": case "justification": case "preScrollingType":
                return 'c';
            case "backgroundColor":
                return 'P';
            case "docFile": case "cover": case "chaptersContent": case "wikiContent": case "searchCustomSpec":
                return 'U';
            case "backgroundGlobal": case "codeHasBackground": case "preHasBackground":
            case "helpOptimizedForSwing": case "cleaned": case "forkParser": case "checkLinks":
            case "showWarnings": case "showGlossaryErrors": case "wikilinksTooltips": case "lightbox":
            case "includeComments": case "pruneAltTitles": case "fullTextSearch":
            case "fullTextSearchMetaphone": case "fullTextSearchRemoveAccents": case "checkHTTPLinks":
            case "resolveAPILinks": case "errorsFullPath": case "hasNotesTooltips": case "notesTwoColumns":
            case "incrementalGeneration": case "relaxedSyntax": case "dynamicMaps": case "escapeNonUTF8":
            case "allowHTMLEntities": case "allowMediawiki": case "allowMarkdown": case "hasGlossary":
            case "IECompatibilityEdge": case "hasTOC": case "hasDictionary": case "hasCategories":
                return 'b';
            default:
                return 0;
        }
    }

    /**
     * Reads a configuration file into the options: each option of the file that the command line
     * did not give is set, and {@code $key} entries are added to the user properties. Relative
     * paths in the file are resolved against the folder of the file.
     *
     * @param file the configuration file
     * @param options the options of the run
     * @return the entries of the file, or null if the file can not be read or holds an unparsable
     * value
     */
    public Properties readConfiguration(File file, LaunchOptions options) {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        }
        catch (IOException e) {
            return null;
        }
        dir = file.getAbsoluteFile().getParentFile();
        boolean ok = true;
        for (String key: props.stringPropertyNames()) {
            String value = props.getProperty(key);
            // An option given on the command line wins over the file.
            if (options.commandLineOptions != null && options.commandLineOptions.contains(key)) {
                continue;
            }
            if (key.startsWith("$")) {
                // "$name=value" stores "name". A user property that is already set is kept.
                options.properties.putIfAbsent(key.substring(1), value);
            }
            else if (key.equals("noWrite")) {
                // Any value other than "true" (in any case) turns noWrite off.
                options.noWrite = value.trim().equalsIgnoreCase("true");
            }
            else if (handleProperty(key)) {
                Object parsed = parseProperty(key, value);
                if (parsed == null) {
                    // The other entries are still read and set. Only the return value reports the
                    // failure.
                    System.err.println(key + " value unparsable");
                    ok = false;
                }
                else {
                    setOption(options, key, parsed);
                }
            }
        }
        return ok ? props : null;
    }

    /** the option keys whose LaunchOptions field has another name */
    private static final Map<String, String> FIELDS = Map.of("css", "customCSSFile",
            "apidocs", "additionalAPIDocs", "backgroundColor", "backgroundPaint", "emptyLines",
            "emptyLinesType", "fullTextSearchMetaphone", "fullTextSearchMetaPhone", "acceptLocalLinks",
            "localLinksOption", "incrementalGenerationFile", "wikiState", "index", "indexFile",
            "wikiContent", "chaptersContent", "searchCustomSpec", "customSearchSpec");

    private static void setOption(LaunchOptions options, String key, Object value) {
        if (key.equals("search")) {
            short search = (Short) value;
            // search accepts 0 to 4. 0 turns the search off, and any other value is ignored
            // without message.
            if (search >= 0 && search <= 4) {
                options.search = search != 0;
                options.searchType = search;
            }
            return;
        }
        try {
            // The field must be public, and its type must take the parsed value, for example an
            // int or Integer field for an 'i' option.
            Field field = LaunchOptions.class.getField(FIELDS.getOrDefault(key, key));
            field.set(options, value);
        }
        catch (ReflectiveOperationException e) {
            System.err.println(key + " is not an option");
        }
    }
}
