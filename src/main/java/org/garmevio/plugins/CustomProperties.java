package org.garmevio.plugins;

/**
 * The properties of an output format plug-in, set from the command line.
 */
public interface CustomProperties {

    /**
     * @param key the property key
     * @return true if the plug-in has this property
     */
    boolean hasProperty(String key);

    /**
     * @param key the property key
     * @return the current value of the property, which gives its type
     */
    Object getProperty(String key);

    /**
     * @param key the property key
     * @param value the parsed value
     */
    void setProperty(String key, Object value);
}
