/*
 * The tests start the colorizer on the Swing event thread and then drive its real window. They
 * select rows in the color tree-table, set the chooser's color, click menu items and dialog
 * buttons, and answer file choosers and input dialogs. Then they check the table values, preview
 * pixels and written files. Each action is queued on the event thread and followed by sync, so a
 * later check sees its effects, and dialogs are reached through find, which polls the showing
 * windows. Each test gets a fresh window and folder, and the exit test runs the program in a
 * second JVM through this class's main.
 */
package net.quararo.squareness.colorizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.AbstractButton;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the program's real window, started as main starts it.
 */
public class ColorizerToolTest {
    /**
     * JUnit creates a new folder for each test and deletes it afterwards, so files written by one
     * test are never seen by another.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();
    /**
     * The window found after start; every helper reaches the table, chooser, view and tabs through
     * its getters.
     */
    private ColorizerGUI _gui;

    @Before
    public void startProgram() throws Exception {
        // The window is built on the event thread; find still polls because the window may become
        // showing only after this returns.
        SwingUtilities.invokeAndWait(() -> new ColorizerTool().start());
        _gui = find(ColorizerGUI.class);
    }

    @After
    public void closeWindows() throws Exception {
        // Disposing every window, dialogs included, keeps a leftover window from being found by
        // the next test's find, which skips windows that are not showing.
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    @Test
    public void startShowsTheColorTreePreviewsAndMenu() throws Exception {
        assertEquals("Squareness Colorizer", _gui.getTitle());
        // Without a window manager the X server may first report the packed size.
        for (int i = 0; i < 50 && _gui.getWidth() != 900; i++) {
            Thread.sleep(100);
        }
        assertEquals(new Dimension(900, 650), _gui.getSize());
        // Rows 0 and 14 are group rows; the other tests use row 1 as Desktop, row 13 as Text and
        // row 14 as a group row.
        assertEquals(19, _gui.getColorTable().getRowCount());
        assertEquals("General", _gui.getColorTable().getValueAt(0, 0));
        assertEquals("Desktop", _gui.getColorTable().getValueAt(1, 0));
        assertEquals("WindowBlinds", _gui.getColorTable().getValueAt(14, 0));
        // Column 2 is the one the other tests read through getValueAt(row, 2).
        assertEquals("Current", _gui.getColorTable().getColumnName(2));
        String[] tabs = {"General", "Controls", "WB:ShellStyle"};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(tabs[i], _gui.getPreviewTabs().getTitleAt(i));
            assertEquals(400, previewImage(i).getIconWidth());
        }
        // Item order matters: the exit run in main clicks item 3, which this loop checks is Exit.
        JMenu menu = _gui.getJMenuBar().getMenu(0);
        assertEquals("File", menu.getText());
        String[] items = {"Load", "Save", "Generate Color Schemes", "Exit"};
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], menu.getItem(i).getText());
        }
    }

    @Test
    public void editingAColorRecolorsItsOwnPixelsOnly() throws Exception {
        Color textOriginal = new Color(40, 40, 40);
        Color textNew = new Color(200, 0, 0);
        // Desktop takes Text's original value, then Text gets a new one.
        select(1);
        pick(textOriginal);
        select(13);
        pick(textNew);
        assertEquals(textNew, _gui.getColorTable().getValueAt(13, 2));
        assertEquals(textNew, _gui.getColorView().getBackground());
        // Pixel (5,5) of tab 0 follows Desktop, as the load test shows. It still holds Text's old
        // value, so recoloring goes by which color a pixel belongs to, not by its RGB value.
        assertEquals(textOriginal.getRGB(), pixel(0, 5, 5));
        assertEquals(textNew.getRGB(), pixel(0, 52, 85));
        // Tab 1 has Text at (42,36), so the edit repaints every preview, not only the first tab.
        assertEquals(textNew.getRGB(), pixel(1, 42, 36));
    }

    @Test
    public void selectingAColorRowShowsItAndAGroupRowChangesNothing() throws Exception {
        select(1);
        Color desktop = new Color(58, 110, 165);
        assertEquals(desktop, _gui.getColorChooser().getColor());
        assertEquals(desktop, _gui.getColorView().getBackground());
        assertEquals("The background of the desktop behind all windows.", _gui.getColorDescription().getText());
        // Row 14 is a group row, so the chooser and the description keep Desktop's values.
        select(14);
        assertEquals(desktop, _gui.getColorChooser().getColor());
        assertEquals("The background of the desktop behind all windows.", _gui.getColorDescription().getText());
    }

    @Test
    public void loadAppliesValidValuesAndLeavesInvalidOnes() throws Exception {
        // Each line tests one parse case: two parts, letters, a part above 255, and spaces after
        // the commas, which are accepted.
        File theme = _folder.newFile("theme.smt");
        Files.write(theme.toPath(), ("desktopColor = 0,128,0\nwindowBackgroundColor = 1,2\n"
            + "normalBorderColor = a,b,c\ntextColor = 300,0,0\nprogressBarBackgroundColor = 255, 0, 255\n").getBytes());
        select(13);
        // Text is set to blue first, so that rejecting textColor = 300,0,0 shows as blue staying
        // rather than an unchanged default.
        pick(Color.BLUE);
        menu("Load");
        chooseFile(theme);
        assertEquals(new Color(0, 128, 0), _gui.getColorTable().getValueAt(1, 2));
        assertEquals(new Color(255, 0, 255), _gui.getColorTable().getValueAt(10, 2));
        // Rows 2 and 4 keep the values they had, 236,233,216 and 0,0,0, because their lines were
        // rejected.
        assertEquals(new Color(236, 233, 216), _gui.getColorTable().getValueAt(2, 2));
        assertEquals(new Color(0, 0, 0), _gui.getColorTable().getValueAt(4, 2));
        assertEquals(Color.BLUE, _gui.getColorTable().getValueAt(13, 2));
        // The preview pixels change with the loaded Desktop value and keep the blue Text, so
        // loading also re-renders the previews.
        assertEquals(new Color(0, 128, 0).getRGB(), pixel(0, 5, 5));
        assertEquals(Color.BLUE.getRGB(), pixel(0, 52, 85));
    }

    @Test
    public void errorDialogTogglesTheStackTraceAndCloses() throws Exception {
        menu("Load");
        // The file does not exist, so the load fails and shows an error dialog instead of changing
        // any color.
        chooseFile(new File(_folder.getRoot(), "missing.smt"));
        ErrorDialog dialog = find(ErrorDialog.class);
        assertTrue(find(dialog, JLabel.class).getText().startsWith("Could not load "));
        JScrollPane trace = find(dialog, JScrollPane.class);
        // The trace pane starts hidden; each Details click flips its visibility.
        assertFalse(trace.isVisible());
        click(dialog, "Details");
        assertTrue(trace.isVisible());
        assertTrue(find(dialog, JTextArea.class).getText().contains("FileNotFoundException"));
        click(dialog, "Details");
        assertFalse(trace.isVisible());
        click(dialog, "OK");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void saveWritesEveryColorAndCancelWritesNothing() throws Exception {
        select(13);
        pick(new Color(200, 0, 0));
        File saved = new File(_folder.getRoot(), "saved.smt");
        menu("Save");
        chooseFile(saved);
        // The header is checked on the raw text because Properties.load skips lines starting with
        // '#'.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1")
            .startsWith("#Squareness Meta Theme - Generated by Squareness Colorizer"));
        Properties properties = properties(Files.readAllBytes(saved.toPath()));
        // 17 equals the 19 rows less the two group rows 0 and 14, so every color row is written.
        assertEquals(17, properties.size());
        assertEquals("200,0,0", properties.getProperty("textColor"));
        // WindowBlinds keys carry the windowblinds. prefix, unlike the general keys such as
        // textColor.
        assertEquals("0,60,160", properties.getProperty("windowblinds.specialTaskPaneTitleBar"));

        File cancelled = new File(_folder.getRoot(), "cancelled.smt");
        menu("Save");
        JFileChooser chooser = find(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(cancelled);
            // Cancelling runs on the event thread like approving; sync then lets the code waiting
            // on the chooser finish before the file is checked.
            chooser.cancelSelection();
        });
        sync();
        assertFalse(cancelled.exists());
    }

    @Test
    public void generateWritesAPackageAndOverwritesOnlyAfterYes() throws Exception {
        File packageFile = new File(_folder.getRoot(), "theme.slftp");
        generate("A new theme package", packageFile);
        input("dir/blue");
        // The name dir/blue becomes the entry blue.slft: the path part is dropped and .slft
        // appended, and the selector file names that entry as the current theme.
        assertEquals("currentTheme = blue.slft", new String(zipEntries(packageFile).get("themeselector.slfts")));
        Properties theme = properties(zipEntries(packageFile).get("blue.slft"));
        // 13 is the count of rows 1 to 13 under General.
        assertEquals(13, theme.size());
        assertEquals("58,110,165", theme.getProperty("desktopColor"));

        generate("A new theme package", packageFile);
        // An existing package triggers a confirmation; No leaves the old file in place, as the
        // next assert shows.
        click(find(JOptionPane.class), "No");
        assertTrue(zipEntries(packageFile).containsKey("blue.slft"));
        generate("A new theme package", packageFile);
        click(find(JOptionPane.class), "Yes");
        input("red.slft");
        // After Yes the package is rewritten from scratch: blue.slft is gone, and red.slft,
        // already ending in .slft, gets no second extension.
        assertEquals(new HashSet<>(Arrays.asList("themeselector.slfts", "red.slft")), zipEntries(packageFile).keySet());
    }

    @Test
    public void generateWithoutANameOrChoiceWritesNothing() throws Exception {
        File packageFile = new File(_folder.getRoot(), "theme.slftp");
        generate("A new theme package", packageFile);
        input("");
        ErrorDialog dialog = find(ErrorDialog.class);
        assertEquals("No theme file name was specified. Generation aborted", find(dialog, JLabel.class).getText());
        // This error has no stack trace, so its Details button is hidden.
        assertFalse(button(dialog, "Details").isVisible());
        click(dialog, "OK");
        assertFalse(packageFile.exists());

        menu("Generate Color Schemes");
        click(find(JOptionPane.class), "Cancel");
        // Cancel in the choice dialog must not open a file chooser; the plain find is used so that
        // nothing is waited for.
        for (Window window : Window.getWindows()) {
            assertFalse(window.isShowing() && find(window, JFileChooser.class) != null);
        }
    }

    @Test
    public void generateOnlyAThemeFileWritesTheGeneralColors() throws Exception {
        File themeFile = new File(_folder.getRoot(), "theme.slft");
        generate("Only a theme file", themeFile);
        // This choice writes a bare properties file of the general colors instead of a zip.
        Properties theme = properties(Files.readAllBytes(themeFile.toPath()));
        assertEquals(13, theme.size());
        assertEquals("40,40,40", theme.getProperty("textColor"));
    }

    @Test
    public void exitAndTheCloseButtonEndTheProgramWithStatusZero() throws Exception {
        for (String way : new String[] {"menu", "close"}) {
            // The child uses the same Java and class path and runs this class's main with the way
            // as its only argument.
            Process program = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), getClass().getName(), way).inheritIO().start();
            boolean ended = program.waitFor(30, TimeUnit.SECONDS);
            // A program that did not end within 30 seconds is killed, so it does not outlive the
            // test; ended is asserted before exitValue is read.
            program.destroyForcibly();
            assertTrue(way, ended);
            assertEquals(way, 0, program.exitValue());
        }
    }

    /**
     * Started by the exit test in its own JVM: starts the program and leaves it by the given way.
     */
    public static void main(String[] args) throws Exception {
        // Starts the program with the given arguments; find then waits up to ten seconds for its
        // window.
        ColorizerTool.main(args);
        ColorizerGUI gui = find(ColorizerGUI.class);
        if (args[0].equals("menu")) {
            SwingUtilities.invokeLater(() -> gui.getJMenuBar().getMenu(0).getItem(3).doClick());
        } else {
            // Dispatching WINDOW_CLOSING follows the same path as pressing the close button.
            SwingUtilities.invokeLater(() -> gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING)));
        }
    }

    /**
     * The choice dialog is a JOptionPane whose option buttons are labelled with the choice texts,
     * confirmed with Ok; a file chooser follows.
     */
    private void generate(String choice, File file) throws Exception {
        menu("Generate Color Schemes");
        JOptionPane choiceDialog = find(JOptionPane.class);
        click(choiceDialog, choice);
        click(choiceDialog, "Ok");
        chooseFile(file);
    }

    private void input(String text) throws Exception {
        JOptionPane inputDialog = find(JOptionPane.class);
        SwingUtilities.invokeAndWait(() -> find(inputDialog, JTextField.class).setText(text));
        click(inputDialog, "Ok");
    }

    /**
     * Every item with the given text is clicked; a text with no item clicks nothing and fails
     * later in a find or an assert.
     */
    private void menu(String text) throws Exception {
        JMenu menu = _gui.getJMenuBar().getMenu(0);
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i).getText().equals(text)) {
                click(menu.getItem(i));
            }
        }
    }

    private static void chooseFile(File file) throws Exception {
        JFileChooser chooser = find(JFileChooser.class);
        // Approving on the event thread closes the chooser; sync then lets the code that opened it
        // handle the file before the test checks.
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        sync();
    }

    private static void click(Container container, String text) throws Exception {
        click(button(container, text));
    }

    /**
     * Clicks later on the event thread, as a modal dialog that the click opens blocks it, and waits
     * until the click is handled or such a dialog is shown.
     */
    private static void click(AbstractButton button) throws Exception {
        SwingUtilities.invokeLater(button::doClick);
        sync();
    }

    /**
     * invokeAndWait of an empty task returns only after every event queued before it has run.
     */
    private static void sync() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Depth-first search by button text; it returns the first match, or null when none is found.
     */
    private static AbstractButton button(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            AbstractButton found = child instanceof Container ? button((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Properties properties(byte[] bytes) throws Exception {
        Properties properties = new Properties();
        properties.load(new ByteArrayInputStream(bytes));
        return properties;
    }

    private static Map<String, byte[]> zipEntries(File file) throws Exception {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // On a ZipInputStream, readAllBytes reads only to the end of the current entry, so
                // each name maps to that entry's contents.
                entries.put(entry.getName(), zip.readAllBytes());
            }
        }
        return entries;
    }

    private void select(int row) throws Exception {
        // Selecting the row fires the table's selection listeners, as a click on the row would.
        SwingUtilities.invokeAndWait(() -> _gui.getColorTable().getSelectionModel().setSelectionInterval(row, row));
    }

    private void pick(Color color) throws Exception {
        SwingUtilities.invokeAndWait(() -> _gui.getColorChooser().setColor(color));
    }

    private int pixel(int tab, int x, int y) throws Exception {
        int[] pixel = new int[1];
        // A 1x1 grab gives one default-model ARGB int, comparable with Color.getRGB, whose alpha
        // is 255 for these colors.
        new PixelGrabber(previewImage(tab).getImage(), x, y, 1, 1, pixel, 0, 1).grabPixels();
        return pixel[0];
    }

    private ImageIcon previewImage(int tab) {
        // Each preview tab holds a JScrollPane around a JLabel with the image, as
        // ColorizerGUI.createTabForImage builds it.
        JScrollPane scroller = (JScrollPane) _gui.getPreviewTabs().getComponentAt(tab);
        return (ImageIcon) ((JLabel) scroller.getViewport().getView()).getIcon();
    }

    /**
     * Waits for a showing component of the given type, in any window.
     */
    static <T extends Component> T find(Class<T> type) throws Exception {
        // Up to 100 polls 100 ms apart, so about ten seconds, before the AssertionError.
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                T found = window.isShowing() ? find(window, type) : null;
                if (found != null) {
                    return found;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No " + type.getSimpleName() + " is shown");
    }

    /**
     * Checks the component itself first, then its children depth-first, without waiting; returns
     * null when nothing matches.
     */
    static <T extends Component> T find(Component component, Class<T> type) {
        if (type.isInstance(component)) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
