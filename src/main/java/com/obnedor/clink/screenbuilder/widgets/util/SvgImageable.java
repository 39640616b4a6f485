/*
 * Shows an SVG file, given as a URL string, through a Batik JSVGCanvas so that it can be sized and
 * painted like any other Imageable. Loading starts in the constructor and finishes asynchronously,
 * and the real document size becomes known only when the GVT tree build completes. At that moment
 * the preferred size is recorded and an observer, if one is set, is told. setImageableObserver and
 * that callback lock the canvas, so an observer is either stored in time to be called at load or
 * is called at once if loading has already finished.
 */
package com.obnedor.clink.screenbuilder.widgets.util;

import com.obnedor.clink.clipart.ImageableObserver;
import com.obnedor.exception.ExceptionManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Dimension2D;
import java.awt.image.ImageObserver;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.JButton;

import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.svg.GVTTreeBuilderAdapter;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;
import org.w3c.dom.svg.SVGDocument;

public class SvgImageable implements Imageable
{
  /**
   * Both stay 0 until the build completes.
   */
  private int preferredWidth;
  private int preferredHeight;
  private JSVGCanvas canvas = new JSVGCanvas();
  private String fileUrl;
  /**
   * Read and written only while holding the canvas lock.
   */
  private boolean isLoaded = false;
  private ImageableObserver imageableObserver;

  /**
   * Used by the static factories, which create the image without an observer.
   */
  private SvgImageable(String fileUrl)
  {
    this.fileUrl = fileUrl;
    init();
  }

  public SvgImageable(String fileUrl, ImageableObserver obs)
  {
    this.fileUrl = fileUrl;
    imageableObserver = obs;
    init();
  }

  private void init() {
    canvas.loadSVGDocument(fileUrl);
    canvas.setDisableInteractions(true);
    canvas.setBounds(10, 10, 200, 200);
    // A fully transparent background lets only the SVG's own shapes cover what lies beneath in
    // draw.
    canvas.setBackground(new Color(0,0,0,0));
    canvas.add(new JButton("yoo"));
    canvas.addGVTTreeBuilderListener(new GVTTreeBuilderAdapter()
    {
      @Override
      public void gvtBuildCompleted(GVTTreeBuilderEvent evt)
      {
        Dimension2D size = canvas.getSVGDocumentSize();
        // The document size is cast to int, which truncates fractional sizes.
        preferredWidth = (int)size.getWidth();
        preferredHeight = (int)size.getHeight();

        canvas.setMySize(new Dimension((int)size.getWidth(),(int)size.getHeight()));
        canvas.invalidate();
        canvas.revalidate();
        canvas.repaint();
        synchronized(canvas) {
          isLoaded = true;
          if(imageableObserver != null) {
            imageableObserver.clipartLoaded();
          }
        }
      }
    }
    );
  }

  public void flush()
  {
  }
  
  public int getWidth()
  {
    return preferredWidth;
  }

  public int getHeight()
  {
    return preferredHeight;
  }

  public void setImageableObserver(ImageableObserver imgObs)
  {
    synchronized(canvas) {
      if(isLoaded) {
        imgObs.clipartLoaded();
      } else {
        imageableObserver = imgObs;
      }
    }
  }

  public SVGDocument getDocument()
  {
    return canvas.getSVGDocument();
  }

  public JSVGCanvas getComponent()
  {
    return canvas;
  }

  /**
   * The canvas is resized to the target box before painting, and the origin is moved to x,y and
   * then moved back so the caller's Graphics is left as it was.
   */
  public void draw(Graphics g, int x, int y, int width, int height, ImageObserver imgObs)
  {
    canvas.setMySize(new Dimension(width, height));
    canvas.setSize(width,height);
    g.translate(x, y);
    canvas.paint(g);
    g.translate(-x, -y);
  }

  /**
   * Returns a new instance that loads the same URL again and has no observer.
   */
  public SvgImageable getClone()
  {
    return newSvgImageable(fileUrl);
  }

  /**
   * If the file cannot be turned into a URL, the error is logged and null is returned.
   */
  public static SvgImageable newSvgImageable(File file)
  {
    try {
      return newSvgImageable(file.toURI().toURL().toString());
    } catch(MalformedURLException e) {
      ExceptionManager.writeToLogFile("Error creating SvgImageable from file "+file,e);
      return null;
    }
  }

  public static SvgImageable newSvgImageable(String fileUrl)
  {
    SvgImageable svg = new SvgImageable(fileUrl);
    return svg;
  }
}
