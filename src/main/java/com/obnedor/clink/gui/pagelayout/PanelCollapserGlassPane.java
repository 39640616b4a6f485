/*
 * Animates a component collapsing toward a target point: it snapshots the component into an image,
 * installs itself as the frame's glass pane, and redraws the image smaller and closer to the
 * target on each paint. A Swing Timer requests a repaint every 10 ms. Each paint calls nextStep,
 * which scales the graphics by a further factor of 0.8 and moves the drawing point a fifth of the
 * remaining way. The timer stops and the default glass pane returns once the tracked size is 10
 * pixels or less in either dimension.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.NavMaker;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Renders the image, then makes it progressively smaller, as if shrinking into
 * a given point. Cool animation.
 */
public class PanelCollapserGlassPane extends JPanel {
    /**
     * Scale factor applied per step; flipBaseDiv, 0.2, is the fraction of the remaining distance
     * to the target covered per step.
     */
    private static final float baseDiv = 0.8f;
    private static final float flipBaseDiv = 1 - baseDiv;
    
    private JComponent collapsingComponent;
    
    private ImageIcon icon;
    private JLabel label;
    private Image img;
    
    /**
     * currPoint is the image position in root-pane coordinates; adjustedCurrPoint is that position
     * divided by the cumulative scale, because drawImage coordinates are multiplied by g.scale.
     */
    private Point currPoint;
    private Point adjustedCurrPoint;
    private Point targetPoint;

    private boolean rightHandSide;
    
    public PanelCollapserGlassPane(JComponent collapseComponent, Point targetPoint) {
	this(collapseComponent, targetPoint, true);
    }
    
    
    public PanelCollapserGlassPane(JComponent collapseComponent, Point targetPoint, boolean rightHandSide) {
        this.collapsingComponent = collapseComponent;
	this.targetPoint = targetPoint;
        this.rightHandSide = rightHandSide;
	init();
    }
    
    
    private void init() {
	// The snapshot matches the component's current size; BufferedImage rejects a width or height
	// of zero, so the component must already be laid out.
	img = new BufferedImage(collapsingComponent.getWidth(), collapsingComponent.getHeight(), java.awt.image.BufferedImage.TYPE_INT_ARGB); 
        // These track the size the image would have after each step, without rescaling it; the
        // timer uses them to decide when to stop.
        wouldBeImgWidth = collapsingComponent.getWidth();
        wouldBeImgHeight = collapsingComponent.getHeight();
        
	Graphics g = img.getGraphics();
	// The component is painted only once, here, so the animation shows it as it looked at
	// construction.
	collapsingComponent.paint(g);
	g.dispose();
	
	// The starting point is where the collapsingComponent sits in the root pane,
        // not where it is in its parent.
        currPoint = collapsingComponent.getLocation();
        currPoint = SwingUtilities.convertPoint(collapsingComponent.getParent(), currPoint, NavMaker.getFrame().getRootPane());
        
        adjustedCurrPoint = new Point(currPoint);
	icon = new ImageIcon(img);
        
        setOpaque(false); // Let what's underneath shine through
	setLayout(null);
	
        label = new JLabel(icon);
        label.setBounds(currPoint.x, currPoint.y, collapsingComponent.getWidth(), collapsingComponent.getHeight());
        add(label);
    }
    
    
    private Timer timer;
    
    public void execute() {
	// Glass panes start hidden; setting visibility lets this one paint over the frame's content.
	NavMaker.getFrame().setGlassPane(this);
	
	setVisible(false);	
	setVisible(true);
	
	timer = new Timer(10, timerListener);
	timer.start();
    }
    
    
    private ActionListener timerListener = new ActionListener() {
	// The tracked size shrinks only when paint runs nextStep, so the animation ends after a number
	// of paints, not of timer ticks. From a width of 12 the next step gives 9, and the timer then
	// stops.
	public void actionPerformed(ActionEvent e) {
            int width = img.getWidth(null);
            int height = img.getHeight(null);
            
            width = wouldBeImgWidth;
            height = wouldBeImgHeight;
            
            if (width > 10 && height > 10) {
                repaint();
            } else {
                timer.stop();
                setVisible(false);
                // Restores the frame's default glass pane and gives focus back to the frame.
                NavMaker.getFrame().setGlassPane(NavMaker.getFrame().getDefaultGlassPane());
                
                NavMaker.getFrame().requestFocus();
            }
	}
    };
    
    
    private int wouldBeImgWidth = -1;
    private int wouldBeImgHeight = -1;
    /**
     * Counts paints; the scale used on step n is 0.8 to the power n.
     */
    private int stepNum = 1;
    
    private void nextStep(Graphics2D g) {
        float currDiv = baseDiv;
        // For example, step 3 gives 0.8 × 0.8 × 0.8 = 0.512.
        for (int i=1;i<stepNum;i++) {
            currDiv = currDiv * baseDiv;
        }
        // Compound assignment truncates to int, so 500 becomes 400, then 320.
        wouldBeImgWidth *= baseDiv;
        wouldBeImgHeight *= baseDiv;
        
	g.scale(currDiv, currDiv);
	int diffPtX = targetPoint.x - currPoint.x;
	// Each step covers a fifth of the remaining distance, truncated: from x = 0 toward 100 it goes
	// 20, 36, 48, and once 4 pixels or fewer remain the move truncates to zero.
	currPoint.x += (int)(diffPtX * flipBaseDiv);
	
	int diffPtY = targetPoint.y - currPoint.y;
	currPoint.y += (int)(diffPtY * flipBaseDiv);
	
        float revCurrDiv = 1.0f / currDiv;
        // For example, on step 2 the scale is 0.64, so a position of 100 becomes 156, which the
        // scaled graphics draws at about 100.
        adjustedCurrPoint.x = (int)(currPoint.x * revCurrDiv);
        adjustedCurrPoint.y = (int)(currPoint.y * revCurrDiv);
        stepNum++;
    }

    
    
    /**
     * Each paint advances the animation one step before drawing the scaled image.
     */
    public void paint(Graphics g) {
        nextStep((Graphics2D)g);
        g.drawImage(img, adjustedCurrPoint.x, adjustedCurrPoint.y, null);
    }
    
    
    private void nextStep2(Graphics g) {
        float div = 0.75f;
        
	int width = img.getWidth(null);
	int height = img.getHeight(null);
	
	int wDiv = (int)(width * div);
	int hDiv = (int)(height * div);
	img = img.getScaledInstance(wDiv,  hDiv, Image.SCALE_FAST);
	
	int diffPtX = targetPoint.x - currPoint.x;
	currPoint.x += diffPtX * div;
	
	int diffPtY = targetPoint.y - currPoint.y;
	currPoint.y += diffPtY * div;
	
	
	if (rightHandSide) {
	    int nfW = NavMaker.getFrame().getRootPane().getWidth();
	    if (currPoint.x + wDiv > nfW) {
		int offscreen = currPoint.x + wDiv - nfW;
		currPoint.x -= offscreen;
	    }
	}
    }
}
