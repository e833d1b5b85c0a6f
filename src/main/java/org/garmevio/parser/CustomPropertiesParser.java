package org.garmevio.parser;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.garmevio.plugins.CustomProperties;
import org.mdiutil.io.FileUtilities;

/**
 * Parses the value of a property of an output format plug-in, with the type of its current value.
 */
public class CustomPropertiesParser {

    private CustomPropertiesParser() {
    }

    /**
     * @param dir the URL against which relative files and URLs are resolved
     * @param key the property key
     * @param value the value as written
     * @param properties the properties of the plug-in
     * @return the parsed value, the value itself for a String property
     * @throws MalformedURLException if a file or URL value can not be resolved
     */
    public static Object parseProperty(URL dir, String key, String value, CustomProperties properties)
            throws MalformedURLException {
        // The type of the current value picks the parse; a missing property or any other type
        // returns the string as written.
        Object current = properties.getProperty(key);
        if (current instanceof Boolean) {
            // Any text other than "true", in any case, gives false.
            return Boolean.valueOf(value.trim());
        }
        else if (current instanceof Integer) {
            // Text that is not a decimal integer throws NumberFormatException.
            return Integer.valueOf(value.trim());
        }
        else if (current instanceof URL) {
            return FileUtilities.getChildURL(dir, value.trim());
        }
        else if (current instanceof File) {
            // The File is built from the path part of the resolved URL.
            return new File(FileUtilities.getChildURL(dir, value.trim()).getFile());
        }
        return value;
    }
}
