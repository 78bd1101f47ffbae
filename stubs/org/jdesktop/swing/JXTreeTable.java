/*
 * Stand-in for the old SwingLabs class org.jdesktop.swing.JXTreeTable, which no registry serves.
 * It hands all work on to swingx 1.6.1's org.jdesktop.swingx.JXTreeTable.
 */
package org.jdesktop.swing;

import org.jdesktop.swing.treetable.AbstractTreeTableModel;

public class JXTreeTable extends org.jdesktop.swingx.JXTreeTable {
    public JXTreeTable(AbstractTreeTableModel treeModel) {
        super(treeModel);
    }
}
