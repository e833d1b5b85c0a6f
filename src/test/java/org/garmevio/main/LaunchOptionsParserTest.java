/*
 * Runs the command line entry in-process and headless. Each test passes arguments to
 * LaunchOptionsParser with a fresh DocGenerator, captures everything printed to standard output
 * and error, and checks the messages and the files written to a temporary output folder. The cases
 * cover the version line, options that abort before writing, Markdown and MediaWiki sites, and
 * configuration and properties files whose values the command line overrides. They also cover the
 * noWrite, limit, timing and cleaned options. Markdown input comes from one helper that writes a
 * home page using a title macro and a guide with a malformed link and a two-item list.
 */
package org.garmevio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start of the generator as the command line runs it: LaunchOptionsParser joined to
 * DocGenerator, with exit prevented.
 */
public class LaunchOptionsParserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Files.writeString writes UTF-8 and replaces any existing file of that name.
     */
    private File write(File dir, String name, String content) throws IOException {
        File file = new File(dir, name);
        Files.writeString(file.toPath(), content);
        return file;
    }

    private String read(File file) throws IOException {
        return Files.readString(file.toPath());
    }

    /** Runs the command line headless and returns what it printed. */
    private String run(String... args) {
        DocGenerator generator = new DocGenerator();
        generator.setPreventExit(PreventExitType.TRUE);
        // The original streams are kept and put back in finally, so console output returns even
        // when parsing throws.
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Both streams feed one autoflushing buffer, so the returned text keeps messages in the
        // order they were printed.
        System.setOut(new PrintStream(buf, true));
        System.setErr(new PrintStream(buf, true));
        try {
            // The three fixed arguments come first. For example, run("-input", "a", "-output",
            // "b") passes seven: "-noUI", "-isHeadless", "true", then the four given.
            String[] all = new String[args.length + 3];
            all[0] = "-noUI";
            all[1] = "-isHeadless";
            all[2] = "true";
            System.arraycopy(args, 0, all, 3, args.length);
            // A single argument such as "-version" is passed alone, without the headless prefix.
            new LaunchOptionsParser().parseOptions(generator, args.length == 1 ? args : all);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return buf.toString();
    }

    private File markdown() throws IOException {
        File in = tmp.newFolder("md");
        write(in, "README.md", "# Home\n\nWelcome to ${title}, see [Guide](guide.md).\n");
        write(in, "guide.md", "# Guide\n\nA [bad](httpz://bad.example/x) link.\n\n* one\n* two\n");
        return in;
    }

    @Test
    public void versionIsPrinted() {
        // Only the ending is checked; whatever precedes " version 1.0" is ignored.
        assertTrue(run("-version").trim().endsWith(" version 1.0"));
    }

    @Test
    public void optionErrorsAbortTheGeneration() throws IOException {
        File out = tmp.newFolder("out");
        // The input folder does not exist.
        String missing = run("-input", new File(tmp.getRoot(), "missing").getPath(), "-output", out.getPath());
        assertTrue(missing.contains("*** Generation aborted: Invalid parameters ***"));
        // A non-numeric tocLevel is reported by name, and it also aborts the run.
        String unparsable = run("-input", markdown().getPath(), "-output", out.getPath(), "-tocLevel", "abc");
        assertTrue(unparsable.contains("tocLevel value unparsable"));
        assertTrue(unparsable.contains("*** Generation aborted: Invalid parameters ***"));
        // The temporary root exists as input, but no -output is given.
        String noOutput = run("-input", tmp.getRoot().getPath());
        assertTrue(noOutput.contains("*** Generation aborted: No output directory ***"));
        // None of the three aborted runs wrote anything into out.
        assertEquals(0, out.list().length);
    }

    @Test
    public void markdownSiteIsWrittenAndErrorsPrintedWithFileAndLine() throws IOException {
        File out = tmp.newFolder("out");
        // Errors are printed while the site is still written, so one run gives both the pages and
        // the error lines to check.
        String printed = run("-input", markdown().getPath(), "-output", out.getPath(), "-allowMarkdown", "true");
        // README.md becomes index.html, and guide.md is linked as articles/article_guide.html.
        assertTrue(read(new File(out, "index.html")).contains("href=\"articles/article_guide.html\""));
        assertTrue(read(new File(out, "articles/article_guide.html")).contains("<li>one</li>"));
        assertTrue(new File(out, "dictionary.html").isFile());
        assertTrue(printed.contains("guide.md parsing Errors:"));
        assertTrue(printed.contains("ERROR line 3: Malformed URL: httpz://bad.example/x"));
    }

    @Test
    public void mediawikiSiteIsWritten() throws IOException {
        File in = tmp.newFolder("wiki");
        // Alpha links to Beta and files itself in the Letters category; Beta is a numbered list.
        write(in, "Alpha.wiki", "== Intro ==\nSee [[Beta]].\n[[Category:Letters]]\n");
        write(in, "Beta.wiki", "# first\n# second\n");
        File out = tmp.newFolder("out");
        run("-input", in.getPath(), "-output", out.getPath(), "-allowMediawiki", "true");
        // Pages inside articles link each other by bare file name, without an "articles/" prefix.
        assertTrue(read(new File(out, "articles/article_Alpha.html")).contains("href=\"article_Beta.html\""));
        assertTrue(read(new File(out, "articles/article_Beta.html")).contains("<ol>"));
        assertTrue(new File(out, "categories/cat_Letters.html").isFile());
    }

    @Test
    public void configFileGivesInputOutputAndOptionsAndCommandLineWins() throws IOException {
        File in = markdown();
        File out = tmp.newFolder("out");
        // input=md and output=out name the folders made under the temporary root, where
        // site.properties itself is written.
        File config = write(tmp.getRoot(), "site.properties", "input=md\noutput=out\nallowMarkdown=true\n"
                + "hasDictionary=false\nhasCategories=false\n$title=Config\n");
        // Only -config and one override are given. -hasCategories true beats hasCategories=false
        // from the file, while hasDictionary=false still holds.
        run("-config", config.getPath(), "-hasCategories", "true");
        // The $title entry of the config file fills ${title} on the home page.
        assertTrue(read(new File(out, "index.html")).contains("Welcome to Config,"));
        assertFalse(new File(out, "dictionary.html").exists());
        assertTrue(new File(out, "categories.html").isFile());
    }

    @Test
    public void propertiesFileReachesMacrosAndCommandLineWins() throws IOException {
        File in = markdown();
        File out = tmp.newFolder("out");
        File props = write(tmp.getRoot(), "p.properties", "$title=From File\nother=x\n");
        run("-input", in.getPath(), "-output", out.getPath(), "-allowMarkdown", "true", "-properties", props.getPath());
        assertTrue(read(new File(out, "index.html")).contains("Welcome to From File,"));
        // The same macro on the command line takes precedence over the properties file.
        run("-input", in.getPath(), "-output", out.getPath(), "-allowMarkdown", "true", "-properties", props.getPath(),
                "-$title", "Command Line");
        assertTrue(read(new File(out, "index.html")).contains("Welcome to Command Line,"));
    }

    @Test
    public void noWriteParsesWithoutWriting() throws IOException {
        File out = tmp.newFolder("out");
        String printed = run("-input", markdown().getPath(), "-output", out.getPath(), "-allowMarkdown", "true",
                "-noWrite", "true");
        assertEquals(0, out.list().length);
        assertTrue(printed.contains("ERROR line 3"));
    }

    @Test
    public void limitSplitsArticlesInFolders() throws IOException {
        File out = tmp.newFolder("out");
        File in = markdown();
        write(in, "other.md", "# Other\n\nText.\n");
        // With README.md as the index, guide.md and other.md are the two article pages. A limit of
        // 1 puts one page in each of blob1 and blob2.
        run("-input", in.getPath(), "-output", out.getPath(), "-allowMarkdown", "true", "-limit", "1");
        assertTrue(new File(out, "articles/blob1").list().length == 1);
        assertTrue(new File(out, "articles/blob2").list().length == 1);
    }

    @Test
    public void detailedGenerationTimesArePrinted() throws IOException {
        File out = tmp.newFolder("out");
        String printed = run("-input", markdown().getPath(), "-output", out.getPath(), "-allowMarkdown", "true",
                "-showDetailedGenerationTimes", "true");
        // The two Markdown files give "(2 files)".
        assertTrue(printed.contains("(2 files)"));
        assertTrue(printed.contains("Resolved in"));
        assertTrue(printed.contains("Writing site in"));
        // No printed " in " is followed by a minus sign.
        assertFalse(printed.contains(" in -"));
    }

    @Test
    public void cleanedEmptiesTheOutputFolder() throws IOException {
        File out = tmp.newFolder("out");
        File stale = write(out, "stale.txt", "old");
        File in = markdown();
        run("-input", in.getPath(), "-output", out.getPath(), "-allowMarkdown", "true");
        // Without -cleaned, files already in the output folder are left in place.
        assertTrue(stale.exists());
        run("-input", in.getPath(), "-output", out.getPath(), "-allowMarkdown", "true", "-cleaned", "true");
        // With -cleaned true the stale file is gone, while the site is written again.
        assertFalse(stale.exists());
        assertTrue(new File(out, "index.html").isFile());
    }
}
