/*
 * Shows one clipart as a selectable tile: a fixed 50x56 area holding the thumbnail from
 * ClipartUtils, a 1-pixel spacer, and the description below it. The panel does not choose its own
 * selection. Clicks and the Tab and arrow keys are passed to a ClipartPanelMatrix, which picks the
 * panel and calls setSelected on it. A double click also calls the matrix's save. The selected
 * flag drives paint, which fills the tile with a gradient or white before the children draw. The
 * static getThumbClipartBounds also sizes the thumbnails that ClipartUtils exports.
 */
package com.obnedor.clink.clipart;

import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.clink.gui.EmphasizedLabel;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.util.ColorUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGSVGElement;

public class ClipartPanel extends JPanel implements MouseListener {

	private static final long serialVersionUID = 8068108875104658520L;

	/**
	 * Uses the look-and-feel's label font if one is registered, otherwise the font a fresh JLabel
	 * gets.
	 */
	private static Font descFont = UIManager.getDefaults().getFont("Label.font") == null ? new JLabel().getFont() : UIManager.getDefaults().getFont("Label.font");

	// Description text is drawn one point smaller than the default label font
	static {
		descFont = descFont.deriveFont(descFont.getSize2D() - 1f);
	}

	/**
	 * These colors are read from the preferences once, at class load, so the border and gradient
	 * keep the selection color that was current then.
	 */
	private static Color selColor = Prefs.getInstance().getSelectionColor();
	private static Color selBgColor = ColorUtil.getBrighterColor(selColor);
	private static Color selBgColorLighter = selBgColor.brighter();
	private static Color unselColor = Color.white;
	
	private static Border unselBorder = new CompoundBorder(new LineBorder(unselColor), new EmptyBorder(1,1,1,1));
	private static Border selBorder = new CompoundBorder(new LineBorder(selColor), new EmptyBorder(1,1,1,1));
	
	private static final int THUMB_WIDTH = 50;
	private static final int THUMB_HEIGHT = 50;
	
	private static final Dimension PREF_DIM = new Dimension(THUMB_WIDTH, THUMB_HEIGHT+6);
	
	private static final Color UNSELECTED_BG = Color.white;
	
	private Clipart clipart;
	private boolean selected = false;
	/**
	 * Blank 50x50 transparent image, created for each panel and returned by getCachedImage.
	 */
	private Image cachedImage = new BufferedImage(THUMB_WIDTH, THUMB_HEIGHT, BufferedImage.TYPE_INT_ARGB);
	private JLabel descLabel;
	private ClipartPanelMatrix parentMatrix;
	
	/**
	 * No-op matrix so that a panel built without a matrix can handle clicks and keys without null
	 * checks. Its width of 10 gives the spacer a width of 0.
	 */
	private static final ClipartPanelMatrix nullMatrix = new ClipartPanelMatrix() {
		public void selectAbovePanelFrom(ClipartPanel pnl) { }
		public void selectBelowPanelFrom(ClipartPanel pnl) { }
		public void selectNextPanelFrom(ClipartPanel pnl) { }
		public void selectPreviousPanelFrom(ClipartPanel pnl) { }
		public void save() { }
		public int getCurrPrefWidth() { return 10; }
		public void setSelectedPanel(ClipartPanel pnl) {}
	};
	
	public ClipartPanel(Clipart clipart) {
		this.clipart = clipart;
		parentMatrix = nullMatrix;
		init();
	}
	
	public ClipartPanel(Clipart clipart, ClipartPanelMatrix matrix) {
		this.clipart = clipart;
		parentMatrix = matrix;
		init();
	}
	
	// Gets a rectangle fitting clipart to thumbnail size within 50x50 image
	public static Rectangle getThumbClipartBounds(SVGDocument document) {
		int drawWidth = THUMB_WIDTH;
		int drawHeight = THUMB_HEIGHT;
		int drawX = 0;
		int drawY = 0;
		
		SVGSVGElement rootEl = document.getRootElement();
		String origW = rootEl.getAttribute("width");
		String origH = rootEl.getAttribute("height");

		// Get source aspect ratio
		float clipW = Float.parseFloat(origW);
		float clipH = Float.parseFloat(origH);
		// For the square thumbnail the target ratio is 1, so a square clip keeps the full 50x50 at
		// the origin.
		float desiredRatio = THUMB_WIDTH / THUMB_HEIGHT;
		float clipRatio = clipW / clipH;
		
		if(desiredRatio != clipRatio) {
			if(clipRatio > desiredRatio) {		// wide, shrink to fit width
				float shrinkFraction = THUMB_WIDTH / clipW;
				drawWidth = (int) (clipW * shrinkFraction);
				drawHeight = (int) (clipH * shrinkFraction);
				
				drawY = (THUMB_HEIGHT/2) - (int) (drawHeight / 2f);		// center after scaling
				
			} else {							// tall, shrink to fit height
				float shrinkFraction = THUMB_HEIGHT / clipH;
				drawWidth = (int) (clipW * shrinkFraction);
				drawHeight = (int) (clipH * shrinkFraction);
				
				drawX = (THUMB_WIDTH/2) - (int) (drawWidth / 2f);		// center after scaling
			}
		}
		
		return new Rectangle(drawX, drawY, drawWidth, drawHeight);
	}
	
	private void init() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(unselBorder);
		// Turning off focus traversal keys lets Tab and Shift+Tab reach the key listener below
		// instead of moving focus away.
		setFocusTraversalKeysEnabled(false);
		
		JPanel thumbPanel = new JPanel() {
			private static final long serialVersionUID = 1L;
			public Dimension getPreferredSize() { return PREF_DIM; }
			public Dimension getMinimumSize() { return PREF_DIM; }
			public Dimension getMaximumSize() { return PREF_DIM; }
		};
		
		Image img = ClipartUtils.getThumbImage(clipart);
		JLabel imgLbl = new JLabel(new ImageIcon(img));
		// GridBagLayout with a single component and default constraints centers the thumbnail
		// inside the fixed-size panel.
		GridBagLayout gbl = new GridBagLayout();
		thumbPanel.setLayout(gbl);
		thumbPanel.add(imgLbl);
		thumbPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		// The thumbnail area and the description also get this listener, so clicking either one
		// selects the tile.
		thumbPanel.addMouseListener(this);
		thumbPanel.setOpaque(false);
		thumbPanel.setFocusTraversalKeysEnabled(false);
		add(thumbPanel);
		
		JPanel spacerPanel = new JPanel() {
			private static final long serialVersionUID = 2L;
			// The size is recomputed on every layout query, so the spacer tracks the matrix's
			// current width minus 10.
			public Dimension getPreferredSize() { return new Dimension(parentMatrix.getCurrPrefWidth()-10, 1); }
			public Dimension getMinimumSize() { return new Dimension(parentMatrix.getCurrPrefWidth()-10, 1); }
			public Dimension getMaximumSize() { return new Dimension(parentMatrix.getCurrPrefWidth()-10, 1); }
		};
		spacerPanel.setOpaque(false);
		spacerPanel.setFocusTraversalKeysEnabled(false);
		add(spacerPanel);
		
		descLabel = new EmphasizedLabel(clipart.getDescription());
		descLabel.setFont(descFont);
		descLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		descLabel.addMouseListener(this);
		descLabel.setFocusTraversalKeysEnabled(false);
		add(descLabel);
		
		setOpaque(false);
		setBackground(UNSELECTED_BG);
		
		addMouseListener(this);
		
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				int kc = e.getKeyCode();
				
				boolean shouldConsume = false;
				
				// Only the keys handled here are consumed. Other keys keep propagating.
				if(kc == KeyEvent.VK_TAB) {
					if(e.isShiftDown())
						parentMatrix.selectPreviousPanelFrom(ClipartPanel.this);
					else
						parentMatrix.selectNextPanelFrom(ClipartPanel.this);
					shouldConsume = true;
					
				} else if(kc == KeyEvent.VK_RIGHT) {		
					parentMatrix.selectNextPanelFrom(ClipartPanel.this);
					shouldConsume = true;
					
				} else if(kc == KeyEvent.VK_LEFT) {
					parentMatrix.selectPreviousPanelFrom(ClipartPanel.this);
					shouldConsume = true;
					
				} else if(kc == KeyEvent.VK_UP) {
					// Up calls selectBelowPanelFrom and Down calls selectAbovePanelFrom. What each
					// direction means is up to the matrix implementation.
					parentMatrix.selectBelowPanelFrom(ClipartPanel.this);
					shouldConsume = true;
					
				} else if(kc == KeyEvent.VK_DOWN) {
					parentMatrix.selectAbovePanelFrom(ClipartPanel.this);
					shouldConsume = true;
					
				}
				
				if(shouldConsume)
					e.consume();
			}
		});
	}
	
	public void setSelected(boolean b) {
		selected = b;
		// The background uses the current preference color, but paint fills the tile with the
		// class-load colors, and the panel is non-opaque.
		setBackground(b ? Prefs.getInstance().getSelectionColor() : UNSELECTED_BG);
		setBorder(b ? selBorder : unselBorder);
		// Focus is requested on deselect as well. When the selection switches between panels,
		// whichever panel gets the last call holds focus and receives the keys.
		requestFocusInWindow();
	}
	
	// Width needed to fit the panel's description string, plus padding
	public int getSuggestedWidth() {
		// Measures with the status bar's Graphics, which Component.getGraphics returns only while
		// the bar is displayable. A description 80 pixels wide yields 90.
		FontMetrics fm = AppStatusBar.getInstance().getGraphics().getFontMetrics(descLabel.getFont());
		int fw = fm.stringWidth(clipart.getDescription()); 
		fw += 10;
		
		return fw;
	}
	
	public Clipart getClipart() {
		return clipart;
	}
	
	public Image getCachedImage() {
		return cachedImage;
	}
	
	public void setParentMatrix(ClipartPanelMatrix matrix) {
		this.parentMatrix = matrix;
	}
	
	public void mouseClicked(MouseEvent e) {
		// A double click sends one event with count 1 and then one with count 2, so
		// setSelectedPanel runs twice before save.
		parentMatrix.setSelectedPanel(this);
		if(e.getClickCount() == 2)
			parentMatrix.save();
	}
	
	public void paint(Graphics g) {
		// The fill covers the whole tile before super.paint draws the border and children. When
		// selected, the gradient runs from the lighter tint at the top to selBgColor at the
		// bottom.
		if(!selected) {
			g.setColor(unselColor);
		} else {
			((Graphics2D) g).setPaint(new GradientPaint(0,0,selBgColorLighter,0,getHeight(),selBgColor));
		}
		g.fillRect(0, 0, getWidth(), getHeight());
		super.paint(g);
	}
	
	// Stub methods
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
}
