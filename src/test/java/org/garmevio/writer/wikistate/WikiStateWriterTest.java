/*
 * Builds an articles model of three articles, writes it with WikiStateWriter to the incremental
 * generation file that the shared Configuration points to, and reads it back with
 * IncrementalGenerationParser. It then checks that the following survive the round trip: the
 * search type, descriptions, files, titles, anchors, alternate titles, categories, includes,
 * article types and package references. When the configuration gives a wiki state schema, the
 * written file is validated against it before parsing.
 */
package org.garmevio.writer.wikistate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.garmevio.main.Configuration;
import org.garmevio.main.LaunchOptions;
import org.garmevio.model.ArticleRef;
import org.garmevio.model.XMLAnchor;
import org.garmevio.model.XMLArticle;
import org.garmevio.model.XMLInclude;
import org.garmevio.model.XMLTitle;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.model.incremental.IncrementalGenerationState;
import org.garmevio.model.incremental.StateArticle;
import org.garmevio.parser.incremental.IncrementalGenerationParser;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The wiki state file written after a generation is read back by the incremental generation
 * parser with the same articles.
 */
public class WikiStateWriterTest {

    /**
     * JUnit creates fresh folders for each test and deletes them afterwards, so the in, out and
     * state folders never hold files from an earlier run.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void resetConfiguration() {
        // Configuration.getInstance() is one shared object, so without this reset the incremental
        // options set in roundTrip would stay in force for later tests.
        Configuration.getInstance().setup(new LaunchOptions(), null);
    }

    @Test
    public void roundTrip() throws Exception {
        File in = tmp.newFolder("in");
        File out = tmp.newFolder("out");
        LaunchOptions options = new LaunchOptions();
        options.incrementalGeneration = true;
        // The writer below is given conf.getIncrementalGenerationFile() rather than this path, so
        // the configuration decides which file is written and read.
        options.wikiState = new File(tmp.newFolder("state"), "wikiState.xml");
        // A value other than the default is used here, so that reading back 3 shows the generation
        // options are stored in the state file.
        options.searchType = 3;
        Configuration conf = Configuration.getInstance();
        conf.setup(options, out);

        ArticlesModel model = new ArticlesModel();
        XMLArticle beta = new XMLArticle("Beta", false);
        beta.setInputFile(new File(in, "beta.md"));
        beta.setOutputFile(new File(out, "articles/article_beta.html"));
        beta.setTemplate(true);
        // The '&', '<' and '>' in this name must be escaped by the writer, or the file would not
        // parse back.
        XMLArticle alpha = new XMLArticle("Alpha & <Omega>", false);
        alpha.setInputFile(new File(in, "alpha.md"));
        alpha.setOutputFile(new File(out, "articles/article_alpha.html"));
        alpha.addTitle(new XMLTitle(2, "First part", false), true, false);
        alpha.addAnchor(new XMLAnchor("here"));
        alpha.addAlternateTitle("Alef", true, true);
        alpha.addCategory("Letters");
        // The include names beta by ID and is bound to the beta object, so the state lists beta
        // among alpha's included articles.
        XMLInclude include = new XMLInclude(alpha, beta.getID(), null);
        include.bind(beta);
        alpha.addInclude(include);
        model.addPackage("pk");
        XMLArticle gamma = new XMLArticle("Gamma", false);
        gamma.setPackage("pk");
        gamma.setInputFile(new File(in, "pk/gamma.wiki"));
        // A null package puts alpha and beta in the default package, unlike gamma.
        model.addArticle(alpha, null);
        model.addArticle(beta, null);
        model.addArticle(gamma, "pk");

        File file = conf.getIncrementalGenerationFile();
        new WikiStateWriter(file, model).writeContent();
        URL schema = conf.getWikiStateSchema();
        // Validation only runs when a schema is found, and a failed validation throws and fails
        // the test.
        if (schema != null) {
            SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schema)
                    .newValidator().validate(new StreamSource(file));
        }
        // The message callback drops every message, so only the returned state is checked.
        IncrementalGenerationState state = new IncrementalGenerationParser(out, message -> { }).parse();

        assertEquals(3, state.getArticles().size());
        assertEquals(3, state.getGenerationOptions().searchType);
        StateArticle a = state.getArticle(alpha.getRef());
        assertEquals(alpha.getDescription(), a.getDescription());
        // The parsed input file is expected to be absolute, while the output file is expected
        // exactly as it was set.
        assertEquals(alpha.getInputFile().getAbsoluteFile(), a.getInputFile());
        assertEquals(alpha.getOutputFile(), a.getOutputFile());
        assertEquals("First part", a.getTitles().get(0).getTitle());
        // The expected anchor ID is taken from a new XMLAnchor with the same name.
        assertTrue(a.getAnchors().contains(new XMLAnchor("here").getID()));
        assertTrue(a.getAltTitles().containsKey("Alef"));
        assertTrue(a.getCategories().contains("Letters"));
        assertEquals(beta.getRef(), a.getIncludedArticles().get(0).getRef());
        assertEquals(StateArticle.TYPE_INCLUDED_ARTICLE, state.getArticle(beta.getRef()).getType());
        assertEquals(new ArticleRef(gamma.getID(), "pk"), state.getArticle(gamma.getRef()).getRef());
    }
}
