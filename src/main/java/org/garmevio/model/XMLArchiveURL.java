package org.garmevio.model;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents an html link with an archive.org URL
 */
public class XMLArchiveURL extends XMLExternalLink {
    
    private static final Pattern ARCHIVE_PAT = Pattern.compile("(?<http>https?://)web\\.archive\\.org\\/web\\/(?<timestamp>\\d+)\\/(?<link>.*)");
    
    private String originalURL = null;
    /**
     * -1 means no timestamp was parsed; hasTimestamp and constructRequestURL rely on that value.
     */
    private long timestamp = -1;
    
    public XMLArchiveURL() {
    }
    
    public void setOriginalLink(String urlS) {
        originalURL = urlS;
    }
    
    public boolean hasTimestamp() {
        return timestamp != -1;
    }
   
    @Override
    public URL getNotNullURL() {
        URL url = getURL();
        if (url != null) {
            return url;
        }
        else if (originalURL != null) {
            try {
                return new URL(originalURL);
            } catch (MalformedURLException ex) {
                return null;
            }
        }
        return null;
    }
    
    /**
     * Changes state: on a match stores link and timestamp, otherwise marks this link invalid and
     * leaves both fields unchanged. A digit run beyond the long range throws
     * NumberFormatException.
     */
    public String getOriginalLink(String urlS) {
        Matcher m = ARCHIVE_PAT.matcher(urlS);
        if (m.matches()) {
            originalURL = m.group("link");
            timestamp = Long.parseLong(m.group("timestamp"));
            return originalURL;
        }
        else {
            setValid(false);
            return null;
        }
    }
    
    /**Constructs a link to archive.org
     *in the format: http://archive.org/wayback/available?url={url}&timestamp={timestamp}.
     *Timestamp is optional.
     *Queries can get a json document indicating the status or 
     * not of the archivated document.
     * 
     * Examples:
     * http://archive.org/wayback/available?url=archive.org
     * http://archive.org/wayback/available?url=archive.org&timestamp=20060101
     * 
     *@return the URL of archive.org.
     */
    public URL constructRequestURL() {
        URL url = null;
        // encoded, so that the query and the parameters of the link stay in the url parameter
        String encodedURL = URLEncoder.encode(originalURL, StandardCharsets.UTF_8);
        try {
            if (timestamp != -1) {
                url = new URL("http://archive.org/wayback/available?url=" + encodedURL + "&timestamp=" + timestamp);
            }
            else {
                url = new URL("http://archive.org/wayback/available?url=" + encodedURL);
            }
            return url;
        } catch (MalformedURLException ex) {
            return null;
        }
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public String getOriginalLink() {
        return originalURL;
    }

    /**
     *
     * @return the declaration of the XMLArchiveURL, {@code archiveurl}.
     */
    @Override
    public String getDeclaration() {
        return "archiveurl";
    }
    
    @Override
    public void bind(String urlS, URL url, boolean isAbsolute) {
        super.bind(urlS, url, true);
        // Forcing absolute to true
        setText(originalURL);
    }
    
    
    @Override
    public void bind(String urlS, URL url) {
        bind(urlS, url, true);
        // Forcing absolute to true
        setText(originalURL);
    }
}
