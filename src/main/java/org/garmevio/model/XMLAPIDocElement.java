package org.garmevio.model;

import org.garmevio.model.globals.apidocs.APIDoc;

/**
 * The model for an APIDoc element
 * with type <b>not</b> "language"
 */
public class XMLAPIDocElement extends AbstractXMLAPIDoc {

   /**
    * Null when built with the one-argument constructor; check hasParent() before use.
    */
   private final AbstractXMLAPIDoc parent;

   public XMLAPIDocElement(APIDoc.Element element, AbstractXMLAPIDoc parent) {
      super(element);
      this.parent = parent;
   }

   /**
    * @param element
    *
    * Creates an element without a parent.
    */
   public XMLAPIDocElement(APIDoc.Element element) {
      super(element);
      parent = null;
   }

   public AbstractXMLAPIDoc getParent() {
      return parent;
   }

   /**
    * @return <code>true</code> if a parent model is attached to my subtree
    */
   public boolean hasParent() {
      return parent != null;
   }

   /**
    * @return the corresponding element name
    */
   @Override
   public String getDeclaration() {
      // Declaration follows the wrapped element's name instead of a fixed string.
      return element.getName();
   }

   @Override
   public String getModifiers() {
      // Returned as stored, so it can be null, unlike XMLAPIDoc.
      return modifiers;
   }

}
