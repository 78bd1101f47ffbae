/*
 * Builds a modal error dialog that shows a message beside the look-and-feel error icon and, when a
 * throwable is given, a Details toggle that reveals its stack trace in a scrolling text area. The
 * constructor first builds the component tree, then fills the label and trace text, wires both
 * buttons, and fixes the window width from a pack done while the trace area is still visible.
 * showDetails later flips only the trace area's visibility and recomputes the height, and OK
 * disposes the dialog.
 */
package net.quararo.squareness.colorizer;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

/**
 * A dialog for showing runtime errors with optional stack trace details.
 */

public class ErrorDialog extends JDialog {
    private JPanel _mainPanel;
    private JButton _oK;
    private JToggleButton _details;
    private JTextArea _throwableView;
    private JLabel _message;
    private JScrollPane _throwableViewScroller;

    /**
     * Measured once, while the trace area is still shown, so the dialog keeps room for the
     * 50-column trace whether details are open or closed.
     */
    private int _width;

    /**
     * Constructs a new ErrorDialog for a parent frame and with a certain error message and a Throwable object.
     *
     * @param parent The parent frame.
     * @param text The error message to show.
     * @param throwable The throwable object describing the error. Can be null (in which case the Details button is not shown).
     */
    public ErrorDialog(Frame parent, String text, Throwable throwable) {
        // Passing true makes the dialog modal, so a caller's setVisible(true) blocks until the
        // dialog is disposed.
        super(parent, true);
        // Must run first, because every component field stays null until this method creates it.
        $$$setupUI$$$();
        setContentPane(_mainPanel);
        // Pressing Enter anywhere in the dialog then triggers the OK button.
        getRootPane().setDefaultButton(_oK);

        _message.setText(text);
        _message.setIcon(UIManager.getIcon("OptionPane.errorIcon"));

        if (throwable != null) {
            StringWriter stringWriter = new StringWriter();
            // The PrintWriter wraps the StringWriter, so the full printed trace, with any causes,
            // ends up as one string.
            throwable.printStackTrace(new PrintWriter(stringWriter));
            _throwableView.setText(stringWriter.toString());
        } else {
            // With no throwable the text area stays empty and the toggle is hidden, so the trace
            // area can never be opened.
            _details.setVisible(false);
        }

        _oK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOK();
            }
        });

        _details.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                showDetails();
            }
        });

        pack();
        // pack has just sized the dialog with all three rows visible, so this width includes the
        // trace area.
        _width = (int) getPreferredSize().getWidth();
        _throwableViewScroller.setVisible(false);
        // The preferred height is taken again after hiding the scroller, so it no longer counts
        // the trace row, while the width stays at the stored value.
        setSize(_width, (int) getPreferredSize().getHeight());
        validate();
    }

    private void showDetails() {
        // The toggle's selected state decides visibility, and the preferred height then grows or
        // shrinks by the trace row, while the width stays at _width.
        _throwableViewScroller.setVisible(_details.isSelected());
        setSize(_width, (int) getPreferredSize().getHeight());
        validate();
    }

    private void onOK() {
        dispose();
    }

    /**
     * Builds the dialog's components and layout.
     */
    private void $$$setupUI$$$() {
        _mainPanel = new JPanel();
        // There are three rows in one column: the message in row 0, the button bar in row 1 and
        // the trace scroller in row 2.
        _mainPanel.setLayout(new GridLayoutManager(3, 1, new Insets(10, 10, 10, 10), -1, -1, false, false));
        _message = new JLabel();
        _message.setText("Label");
        _mainPanel.add(_message, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        _mainPanel.add(panel1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final Spacer spacer1 = new Spacer();
        // The spacer in column 0 wants to grow, pushing the button panel to the right edge.
        panel1.add(spacer1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JPanel panel2 = new JPanel();
        // The true flag gives both columns the same width, so OK and Details match in width.
        panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, true, false));
        panel1.add(panel2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        _oK = new JButton();
        _oK.setText("OK");
        panel2.add(_oK, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        _details = new JToggleButton();
        _details.setText("Details");
        panel2.add(_details, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        _throwableViewScroller = new JScrollPane();
        // Only this row wants to grow in both directions, so space gained by resizing goes to the
        // trace.
        _mainPanel.add(_throwableViewScroller, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        _throwableView = new JTextArea();
        _throwableView.setEnabled(true);
        _throwableView.setEditable(false);
        // The 50 columns and 10 rows set the text area's preferred size, which drives the width
        // stored in the constructor.
        _throwableView.setColumns(50);
        _throwableView.setRows(10);
        _throwableView.setLineWrap(false);
        _throwableViewScroller.setViewportView(_throwableView);
    }
}
