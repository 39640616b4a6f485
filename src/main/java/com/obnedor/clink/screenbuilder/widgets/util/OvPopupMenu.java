/*
 * Draws a popup menu of text rows straight onto a ClickThruJPanel's graphics and turns pointer
 * moves and clicks on that panel into row highlighting and row actions. show() paints the menu and
 * swaps every mouse listener on the panel for this one. mouseMoved maps the pointer to a row index
 * through the bounds saved by the last render and repaints when that index changes. render turns
 * that estimate into mousedElementIndex, which mouseClicked reads to pick the row's ActionListener
 * before removeAndDestroy puts the old listeners back.
 */
package com.obnedor.clink.screenbuilder.widgets.util;

import com.obnedor.clink.gui.clickthru.ClickThruJPanel;
import com.obnedor.clink.screenbuilder.widgets.PopuppableComponent;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

public class OvPopupMenu extends OvPopupComponent
{
  /**
   * Parallel to elementActions: the action at index i belongs to the row at index i, and both add
   * methods append to the two lists together so they stay the same length.
   */
  private java.util.List<Object> elements = new java.util.ArrayList<Object>();
  private java.util.List<ActionListener> elementActions = new java.util.ArrayList<ActionListener>();
  private int hPad = 6;
  private int vPad = 6;
  private Font font;
  private Color backgroundColor = SystemColor.menu;
  private Color hiBackgroundColor = SystemColor.textHighlight;
  private Color foregroundColor = SystemColor.menuText;
  private Color hiForegroundColor = SystemColor.textHighlightText;
  private Color shadowColor = Color.GRAY;
  /**
   * Floor on the whole menu width, padding included; calcSize subtracts both hPad bands before
   * comparing it with the widest row.
   */
  private int minWidth;

  /**
   * Menu rectangle from the last render, without the 2-pixel shadow; hit testing in
   * getEstimatedMousedElementIndex reads it.
   */
  private Rectangle bounds = new Rectangle(0, 0, 0, 0);
  /**
   * Row highlighted by the last render, or -1 when none was.
   */
  private int mousedElementIndex;
  /**
   * Row under the pointer from the last mouseMoved, or -1 when outside; it starts at 0, so the
   * first render after show highlights row 0 before the pointer moves.
   */
  private int estimatedMousePtIdx;
  
  private int vizX;
  private int vizY;
  
  private ClickThruJPanel component;

  private MouseListener[] previousParentComponentMouseListeners;

  /**
   * Paints at half opacity over what is already there, so the shadow darkens the panel instead of
   * hiding it.
   */
  private static final Composite GREY_OUT_COMPOSITE = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F);

  public OvPopupMenu(PopuppableComponent parent)
  {
    setPopupParent(parent);
  }

  /**
   * Called only after all rows are added, since the first render sizes the menu; x and y are the
   * top-left corner in panel coordinates.
   */
  public void show(ClickThruJPanel component, int x, int y, int minWidth)
  {
    Graphics2D g2 = (Graphics2D) component.getGraphics();
    vizX = x;
    vizY = y;
    
    this.minWidth = minWidth;
    this.component = component;
    render(g2);
    
    if (g2 != null) g2.dispose();
    // The panel's existing mouse listeners are kept for removeAndDestroy to restore and removed
    // meanwhile, so clicks reach only the menu; mouse motion listeners are left in place.
    previousParentComponentMouseListeners = component.getMouseListeners();
    for (int i = 0; previousParentComponentMouseListeners != null && i < previousParentComponentMouseListeners.length; i++) component.removeMouseListener(previousParentComponentMouseListeners[i]);
    component.addMouseListener(this);
    component.addMouseMotionListener(this);
  }

  @Override
  public void render(Graphics g)
  {
    Graphics2D g2 = (Graphics2D) g;
    // Without a set font, the font of the first Graphics rendered on is kept for every later
    // render.
    if (font == null)
    {
      font = g2.getFont();
    }
    g2.setFont(font);
    Dimension dim = calcSize(g2);
    FontMetrics fm = g2.getFontMetrics();

    int x = vizX;
    int y = vizY;
    bounds.x = x;
    bounds.y = y;
    bounds.width = dim.width;
    bounds.height = dim.height;

    // The shadow goes down first, offset by 2 pixels, so the menu body painted next covers all of
    // it except the right and bottom strips.
    Composite origComposite = g2.getComposite();
    g2.setColor(shadowColor);
    g2.setComposite(GREY_OUT_COMPOSITE);
    g2.fillRect(x + 2, y + 2, dim.width, dim.height);
    g2.setComposite(origComposite);

    g2.setColor(backgroundColor);
    g2.fillRect(x, y, dim.width, dim.height);
    g2.setColor(backgroundColor.darker());
    g2.drawRect(x, y, dim.width, dim.height);

    x += hPad;
    y += vPad;

    // Cleared before the loop so it stays -1 when estimatedMousePtIdx is -1 or matches no row.
    mousedElementIndex = -1;

    int count = 0;
    Iterator<Object> iter = elements.iterator();
    while (iter.hasNext())
    {
      Object o = iter.next();
      int height = fm.getHeight();
      int desc = fm.getDescent();
      // Example with vizY 100, vPad 6, row height 16 and descent 4: row 0 is highlighted from 110
      // to 126 with its baseline at 122, and row 1 from 126 to 142 with its baseline at 138.
      if (estimatedMousePtIdx == count)
      {
        g2.setColor(hiBackgroundColor);
        g2.fillRect(vizX, y + desc, dim.width, height);
        g2.setColor(hiForegroundColor);
        mousedElementIndex = count;
      }
      else
      {
        g2.setColor(foregroundColor);
      }
      g2.drawString(o.toString(), x, y + height);
      y += height;
      count++;
    }
  }

  /**
   * Width is max(widest row, minWidth - 2*hPad) + 2*hPad, and height is the sum of the row heights
   * plus 2*vPad. With a widest row of 80, minWidth 120 and hPad 6 the width is max(80, 108) + 12 =
   * 120.
   */
  private Dimension calcSize(Graphics2D g2)
  {
    int longest = 0;
    int height = 0;
    FontMetrics fm = g2.getFontMetrics();
    Iterator<Object> iter = elements.iterator();
    while (iter.hasNext())
    {
      Object o = iter.next();
      int len = fm.stringWidth(o.toString());
      longest = Math.max(longest, len);
      height += fm.getHeight();
    }
    longest = Math.max(longest, minWidth - (hPad * 2));
    Dimension dim = new Dimension(longest + hPad * 2, height + vPad * 2);
    return dim;
  }

  /**
   * The no-op listener keeps the two lists aligned; clicking such a row still closes the menu.
   */
  public void add(Object o)
  {
    elements.add(o);
    elementActions.add(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {//nop
      }
    });
  }

  /**
   * A null listener is allowed; mouseClicked skips it but still closes the menu.
   */
  public void add(Object o, ActionListener al)
  {
    elements.add(o);
    elementActions.add(al);
  }

  public Font getFont()
  {
    return font;
  }

  public void setFont(Font font)
  {
    this.font = font;
  }

  public int getHPad()
  {
    return hPad;
  }

  public void setHPad(int pad)
  {
    hPad = pad;
  }

  public int getVPad()
  {
    return vPad;
  }

  public void setVPad(int pad)
  {
    vPad = pad;
  }

  @Override
  public void removeAndDestroy()
  {
    component.removeMouseListener(this);
    component.removeMouseMotionListener(this);
    for(int i=0;previousParentComponentMouseListeners!=null && i<previousParentComponentMouseListeners.length;i++)
    {
      component.addMouseListener(previousParentComponentMouseListeners[i]);
    }
    popupParent.removePopupComponent(this);
  }

  private int getEstimatedMousedElementIndex(int x, int y)
  {
    // Event coordinates are shifted by the panel's popup offset into the space in which render
    // recorded bounds.
    Point pt = component.getPopupOffset();
    x += pt.x;
    y += pt.y;

    int boundsX = bounds.x;
    int boundsY = bounds.y + vPad;
    int boundsW = bounds.width;
    int boundsH = bounds.height - (vPad * 2);

    // The test excludes the top and bottom vPad bands and gives every row an equal share of the
    // rest. With bounds.y 100, vPad 6 and four 16-pixel rows, boundsY is 106 and boundsH is 64, so
    // y 130 gives (130-106)/16 = 1; y exactly 170 gives 4, which matches no row.
    if ((x >= boundsX) && (y >= boundsY) && (x <= (boundsX + boundsW)) && (y <= (boundsY + boundsH)))
    {
      int adjustedY = y - boundsY;
      int menuItemHeight = boundsH / elements.size();
      int index = adjustedY / menuItemHeight;
      return index;
    }
    else return -1;
  }

// MouseListener implementation
  @Override
  public void mouseClicked(MouseEvent e)
  {
    // Every click closes the menu, inside or outside it; a row's action fires only if that row was
    // highlighted by the last render.
    if (mousedElementIndex != -1)
    {
      ActionListener al = elementActions.get(mousedElementIndex);
      if (al != null)
      {
        ActionEvent ae = new ActionEvent(e.getSource(), e.getID(), "CLICK");
        al.actionPerformed(ae);
      }
    }
    // Asks the panel to repaint itself, since the menu was painted directly and would stay on
    // screen otherwise.
    component.repaint();
    removeAndDestroy();
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  public void mousePressed(MouseEvent e)
  {
  }

  public void mouseReleased(MouseEvent e)
  {
  }

// MouseMotionListener implementation
  public void mouseDragged(MouseEvent e)
  {
  }

  public void mouseMoved(MouseEvent e)
  {
    int x = e.getX();
    int y = e.getY();
    estimatedMousePtIdx = getEstimatedMousedElementIndex(x, y);
    // The menu is redrawn only when the pointer's row differs from the highlighted one; each
    // render refills the whole background, which covers the old highlight.
    if (estimatedMousePtIdx != mousedElementIndex)
    {
      Graphics g = component.getGraphics();
      render(g);
      if (g != null)
      {
        g.dispose();
      }
    }
  }
}
