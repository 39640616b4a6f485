/*
 * Section-creation dialog on the shared node-creator form. It follows the same steps as page
 * creation, with two differences. Filenames are checked by a tester built for the section type,
 * whose message lists only underscore and hyphen. There is also no missing-extension prompt. On
 * success it adds a section node after the chosen sibling and closes.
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
 * Dialog used for creating a Section Node.
 */
public class SectionCreator extends NodeCreator
{
    /**
     * Created in addAttributesToPanel during the superclass constructor, so it must keep having no
     * initializer.
     */
    protected AttributesControls attsControls;

    public SectionCreator(Frame f, Node parentNode, Node afterNode)
    {
        super(f, parentNode, afterNode, "New Section under "+(parentNode == NavMaker.getModel().VIRTUAL_ROOT_NODE ? "Root" : parentNode.getTitle()), Node.TYPE_SECTION);
    }

    protected void addAttributesToPanel(JPanel attributesPanel, GridBagConstraints gbc, GridBagLayout gbl)
    {
        attsControls = new AttributesControls(Node.TYPE_SECTION);
        attsControls.addAttributesToPanel(attributesPanel, gbc, gbl);

        NodeAttributes natt = parentNode.getAttributes();
        // Protection can be offered only when the parent's attributes have it set.
        attsControls.enableProtected(natt != null && natt.protection);

        attsControls.loadPreviousValues();
    }

    public void save()
    {
        String newTitle = titleText.getText();
        String newFilename = filenameText.getText();

        // Blank means no filename: null is passed to addNode and no checks run.
        if (newFilename.trim().equals(""))
            newFilename = null;
        else  {
            String  bad = (new FilenameTester(Node.TYPE_SECTION)).getBadChars(newFilename);
            if (bad != null)  {
                if (bad.length() > 1)
                    bad = "s "+bad;
                else
                    bad = " "+bad;
                String msg = "Section filenames can only contain letters, numbers, and the characters:\n _ -\nThe filename entered contains the illegal character"+bad;
                JOptionPane optionPane = new JOptionPane(msg,JOptionPane.ERROR_MESSAGE,JOptionPane.DEFAULT_OPTION);
                JDialog dialog = optionPane.createDialog(null, "Error");
                dialog.setVisible(true);
                return;
            }

            Node sib = parentNode.getFirstChild();
            while (sib != null)  {
                String fn = sib.getFilename();
                // Case-sensitive comparison with each current child. Any match aborts with an
                // error and leaves the dialog open.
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
        }
        Node prevSibNode = (Node) afterSiblingCombo.getSelectedItem();
        // Translates the combo's virtual first entry into a null previous sibling, meaning first
        // child.
        if (prevSibNode.equals(NavModel.VIRTUAL_FIRST_SIBLING_NODE))
            prevSibNode = null;
        int newId = NavMaker.getModel().getSuitableId();

        NavModel nm = NavMaker.getModel();
        // The node is added with a fresh id from the model. storeCurrentValues runs only after the
        // node is added.
        nm.addNode(newId, parentNode, prevSibNode, newTitle, newFilename, newNodeType, attsControls.getAttributes());

        attsControls.storeCurrentValues();

        // Closes and disposes the dialog once the node exists.
        cancel();
    }
}
