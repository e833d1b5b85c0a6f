package org.garmevio.model;

import java.net.URL;

/**
 * This class provides the option links to the .NET's API.
 */
public class XMLDotNetAPI extends AbstractAPI {
    
    /**
     * Codes accepted by setAPIType, which does not check the range, so any short is stored. The
     * default is API_CLASS.
     */
    public static final short API_CLASS = 0;
    public static final short API_METHOD = 1;
    public static final short API_PROPERTY = 2;
    public static final short API_STRUCTURE = 3;
    public static final short API_ENUM = 4;
    public static final short API_DELEGATE = 5;
    
    private short type = API_CLASS;
    
    /**
     * Creates an XML .NET API.
     */
    public XMLDotNetAPI() {
        // Without an argument the API key defaults to the NETCORE3.1 version.
        this.api = "NETCORE3.1";
    }

    /**
     * Creates an XML .NET API for a special version.
     * 
     * @param api the version, e.g. NET5.0
     */
    public XMLDotNetAPI(String api) {
        this.api = api;
    }
    
    /**
     * Creates an XML .NET API from a location manually given by
     * the user.
     * 
     * @param location the given location
     */
    public XMLDotNetAPI(URL location) {
        // This constructor sets only the location and leaves api unset.
        this.location = location;
    }

    @Override
    public String getDeclaration() {
        return "netdoc";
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
