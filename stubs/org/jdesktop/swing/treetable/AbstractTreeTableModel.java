/*
 * Stand-in for the old SwingLabs class org.jdesktop.swing.treetable.AbstractTreeTableModel, which
 * no registry serves. It hands on to swingx 1.6.1's AbstractTreeTableModel and answers the tree
 * structure from the TreeNodes that it wraps.
 */
package org.jdesktop.swing.treetable;

import javax.swing.tree.TreeNode;

public abstract class AbstractTreeTableModel extends org.jdesktop.swingx.treetable.AbstractTreeTableModel {
    public AbstractTreeTableModel(Object root) {
        super(root);
    }

    public Object getChild(Object parent, int index) {
        return ((TreeNode) parent).getChildAt(index);
    }

    public int getChildCount(Object parent) {
        return ((TreeNode) parent).getChildCount();
    }

    public int getIndexOfChild(Object parent, Object child) {
        return ((TreeNode) parent).getIndex((TreeNode) child);
    }
}
