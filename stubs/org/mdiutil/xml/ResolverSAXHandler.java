// Stand-in for the maker's XML library, written from its callers in this code base only.
package org.mdiutil.xml;

import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base SAX handler that the parsers of this code base extend. Subclasses override startElement,
 * endElement and characters.
 */
public class ResolverSAXHandler extends DefaultHandler
{
    /**
     * A parsing problem. Types: 0 information, 1 warning, 2 error, 3 fatal error.
     */
    public static class ExceptionResult
    {
        private final SAXParseException exception;
        private final int type;

        public ExceptionResult(SAXParseException exception, int type)
        {
            this.exception = exception;
            this.type = type;
        }

        public SAXParseException getSAXParseException()
        {
            return exception;
        }

        public int getExceptionType()
        {
            return type;
        }
    }

    /**
     * An information message (type 0, no location), which may carry one additional object.
     */
    public static class InformationResult extends ExceptionResult
    {
        private final String message;
        private Object additionalProperties = null;

        public InformationResult(String message)
        {
            super(new SAXParseException(message, null), 0);
            this.message = message;
        }

        public String getMessage()
        {
            return message;
        }

        public void setAdditionalProperties(Object additionalProperties)
        {
            this.additionalProperties = additionalProperties;
        }

        public boolean hasAdditionalProperties()
        {
            return additionalProperties != null;
        }

        public Object getAdditionalProperties()
        {
            return additionalProperties;
        }
    }
}
