/*
 * Lets a user compose an RGB color with three spinners, previewing it live in a sample label, and
 * reports it only when the Set label is clicked. Spinner changes just refresh the sample. A click
 * first closes any open menu through MenuSelectionManager. It then sends every registered
 * listener, in registration order, an event carrying the current spinner values with this panel as
 * its source.
 */
package com.obnedor.clink.gui.color;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.MenuSelectionManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CustomColorPanel extends JPanel {

	private ColorSpinner redSpinner = new ColorSpinner("Red   ");
	private ColorSpinner greenSpinner = new ColorSpinner("Green ");
	private ColorSpinner blueSpinner = new ColorSpinner("Blue  ");

	private ChangeListener spinnerListener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			setSample();
		}
	};
	
	private List<ColorButton.ColorChangeListener> colorChangeListeners = new ArrayList<ColorButton.ColorChangeListener>();
	
	/**
	 * Min, preferred and max sizes are all 30×18, so the box layout never stretches the sample.
	 */
	private JLabel sampleLabel = new JLabel(" ") {
		Dimension dim = new Dimension(30, 18);
		public Dimension getMinimumSize() {
			return dim;
		}
		public Dimension getPreferredSize() {
			return dim;
		}
		public Dimension getMaximumSize() {
			return dim;
		}
	};
	
	/**
	 * BevelBorder's 2-pixel insets match this empty border, so the hover swap changes the look
	 * without shifting the layout.
	 */
	private Border offBorder = new EmptyBorder(2, 2, 2, 2);
	private Border onBorder = new BevelBorder(BevelBorder.RAISED);
	/**
	 * A label that acts as a button; the mouse listener below gives it hover and click behaviour.
	 */
	private JLabel okButton = new JLabel(" Set ");

	public CustomColorPanel() {
		// With no color, the spinners keep their initial values and the sample stays unset until a
		// spinner changes.
		this(null);
	}
	
	public CustomColorPanel(Color c) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
		bottomPanel.setBorder(new EmptyBorder(2, 6, 2, 6));
		
		add(redSpinner);
		add(greenSpinner);
		add(blueSpinner);

		bottomPanel.add(sampleLabel);
		bottomPanel.add(Box.createHorizontalStrut(6));
		bottomPanel.add(okButton);
		add(bottomPanel);
		
		redSpinner.addChangeListener(spinnerListener);
		greenSpinner.addChangeListener(spinnerListener);
		blueSpinner.addChangeListener(spinnerListener);

		sampleLabel.setOpaque(true);
		sampleLabel.setBorder(new LineBorder(Color.black, 1));

		okButton.setBorder(offBorder);
		okButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				MenuSelectionManager.defaultManager().clearSelectedPath();
				notifyColorChangeListeners();
			}
			public void mouseEntered(MouseEvent e) {
				okButton.setBorder(onBorder);
			}
			public void mouseExited(MouseEvent e) {
				okButton.setBorder(offBorder);
			}
		});
		
		if (c != null) {
			setCustomColor(c);
		}
	}
	
	public void addColorChangeListener(ColorButton.ColorChangeListener c) {
		colorChangeListeners.add(c);
	}
	
	public void removeColorChangeListener(ColorButton.ColorChangeListener c) {
		colorChangeListeners.remove(c);
	}
	
	public void notifyColorChangeListeners() {
		// The color is read once, so every listener sees the same value even if a spinner changes
		// during dispatch.
		final Color color = getCustomColor();
		ColorButton.ColorChangeEvent cce = new ColorButton.ColorChangeEvent() {
			public Color getColor() {
				return color;
			}
			public Object getSource() {
				return CustomColorPanel.this;
			}
		};
		for (ColorButton.ColorChangeListener c : colorChangeListeners) {
			c.colorChanged(cce);
		}
	}
	
	public Color getCustomColor() {
		// new Color throws IllegalArgumentException for any channel outside 0 to 255.
		return new Color(redSpinner.getValue(), greenSpinner.getValue(), blueSpinner.getValue());
	}
	
	/**
	 * Setting each spinner may also refresh the sample through spinnerListener. The final
	 * setSample makes sure the sample reflects all three channels.
	 */
	public void setCustomColor(Color c) {
		redSpinner.setValue(c.getRed());
		greenSpinner.setValue(c.getGreen());
		blueSpinner.setValue(c.getBlue());
		setSample();
	}
	
	public void setSample() {
		sampleLabel.setBackground(getCustomColor());
	}

}
