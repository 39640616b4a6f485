/*
 * Page-creation dialog built on the shared node-creator form. It appends attribute controls below
 * the common rows. On save it validates the filename, checks the siblings for a clash and asks for
 * confirmation when there is no extension. It then adds a page node to the model after the chosen
 * sibling. It calls loadPreviousValues when building the controls and storeCurrentValues after
 * adding the node.
 */
package com.obnedor.clink.gui.editor;

import com.obnedor.clink.FilenameTester;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.NavModel;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeAttributes;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog used for creating a Page Node.
 */
public class PageCreator extends NodeCreator
{
    /**
     * Assigned inside addAttributesToPanel, which the superclass constructor calls. Having no
     * initializer keeps that value.
     */
    protected AttributesControls attsControls;

    /**
     * @param   f   Frame used to center dialog
     */
    public PageCreator(Frame f, Node parentNode, Node afterNode)
    {
        // The title reads "Root" when the parent is the model's virtual root, and the parent's
        // title otherwise.
        super(f, parentNode, afterNode, "New Page under "+(parentNode == NavMaker.getModel().VIRTUAL_ROOT_NODE ? "Root" : parentNode.getTitle()), Node.TYPE_PAGE);
    }

    protected void addAttributesToPanel(JPanel attributesPanel, GridBagConstraints gbc, GridBagLayout gbl)
    {
        attsControls = new AttributesControls(Node.TYPE_PAGE);
        attsControls.addAttributesToPanel(attributesPanel, gbc, gbl);

        NodeAttributes natt = parentNode.getAttributes();
        // The protected option is enabled only when the parent has attributes with protection set.
        // A null attributes object disables it.
        attsControls.enableProtected(natt != null && natt.protection);

        attsControls.loadPreviousValues();
    }

    public void save()
    {
        String newTitle = titleText.getText();
        String newFilename = filenameText.getText();

        // A blank filename is stored as null and skips all filename checks.
        if (newFilename.trim().equals(""))
            newFilename = null;
        else  {
            String  bad = new FilenameTester(Node.TYPE_PAGE).getBadChars(newFilename);
            if (bad != null)  {
                // Builds the plural or singular ending: two bad characters give "illegal
                // characters" followed by both, and one gives "illegal character" followed by it.
                if (bad.length() > 1)
                    bad = "s "+bad;
                else
                    bad = " "+bad;
                String msg = "Page filenames can only contain letters, numbers, and the characters:\n. _ -\nThe filename entered contains the illegal character"+bad;
                JOptionPane optionPane = new JOptionPane(msg,JOptionPane.ERROR_MESSAGE,JOptionPane.DEFAULT_OPTION);
                JDialog dialog = optionPane.createDialog(null, "Error");
                dialog.setVisible(true);
                return;
            }

            Node sib = parentNode.getFirstChild();
            while (sib != null)  {
                String fn = sib.getFilename();
                // Exact, case-sensitive match against each existing child of the parent. A match
                // shows an error and leaves the dialog open.
                if (fn.equals(newFilename))  {
                    String nodeType = (sib.getType()==Node.TYPE_SECTION) ? "section" : "page";
                    String msg = "The filename "+fn+" is already associated with the "+nodeType+" "+sib.getTitle()+
                        ".\nPlease choose another name for "+newTitle+".";
                    JOptionPane optionPane = new JOptionPane(msg,JOptionPane.ERROR_MESSAGE,JOptionPane.DEFAULT_OPTION);
                    JDialog dialog = optionPane.createDialog(null, "Error");
                    dialog.setVisible(true);
                    return;
                }
                sib = sib.getNextSibling();
            }

            if (newFilename.indexOf(".") == -1)  {
                int result = JOptionPane.showConfirmDialog(this,
                    "Web pages typically end with a file extension, such as .html, .php or .jsp\n"+
                    "Are you sure you want to name this file without a file extension?",
                    "Confirm file name",
                    JOptionPane.YES_NO_OPTION);

                // Only an explicit No stops. Yes, or closing the prompt, continues with the
                // extensionless name.
                if (result == JOptionPane.NO_OPTION)
                    return;
            }
        }
        Node prevSibNode = (Node) afterSiblingCombo.getSelectedItem();
        // The virtual first entry means "insert as first child", and it is passed to addNode as a
        // null previous sibling.
        if (prevSibNode.equals(NavModel.VIRTUAL_FIRST_SIBLING_NODE))
            prevSibNode = null;
        int newId = NavMaker.getModel().getSuitableId();

        NavMaker.getModel().addNode(newId, parentNode, prevSibNode, newTitle, newFilename, newNodeType, attsControls.getAttributes());

        attsControls.storeCurrentValues();

        cancel();
    }
}
