/*
 * Base of the slider thumb styles: it holds the size, colours and orientation they share, while
 * subclasses supply render, a description and a type code. makeCopy rebuilds a thumb through the
 * factory from its type code and then copies the colours. For HTML export, saveHtmlArtifacts
 * renders the thumb into a PNG under an img folder, and appendHtml writes an absolutely positioned
 * img tag naming the same file through getImgName. Both build the name from the slider's current
 * version, so they must run while that version is unchanged for the tag to point at the saved
 * image.
 */
package com.obnedor.clink.screenbuilder.widgets.sliderpart;

import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvSlider;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public abstract class SliderThumb
{
  /**
   * Default size 12 by 20 pixels; subclasses may read it differently, as the circle thumb averages
   * it.
   */
  protected int width = 12;
  protected int height = 20;
  protected Color backgroundColor = new Color(248, 248, 248);
  protected Color borderColor = Color.black;
  // 0 is horizontal
  protected int orientation = OvComponent.ORIENTATION_HORIZONTAL;

  
  public SliderThumb()
  {
  }

  
  
  public int getHeight()
  {
    return height;
  }
  public void setHeight(int height)
  {
    this.height = height;
  }
  public int getWidth()
  {
    return width;
  }
  public void setWidth(int width)
  {
    this.width = width;
  }
  public Color getBackgroundColor()
  {
    return backgroundColor;
  }
  public void setBackgroundColor(Color backgroundColor)
  {
    this.backgroundColor = backgroundColor;
  }
  public Color getBorderColor()
  {
    return borderColor;
  }
  public void setBorderColor(Color foregroundColor)
  {
    this.borderColor = foregroundColor;
  }
  public int getOrientation()
  {
    return orientation;
  }
  public void setOrientation(int orientation)
  {
    this.orientation = orientation;
  }

  
  
  public abstract void render(int x, int y, OvSlider slider, Graphics2D g2, NodeGraphicsContext ctx);
  
  public abstract String getDescription();
  
  public abstract int getType();
  
  /**
   * Lets a thumb show its style name, such as "Pointed", wherever it is printed.
   */
  public String toString()
  {
    return getDescription();
  }
  
  
  
  public SliderThumb makeCopy()
  {
    // Size and orientation go through the new thumb's setters, so a pointed copy rebuilds its
    // outline; a type code the factory does not know produces a pointed thumb.
    SliderThumb newThumb = SliderThumbFactory.makeSliderThumb(getType(),
                                                              getWidth(), getHeight(), getOrientation());
    newThumb.setBackgroundColor(getBackgroundColor());
    newThumb.setBorderColor(getBorderColor());

    return newThumb;
  }

  
  
  
  public void appendHtml(StringBuilder sb, int indentLevel, int xOffset, int yOffset,
                         Graphics g, NodeGraphicsContext ctx, OvSlider slider)
  {
    xOffset = adjustXOffset(xOffset, g, ctx);
    yOffset = adjustYOffset(yOffset, g, ctx);

    sb.append("<img src=\"");
    // One "../" per level above the first: level 1 gives "img/…", level 3 gives "../../img/…", and
    // 0 or less adds none.
    for (int i = 0; i < indentLevel - 1; i++) {
      sb.append("../");
    }
    sb.append("img/");
    sb.append(getImgName(slider));

    sb.append("\" style=\"");
    appendHtmlStylePositioning(sb, xOffset, yOffset);
    sb.append("\">"); 
  }





  
  
  /**
   * Both offset hooks return the offset unchanged here; they are public and non-final, so a
   * subclass can shift the tag's position.
   */
  public int adjustXOffset(int xOffset, Graphics g, NodeGraphicsContext ctx)
  {
    return xOffset;
  }


  public int adjustYOffset(int yOffset, Graphics g, NodeGraphicsContext ctx)
  {
    return yOffset;
  }


  public String getImgName(OvSlider slider)
  {
    // The name joins the slider's internal id and current version id, for example "th_7_3.png", so
    // each version gets its own file.
    int slvid = slider.getCurrVersion().id;
    return "th_" + slider.getInternalId() + "_" + slvid + ".png";
  }


  protected void appendHtmlStylePositioning(StringBuilder sb, int xOffset, int yOffset)
  {
    sb.append("position:absolute;left:");
    sb.append(xOffset);
    sb.append("px;top:");
    sb.append(yOffset);
    sb.append("px;");
  }



  public String saveHtmlArtifacts(String rootDirPath, Graphics g, NodeGraphicsContext ctx, OvSlider slider)
  {
    ImageOutputStream ios = null;
    
    try {
      // Syncing first means getWidth and getHeight below, and the pointed outline, reflect the
      // slider's orientation.
      int sliderOrientation = slider.getOrientation(g, ctx);
      if (sliderOrientation != this.orientation) {
        setOrientation(sliderOrientation);
      }

      int myW = getWidth();
      int myH = getHeight();
      // Both sides become the larger one, so 12 by 20 gives a 20 by 20 canvas; the image is one
      // pixel larger each way because the outlines stroke up to x + width and y + height.
      myW = Math.max(myW, myH);
      myH = Math.max(myW, myH);

      BufferedImage image = new BufferedImage(myW + 1, myH + 1,
                                              BufferedImage.TYPE_INT_ARGB);
      Graphics imgG = image.getGraphics();
      Graphics2D imgG2 = (Graphics2D)imgG;
      AffineTransform affTrans = imgG2.getTransform();

      // The slider's orientation setting for the screen graphics is copied onto the image
      // graphics, so getOrientation inside render sees the same value; it is cleared afterwards.
      Object o = slider.getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_ORIENTATION, g);
      Map<String, Object> tempOneOffsMap = new HashMap<String, Object>();
      tempOneOffsMap.put(OneOffChange.CHANGE_KEY_ORIENTATION, o);
      slider.putOneOffsToGraphics(imgG2, tempOneOffsMap);

      render(0, 0, slider, imgG2, ctx);

      imgG2.setTransform(affTrans);
      slider.clearOneOffsToGraphics(imgG2);

      if (imgG != null) {
        imgG.dispose();
      }
      
      String imgType = "png";
      File parentDir = new File(rootDirPath, "img");
      if (!parentDir.exists()) {
        parentDir.mkdirs();
      }
      File file = new File(parentDir, getImgName(slider));
      Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(imgType);
      // Takes the first PNG writer that ImageIO offers.
      ImageWriter writer = writers.next();
      ios = ImageIO.createImageOutputStream(file);
      writer.setOutput(ios);
      writer.write(image);
    }
    catch (Exception e) {
      // Failures are reported as a message instead of thrown; a null return means the image was
      // written.
      return "Error drawing " + getDescription() + ": " + e.getMessage();
    }
    finally {
      // Any failure while closing is ignored, including when the stream was never opened.
      try {
        ios.close();
      } catch (Exception ignore) {
      }
    }

    return null;
  }
  
  
  
  
} // SliderThumb
