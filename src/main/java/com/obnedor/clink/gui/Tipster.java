/*
 * Shows one tip at a time in a borderless, read-only text area that fades between tips by painting
 * with a changing alpha. One shared instance serves the whole program: setTip(null) clears at
 * once, while a non-null tip starts a thread that fades out, swaps the text and fades back in,
 * holding a lock so fades run one after another. scrollUp and scrollDown move the view by a fixed
 * step for platforms where the scroll bar is hidden, and a shift triple-click shows JVM memory
 * figures before and after a garbage collection.
 */
package com.obnedor.clink.gui;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class Tipster extends JScrollPane
{
  
  /**
   * Opacity used by the text area's paint; written by the fade threads and read on each repaint.
   */
  private float alpha = 1.0f;
  private JTextArea textArea = 
  new JTextArea()
  {
    public void paint(Graphics g)
    {
      Composite transComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
      Graphics2D g2 = (Graphics2D)g;
      Composite oldComposite  = g2.getComposite();
      g2.setComposite(transComp);
      super.paint(g);
      // Restores the old composite so the alpha does not carry into later painting on the same
      // Graphics.
      g2.setComposite(oldComposite);
    }
  };
  private final Font tipFont = new Font("Dialog", Font.PLAIN, 11);
  private final Object syncObject = new Object();
  /**
   * Counts clears; a fade thread compares it with the value it saw at start to learn whether a
   * clear came in meanwhile.
   */
  private volatile int clearCount = 0;
  
  private static Tipster instance = new Tipster();
  
  public static Tipster getInstance() { return instance; }
  
  private Tipster() 
  {
    super(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    if (GuiStatics.isMac)
    {
      setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_NEVER);
    }
    init();
  }
  
  private void init()
  {
    setViewportView(textArea);
    setPreferredSize(new Dimension(350, 18));
    setBorder(null);
    textArea.setFont(tipFont);
    textArea.setWrapStyleWord(true);
    textArea.setLineWrap(true);
    textArea.setEditable(false);
    textArea.setOpaque(false);
    // shift + triple click shows memory usage before and after a GC
    textArea.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        if (e.getClickCount() == 3 && e.isShiftDown())
        {
          long bytesInMb = 1024 * 1024;
          Runtime rt = Runtime.getRuntime();
          long fmb = rt.freeMemory();
          // Integer division truncates, so 5,500,000 bytes shows as 5mb.
          long fmmb = fmb / bytesInMb;
          
          long tmb = rt.totalMemory();
          long tmmb = tmb / bytesInMb;
          
          long mmb = rt.maxMemory();
          long mmmb = mmb / bytesInMb;
          
          System.gc();
          
          long fmb2 = rt.freeMemory();
          long fmmb2 = fmb2 / bytesInMb;
          long tmb2 = rt.totalMemory();
          long tmmb2 = tmb2 / bytesInMb;
          long mmb2 = rt.maxMemory();
          long mmmb2 = mmb2 / bytesInMb;
          
          StringBuilder sb = new StringBuilder("Free memory: ").append(fmb).append("b/").append(fmmb).append("mb, ").
          append(fmb2).append("b/").append(fmmb2).append("mb");
          sb.append("\nTotal memory: ").append(tmb).append("b/").append(tmmb).append("mb, ").
          append(tmb2).append("b/").append(tmmb2).append("mb");
          sb.append("\nMax memory: ").append(mmb).append("b/").append(mmmb).append("mb, ").
          append(mmb2).append("b/").append(mmmb2).append("mb");
          textArea.setText(sb.toString());
        }
      }
    });
  }
  
  public void setTip(final String s)
  {
    if (s == null)
    {
      clearCount++;
      textArea.setText("");
      return;
    }
    // If setTip(null) runs during the fade-out, the counts differ and the stale tip is not
    // written, leaving the area blank.
    final int clearsAtStart = clearCount;
    Thread t = new Thread()
    {
      public void run()
      {
        // Holding the lock makes a second tip wait until the first has faded back in, so two tips
        // never fade over each other.
        synchronized (syncObject)
        {
          // Fades out in steps of 0.2 every 100 ms; after the text swap it fades back in with 150
          // ms steps.
          for (float f = 0.8f; f >= 0; f -= 0.2f)
          {
            alpha = f;
            textArea.repaint();
            try { Thread.sleep(100); } catch (Exception ignore) { }
          }
          if (clearsAtStart == clearCount)
          {
            textArea.setText(s);
          }
          for (float f = 0.2f; f <= 1; f += 0.2f)
          {
            alpha = f;
            textArea.repaint();
            try { Thread.sleep(150); } catch (Exception ignore) { }
          }
        }
      }
    };
    t.start();
  }
  
  public boolean scrollDown()
  {
    Point pt = viewport.getViewPosition();
    // Example: view 60 high and viewport 18 give maxY 42; at y 33 the step is min(11, 9) = 9,
    // landing exactly on 42, and a further call returns false.
    int maxY = getMaxY();
    if (pt.y >= maxY) return false;
    
    int inc = getVerticalIncrement();
    int plus = Math.min(inc, maxY - pt.y);
    pt.y += plus;
    viewport.setViewPosition(pt);
    return true;
  }
  
  public boolean scrollUp()
  {
    Point pt = viewport.getViewPosition();
    // At the top nothing moves and false is returned; otherwise the step is clamped so y never
    // drops below 0.
    if (pt.y <= 0) return false;
    
    int inc = getVerticalIncrement();
    int minus = Math.min(inc, pt.y);
    pt.y -= minus;
    viewport.setViewPosition(pt);
    return true;
  }
  
  private int getVerticalIncrement()
  {
    int inc = 11;
    return inc;
  }
  
  private int getMaxY()
  {
    return viewport.getView().getHeight() - getViewport().getHeight();
  }
  
}
