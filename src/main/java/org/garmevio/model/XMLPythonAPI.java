package org.garmevio.model;

import java.net.URL;

public class XMLPythonAPI extends AbstractAPI {

    /**
     * Type codes are not contiguous: no value 1 is defined, and the default type is API_MODULE.
     */
    public static final short API_MODULE = 0;
    public static final short API_CLASS = 2;
    public static final short API_METHOD = 3;
    private short type = API_MODULE;
    private String className = null;
    
    /**
     * Create a new XMLPythonAPI class object without giving a location.
     */
    public XMLPythonAPI() {
        // Without arguments the API defaults to "PYTHON3"; the URL constructor leaves the API
        // string as set by the parent class.
        this.api = "PYTHON3";
    }

    /**
     * Create a new XMLPythonAPI class object giving a PYTHON version.
     *
     * @param api the version of the PYTHON API.
     */
    public XMLPythonAPI(String api) {
        this.api = api;
    }

    /**
     * Creates a new XMLPythonAPI class object giving an URL.
     * 
     * @param location PYTHON absolute location.
     */
    public XMLPythonAPI(URL location) {
        this.location = location;
    }
    
    @Override
    public String getDeclaration() {
        return "pydoc";
    }

    public void setAPIType(short type) {
        this.type = type;
    }

    public short getAPIType() {
        return type;
    }
    
    public void setClassName(String className) {
        this.className = className;
    }
    
    public String getClassName() {
        return className;
    }
}
