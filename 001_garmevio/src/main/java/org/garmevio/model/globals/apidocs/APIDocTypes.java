package org.garmevio.model.globals.apidocs;

/**
 * Type codes of the elements of an API documentation, held as shorts. The writers choose the
 * layout of each child group by these codes.
 */
public interface APIDocTypes {

    short CLASS = 0;
    short ENUM = 1;
    short HEADER = 3;
    short METHOD = 6;
    short FIELD = 8;
    short ARGUMENT = 11;
    short RETURN = 12;
    short CONSTRUCTOR = 13;
    short CONSTANT = 18;
    short STRUCT = 19;
    short TYPEDEF = 20;
    short MACRO = 21;

}
