/*
 * Models a Qt documentation reference declared as "qtdoc", recording which kind of Qt entity it
 * targets; each constructor sets either the API version or a URL location.
 */
package org.garmevio.model;

import java.net.URL;

public class XMLQtAPI extends AbstractAPI {

    public static final short API_CLASS = 0;
    public static final short API_METHOD = 1;
    public static final short API_PROPERTY = 2;
    public static final short API_ENUM = 3;
    /**
     * Starts as API_CLASS; setAPIType stores any short unchecked, including values outside the
     * four constants.
     */
    private short type = API_CLASS;

    public XMLQtAPI() {
        this.api = "QT5";
    }

    public XMLQtAPI(String api) {
        this.api = api;
    }

    public XMLQtAPI(URL location) {
        this.location = location;
    }

    @Override
    public String getDeclaration() {
        return "qtdoc";
    }

    public void setAPIType(short type) {
        this.type = type;
    }

    public short getAPIType() {
        return type;
    }
}
