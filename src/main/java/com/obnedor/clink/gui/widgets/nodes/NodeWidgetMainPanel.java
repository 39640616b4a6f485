/*
 * Panel that paints a vertical gradient before its children are drawn. The gradient runs from a
 * brighter shade of the background down to the background, or from a brighter shade of a fixed
 * yellow while the panel is highlighted.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.util.ColorUtil;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class NodeWidgetMainPanel extends JPanel {
  private Color HILITE_COLOR=new Color(224,224,102);

  private Color liteBg;
  private GradientPaint gp;
  private boolean highlighted=false;
  protected boolean selected=false;
  
  public void paintComponent(Graphics g) {
    paintBackground(g);
    super.paintComponent(g);
  }

  /**
   * The brighter colour and the gradient are cached, and are rebuilt on the next paint after
   * setBackground or setHilighted clears them. For example, at a height of 30 the gradient runs
   * from y=0 to y=15, and below that the colour is solid bg.
   */
  protected void paintBackground(Graphics g) {
    Color bg=highlighted?HILITE_COLOR:getBackground();
    if (liteBg==null) {
      liteBg=ColorUtil.getBrighterColor(bg);
    }
    if (gp==null) {
      gp=new GradientPaint(0,0,liteBg,0,getHeight()/2,bg);
    };
    
    Graphics2D g2=(Graphics2D) g;
    g2.setPaint(gp);
    g2.fillRect(0,0,getWidth(),getHeight());
  }
  
  public void setBackground(Color c) {
    super.setBackground(c);
    liteBg=null;
    gp=null;
  }
  
  public void setHilighted(boolean b) {
    highlighted=b;
    liteBg=null;
    gp=null;
  }
  
  public void setSelected(boolean b) {
    selected=b;
    repaint();
  }

}
