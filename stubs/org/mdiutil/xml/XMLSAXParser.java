// Stand-in for the maker's XML library, written from its callers in this code base only.
package org.mdiutil.xml;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a file with the JDK's SAX parser, feeding a handler. When validating with a schema set,
 * the file is validated against that XSD. Problems are never thrown: they go to the handler's
 * error methods and, when showExceptions is on (the default), are printed on stderr.
 */
public class XMLSAXParser
{
    private final String name;
    private DefaultHandler handler = new DefaultHandler();
    private boolean showExceptions = true;
    private boolean validating = false;
    private URL schema = null;

    public XMLSAXParser(String name)
    {
        this.name = name;
    }

    public void setHandler(DefaultHandler handler)
    {
        this.handler = handler;
    }

    public void showExceptions(boolean showExceptions)
    {
        this.showExceptions = showExceptions;
    }

    public void setValidating(boolean validating)
    {
        this.validating = validating;
    }

    public void setSchema(URL schema)
    {
        this.schema = schema;
    }

    public void parse(File file)
    {
        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            if (validating && schema != null)
            {
                factory.setSchema(SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schema));
            }
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            reader.setDTDHandler(handler);
            reader.setEntityResolver(handler);
            reader.setErrorHandler(new ErrorHandler()
            {
                @Override
                public void warning(SAXParseException e) throws SAXException
                {
                    report("WARNING", e);
                    handler.warning(e);
                }

                @Override
                public void error(SAXParseException e) throws SAXException
                {
                    report("ERROR", e);
                    handler.error(e);
                }

                @Override
                public void fatalError(SAXParseException e) throws SAXException
                {
                    handler.fatalError(e);
                    throw e;
                }
            });
            reader.parse(file.toURI().toString());
        }
        catch (SAXParseException e)
        {
            report("FATAL", e);
        }
        catch (SAXException | IOException | ParserConfigurationException e)
        {
            if (showExceptions)
            {
                System.err.println(name + ": " + file + ": " + e.getMessage());
            }
        }
    }

    private void report(String kind, SAXParseException e)
    {
        if (showExceptions)
        {
            System.err.println(name + ": " + kind + " " + e.getSystemId() + " line " + e.getLineNumber() + ": " + e.getMessage());
        }
    }
}
