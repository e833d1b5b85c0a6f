/*
 * Reads the package dependency rules from the dependencies file named by Configuration, validated
 * against its schema, and publishes them on Configuration. A SAX handler fills one
 * PackagesDependencies object. The root element sets a global default check, each package element
 * starts from that default and may override it, and each dependency element starts from its
 * package's default and may override it. Dependency elements are attached to the package most
 * recently added, which the handler tracks in lastPackage.
 */
package org.garmevio.parser;

import java.io.File;

import org.garmevio.main.Configuration;
import org.garmevio.model.globals.DependencyType;
import org.garmevio.model.globals.PackagesDependencies;
import org.mdiutil.xml.ResolverSAXHandler;
import org.mdiutil.xml.XMLSAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses the Package Dependencies
 */
public class PackageDependenciesParser
{
	private final XMLErrorHandler parentParser;
	/**
	 * Package most recently added; dependency elements are skipped until a named package has been
	 * seen, and then attach to this one.
	 */
	private PackagesDependencies.Package lastPackage = null;
	/**
	 * Filled by the handler during parsing and handed to Configuration once parsing returns.
	 */
	private final PackagesDependencies dependencies = new PackagesDependencies();
	
    
    public PackageDependenciesParser(XMLErrorHandler parentParser)
    {
        this.parentParser = parentParser;
	}
    
    /**
     * The Configuration is updated only after parse returns, so it receives the object with every
     * package and dependency the handler added.
     */
    public void parseDependencies()
    {
    	Configuration conf = Configuration.getInstance();
    	File depFile = conf.getDependenciesFile();
		XMLSAXParser parser = new XMLSAXParser("Packages Dependencies");
		parser.setValidating(true);
		parser.setSchema(conf.getDependenciesSchema());
		DependenciesHandler handler = new DependenciesHandler();
		parser.setHandler(handler);
		parser.parse(depFile);
		conf.setPackageDependencies(this.dependencies);
    }
    
    
    private class DependenciesHandler extends ResolverSAXHandler
    {
    	
    	// check values: 0 = accept, 1 = refuse, 2 = show and warn, 3 = show
    	private short defaultCheck = DependencyType.REFUSE;
    	/**
    	 * Check used for the current package and the default of its dependency elements; reset
    	 * from defaultCheck at each package element.
    	 */
    	private short defaultPackageCheck = DependencyType.REFUSE;

		/**
		 * Elements other than these three are ignored, as are dependency elements that come before
		 * any named package.
		 */
		public void startElement(String uri, String localname, String qname,
				Attributes attr) throws SAXException
		{
			if(qname.equals("packagesDependencies")) 
			{
	    		parseRoot(attr);
	    	}
			else if (qname.equals("package"))
			{
				parsePackage(attr);
			}
			else if (qname.equals("dependency") && lastPackage != null)
			{
				parseDependency(attr);
			}
		}
		
		private void parseRoot(Attributes attr)
		{
			for(int i = 0; i < attr.getLength(); i++) 
			{
				String attrname = attr.getQName(i);
	    		String attrvalue = attr.getValue(i);
	    		// An explicit refuse needs no branch, because defaultCheck starts at REFUSE; an
	    		// unrecognized value also leaves the current value.
	    		if (attrname.equals("defaultCheck"))
	    		{
	    			if (attrvalue.equals("accept"))
					{
						defaultCheck = DependencyType.ACCEPT;
					}
					else if (attrvalue.equals("showAndWarn")) 
					{
						defaultCheck = DependencyType.SHOW_AND_WARN;
					} 
					else if (attrvalue.equals("show")) 
					{
						defaultCheck = DependencyType.SHOW;
					}
	    		}
	    	}
			// Stored even when the root has no defaultCheck attribute, so the model always gets a
			// default.
			dependencies.setDefaultAccept(defaultCheck);
		}
		
		private void parsePackage(Attributes attr)
		{
			// The reset keeps one package's override from reaching the next. For example, with a
			// root of accept, package A set to show and package B with no attribute, B gets
			// accept, not show.
			defaultPackageCheck = defaultCheck;
			String name = null;
			for(int i = 0; i < attr.getLength(); i++) 
			{
				String attrname = attr.getQName(i);
	    		String attrvalue = attr.getValue(i);
	    		if (attrname.equals("defaultCheck"))
				{
					if (attrvalue.equals("refuse"))
					{
						defaultPackageCheck = DependencyType.REFUSE;
					}
					else if (attrvalue.equals("accept"))
					{
						defaultPackageCheck = DependencyType.ACCEPT;
					}
					else if (attrvalue.equals("showAndWarn")) 
					{
						defaultPackageCheck = DependencyType.SHOW_AND_WARN;
					} 
					else if (attrvalue.equals("show")) 
					{
						defaultPackageCheck = DependencyType.SHOW;
					}
				}
				else if (attrname.equals("name"))
				{
					name = attrvalue;
				}
			}
			// A package without a name adds nothing and leaves lastPackage unchanged.
			if (name != null)
			{
				lastPackage = dependencies.addPackage(name, defaultPackageCheck);
			}
		}
		
		private void parseDependency(Attributes attr)
		{
			// For example, inside a package whose default is showAndWarn, a dependency with no
			// check attribute gets showAndWarn, while check="accept" gets accept.
			short check = defaultPackageCheck;
			String name = null;
			for(int i = 0; i < attr.getLength(); i++) 
			{
				String attrname = attr.getQName(i);
	    		String attrvalue = attr.getValue(i);
	    		if (attrname.equals("check"))
	    		{
	    			if (attrvalue.equals("refuse"))
					{
						check = DependencyType.REFUSE;
					}
					else if (attrvalue.equals("accept"))
					{
						check = DependencyType.ACCEPT;
					}
					else if (attrvalue.equals("showAndWarn")) 
					{
						check = DependencyType.SHOW_AND_WARN;
					} 
					else if (attrvalue.equals("show")) 
					{
						check = DependencyType.SHOW;
					}
	    		}
	    		else if (attrname.equals("name"))
	    		{
	    			name = attrvalue;
	    		}
			}
			if (name != null)
			{
				// lastPackage is not null here, because startElement only calls this method after
				// a package has been added.
				lastPackage.addDependency(name, check);
			}
		}
    }
}
