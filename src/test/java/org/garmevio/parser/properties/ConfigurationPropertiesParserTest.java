package org.garmevio.parser.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Set;

import org.garmevio.main.LaunchOptions;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of the option values: their types, unparsable values, and the configuration file
 * against the command line.
 */
public class ConfigurationPropertiesParserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(File dir, String name, String content) throws IOException {
        File file = new File(dir, name);
        Files.writeString(file.toPath(), content);
        return file;
    }

    @Test
    public void valuesAreParsedByTheTypeOfTheirOption() throws IOException {
        ConfigurationPropertiesParser parser = new ConfigurationPropertiesParser();
        parser.dir = tmp.getRoot();
        File css = write(tmp.getRoot(), "extra.css", "p {}");
        assertEquals("Site", parser.parseProperty("wikiTitle", "Site"));
        assertEquals(3, parser.parseProperty("tocLevel", " 3 "));
        assertEquals((short) 2, parser.parseProperty("search", "2"));
        assertEquals('\u0002', parser.parseProperty("acceptLocalLinks", "2"));
        assertEquals(Boolean.FALSE, parser.parseProperty("hasGlossary", "FALSE"));
        assertEquals(new Color(0xFF8000), parser.parseProperty("backgroundColor", "#FF8000"));
        assertEquals(css, parser.parseProperty("css", "extra.css"));
        assertEquals(new File(tmp.getRoot(), "state.xml"), parser.parseProperty("incrementalGenerationFile", "state.xml"));
        assertEquals(new URL(tmp.getRoot().toURI().toURL(), "spec.xml"), parser.parseProperty("searchCustomSpec", "spec.xml"));
        // unparsable values, and a file that must exist but does not
        assertNull(parser.parseProperty("tocLevel", "abc"));
        assertNull(parser.parseProperty("hasGlossary", "yes"));
        assertNull(parser.parseProperty("backgroundColor", "orange"));
        assertNull(parser.parseProperty("css", "missing.css"));
        // options parsed by LaunchOptionsParser itself are not handled here
        assertFalse(parser.handleProperty("input"));
        assertFalse(parser.handleProperty("noWrite"));
    }

    @Test
    public void configFileSkipsCommandLineOptionsAndRejectsUnparsableValues() throws IOException {
        LaunchOptions options = new LaunchOptions();
        options.commandLineOptions = Set.of("limit", "$title");
        options.properties.put("title", "Command Line");
        File config = write(tmp.getRoot(), "c.properties", "limit=5\ntocThreshold=7\nemptyLines=1\n"
                + "fullTextSearchMetaphone=true\nsearch=3\n$title=Config\n$date2=today\n");
        ConfigurationPropertiesParser parser = new ConfigurationPropertiesParser();
        assertTrue(parser.readConfiguration(config, options) != null);
        assertEquals(-1, options.limit);
        assertEquals(7, options.tocThreshold);
        assertEquals(1, options.emptyLinesType);
        assertTrue(options.fullTextSearchMetaPhone);
        assertEquals(3, options.searchType);
        assertEquals("Command Line", options.properties.get("title"));
        assertEquals("today", options.properties.get("date2"));
        write(tmp.getRoot(), "c.properties", "tocThreshold=many\n");
        assertNull(parser.readConfiguration(config, new LaunchOptions()));
    }
}
