/*
 * Lets the user pick a composite, and a version of it, as a replacement one-off value. init fills
 * a chooser from OvComponentFactory and selects the composite whose id matches the starting
 * blueprint id. It then asks the chooser to select the starting version id. getOneOffValue returns
 * only the chosen composite's id, while the version is exposed separately through
 * getSelectedVersionId.
 */
package com.obnedor.clink.gui.pagelayout.oneoffs;

import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.gui.pagelayout.CompositeChooser;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * JPanel interface to a composite chooser for composite widget "replacement" 
 */

public class OneOffValueCompositeWidget extends JPanel 
    implements OneOffValueAdjustable  {
  
  private CompositeChooser compositeSelector;
  private int blueprintCompositeId; // blueprint composite id
  private int compositeVersionId; // current version id in composite
  private JLabel descLabel;



  public OneOffValueCompositeWidget (String desc, int blueprintCompositeId, int versionId) {
    descLabel = new JLabel(desc);
    this.blueprintCompositeId = blueprintCompositeId;
    this.compositeVersionId = versionId;
    init();
  }
  

  private void init () {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setBorder(new EmptyBorder (1, 1, 1, 1));
    compositeSelector = OvComponentFactory.newCompositeChooserCombo();

    add (descLabel); add(Box.createHorizontalStrut(OneOffValueAdjustable.LABEL_GAP));
    add (compositeSelector);      

    // Set the selected composite 
    setSelectedComposite();

    setSelectedVersion();
  }


  /**
   * Scans the chooser's composites in order and selects the first one whose id matches. If none
   * matches, the chooser's selection is left unchanged.
   */
  private void setSelectedComposite () {
     int num = compositeSelector.getNumComposites();
     for (int i=0; i<num; i++) {
        Composite comp = compositeSelector.getCompositeAt(i);
        if (comp.getId() == blueprintCompositeId) {
           compositeSelector.setSelectedComposite(comp);
           break;
        }
     }
  }


  /**
   * Besides returning the selected id boxed as an Integer, this overwrites blueprintCompositeId,
   * just as getOneOffValue does.
   */
  public Integer getSelectedCompositeId() {
     Composite comp = compositeSelector.getSelectedComposite();
     blueprintCompositeId = comp.getId();
     return (new Integer(blueprintCompositeId));
  }


  private void setSelectedVersion () {
     compositeSelector.setSelectedVersionId(compositeVersionId);
  }


  public Integer getSelectedVersionId() {
     LayoutVersion lv = compositeSelector.getSelectedVersion();
     // When no version is selected, the default version id is reported instead.
     int versionId = (lv == null) ? LayoutVersion.DEFAULT_VERSION_ID : lv.getId();
     return (new Integer(versionId));
  }
  

  public Object getOneOffValue (Object requestor) {
    Composite comp = compositeSelector.getSelectedComposite();
    blueprintCompositeId = comp.getId();
    return(new Integer(blueprintCompositeId));
  }
  
  
  /**
   * Item events from the chooser are forwarded to the listener as ActionEvents that carry the
   * chooser as their source.
   */
  public void addActionListener (final ActionListener al) {
    ItemListener il = new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        al.actionPerformed(new ActionEvent(e.getSource(), 0, ""));
      }
    };
    compositeSelector.addItemListener(il);
  }
  
  
  public void setEnabled (boolean b) {
    descLabel.setEnabled(b);    
    compositeSelector.setEnabled(b);
  }

}
