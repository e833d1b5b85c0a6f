package org.garmevio.imagemap.converter;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the image tree. A node holding an ImageDef is shown by the image ID, other nodes (the
 * root) as usual.
 */
public class ImageDefTreeCellRenderer extends DefaultTreeCellRenderer
{
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // The superclass sets icon, colors and the default text first. Only the text is then
        // replaced. Every node is assumed to be a DefaultMutableTreeNode.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        Object o = ((DefaultMutableTreeNode) value).getUserObject();
        if (o instanceof ImageDef)
        {
            setText(((ImageDef) o).getID());
        }
        return this;
    }
}
