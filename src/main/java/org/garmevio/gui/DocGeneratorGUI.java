package org.garmevio.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.garmevio.main.DocGenerator;
import org.garmevio.main.LaunchOptions;
import org.garmevio.main.ResultType;
import org.garmevio.main.StatisticsHelper;
import org.garmevio.main.SwingUISetter;
import org.mdiutil.swing.ExtensionFileFilter;

/**
 * The window of the generator, opened when neither the input nor the output folder is given on
 * the command line: its menus choose the input folders, the output folder, the article format and
 * an optional configuration file, and Generate runs the generation in its own thread, its
 * progress shown by a {@link GenerationProgressBar}.
 */
public class DocGeneratorGUI {

    /**
     * The generator whose apply() runs each generation and whose exit() the Exit item and the
     * close box both call.
     */
    private final DocGenerator generator;
    private final JFrame frame = new JFrame("Documentation Generator");
    final GenerationProgressBar progressBar = new GenerationProgressBar();
    private final JLabel inputLabel = new JLabel();
    private final JLabel outputLabel = new JLabel();
    private final JLabel configLabel = new JLabel();
    private final JRadioButtonMenuItem markdownItem = new JRadioButtonMenuItem("Markdown articles (*.md)", true);
    private final JRadioButtonMenuItem mediawikiItem = new JRadioButtonMenuItem("MediaWiki articles (*.wiki)");
    private final JMenuItem generateItem = new JMenuItem("Generate");

    private File[] inputDirs = null;
    private File outputDir = null;
    private File configFile = null;

    /**
     * @param generator the generator that Generate runs
     */
    public DocGeneratorGUI(DocGenerator generator) {
        SwingUISetter.setUIType();
        this.generator = generator;
        // Registers this window's bar with the shared statistics helper, so progress reported
        // during a generation is shown here.
        StatisticsHelper.getInstance().setProgressHandler(progressBar);

        // One row per label, in order: input folders, output folder, configuration file.
        JPanel choices = new JPanel(new GridLayout(3, 1, 0, 4));
        choices.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        choices.add(inputLabel);
        choices.add(outputLabel);
        choices.add(configLabel);
        JPanel content = new JPanel(new BorderLayout());
        content.add(choices, BorderLayout.CENTER);
        JPanel progress = new JPanel(new BorderLayout());
        progress.setBorder(BorderFactory.createEmptyBorder(4, 8, 8, 8));
        progress.add(progressBar, BorderLayout.CENTER);
        content.add(progress, BorderLayout.SOUTH);
        frame.setContentPane(content);
        // Fills the labels before the window is first shown, so every choice starts as "(none)".
        updateLabels();

        // Closing the window does nothing by itself. The listener below sends it through exit(),
        // so the close box and the Exit item behave the same.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        frame.setSize(560, 190);
        frame.setLocationRelativeTo(null);
    }

    /**
     * Creates the menus: File (input folders, output folder, configuration file, Generate, Exit)
     * and Options (the format of the articles).
     */
    public void createMenus() {
        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic(KeyEvent.VK_F);
        addItem(fileMenu, "Input Folders...", KeyEvent.VK_I, this::chooseInputDirs);
        addItem(fileMenu, "Output Folder...", KeyEvent.VK_O, this::chooseOutputDir);
        addItem(fileMenu, "Configuration File...", KeyEvent.VK_C, this::chooseConfigFile);
        // Clears the choice. createOptions() then passes a null configuration file.
        addItem(fileMenu, "No Configuration File", KeyEvent.VK_N, () -> setConfigFile(null));
        fileMenu.addSeparator();
        // Kept as a field so generate() can disable it while a run is in progress.
        generateItem.setMnemonic(KeyEvent.VK_G);
        generateItem.addActionListener(e -> generate());
        fileMenu.add(generateItem);
        fileMenu.addSeparator();
        addItem(fileMenu, "Exit", KeyEvent.VK_X, this::exit);

        JMenu optionsMenu = new JMenu("Options");
        optionsMenu.setMnemonic(KeyEvent.VK_P);
        // The group makes the two formats exclusive. Markdown starts selected, so exactly one of
        // allowMarkdown and allowMediawiki is true in createOptions().
        ButtonGroup formats = new ButtonGroup();
        formats.add(markdownItem);
        formats.add(mediawikiItem);
        optionsMenu.add(markdownItem);
        optionsMenu.add(mediawikiItem);

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        menuBar.add(optionsMenu);
        frame.setJMenuBar(menuBar);
    }

    /**
     * Adds an item whose mnemonic is given in the constructor and whose action ignores the event.
     */
    private static void addItem(JMenu menu, String text, int mnemonic, Runnable action) {
        JMenuItem item = new JMenuItem(text, mnemonic);
        item.addActionListener(e -> action.run());
        menu.add(item);
    }

    public void setVisible(boolean visible) {
        frame.setVisible(visible);
    }

    private void chooseInputDirs() {
        JFileChooser chooser = createChooser("Input Folders", JFileChooser.DIRECTORIES_ONLY);
        chooser.setMultiSelectionEnabled(true);
        if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
            File[] dirs = chooser.getSelectedFiles();
            // Some choosers report an approved single pick only through getSelectedFile(). The
            // choice is then wrapped in a one-element array.
            if (dirs.length == 0) {
                dirs = new File[] { chooser.getSelectedFile() };
            }
            setInputDirs(dirs);
        }
    }

    private void chooseOutputDir() {
        JFileChooser chooser = createChooser("Output Folder", JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
            setOutputDir(chooser.getSelectedFile());
        }
    }

    private void chooseConfigFile() {
        JFileChooser chooser = createChooser("Configuration File", JFileChooser.FILES_ONLY);
        chooser.setFileFilter(new ExtensionFileFilter(new String[] { "properties", "txt" }, "Configuration files"));
        if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
            setConfigFile(chooser.getSelectedFile());
        }
    }

    private JFileChooser createChooser(String title, int mode) {
        // Every chooser opens in the working directory, not in the folder chosen last.
        JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(mode);
        return chooser;
    }

    /**
     * @param dirs the input folders (the folders chosen in the Input Folders menu)
     */
    void setInputDirs(File[] dirs) {
        inputDirs = dirs;
        updateLabels();
    }

    /**
     * @param dir the output folder (the folder chosen in the Output Folder menu)
     */
    void setOutputDir(File dir) {
        outputDir = dir;
        updateLabels();
    }

    /**
     * @param file the configuration file, null for none
     */
    void setConfigFile(File file) {
        configFile = file;
        updateLabels();
    }

    private void updateLabels() {
        // For example, folders "a" and "b" show as "Input folders: a; b".
        String inputs = inputDirs == null ? "(none)"
                : Arrays.stream(inputDirs).map(File::getPath).collect(Collectors.joining("; "));
        inputLabel.setText("Input folders: " + inputs);
        outputLabel.setText("Output folder: " + (outputDir == null ? "(none)" : outputDir.getPath()));
        configLabel.setText("Configuration file: " + (configFile == null ? "(none)" : configFile.getPath()));
    }

    /**
     * @return the options of the run, from the choices of the menus
     */
    LaunchOptions createOptions() {
        // A new options object is built for each run. Only the configuration file and the two
        // formats come from the window; all other fields keep their LaunchOptions defaults.
        LaunchOptions options = new LaunchOptions();
        options.configFile = configFile;
        options.allowMarkdown = markdownItem.isSelected();
        options.allowMediawiki = mediawikiItem.isSelected();
        return options;
    }

    /**
     * Runs the generation with the chosen folders and options in its own thread. The bar shows
     * its progress, or the option error that stops it.
     *
     * @return the thread of the generation
     */
    Thread generate() {
        // The choices are copied on the event thread before the worker starts. Later menu changes
        // do not affect a run already started.
        final File[] inputs = inputDirs;
        final File output = outputDir;
        final LaunchOptions options = createOptions();
        // Only one run at a time can be started from the menu. The item is enabled again only
        // after the worker ends.
        generateItem.setEnabled(false);
        progressBar.showMessage("Starting");
        Thread thread = new Thread(() -> {
            try {
                // Folders that were never chosen are passed as null.
                int result = generator.apply(inputs, output, options);
                if (result != ResultType.OK) {
                    progressBar.showMessage("Generation aborted: " + ResultType.getMessage(result));
                }
            } catch (RuntimeException e) {
                // Only runtime exceptions are reported in the bar. Errors still reach the finally
                // block, so the Generate item is enabled again either way.
                e.printStackTrace();
                progressBar.showMessage("Generation failed: " + e);
            } finally {
                // The worker is not the event thread, so the menu item is re-enabled through the
                // event queue.
                SwingUtilities.invokeLater(() -> generateItem.setEnabled(true));
            }
        }, "Generation");
        thread.start();
        // The returned thread can be joined to wait for the end of the run.
        return thread;
    }

    /**
     * Ends the program; when exit is prevented, only closes the window.
     */
    void exit() {
        // The generator is told first; the window is disposed after that call returns.
        generator.exit();
        frame.dispose();
    }
}
