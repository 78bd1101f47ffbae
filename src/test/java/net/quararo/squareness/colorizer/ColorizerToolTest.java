package net.quararo.squareness.colorizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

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
    public void startShowsTheColorTreePreviewsAndMenu() {
        assertEquals("Squareness Colorizer", _gui.getTitle());
        assertEquals(900, _gui.getWidth());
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
