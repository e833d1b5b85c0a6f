/*
 * Reads a package description file, validated against the package schema, into the shared
 * ArticlesModel. Each package element registers a package in the model, and each import element
 * adds a default import to the package declared most recently, so an import needs a preceding
 * package element in the same file. The name of the first package declared is kept and returned by
 * getPackage once parse has run.
 */
package org.garmevio.parser;

import java.io.File;

import org.garmevio.main.Configuration;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.model.globals.PackageModel;
import org.mdiutil.xml.ResolverSAXHandler;
import org.mdiutil.xml.XMLSAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses the packages
 */
public class PackageParser
{
    private final XMLErrorHandler parentParser;
    private final ArticlesModel model;
    /**
     * The first package of the file: the package of the articles of its folder.
     */
    private String pack = null;
    
    public PackageParser(ArticlesModel model, XMLErrorHandler parentParser)
    {
        this.parentParser = parentParser;
        this.model = model;
    }
    
    /**
     * pack is not reset here, so after several calls getPackage still returns the first package of
     * the first file that declared one.
     */
    public void parse(File file)
    {
        Configuration conf = Configuration.getInstance();
        XMLSAXParser parser = new XMLSAXParser("Package Parser");
        parser.setValidating(true);
        parser.setSchema(conf.getPackageSchema());
        PackageHandler handler = new PackageHandler();
        parser.setHandler(handler);
        parser.parse(file);
    }
    
    /**
     * @return the first package declared by the parsed file, null if none
     */
    public String getPackage()
    {
        return pack;
    }
    
    
    /**
     * SAX Handler for parser
     */
    private class PackageHandler extends ResolverSAXHandler
    {
        /**
         * Package declared most recently in this file; a new handler is made for each parse, so it
         * starts as null for every file.
         */
        private PackageModel packModel = null;
        
        public void startElement(String uri, String localname, String qname,
                Attributes attr) throws SAXException
        {
            if(qname.equals("package")) 
    		{
        		parsePackage(attr);
        	}
        	else if(qname.equals("import")) 
    		{
        		parseImport(attr);
        	}
        }
        
        private void parsePackage(Attributes attr)
        {
            // This local shadows the outer field; the outer one is reached through
            // PackageParser.this.
            String pack = null;
    		for(int i = 0; i < attr.getLength(); i++) 
    		{
    			String attrname = attr.getQName(i);
        		String attrvalue = attr.getValue(i);
        		if (attrname.equals("package"))
        		{
        		    pack = attrvalue;
        		}
        	}
    		if (pack != null)
    		{
    		    packModel = model.addPackage(pack);
    		    // Only the first package declared is recorded; later package elements register
    		    // their packages but leave this value as it is.
    		    if (PackageParser.this.pack == null) PackageParser.this.pack = pack;
    		}
        }
        
        private void parseImport(Attributes attr)
        {
        	String packImport = null;
    		for(int i = 0; i < attr.getLength(); i++) 
    		{
    			String attrname = attr.getQName(i);
        		String attrvalue = attr.getValue(i);
        		if (attrname.equals("package"))
        		{
        			packImport = attrvalue;
        		}
        	}
    		if (packImport != null)
    		{
    			// Attaches to the package of the most recent package element, which must come
    			// before any import in the file.
    			packModel.addDefaultImport(packImport);
    		}
        	
        }
        
    }
}
