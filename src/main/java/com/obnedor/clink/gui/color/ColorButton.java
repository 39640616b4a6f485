/*
 * Draws a small colored square, 14 by 14 pixels, on a JLabel and lets the user change it by
 * clicking. Depending on mode, a click opens either a modal chooser dialog or a popup color menu.
 * Mouse handlers track pressed and hover state for painting. Color changes made through setColor,
 * the dialog or the menu are passed to the registered ColorChangeListeners. An ambiguous flag
 * replaces the fill with a green-to-red gradient until a color is picked.
 */
package com.obnedor.clink.gui.color;

import com.obnedor.clink.prefs.Prefs;
import com.obnedor.exception.ExceptionManager;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JLabel;

/** A button to be used as a color selector throughout the program.  Clicking on one
 *  invokes a modal color-choosing dialog and reflects user changes in the button.
 */
public class ColorButton
		extends JLabel {

	public static final int DIALOG_MODE = 0;
	public static final int POPUP_MODE = 1;

	private static final int WH = 14;
	private static final Dimension PREF_DIM = new Dimension(WH, WH);
	private Color color;
	private boolean pressed = false;
	private boolean mousedOver = false;
	private boolean ambiguous = false;
	private Color BORDER_COLOR_NORMAL = Color.black;
	private Color BORDER_COLOR_DISABLED = new Color(153, 153, 153);
	private static final Composite GREY_OUT_COMPOSITE = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
	/**
	 * A 2 by 2 tile with only its diagonal pixels set, dark at (0,0) and light at (1,1). Tiled at
	 * half opacity, it lays a fine dot pattern over a disabled swatch.
	 */
	private static final BufferedImage textureImage = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
	private static TexturePaint texturePaint;

	static {
		Graphics g = textureImage.getGraphics();
		g.setColor(Color.LIGHT_GRAY);
		g.drawLine(1, 1, 1, 1);
		g.setColor(Color.DARK_GRAY);
		g.drawLine(0, 0, 0, 0);
		g.dispose();
		texturePaint = new TexturePaint(textureImage, new Rectangle2D.Float(0, 0, 2, 2));
	}
	private static final Paint AMBIGUOUS_PAINT = new GradientPaint(0f, 0f, Color.green, WH, WH, Color.red);

	private int mode = DIALOG_MODE;

	public ColorButton() {
		this(Color.WHITE);
	}

	public ColorButton(int mode) {
		this(Color.WHITE, mode);
	}

	public ColorButton(Color c) {
		this(c, "     ");
	}

	public ColorButton(Color c, int mode) {
		this(c, "     ", mode);
	}

	public ColorButton(Color c, String title) {
		this(c, title, DIALOG_MODE);
	}

	/**
	 * A null title falls back to five spaces, and an unknown mode leaves the default DIALOG_MODE
	 * in place.
	 */
	public ColorButton(Color c, String title, int mode) {
		super(title == null ? "     " : title);
		setColor(c);
		setForeground(c);
		setBackground(c);
		if (mode == DIALOG_MODE || mode == POPUP_MODE) this.mode = mode;
		addMouseListener(colorButtonListener);
		setPreferredSize(PREF_DIM);
		setMinimumSize(PREF_DIM);
		setMaximumSize(PREF_DIM);
	}

	/**
	 * Every handler returns early when the button is disabled, so a disabled button neither
	 * repaints for hover or press nor opens a chooser.
	 */
	private MouseListener colorButtonListener = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			if (!isEnabled()) return;
			// Cleared before handleClick so the swatch is redrawn unpressed; in dialog mode
			// handleClick blocks until the modal dialog closes.
			pressed = false;
			repaint();
			handleClick();
		}

		public void mousePressed(MouseEvent e) {
			if (!isEnabled()) return;
			pressed = true;
			repaint();
		}

		public void mouseReleased(MouseEvent e) {
			if (!isEnabled()) return;
			pressed = false;
			repaint();
		}

		public void mouseEntered(MouseEvent e) {
			if (!isEnabled()) return;
			mousedOver = true;
			repaint();
		}

		public void mouseExited(MouseEvent e) {
			if (!isEnabled()) return;
			mousedOver = false;
			repaint();
		}
	};

	public Color getColor() {
		return color;
	}

	/**
	 * Alpha is forced to 255, so any transparency is dropped. A null color throws
	 * NullPointerException at getRed. Listeners are notified even when the color is unchanged.
	 */
	public void setColor(Color c) {
		c = new Color(c.getRed(), c.getGreen(), c.getBlue(), 255);
		color = c;
		notifyListeners();
		repaint();
	}

	/** Sets the color and repaints without notifying listeners */
	public void silentlySetColor(Color c) {
		c = new Color(c.getRed(), c.getGreen(), c.getBlue(), 255);
		color = c;
		repaint();
	}

	public void setEnabled(boolean b) {
		super.setEnabled(b);
	}

	/**
	 * Overrides paint without calling super, so the label's text and border are never drawn. At
	 * the 14 pixel preferred size the fill is 10 by 10 at (2, 2), shifted to (3, 3) while pressed.
	 * The outline is black, the preferences selection color on hover, or grey when disabled.
	 */
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		int offset = pressed ? 1 : 0;
		int buffer = 2; // 2 pixels around edge of color item before button border
		int w = getWidth() - buffer * 2;
		int h = getHeight() - buffer * 2;
		// g2 and g are the same Graphics object, so the gradient set here is what g.fillRect uses.
		if (isAmbiguous()) {
			g2.setPaint(AMBIGUOUS_PAINT);
		} else {
			g.setColor(color);
		}
		g.fillRect(buffer + offset, buffer + offset, w, h);

		g.setColor(isEnabled() ? (mousedOver ? Prefs.getInstance().getSelectionColor() : BORDER_COLOR_NORMAL) : BORDER_COLOR_DISABLED);
		g.drawRect(buffer + offset, buffer + offset, w, h);

		// disabled:
		if (!isEnabled()) {
			// The old composite is restored so later painting on this Graphics is not left at half
			// opacity.
			Composite comp = g2.getComposite();
			g2.setComposite(GREY_OUT_COMPOSITE);
			g2.setPaint(texturePaint);
			g2.fillRect(buffer + offset, buffer + offset, w, h);
			g2.setComposite(comp);
		}

	}

	private List<ColorChangeListener> colorChangeListenerList = new ArrayList<ColorChangeListener>();

	/** Convenience method */
	public void addColorChangeListener(ColorChangeListener cl) {
		colorChangeListenerList.add(cl);
	}

	/** Convenience method */
	public void removeColorChangeListener(ColorChangeListener cl) {
		colorChangeListenerList.remove(cl);
	}

	/**
	 * The event's getColor reads the field when it is called, not when the event was built. A
	 * listener that throws is logged, and the remaining listeners still run.
	 */
	private void notifyListeners() {
		ColorChangeEvent cce = new ColorChangeEvent() {
			public Color getColor() {
				return color;
			}

			public Object getSource() {
				return ColorButton.this;
			}
		};

		for (ColorChangeListener cl : colorChangeListenerList) {
			try {
				cl.colorChanged(cce);
			} catch (Throwable t) {
				ExceptionManager.writeToLogFile("Error notifying color listener " + cl, t);
			}
		}
	}

	/**
	 * In dialog mode the call blocks on a modal dialog. Only its OK action writes the color;
	 * Cancel has no listener, so it changes nothing. Any other mode shows the popup menu just
	 * below the button.
	 */
	public void handleClick() {
		if (mode == DIALOG_MODE) {
			final AdvancedColorChooser colorChooser = new AdvancedColorChooser(color);
			ActionListener okListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Color newColor = colorChooser.getColor();
					if (newColor != null) {
						ColorButton.this.setForeground(newColor);
						ColorButton.this.color = newColor;
						if (color != null) {
							ambiguous = false;
						}
						notifyListeners();
						repaint();
					}
				}
			};
			JColorChooser.createDialog(this, "Color", true, colorChooser, okListener, null).setVisible(true);
		} else {
			final ColorPopupMenu colorMenu = new ColorPopupMenu("Select custom color");
			colorMenu.setColor(color);
			colorMenu.addColorChangeListener(new ColorChangeListener() {
				public void colorChanged(ColorChangeEvent e) {
					color = colorMenu.getColor();
					if (color != null) {
						ambiguous = false;
					}
					notifyListeners();
					repaint();
				}
			});
			colorMenu.show(this, 0, WH);
		}
	}

	public boolean isAmbiguous() {
		return ambiguous;
	}

	public void setAmbiguous(boolean ambiguous) {
		this.ambiguous = ambiguous;
		repaint();
	}

	public int getMode() {
		return mode;
	}

	/** DIALOG_MODE means the button will pop up the color dialog for any color change; POPUP_MODE
	 *  means it will pop up a menu of colors, including a selection button that invokes the dialog */
	public void setMode(int mode) {
		// Unlike the constructor, this stores any value. handleClick treats anything other than
		// DIALOG_MODE as popup mode.
		this.mode = mode;
	}

	/** Listeners by definition want to be notified when the state of an object changes -
	 *  even if that state is simply the selection of a different object. */
	public static interface ColorChangeListener {
		public void colorChanged(ColorButton.ColorChangeEvent e);
	}

	/** Used to notify listeners of changes in color selection */
	public static interface ColorChangeEvent {
		public Color getColor();
		public Object getSource();
	}

}
