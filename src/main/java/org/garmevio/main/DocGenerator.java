package org.garmevio.main;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.PropertyResourceBundle;

import org.garmevio.gui.SwingErrorLogger;
import org.garmevio.main.props.Properties;
import org.garmevio.model.globals.ArticlesModel;
import org.garmevio.model.globals.Localization;
import org.garmevio.parser.DirectoryParser;
import org.garmevio.parser.HelpContentParser;
import org.garmevio.parser.ParserErrors;
import org.garmevio.parser.properties.ConfigurationPropertiesParser;
import org.garmevio.plugins.PluginsManager;
import org.garmevio.writer.HTMLDirectoryWriter;
import org.garmevio.writer.help.HTMLHelpDirectoryWriter;
import org.mdiutil.xml.ResolverSAXHandler.ExceptionResult;
import org.mdiutil.xml.ResolverSAXHandler.InformationResult;

/**
 * The documentation generator: parses the input folders into a model and writes the site.
 * It starts from the command line ({@link #main(String[])}) or from the GUI.
 */
public class DocGenerator {

    private final PluginsManager pluginsManager = PluginsManager.getInstance();

    /** one of {@link PreventExitType}: whether {@link #exit()} may end the program */
    private char preventExit = PreventExitType.FALSE;

    public static void main(String[] args) {
        new LaunchOptionsParser().parseOptions(new DocGenerator(), args);
    }

    public PluginsManager getPluginsManager() {
        return pluginsManager;
    }

    /**
     * @param preventExit {@link PreventExitType#TRUE} to keep {@link #exit()} from ending the program
     */
    public void setPreventExit(char preventExit) {
        this.preventExit = preventExit;
    }

    /**
     * Ends the program, unless exit is prevented.
     */
    public void exit() {
        // Any value but FALSE keeps the program running. The exit status is always 0, even after
        // an abort.
        if (preventExit == PreventExitType.FALSE) {
            System.exit(0);
        }
    }

    /**
     * Reads a user properties file into the properties map. A value given on the command line
     * (as {@code -$key value}) wins over the file; keys may be written with or without the
     * {@code $}.
     *
     * @param file the properties file
     * @param properties the user properties
     */
    public void addProperties(File file, Map<String, String> properties) {
        java.util.Properties props = new java.util.Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        } catch (IOException e) {
            // On a read failure the map stays as it was and the generation goes on without the
            // file.
            System.err.println(ResultType.getMessage(ResultType.PROPERTIES_FILE_NOT_FOUND));
            return;
        }
        for (String key: props.stringPropertyNames()) {
            String name = key.startsWith("$") ? key.substring(1) : key;
            // Command-line values are already in the map, so putIfAbsent keeps them. A file
            // holding both "$key" and "key" sets only one of them, and the property set gives no
            // order to say which.
            properties.putIfAbsent(name, props.getProperty(key));
        }
    }

    /**
     * Generates the site: reads the configuration file of the options if there is one, parses the
     * input folders and writes the output folder, then shows the errors found.
     *
     * @param inputDirs the input folders, null to take them from the configuration file
     * @param outputDir the output folder, null to take it from the configuration file
     * @param options the options of the run
     * @return {@link ResultType#OK}, or the {@link ResultType} of the option error that stopped the run
     */
    public int apply(File[] inputDirs, File outputDir, LaunchOptions options) {
        if (options.configFile != null) {
            java.util.Properties config = new ConfigurationPropertiesParser().readConfiguration(options.configFile, options);
            if (config == null) {
                return abort(ResultType.INVALID_PARAMETERS);
            }
            // Relative "input" and "output" values in the configuration file resolve against its
            // own folder, not the working folder.
            File dir = options.configFile.getAbsoluteFile().getParentFile();
            // Folders given as arguments win over those of the configuration file.
            if (inputDirs == null && config.containsKey("input")) {
                inputDirs = LaunchOptionsParser.getDirs(dir, config.getProperty("input"));
            }
            if (outputDir == null && config.containsKey("output")) {
                File[] dirs = LaunchOptionsParser.getDirs(dir, config.getProperty("output"));
                // Only the first existing folder of a ";"-separated output list is kept. getDirs
                // gives null when none exists, which then aborts below.
                outputDir = dirs == null ? null : dirs[0];
            }
        }
        if (inputDirs == null) {
            return abort(ResultType.NO_INPUT_DIRECTORY);
        }
        if (outputDir == null) {
            return abort(ResultType.NO_OUTPUT_DIRECTORY);
        }
        Configuration.getInstance().setup(options, outputDir);
        ParserErrors errors = ParserErrors.getInstance();
        // These are shared instances, so each run resets them and does not mix in the errors,
        // properties or timings of an earlier run.
        errors.reset();
        Localization.getInstance().setLocalization(options.locale);
        Properties properties = Properties.getInstance();
        properties.reset();
        properties.addDefaultProperties(getVersion());
        properties.setProperties(options.properties);
        if (options.helpContent != null) {
            try {
                Configuration.getInstance().setHelpContentDeclaration(new HelpContentParser().parse(options.helpContent));
            } catch (IOException e) {
                System.err.println(e.getMessage());
                return abort(ResultType.INVALID_PARAMETERS);
            }
        }

        StatisticsHelper stats = StatisticsHelper.getInstance();
        stats.reset();
        stats.startGeneration();
        ArticlesModel model = new ArticlesModel();
        DirectoryParser parser = new DirectoryParser(model, options);
        parser.parse(inputDirs);
        // HTTP links are checked only when both link options are on.
        if (options.checkLinks && options.checkHTTPLinks) {
            parser.checkLinks(options.checkHTTPLinksPool, options.checkHTTPLinksTimeOut);
        }
        stats.endParsing();
        if (!options.noWrite) {
            HTMLDirectoryWriter writer = options.helpFile != null ? new HTMLHelpDirectoryWriter() : new HTMLDirectoryWriter();
            writer.setModel(outputDir, model);
            writer.writeContent();
        }
        // The timing ends here, so the time spent showing the errors is not counted.
        stats.endGeneration();

        List<ExceptionResult> exceptions = errors.getExceptionResults();
        if (!exceptions.isEmpty()) {
            getErrorLogger(options).showParserExceptions(exceptions);
        }
        // Parser errors and warnings do not change the result. Only an option error returns
        // another value.
        return ResultType.OK;
    }

    private int abort(int resultType) {
        System.err.println("*** Generation aborted: " + ResultType.getMessage(resultType) + " ***");
        return resultType;
    }

    /**
     * @return the error viewer of the GUI, or one printing on the console when headless
     */
    private static ErrorLogger getErrorLogger(LaunchOptions options) {
        // The Swing viewer is used only when neither the option nor the AWT environment is
        // headless.
        if (!options.isHeadless && !GraphicsEnvironment.isHeadless()) {
            return new SwingErrorLogger();
        }
        return exceptions -> {
            for (ExceptionResult ex: exceptions) {
                if (ex instanceof InformationResult) {
                    System.err.println(((InformationResult) ex).getMessage());
                    continue;
                }
                // SAX gives -1 when the line is unknown, and the line is then left out of the
                // message.
                int line = ex.getSAXParseException().getLineNumber();
                // Type 1 prints as a warning, any other type as an error.
                String type = ex.getExceptionType() == 1 ? "WARNING" : "ERROR";
                System.err.println("  " + type + (line == -1 ? "" : " line " + line) + ": "
                        + ex.getSAXParseException().getMessage());
            }
        };
    }

    /**
     * @return the version of the generator, from docGenerator.properties
     */
    static String getVersion() {
        URL url = DocGenerator.class.getResource("/org/garmevio/resources/docGenerator.properties");
        try (InputStream in = url.openStream()) {
            return new PropertyResourceBundle(in).getString("version");
        } catch (IOException e) {
            return null;
        }
    }
}
