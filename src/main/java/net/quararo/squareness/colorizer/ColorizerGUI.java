package net.quararo.squareness.colorizer;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.JTextComponent;

import org.jdesktop.swing.JXTreeTable;
import org.jdesktop.swing.treetable.AbstractTreeTableModel;

/**
 * The main window of the colorizer: the color tree-table, the color chooser with the selected
 * color's view and description, and the preview tabs.
 */

public class ColorizerGUI extends JFrame {
    private JPanel _mainPanel;
    private JXTreeTable _colorTable;
    private JColorChooser _colorChooser;
    private JPanel _colorView;
    private JTextArea _colorDescription;
    private JTabbedPane _previewTabs;

    /**
     * Constructs the main window around the given color tree-table model.
     *
     * @param colorTableModel The model shown by the color tree-table.
     */
    public ColorizerGUI(AbstractTreeTableModel colorTableModel) {
        // The table must exist before $$$setupUI$$$ runs, which puts it into its scroller; created
        // later, the scroller would get a null view.
        _colorTable = new JXTreeTable(colorTableModel);
        // The model gives Color values for the Original and Current columns; they are shown as a
        // swatch with their r,g,b value.
        _colorTable.setDefaultRenderer(Color.class, new DefaultTableCellRenderer() {
            // Every value in a Color column must be a Color or null, or this cast throws. A null
            // cell shows no text and no swatch. Color(58, 110, 165), for example, shows
            // "58,110,165" beside a 12x12 swatch.
            protected void setValue(Object value) {
                final Color color = (Color) value;
                setText(color == null ? "" : color.getRed() + "," + color.getGreen() + "," + color.getBlue());
                setIcon(color == null ? null : new Icon() {
                    // The label passes x and y, so the swatch fills the icon's own 12x12 box
                    // wherever the label places it.
                    public void paintIcon(Component component, Graphics graphics, int x, int y) {
                        graphics.setColor(color);
                        graphics.fillRect(x, y, getIconWidth(), getIconHeight());
                    }

                    public int getIconWidth() {
                        return 12;
                    }

                    public int getIconHeight() {
                        return 12;
                    }
                });
            }
        });
        // This builds _mainPanel, so it has to run before setContentPane.
        $$$setupUI$$$();
        setContentPane(_mainPanel);
    }

    public JXTreeTable getColorTable() {
        return _colorTable;
    }

    public JColorChooser getColorChooser() {
        return _colorChooser;
    }

    /**
     * The panel whose background shows the selected color.
     */
    public JPanel getColorView() {
        return _colorView;
    }

    public JTextComponent getColorDescription() {
        return _colorDescription;
    }

    public JTabbedPane getPreviewTabs() {
        return _previewTabs;
    }

    /**
     * Adds a preview tab that shows the given image, scrollable.
     *
     * @param title The tab title.
     * @param image The image to show.
     */
    public void createTabForImage(String title, ImageIcon image) {
        // The test reads the image back through this tab, its viewport view and that view's icon,
        // so it relies on this exact nesting.
        _previewTabs.addTab(title, new JScrollPane(new JLabel(image)));
    }

    /**
     * Builds the window's components and layout.
     */
    private void $$$setupUI$$$() {
        // Two rows: the tree-table beside the preview tabs, then the chooser beside the selected
        // color's view and description.
        _mainPanel = new JPanel();
        // The main panel has two rows and one column, with a 10 pixel margin on each side.
        _mainPanel.setLayout(new GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), -1, -1, false, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        _mainPanel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JScrollPane colorTableScroller = new JScrollPane();
        // The GridConstraints arguments are row, column, row span, column span, anchor, fill,
        // horizontal and vertical policy, and minimum, preferred and maximum size. The 430x280
        // preferred size sets the table's share beside the previews.
        panel1.add(colorTableScroller, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(430, 280), null));
        colorTableScroller.setViewportView(_colorTable);
        _previewTabs = new JTabbedPane();
        panel1.add(_previewTabs, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // The bottom row has a fixed vertical policy, so any extra window height all goes to the
        // table and the previews.
        _mainPanel.add(panel2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        _colorChooser = new JColorChooser();
        // The chooser spans both rows at its fixed size, so the view and the description stack in
        // column 1 beside it.
        panel2.add(_colorChooser, new GridConstraints(0, 0, 2, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        // The color view and the description share the width left beside the chooser.
        _colorView = new JPanel();
        panel2.add(_colorView, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JScrollPane colorDescriptionScroller = new JScrollPane();
        panel2.add(colorDescriptionScroller, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        _colorDescription = new JTextArea();
        // This is read-only and wraps at word boundaries. Text is set only through
        // getColorDescription. Fifteen columns by three rows gives its preferred size.
        _colorDescription.setEditable(false);
        _colorDescription.setLineWrap(true);
        _colorDescription.setWrapStyleWord(true);
        _colorDescription.setColumns(15);
        _colorDescription.setRows(3);
        colorDescriptionScroller.setViewportView(_colorDescription);
    }
}
