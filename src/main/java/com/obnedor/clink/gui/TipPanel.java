/*
 * Builds the strip that shows contextual tips: a fixed left gap, a tip icon, the shared Tipster
 * text pane and, on Mac, an up/down widget that scrolls that pane. Clicking the icon opens a popup
 * whose actions ask TipManager to step to the next or previous tip in the current category or to
 * show all of them.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.tips.TipManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

public class TipPanel extends JPanel 
{
  /**
   * Built once and reused on every click of the icon; the click listener shows it at the mouse
   * position inside the label.
   */
  private JPopupMenu tipPopup = new JPopupMenu();
  
  public TipPanel() { init(); }
  
  private void init()
  {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    
    add(Box.createHorizontalStrut(75));
    JLabel jl = new JLabel(new ImageIcon(ImageCan.tipImage));
    jl.setBorder(new EmptyBorder(0, 0, 5, 5));
    jl.setToolTipText("<html><b>Contextual tips</b><br>Click here for additional options.<br>Toggle tip "
        + "visibility in the View \u2192 Toolbars menu.</html>");
    // The listener field is already set here because field initializers run before the constructor
    // body calls init().
    jl.addMouseListener(tipLabelClickListener);
    add(jl);

    // Tipster is a singleton, and a Swing component has only one parent, so adding it here takes
    // it out of any container that held it before.
    add(Tipster.getInstance());
    if (GuiStatics.isMac)
    {
      // Tipster hides its vertical scroll bar on Mac, so this widget is how multi-line tips get
      // scrolled there.
      UpDownWidget udw = new UpDownWidget();
      udw.addUpDownListener(new UpDownWidget.UpDownListener()
      {
        public void down()
        {
          Tipster.getInstance().scrollDown();
        }
        public void up()
        {
          Tipster.getInstance().scrollUp();
        }
      });
      add(udw);
    }
    
    tipPopup.add(
    new AbstractAction("Next tip in category")
    {
      public void actionPerformed(ActionEvent e)
      {
        TipManager.getInstance().showNextCategoryTip();
      }
    });
    tipPopup.add(
    new AbstractAction("Previous tip in category")
    {
      public void actionPerformed(ActionEvent e)
      {
        TipManager.getInstance().showPreviousCategoryTip();
      }
    });
    tipPopup.add(new JSeparator());
    tipPopup.add(
    new AbstractAction("All tips in category")
    {
      public void actionPerformed(ActionEvent e)
      {
        TipManager.getInstance().showAllCategoryTips();
      }
    });
    
  }
  
  private MouseListener tipLabelClickListener = new MouseAdapter()
  {
    public void mouseClicked(MouseEvent e)
    {
      tipPopup.show((Component)e.getSource(), e.getX(), e.getY());
    }
  };
  
}
