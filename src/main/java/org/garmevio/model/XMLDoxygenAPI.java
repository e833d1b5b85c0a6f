package org.garmevio.model;

import java.net.URL;

/**
 * This class provides the option links to any Doxygen's API.
 */
public class XMLDoxygenAPI extends AbstractAPI {

    /**
     * Doxygen type codes. Value 2 means struct here but property in XMLDotNetAPI, so codes do not
     * carry over between the two classes.
     */
    public static final short API_CLASS = 0;
    public static final short API_METHOD = 1;
    public static final short API_STRUCT = 2;
    public static final short API_ATTRIBUTE = 3;
    
    private short type = API_CLASS;

    /**
     * Creates an XML Doxygen API.
     * 
     * @param api the API directory
     */
    public XMLDoxygenAPI(String api) {
        this.api = api;
    }

    /**
     * Creates an XML Doxygen API for a special location.
     * 
     * @param location the API location given by the user
     */
    public XMLDoxygenAPI(URL location) {
        // Only the location is set here; api stays unset.
        this.location = location;
    }

    @Override
    public String getDeclaration() {
        return "doxygen";
    }
    
    /**
     * Sets the API type.
     * 
     * @param type the API type
     */
    public void setAPIType(short type) {
        this.type = type;
    }
    
    /**
     * Returns the API type.
     * 
     * @return the API type
     */
    public short getAPIType() {
        return this.type;
    }
    
}
