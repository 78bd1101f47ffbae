package net.quararo.squareness.colorizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.image.PixelGrabber;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the program's real window, started as main starts it.
 */
public class ColorizerToolTest {
    private ColorizerGUI _gui;

    @Before
    public void startProgram() throws Exception {
        SwingUtilities.invokeAndWait(() -> new ColorizerTool().start());
        _gui = find(ColorizerGUI.class);
    }

    @After
    public void closeWindows() throws Exception {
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
        assertEquals(19, _gui.getColorTable().getRowCount());
        assertEquals("General", _gui.getColorTable().getValueAt(0, 0));
        assertEquals("Desktop", _gui.getColorTable().getValueAt(1, 0));
        assertEquals("WindowBlinds", _gui.getColorTable().getValueAt(14, 0));
        assertEquals("Current", _gui.getColorTable().getColumnName(2));
        String[] tabs = {"General", "Controls", "WB:ShellStyle"};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(tabs[i], _gui.getPreviewTabs().getTitleAt(i));
            assertEquals(400, previewImage(i).getIconWidth());
        }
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
        assertEquals(textOriginal.getRGB(), pixel(0, 5, 5));
        assertEquals(textNew.getRGB(), pixel(0, 52, 85));
        assertEquals(textNew.getRGB(), pixel(1, 42, 36));
    }

    private void select(int row) throws Exception {
        SwingUtilities.invokeAndWait(() -> _gui.getColorTable().getSelectionModel().setSelectionInterval(row, row));
    }

    private void pick(Color color) throws Exception {
        SwingUtilities.invokeAndWait(() -> _gui.getColorChooser().setColor(color));
    }

    private int pixel(int tab, int x, int y) throws Exception {
        int[] pixel = new int[1];
        new PixelGrabber(previewImage(tab).getImage(), x, y, 1, 1, pixel, 0, 1).grabPixels();
        return pixel[0];
    }

    private ImageIcon previewImage(int tab) {
        JScrollPane scroller = (JScrollPane) _gui.getPreviewTabs().getComponentAt(tab);
        return (ImageIcon) ((JLabel) scroller.getViewport().getView()).getIcon();
    }

    /**
     * Waits for a showing component of the given type, in any window.
     */
    static <T extends Component> T find(Class<T> type) throws Exception {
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
