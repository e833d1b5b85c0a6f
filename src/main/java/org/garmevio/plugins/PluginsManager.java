package org.garmevio.plugins;

import java.util.HashMap;
import java.util.Map;

/**
 * Manages the output format plug-ins. No plug-in ships with the generator: {@link #setup()}
 * finds none, so no output format is managed by a plug-in.
 */
public class PluginsManager {

    private static PluginsManager manager = null;

    /** the properties of the plug-ins, by the output format they manage */
    private final Map<String, CustomProperties> outputFormats = new HashMap<>();
    private CustomProperties customProperties = null;

    private PluginsManager() {
    }

    public static PluginsManager getInstance() {
        if (manager == null) {
            manager = new PluginsManager();
        }
        return manager;
    }

    /**
     * Sets up the plug-ins: none is installed.
     */
    public void setup() {
        // Clearing the current properties too keeps a second setup from leaving those of a format
        // that is no longer managed.
        outputFormats.clear();
        customProperties = null;
    }

    /**
     * @param outputFormat the output type
     * @return true if a plug-in manages this output format; it then becomes the current one
     */
    public boolean isManagingOutputFormat(String outputFormat) {
        // Every call replaces the current properties: an unmanaged format sets them to null, so
        // getCustomPropertiesManager returns null afterwards.
        customProperties = outputFormats.get(outputFormat);
        return customProperties != null;
    }

    /**
     * @return the properties of the plug-in of the current output format
     */
    public CustomProperties getCustomPropertiesManager() {
        return customProperties;
    }
}
