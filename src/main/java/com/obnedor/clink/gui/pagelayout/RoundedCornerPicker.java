/*
 * Builds a panel with a three-state "rounded" checkbox and two combo boxes offering radii 1 to
 * 100, separated by an "x" label, and reports changes to registered RoundedCornerPickerListener
 * objects. The checkbox drives enablement: toggleEnabled enables both combos and the label only
 * while it is selected, and each checkbox change also notifies listeners. Combo changes notify
 * only on SELECTED item events. Radius setters clamp into 1..100 before selecting, and the getters
 * return null when a combo holds anything other than an Integer.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.gui.AdjustableSizesComponent;
import com.obnedor.clink.gui.AmbiguableComboBox;
import com.obnedor.clink.gui.BgColoredMacPanel;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.MainEditorLayout;
import com.obnedor.clink.gui.ThreeStateCheckbox;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;

/**
 * This component selects and controls the dimensions for the
 * rounded corners on a border.
 */
public class RoundedCornerPicker extends BgColoredMacPanel implements AdjustableSizesComponent {
	private final int MIN = 1;
	private final int MAX = 100;
	/**
	 * Caps each combo's preferred width at 75 pixels on Mac and 60 elsewhere, applied by the
	 * getPreferredSize overrides below.
	 */
	private final int MAX_COMBO_WIDTH =  (GuiStatics.isMac) ? 75  : 60;
	
	
	private ThreeStateCheckbox doRoundedCornersCb =
		new ThreeStateCheckbox("rounded");

	private JLabel xLabel = new JLabel("x");
	/**
	 * Keeps the superclass height and lowers only the width; off Mac, a computed width of 90
	 * becomes 60, while 50 stays 50.
	 */
	private AmbiguableComboBox horizontalRadiusSp = new AmbiguableComboBox(makeCornerSizeOptions()) {
		public Dimension getPreferredSize() {
			Dimension dim = super.getPreferredSize();
			dim.width = Math.min(dim.width, MAX_COMBO_WIDTH);
			return dim;
		}
	}; 
	private AmbiguableComboBox verticalRadiusSp = new AmbiguableComboBox(makeCornerSizeOptions()) {
		public Dimension getPreferredSize() {
			Dimension dim = super.getPreferredSize();
			dim.width = Math.min(dim.width, MAX_COMBO_WIDTH);
			return dim;
		}
	};
	
	private BgColoredMacPanel spinnerPanel;

	/**
	 * Listeners are called in registration order, and one registered twice is called twice.
	 */
	private List<RoundedCornerPickerListener> roundedCornerPickerListenerList = new ArrayList<RoundedCornerPickerListener>();

	public RoundedCornerPicker() {
		super(false, null);
		init();
	}

	/**
	 * Index k holds k+1, so igrs[0] is 1 and igrs[99] is 100. MAX is a compile-time constant, so
	 * it is already 100 when the field initializers call this. Each combo gets its own array.
	 */
	private Integer[] makeCornerSizeOptions() {
		Integer[] igrs = new Integer[MAX];
		for(int i=1; i<=MAX; i++) {
			igrs[i-1] = new Integer(i);
		}
		return igrs;
	}
	
	/**
	 * Registers listeners only after the components are added. toggleEnabled runs before the
	 * checkbox listener is attached, so the initial sync notifies no one.
	 */
	private void init() {
		setLayout(new MainEditorLayout(0));

		add(doRoundedCornersCb);

		spinnerPanel = new BgColoredMacPanel(false, null);
		spinnerPanel.add(horizontalRadiusSp);
		spinnerPanel.add(xLabel);
		spinnerPanel.add(verticalRadiusSp);
		
		doRoundedCornersCb.setToolTipText("Whether or not to round the broder's corners");
		horizontalRadiusSp.setToolTipText("Width of the corner's radius");
		verticalRadiusSp.setToolTipText("Height of the corner's radius");
		
		add(spinnerPanel);

		horizontalRadiusSp.addItemListener(spinnerListener);
		verticalRadiusSp.addItemListener(spinnerListener);
		
		// Aqua look-and-feel client property asking for the square combo style.
		verticalRadiusSp.putClientProperty("JComboBox.isSquare", Boolean.TRUE);
		horizontalRadiusSp.putClientProperty("JComboBox.isSquare", Boolean.TRUE);
		
		toggleEnabled();
		doRoundedCornersCb.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent e) {
				toggleEnabled();
				notifyRoundedCornerPickerListeners();
			}

		});
	}

	/**
	 * Ignores the panel's own enabled state, unlike setEnabled.
	 */
	public void toggleEnabled() {
		horizontalRadiusSp.setEnabled(doRoundedCornersCb.isSelected());
		xLabel.setEnabled(doRoundedCornersCb.isSelected());
		verticalRadiusSp.setEnabled(doRoundedCornersCb.isSelected());
	}

	
	public void setDoRoundedCorners(boolean b) {
		doRoundedCornersCb.setSelected(b);
	}
	
	public boolean getDoRoundedCorners() {
		return doRoundedCornersCb.isSelected();
	}
	
	public void setDoRoundedAmbiguous(boolean b) {
		doRoundedCornersCb.setAmbiguous(b);
	}
	
	public boolean isDoRoundedAmbiguous() {
		return doRoundedCornersCb.isAmbiguous();
	}
	
	public void setHorizontalRadius(int i) {
		// sanitize runs first, so 0 selects 1 and 250 selects 100, both of which are in the
		// combo's list.
		horizontalRadiusSp.setSelectedItem(new Integer(sanitize(i)));
	}

	/**
	 * @return may return null if the editor contents cannot be parsed
	 */
	public Integer getHorizontalRadius() {
		// Anything other than an Integer in the combo, such as text the editor could not parse,
		// yields null.
		Object o = horizontalRadiusSp.getSelectedItem();
		if(o instanceof Integer) {
			return (Integer) o;
		} else {
			return null;
		}
	}

	public void setHorizontalRadiusAmbiguous(boolean b) {
		horizontalRadiusSp.setAmbiguous(b);
	}
	
	
	public void setVerticalRadius(int i) {
		verticalRadiusSp.setSelectedItem(new Integer(sanitize(i)));
	}

	/**
	 * @return may return null if the editor contents cannot be parsed
	 */
	public Integer getVerticalRadius() {
		Object o = verticalRadiusSp.getSelectedItem();
		if(o instanceof Integer) {
			return (Integer) o;
		} else {
			return null;
		}
	}

	public void setVerticalRadiusAmbiguous(boolean b) {
		verticalRadiusSp.setAmbiguous(b);
	}

	/**
	 * spinnerPanel stays null until init creates it, so calls made before then, such as any from
	 * the superclass constructor, affect only this panel.
	 */
	public void setOpaque(boolean b) {
		super.setOpaque(b);
		if(spinnerPanel != null) {
			spinnerPanel.setOpaque(b);
		}
	}
	
	/**
	 * Clamps into MIN..MAX: -5 becomes 1, 150 becomes 100, 40 stays 40.
	 */
	private int sanitize(int i) {
		i = Math.max(MIN, i);
		i = Math.min(MAX, i);
		return i;
	}

	/**
	 * The combos need both b and a selected checkbox, but the label follows b alone.
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		doRoundedCornersCb.setEnabled(b);
		horizontalRadiusSp.setEnabled(b && doRoundedCornersCb.isSelected());
		xLabel.setEnabled(b);
		verticalRadiusSp.setEnabled(b && doRoundedCornersCb.isSelected());
	}

	public void addRoundedCornerPickerListener(RoundedCornerPickerListener l) {
		roundedCornerPickerListenerList.add(l);
	}

	public void removeRoundedCornerPickerListener(RoundedCornerPickerListener l) {
		roundedCornerPickerListenerList.remove(l);
	}

	public void notifyRoundedCornerPickerListeners() {
		// Iterates over a copy, so a listener that adds or removes listeners during the callback
		// does not disturb this loop.
		Iterator<RoundedCornerPickerListener> iter = new ArrayList<RoundedCornerPickerListener>(roundedCornerPickerListenerList).iterator();
		// no need to do this more than once.
		Integer hr = getHorizontalRadius();
		Integer vr = getVerticalRadius();
		boolean dr = getDoRoundedCorners();
		while (iter.hasNext()) {
			RoundedCornerPickerListener l = iter.next();
			l.newRoundedCornerPicked(dr, hr, vr);
		}
	}

	/**
	 * Assigned with the other field initializers before the constructor body calls init, so it is
	 * non-null when init registers it. Filtering on SELECTED skips the DESELECTED event that
	 * accompanies a change of choice.
	 */
	private ItemListener spinnerListener = new ItemListener() {
		public void itemStateChanged(java.awt.event.ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				notifyRoundedCornerPickerListeners();
			}
		}
	};

	@Override
	public void adjustFontBy(int points) {
		if (doRoundedCornersCb != null) {
			Font f = doRoundedCornersCb.getFont();
			f = f.deriveFont(f.getSize2D() + points);
			doRoundedCornersCb.setFont(f);
		}
		if (horizontalRadiusSp != null) {
			Font f = horizontalRadiusSp.getFont();
			f = f.deriveFont(f.getSize2D() + points);
			horizontalRadiusSp.setFont(f);
		}
		if (verticalRadiusSp != null) {
			Font f = verticalRadiusSp.getFont();
			f = f.deriveFont(f.getSize2D() + points);
			verticalRadiusSp.setFont(f);
		}
		if (xLabel != null) {
			Font f = xLabel.getFont();
			f = f.deriveFont(f.getSize2D() + points);
			xLabel.setFont(f);
		}
	}

	@Override
	public void setOSXComponentVariant(String variant) {
		doRoundedCornersCb.putClientProperty("JComponent.sizeVariant", variant);
		horizontalRadiusSp.putClientProperty("JComponent.sizeVariant", variant);
		verticalRadiusSp.putClientProperty("JComponent.sizeVariant", variant);
		xLabel.putClientProperty("JComponent.sizeVariant", variant);
	}

	
	
	/**
	 * Two things tell you about the status of the RoundedCornerPicker: whether
	 * the checkbox is selected and the selected values of the spinner.
	 */
	public interface RoundedCornerPickerListener {
		/**
		 * @param doRoundedCorners whether or not the user wants rounded corners
		 * @param hr this may be null
		 * @param vr this may be null
		 */
		public void newRoundedCornerPicked(boolean doRoundedCorners, Integer hr, Integer vr);
	}

}
