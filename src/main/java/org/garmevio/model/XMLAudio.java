/*
 * Audio link element declared as "audio" with a default MIME type of audio/mpeg. bind stores the
 * given string as the path and parses it into a URL, while getText always yields null.
 */
package org.garmevio.model;

import java.net.MalformedURLException;
import java.net.URL;

public class XMLAudio extends AbstractLink {

    // FIELDS

    private URL url = null;
    private String path = null;
    private String type = "audio/mpeg";

    // CODE

    @Override
    public String getDeclaration() {
        return "audio";
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    public String getText() {
        return null;
    }

    @Override
    public String getPath() {
        return path;
    }

    public void bind(String url) throws MalformedURLException {
        this.path = url;
        // The path is assigned before parsing, so a malformed string leaves path set while url
        // keeps its earlier value.
        this.url = new URL(url);
    }
    
}
