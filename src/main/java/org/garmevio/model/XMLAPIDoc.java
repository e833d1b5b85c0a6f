package org.garmevio.model;

import org.garmevio.model.globals.apidocs.APIDoc;

/**
 * Model for the language-typed APIDoc element, adding thematic break and compact flags.
 */
public class XMLAPIDoc extends AbstractXMLAPIDoc {

   /**
    * Both flags start false until their setters are called.
    */
   private boolean hasHR = false;
   private boolean isCompact = false;

   public XMLAPIDoc(APIDoc.Element element) {
      super(element);
   }

   /**
    * @return the declaration name to be used for XMLAPIDoc types
    */
   @Override
   public String getDeclaration() {
      // A fixed declaration for every language API doc, unlike elements of other types.
      return "languageAPI";
   }

   /**
    * @return the modifiers, or an empty string if there are none
    */
   @Override
   public String getModifiers() {
      // Never returns null, so callers can concatenate the result without a check.
      if (modifiers == null) return "";
      return modifiers;
   }

   public void setThematicBreak(boolean hasHR) {
      this.hasHR = hasHR;
   }

   /**
    * @return <code>true</code> if a &lt;hr/&gt; was required after the name header
    */
   public boolean hasThematicBreak() {
      return hasHR;
   }

   /**
    * Sets up the <strong>compact</strong> view
    * for the document.
    */
   public void setCompact(boolean isCompact) {
      this.isCompact = isCompact;
   }

   /**
    * @return <code>true</code> if the document applies compact style
    */
   public boolean isCompact() {
      return isCompact;
   }

}
