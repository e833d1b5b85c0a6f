/*
 * Empty line-break element whose declaration is always "br".
 */
package org.garmevio.model;

public class XMLBreak implements EmptyElement {

    // CODE

    @Override
    public String getDeclaration() {
        return "br";
    }

}
