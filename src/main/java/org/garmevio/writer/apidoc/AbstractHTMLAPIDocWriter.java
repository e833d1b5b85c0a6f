package org.garmevio.writer.apidoc;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.garmevio.model.XMLAPIDoc;
import org.garmevio.model.XMLAPIDocElement;
import org.garmevio.model.globals.apidocs.APIDoc;
import org.garmevio.utils.Utilities;
import org.garmevio.writer.HTMLArticleWriter;

/**
 * This abstract class <code>AbstractHTMLAPIDocWriter</code>
 * provides base functionality to write API SuperDoc objects to
 * HTML output.
 */
public abstract class AbstractHTMLAPIDocWriter {
  
  /**
   * Reference to parent writer for all textual representation.
   */
  protected HTMLArticleWriter htmlWriter = null;
  
  /**
   * Reference to writer from the parent writer.
   */
  protected BufferedWriter   writer = null;
  
  /**
   * Reference to the API elements.
   */
  protected XMLAPIDoc api;
  
  /**
   * Default constructor for this writer class.
   *  
   * @param api            the <code>XMLAPIDoc</code> to be processed
   * @param htmlWriter     the <code>HTMLArticleWriter</code> tot write to.
   */
  public AbstractHTMLAPIDocWriter(XMLAPIDoc api, HTMLArticleWriter htmlWriter) {
    // The writer is read from htmlWriter once, here, so htmlWriter must be non-null. Every
    // subclass writes through this cached reference and does not ask htmlWriter for it again.
    this.api = api;
    this.htmlWriter = htmlWriter;
    this.writer = htmlWriter.getWriter();
  }
  
  /**
   * Write the API to the internal <code>BufferedWriter</code>.
   * This abstract method needs to be extended and implemented
   * by derived classes.
   * 
   * @param api            the <code>XMLAPIDoc</code> to be processed
   * @throws IOException   an IOException due to error e.g. write is closed,
   *                       or the class writer was not properly initialized.
   */
  public abstract void writeAPI(XMLAPIDoc api) throws IOException;

  /**
   * Get the CSS styles defined by default.
   * 
   * @return  array of style names
   */
  protected String[] getCSSStyles() {
    // Built through a list so Utilities.addStyles can append any number of names, then copied into
    // an array sized to exactly what was added.
    List<String> styles = new ArrayList<>();
    Utilities.addStyles(styles, "border");
    
    return  styles.toArray(new String[styles.size()]);
  }

  /**
   * Get the CSS styles defined by default but with no border.
   * 
   * @return  array of style names
   */
  protected String[] getCSSNoBorderStyles() {
    // Same shape as getCSSStyles, using the "borderNone" style key.
    List<String> styles = new ArrayList<>();
    Utilities.addStyles(styles, "borderNone");
    
    return  styles.toArray(new String[styles.size()]);
  }

  /**
   * Get a <code>XMLAPIDocElement</code>s paragraph description to be displayed in the summary / details
   * sections.
   * This description is taken from the paragraph property of the
   * element specification.
   * 
   * @param member    the method, constructor or field to get the description for
   * 
   * @return    the paragraph description, or empty
   */
  protected String getDescription(XMLAPIDocElement member) {
    // Unlike getDescription(APIDoc, String), a missing property 1 gives an empty string rather
    // than null, so the result can be appended directly.
    APIDoc.Element elementSpec = member.getElementSpecification();
    if (elementSpec.hasProperty((short) 1)) {
      APIDoc.Property property = elementSpec.getProperty((short) 1);
      return property.getDescription();
    }
    return "";
  }
  
  /**
   * Get the heading description based on {@link XMLAPIDoc#getElementTypeName()}.
   * 
   * @param api       the top-level element names available
   * 
   * @return    top-level element description, or its name if none is available
   */
  protected String getHeaderDescription(XMLAPIDoc api) {
    // Only a null description falls back to the type name; a non-null empty description is
    // returned as is. A name "X" with no description yields "X".
    String name = api.getElementTypeName();
    String desc = getTopLevelDescription(api.getAPI(), name);
    if (desc == null) desc = name;
    return desc;
  }
  
  /**
   * Get a specific top-level element description based on its name.
   * If this name is not found or it does not provide description
   * it returns <code>null</code>.
   * 
   * @param api       the top-level element names available
   * @param name      the top-level element to get the description for
   * 
   * @return    top-level element description, or null
   */
  protected String getTopLevelDescription(APIDoc api, String name) {
    // A missing element and an element without property 2 both give null, so callers cannot tell
    // the two cases apart.
    if (api.hasElement(name)) {
      APIDoc.Element element = api.getElement(name);
      if (element.hasProperty((short) 2)) {
        APIDoc.Property property = element.getProperty((short) 2);
        return property.getDescription();
      }
      return null;
    }
    return null;
  }

  /**
   * Get the first paragraph (or default) description for
   *  the given element name.
   * If this name is not found it returns <code>null</code>.
   * 
   * @param api         the <code>APIDoc</code> to get the description for.
   * @param name        the element name
   * 
   * @return    the first paragraph for this element, or <code>null</code>
   */
  protected String getDescription(APIDoc api, String name) {
    // Returns null, not "", when the element or property 1 is missing. writeHeader in the C#
    // writer relies on that null to skip the table header.
    if (api.hasElement(name)) {
      APIDoc.Element element = api.getElement(name);
      if (element.hasProperty((short) 1)) {
        APIDoc.Property property = element.getProperty((short) 1);
        return property.getDescription();
      }
      return null;
    }
    return null;
  }

  /**
   * Get the modifier and type title for this writer's child element.
   * If the element specification provides a style class with the
   * given id it will be used, otherwise the default value is used.
   * @param id             the id of the element style
   * @param defaultValue   the default value provided if none is found.
   * @param elementSpec    the raw API Node
   * @return    the class title
   */
  protected String getModifierAndTypeTitle(String id, String defaultValue,
      APIDoc.Element elementSpec) {
    // A style class on the specification always takes precedence over defaultValue;
    // getStyleProperty applies the same rule.
    if (elementSpec.hasStyleClass(id)) {
      return elementSpec.getStyleClass(id);
    }
    return defaultValue;
  }
  
  /**
   * Get the modifier and type title for this writer's child element.
   * If the element specification provides the modifier property its
   * description will be used, otherwise the default value is used.
   * @param defaultValue   the default value provided if none is found.
   * @param elementSpec    the raw API Node
   * @return    the class title
   */
  protected String getModifierAndTypeTitle(String defaultValue,
      APIDoc.Element elementSpec) {
    // Property 0 wins over defaultValue whenever it is present, whatever its description holds.
    if (elementSpec.hasProperty((short) 0)) {
      APIDoc.Property property = elementSpec.getProperty((short) 0);
      return property.getDescription();
    }
    return defaultValue;
  }
  
  /**
   * Get the return title for this writer's child element.
   * If the element specification provides the return property its
   * description will be used, otherwise the default value is used.
   * @param defaultValue   the default value provided if none is found.
   * @param elementSpec    the raw API Node
   * @return    the class title
   */
  protected String getReturnTitle(String defaultValue,
      APIDoc.Element elementSpec) {
    // Property 4 is also what getArgumentsReturn reads, so both methods return the same text for
    // the same element.
    if (elementSpec.hasProperty((short) 4)) {
      APIDoc.Property property = elementSpec.getProperty((short) 4);
      return property.getDescription();
    }
    return defaultValue;
  }

  /**
   * Get the arguments title for this writer's child element.
   * If the element specification provides the arguments property its
   * description will be used, otherwise the default value is used.
   * @param defaultValue   the default value provided if none is found.
   * @param elementSpec    the raw API Node
   * @return    the class title
   */
  protected String getArgumentsTitle(String defaultValue,
      APIDoc.Element elementSpec) {
    // Property 3, when present, replaces the default label that callers pass in, such as
    // "Parameters:".
    if (elementSpec.hasProperty((short) 3)) {
      APIDoc.Property property = elementSpec.getProperty((short) 3);
      return property.getDescription();
    }
    return defaultValue;
  }
  
  /**
   * Get the arguments return title for this writer's child element.
   * If the element specification provides the return property its
   * description will be used, otherwise the default value is used.
   * @param defaultValue   the default value provided if none is found.
   * @param elementSpec    the raw API Node
   * @return    the class title
   */
  protected String getArgumentsReturn(String defaultValue,
      APIDoc.Element elementSpec) {
    // Same lookup and fallback as getReturnTitle.
    if (elementSpec.hasProperty((short) 4)) {
      APIDoc.Property property = elementSpec.getProperty((short) 4);
      return property.getDescription();
    }
    return defaultValue;
  }

  /**
   * Get member element declaration and sorting name for the provided
   * <code>XMLAPIDocElement</code>.
   * @param member        the <code>XMLAPIDocElement</code> to parse 
   *                      and get the name from
   *  
   * @return     the member name used for sorting and display.
   */
  protected String getMemberDeclaration(XMLAPIDocElement member) {
    // Example: "public int Count(int a)" splits at '(' into "public int Count" and "(int a)". The
    // first space is at index 6, so the result is "int Count(int a)". Only the text up to the
    // first space is dropped.
    String path = member.getPath();
    // Members of type 8 keep their whole path with no trimming.
    if (member.getType() == 8) {
      return path;
    }
    // Only the part before the first '(' is searched for a space, so spaces inside the parameter
    // list never affect the result. A path with no '(' is returned unchanged.
    int parIndex = path.indexOf('(');
    if (parIndex != -1) {
      String startString = path.substring(0, parIndex);
      String endString = path.substring(parIndex);
      int parSpace = startString.indexOf(' ');
      // With no space before '(', as in "Count(int a)", the path comes back unchanged.
      if (parSpace == -1) {
        return startString + endString;
      }
      return startString.substring(parSpace+1, startString.length()) 
          + endString;
    }
    return path;
  }
  
  /**
   * Get specific CSS style property value.
   * @param defaultStyle    the defalt style to apply
   * @param id              the class style to get
   * @param element         the element specification to check
   * @return    the HTML <code>String</code> containing the provided style.
   */
  protected String getStyleProperty(String defaultStyle, String id,
      APIDoc.Element element) {
    // Looks up the style on the given element specification; getStyleClass does the same on a
    // member's own specification.
    if (element.hasStyleClass(id)) {
      return element.getStyleClass(id);
    }
    return defaultStyle;
  }

  /**
   * Get specific CSS style class value.
   * This will check the member's element specification for the
   * style class, otherwise provide the default value.
   * 
   * @param defaultStyle    the defalt style to apply
   * @param id              the XSD class style to get
   * @param member          the APIDocElement to parse
   * @return    the HTML <code>String</code> containing the provided style.
   */
  protected String getStyleClass(String defaultStyle, String id,
      XMLAPIDocElement member) {
    // The member's own specification is used, not the enclosing element's, so each row can carry
    // its own style.
    APIDoc.Element spec = member.getElementSpecification();
    if (spec.hasStyleClass(id)) {
      return spec.getStyleClass(id);
    }
    return defaultStyle;
  }
  
}
