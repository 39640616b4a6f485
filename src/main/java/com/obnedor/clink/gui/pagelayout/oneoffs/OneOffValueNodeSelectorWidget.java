/*
 * Lets a user pick a node and a layout version through a NodeSelector beside a label, and returns
 * the choice as a new NodeHref. Either constructor reduces its input to a node id and a version
 * id. init then seeds the selector with both ids and calls loadNodes only after both are set. Item
 * events from the selector reach callers as ActionEvents.
 */
package com.obnedor.clink.gui.pagelayout.oneoffs;

import com.obnedor.clink.document.NodeHref;
import com.obnedor.clink.gui.pagelayout.NodeSelector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class OneOffValueNodeSelectorWidget extends JPanel 
                                            implements OneOffValueAdjustable {
    private NodeSelector nodeSelector;
    private JLabel descLabel;
    /**
     * The node and version ids are used only to seed the selector. They are not updated when the
     * user picks something else.
     */
    private int nodeIdHref;
    private int versionIdHref;
    
    public OneOffValueNodeSelectorWidget(
            String desc, 
            int nodeId, 
            int versionId) {
        
        descLabel = new JLabel(desc);
        nodeIdHref = nodeId;
        versionIdHref = versionId;
        init();
    }
    
    public OneOffValueNodeSelectorWidget(
            String desc, 
            NodeHref nodeHref) {
        
        descLabel = new JLabel(desc);
        // The NodeHref is unpacked into its two ids here, so a null nodeHref throws before any
        // component is built.
        nodeIdHref = nodeHref.getNodeIdHref();
        versionIdHref = nodeHref.getVersionIdHref();
        init();
    }
    
    private void init() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(new EmptyBorder(1,1,1,1));
        
        nodeSelector = new NodeSelector();
        // Both ids are set first and loadNodes is called last, so loading runs with the requested
        // node and version already in place.
        nodeSelector.setNodeId(nodeIdHref);
        nodeSelector.setLayoutVersionId(versionIdHref);
        nodeSelector.loadNodes();
        
        add(descLabel);
        add(Box.createHorizontalStrut(OneOffValueAdjustable.LABEL_GAP));
        add(nodeSelector);
    }
    
    /**
     * Method getOneOffValue.
     * @return Object
     * @see com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueAdjustable#getOneOffValue(Object)
     */
    public Object getOneOffValue(Object requestor) {
        // Each call builds a new NodeHref from the selector's current ids, so every caller gets a
        // separate object.
        NodeHref nodeHref = 
            new NodeHref(
                    nodeSelector.getNodeId(),
                    nodeSelector.getLayoutVersionId());
        return nodeHref;
    }

    /**
     * Method addActionListener.
     * @param al
     * @see com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueAdjustable#addActionListener(ActionListener)
     */
    public void addActionListener(final ActionListener al) {
        // Every item event from the selector, whatever its state change, is forwarded as an
        // ActionEvent with id 0 and an empty command.
        ItemListener cl = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                al.actionPerformed(new ActionEvent(e.getSource(), 0, ""));
            }        
        };
        
        nodeSelector.addItemListener(cl);
    }
    
    /**
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    public void setEnabled(boolean b) {
        descLabel.setEnabled(b);
        nodeSelector.setEnabled(b);
    }

}
