/*
 * Wraps a JToolBar in a scroll pane with no scroll bars and adds two arrow labels that scroll it
 * by about one item per press, vertically by default or horizontally. After each scroll and on
 * every resize, move, show or hide of the panel, setButtonsVisible compares the toolbar's full
 * size with its visible part: the arrows are hidden when everything fits, and each arrow is
 * disabled once its end is reached. Hover borders are raised only on enabled arrows.
 */
package com.obnedor.clink.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class ToolBarScroller extends JPanel
{
  private JToolBar toolBar;
  private JScrollPane scroller = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
  private JPanel arrowButtonPanel = new JPanel(new GridLayout(1, 2));
  private JLabel upLabel = new JLabel(new ImageIcon(ImageCan.upImage));
  private JLabel downLabel = new JLabel(new ImageIcon(ImageCan.downImage));
  /**
   * Lowered bevels drawn in the background colour, so an idle arrow keeps the same border size as
   * a hovered one without a visible edge.
   */
  private Border upEmptyBorder = new BevelBorder(BevelBorder.LOWERED, getBackground(), getBackground());
  private Border upActiveBorder = new BevelBorder(BevelBorder.RAISED);
  private Border downEmptyBorder = new BevelBorder(BevelBorder.LOWERED, getBackground(), getBackground());
  private Border downActiveBorder = new BevelBorder(BevelBorder.RAISED);
  
  /**
   * Step in pixels; init replaces it with the first toolbar item's size along the scroll axis when
   * that is above 1.
   */
  private int scrollInc = 10;
  private boolean isVertical = true;
  
  public ToolBarScroller(JToolBar tb)
  {
    toolBar = tb;
    init();
  }
  
  public ToolBarScroller(JToolBar tb, boolean isVertical)
  {
    toolBar = tb;
    this.isVertical = isVertical;
    init();
  }
  
  private void setComponentListener()
  {
    addComponentListener(new ComponentListener()
    {
      public void componentHidden(ComponentEvent e) { setButtonsVisible(); }
      public void componentMoved(ComponentEvent e) { setButtonsVisible(); }
      public void componentResized(ComponentEvent e) { setButtonsVisible(); }
      public void componentShown(ComponentEvent e) { setButtonsVisible(); }
    });
  }
  private void init()
  {
    setLayout(new BorderLayout());
    // JToolBar returns null for an index out of range, so an empty toolbar keeps the default step
    // of 10.
    Component c = toolBar.getComponentAtIndex(0);
    if (c != null)
    {
      int compSize = isVertical 
        ? c.getPreferredSize().height
        : c.getPreferredSize().width;
      if (compSize > 1) scrollInc = compSize;
    }
    
    if (isVertical)
    {
      // Replaces the panel made by the field initializer: side by side below a vertical bar,
      // stacked to the right of a horizontal one, where the icons become left and right arrows.
      arrowButtonPanel = new JPanel(new GridLayout(1, 2));
      add(arrowButtonPanel, BorderLayout.SOUTH);
    }
    else
    {
      arrowButtonPanel = new JPanel(new GridLayout(2, 1));
      add(arrowButtonPanel, BorderLayout.EAST);
      upLabel.setIcon(new ImageIcon(ImageCan.leftImage));
      downLabel.setIcon(new ImageIcon(ImageCan.rightImage));
    }
    scroller.setViewportView(toolBar);
    scroller.setBorder(null);
    add(scroller, BorderLayout.CENTER);
    
    upLabel.addMouseListener(
    new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        scrollUp();
      }
      public void mouseEntered(MouseEvent e)
      { if (upLabel.isEnabled()) upLabel.setBorder(upActiveBorder);
      }
      public void mouseExited(MouseEvent e)
      { upLabel.setBorder(upEmptyBorder);
      }
    });
    
    downLabel.addMouseListener(
    new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        scrollDown();
      }
      public void mouseEntered(MouseEvent e)
      { if (downLabel.isEnabled()) downLabel.setBorder(downActiveBorder);
      }
      public void mouseExited(MouseEvent e)
      { downLabel.setBorder(downEmptyBorder);
      }
    });
    
    arrowButtonPanel.add(upLabel);
    arrowButtonPanel.add(downLabel);
    upLabel.setBorder(upEmptyBorder);
    downLabel.setBorder(downEmptyBorder);
    upLabel.setOpaque(true);
    downLabel.setOpaque(true);
    upLabel.setBackground(toolBar.getBackground());
    downLabel.setBackground(toolBar.getBackground());
    setButtonsVisible();
    setComponentListener();
  }
  
  private void scrollUp()
  {
    Rectangle vizRect = new Rectangle(toolBar.getVisibleRect());
    if (isVertical)
    {
      // Targets a 1-pixel strip one step before the visible area, so scrollRectToVisible shifts
      // the view back by that step, or to the start if less remains.
      vizRect.y -= scrollInc;
      vizRect.height = 1;
    }
    else
    {
      vizRect.x -= scrollInc;
      vizRect.width = 1;
    }
    toolBar.scrollRectToVisible(vizRect);
    setButtonsVisible();
    // Once the start is reached the arrow is disabled while the mouse is still over it, so its
    // raised hover border is cleared here.
    if (!upLabel.isEnabled()) upLabel.setBorder(upEmptyBorder);

  }
  
  private void scrollDown()
  {
    Rectangle vizRect = new Rectangle(toolBar.getVisibleRect());
    if (isVertical)
    {
      // Example: visible y 40, height 100 and step 30 give a strip at y 170; to show it the view
      // moves until its bottom is 171, i.e. y 71, a shift of 31.
      vizRect.y += (vizRect.height + scrollInc);
      vizRect.height = 1;
    }
    else
    {
      vizRect.x += (vizRect.width + scrollInc);
      vizRect.width = 1;
    }
    toolBar.scrollRectToVisible(vizRect);
    setButtonsVisible();
    if (!downLabel.isEnabled()) downLabel.setBorder(downEmptyBorder);
  }
  
  private void setButtonsVisible()
  {
    Rectangle vizRect = toolBar.getVisibleRect();
    // getSize is the toolbar's laid-out size inside the scroll pane, compared with the part the
    // viewport shows.
    Dimension prefDim = toolBar.getSize();
    boolean buttonsNeeded = isVertical 
      ? prefDim.height > vizRect.height
      : prefDim.width > vizRect.width;
    arrowButtonPanel.setVisible(buttonsNeeded);
    if (buttonsNeeded)
    {
      if (isVertical)
      {
        // Up stays enabled unless the view is at offset 0; down stays enabled until the visible
        // part reaches the toolbar's far edge.
        upLabel.setEnabled(vizRect.y != 0);
        downLabel.setEnabled(prefDim.height > (vizRect.y + vizRect.height));
      }
      else
      {
        upLabel.setEnabled(vizRect.x != 0);
        downLabel.setEnabled(prefDim.width > (vizRect.x + vizRect.width));
      }
    }
    
  }
}
