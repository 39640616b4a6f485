/*
 * A round dial of fixed square size that draws a line from its centre at the current angle and
 * lets the user change that angle with the mouse. A click snaps the angle to the diagonal of the
 * clicked quadrant, and a drag adds or subtracts degrees according to pointer movement. Both wrap
 * the value into 0 to 359, notify listeners and repaint. Because the dial is itself an
 * AngleListener, it can also be driven from outside through angleChanged, which updates and
 * repaints without notifying. The nested paint and context classes fill the dial with a radial
 * gradient from the highlight colour to the shadow colour.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.screenbuilder.widgets.shapes.OvShape;
import com.obnedor.exception.ExceptionManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class AngleIcon extends JComponent implements AngleListener
{
    private int degree;
    /**
     * Side length in pixels. It sets the component size, the quadrant split and the values
     * returned by getWidth and getHeight.
     */
    private int dimension = 21;
    /**
     * Field initializers run before either constructor body, so init() rebuilds this gradient
     * from the final dimension. For 21, the centre is at (7,7) and the radius is 21.
     */
    RoundGradientPaint rgp = new RoundGradientPaint(dimension/3,dimension/3,
            SystemColor.controlHighlight, new Point2D.Double(0,dimension),
            SystemColor.controlShadow);
    /**
     * Listeners are called in insertion order. The list allows duplicates, so a listener added
     * twice is called twice.
     */
    private List<AngleListener> angleListenerList = new ArrayList<AngleListener>();

    public AngleIcon(int deg)
    {
        super();
        degree = deg;
        init();
    }

    public AngleIcon(int deg, int dimension)
    {
        super();
        degree = deg;
        this.dimension = dimension;
        // init must run after dimension is assigned, because it rebuilds the gradient and sets the
        // sizes from that value.
        init();
    }

    private void init()
    {
        Dimension dim = new Dimension(dimension,dimension);
        rgp = new RoundGradientPaint(dimension/3,dimension/3,
                SystemColor.controlHighlight, new Point2D.Double(0,dimension),
                SystemColor.controlShadow);
        setMinimumSize(dim);
        setMaximumSize(dim);
        setPreferredSize(dim);
        MouseHandler handler = new MouseHandler();
        addMouseListener(handler);
        addMouseMotionListener(handler);
        setToolTipText("<html><b>Angle adjuster</b><br>Click and drag to adjust.<br>" +
                "Hold down <i>Shift</i> to fine-tune.</html>");
    }

    public void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The oval is one pixel smaller than the component because drawOval covers width+1 pixels.
        // With dimension 21, the outline spans columns 0 to 20 and stays inside the bounds.
        int dim2 = dimension-1;
        // The background is only filled when the dial is opaque. Otherwise the parent shows
        // through at the corners.
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0,0,dimension,dimension);
        }
        g2.setPaint(rgp);
        g.fillOval(0,0,dim2,dim2);
        g.setColor(getForeground());
        g.drawOval(0,0,dim2,dim2);
        double rad = degree*OvShape.RADIANS_IN_A_DEGREE;
        double bigRadius = (dim2)/2.0;
        // sin drives x and cos drives y, so degree 0 points straight down. For dimension 21,
        // bigRadius is 10, and degree 0 ends the line at (10,20), starting from the centre
        // (10,10).
        int x = (int)Math.round(bigRadius*Math.sin(rad))+(int)bigRadius;
        int y = (int)Math.round(bigRadius*Math.cos(rad))+(int)bigRadius;
        g.drawLine(dim2/2,dim2/2,x,y);
    }

    /**
     * Returns dimension whatever bounds the layout assigned, matching the area that paintComponent
     * draws.
     */
    public int getWidth()
    {
        return dimension;
    }

    public int getHeight()
    {
        return dimension;
    }

    /**
     * Wraps any int into 0 to 359 without notifying or repainting. For -10, -10 % 360 is -10, then
     * 360 - 10 gives 350. For -360, the remainder 0 becomes 360, which the second check turns into
     * 0. For 725, the result is 5.
     */
    public void setDegrees(int deg)
    {
        if (deg<0) {
            if (deg < 359) deg %= 360;
            deg = 360+deg;
        }
        if (deg>359) deg %= 360;
        degree = deg;
    }

    public void addAngleListener(AngleListener al)
    {
        angleListenerList.add(al);
    }

    public void removeAngleListener(AngleListener al)
    {
        angleListenerList.remove(al);
    }

    public void notifyListeners()
    {
        // The value is copied once, so every listener gets the same angle even if an earlier
        // listener changes degree. A Throwable from one listener is logged, and the remaining
        // listeners are still called.
        int deg = degree;
        for (AngleListener al : angleListenerList) {
            try {
                al.angleChanged(deg);
            } catch (Throwable t) {
                ExceptionManager.writeToLogFile("Error notifying angle listener " + al, t);
            }
        }
    }

    /**
     * Entry point for outside updates such as the picker's spinner. It neither notifies nor sends
     * the value back, which avoids a loop between the dial and the picker.
     */
    public void angleChanged(int newDegrees)
    {
        setDegrees(newDegrees);
        repaint();
    }

    /**
     * Turns mouse input on the dial into degree changes. Press records the start point and the
     * sign of each drag direction, drag applies the movement, and release clears the signs.
     */
    private class MouseHandler extends MouseAdapter implements MouseMotionListener
    {
        private static final int QUAD_NW = 0;
        private static final int QUAD_SW = 1;
        private static final int QUAD_SE = 2;
        private static final int QUAD_NE = 3;

        Point clickPoint = null;
        Point lastPoint = null;
        int horizMovement = 0;
        int vertMovement = 0;

        public void mousePressed(MouseEvent e)
        {
            clickPoint = e.getPoint();
            lastPoint = clickPoint;
            int quad = getQuadrant(clickPoint);
            // The signs depend on the quadrant of the press. For example, after a press in SE
            // (horizontal 1, vertical -1), dragging 3 px right adds 15 without Shift, and dragging
            // 3 px down subtracts 15.
            switch(quad) {
                case QUAD_NW:  vertMovement = 1; horizMovement = -1; break;
                case QUAD_SW:  vertMovement = 1; horizMovement = 1; break;
                case QUAD_SE:  vertMovement = -1; horizMovement = 1; break;
                case QUAD_NE:  vertMovement = -1; horizMovement = -1; break;
            }
        }

        public void mouseClicked(MouseEvent e)
        {
            Point pt = e.getPoint();
            int quad = getQuadrant(pt);
            // A click jumps to a fixed value per quadrant: NW gives 225, SW 315, SE 45 and NE 135.
            switch(quad) {
                case QUAD_NW:  setDegrees(225); break;
                case QUAD_SW:  setDegrees(315); break;
                case QUAD_SE:  setDegrees(45); break;
                case QUAD_NE:  setDegrees(135); break;
            }
            notifyListeners();
            repaint();
        }

        public void mouseReleased(MouseEvent e)
        {
            clickPoint = null;
            horizMovement = 0;
            vertMovement = 0;
        }

        public void mouseDragged(MouseEvent e)
        {
            Point pt = e.getPoint();
            // Shift gives 1 degree per pixel, otherwise 5 degrees per pixel. The horizontal and
            // vertical contributions are added together.
            int mult = e.isShiftDown() ? 1 : 5;
            int tmpDeg = degree;
            // Movement is measured from the previous event rather than from the press point, so
            // each drag event applies only its new delta. lastPoint is first set in mousePressed.
            int hDir = (pt.x-lastPoint.x);
            int vDir = (pt.y-lastPoint.y);
            tmpDeg += (hDir * horizMovement * mult);
            tmpDeg += (vDir * vertMovement * mult);
            // The sum is wrapped only here, so a start of 350 plus a delta of 20 gives 370, which
            // becomes 10.
            setDegrees(tmpDeg);
            lastPoint = pt;
            notifyListeners();
            repaint();
        }

        public void mouseMoved(MouseEvent e)
        {
            // do nothing
        }

        private int getQuadrant(Point pt)
        {
            // For dimension 21, half is 10, so column or row 10 already counts as east or south.
            int half = dimension/2;
            if (pt.x < half) {
                if (pt.y < half) {
                    return QUAD_NW;
                } else {
                    return QUAD_SW;
                }
            } else {
                if (pt.y < half) {
                    return QUAD_NE;
                } else {
                    return QUAD_SE;
                }
            }
        }



    }

    /**
     * Radial gradient paint. The colour runs from pointColor at the centre to backgroundColor at a
     * distance equal to the radius vector's length, and stays at backgroundColor beyond that
     * distance.
     */
    class RoundGradientPaint implements Paint {
    protected Point2D mPoint;
    protected Point2D mRadius;
    protected Color mPointColor;
    protected Color mBackgroundColor;

    public RoundGradientPaint(double x, double y, Color pointColor,
                              Point2D radius, Color backgroundColor) {
        // A zero-length vector would make the ratio in getRaster divide by zero, so it is
        // rejected.
        if (radius.distance(0, 0) <= 0) {
            throw new IllegalArgumentException("Radius must be greater than 0.");
        }
        mPoint = new Point2D.Double(x, y);
        mPointColor = pointColor;
        mRadius = radius;
        mBackgroundColor = backgroundColor;
    }

    public PaintContext createContext(ColorModel cm,
                                      Rectangle deviceBounds, Rectangle2D userBounds,
                                      AffineTransform xform, RenderingHints hints) {
        Point2D transformedPoint = xform.transform(mPoint, null);
        // deltaTransform applies scale and rotation but not translation. The radius therefore
        // stays a length, while the centre moves with the full transform.
        Point2D transformedRadius = xform.deltaTransform(mRadius, null);
        return new RoundGradientContext(transformedPoint, mPointColor,
                transformedRadius, mBackgroundColor);
    }

     public int getTransparency() {
        int a1 = mPointColor.getAlpha();
        int a2 = mBackgroundColor.getAlpha();
        // For alpha values from 0 to 255, the AND equals 0xff only when both alphas are 255. If
        // either colour is translucent, the paint reports TRANSLUCENT.
        return (((a1 & a2) == 0xff) ? OPAQUE : TRANSLUCENT);
     }
  }

class RoundGradientContext implements PaintContext {
    protected Point2D mPoint;
    protected Point2D mRadius;
    protected Color mC1;
    protected Color mC2;

    public RoundGradientContext(Point2D p, Color c1,
                                Point2D r, Color c2) {
        mPoint = p;
        mC1 = c1;
        mRadius = r;
        mC2 = c2;
    }

     public void dispose() {
     }

     public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
     }

    /**
     * Fills a w×h tile whose top-left corner is at device (x,y). For each pixel, the distance to
     * the centre is divided by the radius length, capped at 1, and used to blend each channel
     * linearly. With the default gradient (centre (7,7), radius 21, untransformed), pixel (7,14)
     * is a third of the way to the shadow colour, and pixel (7,28) is pure shadow.
     */
    public Raster getRaster(int x, int y, int w, int h) {
        WritableRaster raster =
                getColorModel().createCompatibleWritableRaster(w, h);
        // Holds four ints per pixel in R, G, B, A order, matching the band order of the default
        // RGB model's raster.
        int[] data = new int[w*h*4];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                double distance = mPoint.distance(x + i, y + j);
                double radius = mRadius.distance(0, 0);
                double ratio = distance/radius;
                if (ratio > 1) {
                    ratio = 1;
                }
                int base = (j * w + i) * 4;
                data[base + 0] = (int) (mC1.getRed() + ratio *
                        (mC2.getRed()-mC1.getRed()));
                data[base + 1] = (int) (mC1.getGreen() + ratio *
                        (mC2.getGreen()-mC1.getGreen()));
                data[base + 2] = (int) (mC1.getBlue() + ratio *
                        (mC2.getBlue() - mC1.getBlue()));
                data[base + 3] = (int) (mC1.getAlpha() + ratio *
                        (mC2.getAlpha() - mC1.getAlpha()));
            }
        }
        raster.setPixels(0, 0, w, h, data);
        return raster;
    }
}

}
