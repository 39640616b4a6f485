/*
 * Lets the user set a component's size either automatically or by hand, using a "Size:" label, a
 * Manual/Auto pair of radio buttons and width and height spinners laid out in a row. Choosing a
 * radio button, setAutosized and setAutosizeAmbiguous all update the canShowWidthHeightControls
 * flag. recalcWidthHeightEnabled and setEnabled combine that flag with the panel's own enabled
 * state, so the spinners are editable only while the picker is enabled and Manual is selected. The
 * radio buttons follow a second flag, canEnabledAutoManualControls, which is read only when
 * setEnabled runs. Callers set and read values through the getters and setters, and watch edits
 * through the add/remove listener methods, which attach straight to the buttons and spinners.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.gui.AdjustableSizesComponent;
import com.obnedor.clink.gui.AmbiguableSpinner;
import com.obnedor.clink.gui.BgColoredMacPanel;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.GuiUtils;
import com.obnedor.clink.gui.MainEditorLayout;
import com.obnedor.clink.gui.pagelayout.combinededit.AutosizePickerCombinedChangeListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

public class SizePicker extends BgColoredMacPanel implements AdjustableSizesComponent
{
	public SizePicker()
	{
		super(false, null);
		init();
	}

	public interface SizePickerListener
	{
		public void newSizePicked(Integer width, Integer height);
	}

	/**
	 * Bounds used by sanitize when a width or height is set from code; with int input only the
	 * lower bound of 1 ever changes a value.
	 */
	private final int MIN = 1;
	private final int MAX = Integer.MAX_VALUE;

	/**
	 * Upper limit, in pixels, on each spinner's preferred width: 60 under the Mac look, 50
	 * elsewhere.
	 */
	private final int MAX_COMBO_WIDTH = GuiStatics.isMac ? 60 : 50;

	private JRadioButton manualSizeRb;
	private JRadioButton autoSizeRb;
	private ButtonGroup  autosizeButtonGroup = new ButtonGroup();


	private JPanel		autosizeEditorPanel;
	
	private JLabel	xLabel = new JLabel("x");
	private JLabel  sizeLabel = new JLabel("Size:");

	// bounds of the spinner models
	int min = 1;
	/**
	 * These must stay declared above the spinners, because the spinner field initialisers read
	 * them and Java rejects a forward reference in a field initialiser.
	 */
	int max = 9999;
	/**
	 * Starts at 40 and steps by 1 within min..max. Its preferred width is capped so a long number
	 * does not widen the row; for example, a natural width of 72 becomes 50 on non-Mac systems,
	 * while the height is left as is.
	 */
	private AmbiguableSpinner	widthSpinner = new AmbiguableSpinner(new SpinnerNumberModel(40, min, max, 1)) {

		@Override
		public Dimension getPreferredSize()
		{
			Dimension dim = super.getPreferredSize();
			dim.width = Math.min(dim.width, MAX_COMBO_WIDTH);

			return dim;
		}

	};

	/**
	 * Same width cap as the width spinner, so the two spinners line up at the same maximum width.
	 */
	private AmbiguableSpinner	heightSpinner = new AmbiguableSpinner(new SpinnerNumberModel(40, min, max, 1)) {

		@Override
		public Dimension getPreferredSize()
		{
			Dimension dim = super.getPreferredSize();
			dim.width = Math.min(dim.width, MAX_COMBO_WIDTH);
			return dim;
		}

	};

	private BgColoredMacPanel	spinnerPanel;

	/**
	 * True only while Manual is the chosen mode. It starts false, so the spinners stay disabled
	 * until the mode becomes Manual.
	 */
	private boolean		canShowWidthHeightControls;
	/**
	 * Starts false, so setEnabled keeps the radio buttons disabled until this is set true and
	 * setEnabled is called again.
	 */
	private boolean		canEnabledAutoManualControls;

	
	private void init()
	{
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		sizeLabel.setAlignmentY(Component.TOP_ALIGNMENT);
		add(sizeLabel);

		JPanel mainPanel = new JPanel(new MainEditorLayout(BoxLayout.X_AXIS));
		mainPanel.setAlignmentY(0.1f);

		add(mainPanel);

		manualSizeRb = new JRadioButton("Manual", false);
		autoSizeRb = new JRadioButton("Auto", false);
		// Tagging each button with a client property lets item listeners tell Auto from Manual
		// from the event source alone, without holding references to the buttons.
		manualSizeRb.putClientProperty(AutosizePickerCombinedChangeListener.AUTO_MANUAL_CLIENT_PROPERTY_KEY,
				AutosizePickerCombinedChangeListener.MANUAL_CLIENT_PROPERTY_VALUE);
		autoSizeRb.putClientProperty(AutosizePickerCombinedChangeListener.AUTO_MANUAL_CLIENT_PROPERTY_KEY,
				AutosizePickerCombinedChangeListener.AUTO_CLIENT_PROPERTY_VALUE);
		
		// In one group, selecting either button deselects the other.
		autosizeButtonGroup.add(manualSizeRb);
		autosizeButtonGroup.add(autoSizeRb);
		
		// Enabling or disabling this inner panel switches the label and both radio buttons
		// directly, without consulting canEnabledAutoManualControls.
		autosizeEditorPanel = new BgColoredMacPanel() {

			@Override
			public void setEnabled(boolean enabled)
			{
				super.setEnabled(enabled);
				sizeLabel.setEnabled(enabled);
				manualSizeRb.setEnabled(enabled);
				autoSizeRb.setEnabled(enabled);}};
		autosizeEditorPanel.setLayout(new BoxLayout(autosizeEditorPanel, BoxLayout.X_AXIS));
		autosizeEditorPanel.add(Box.createHorizontalStrut(2));
		autosizeEditorPanel.add(manualSizeRb);
		autosizeEditorPanel.add(Box.createHorizontalStrut(2));
		autosizeEditorPanel.add(autoSizeRb);
		GuiUtils.shrink(manualSizeRb);
		GuiUtils.shrink(autoSizeRb);
		GuiUtils.shrink(sizeLabel);
		
		mainPanel.add(autosizeEditorPanel);
		
		spinnerPanel = new BgColoredMacPanel(false,null);
		spinnerPanel.add(widthSpinner);
		spinnerPanel.add(xLabel);
		spinnerPanel.add(heightSpinner);
		
		widthSpinner.setToolTipText("Component width");
		heightSpinner.setToolTipText("Component height");

		GuiUtils.shrink(widthSpinner);
		GuiUtils.shrink(heightSpinner);
		mainPanel.add(spinnerPanel);

		heightSpinner.putClientProperty("JComboBox.isSquare", Boolean.TRUE);
		widthSpinner.putClientProperty("JComboBox.isSquare", Boolean.TRUE);

		// Registered through addAutosizeItemListener so that it hears both buttons.
		addAutosizeItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// width/height can only be edited while "Manual" is selected
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					// Only SELECTED events get here; the DESELECTED event from the other button in
					// the group is ignored, so each switch updates the flag once.
					AbstractButton button = (AbstractButton)e.getSource();
					// Auto is recognised by its client property value; any other source, the
					// Manual button, makes the spinners editable.
					boolean isAutoButton = AutosizePickerCombinedChangeListener.AUTO_CLIENT_PROPERTY_VALUE.equals(button.getClientProperty(AutosizePickerCombinedChangeListener.AUTO_MANUAL_CLIENT_PROPERTY_KEY));
					canShowWidthHeightControls = !isAutoButton;
					recalcWidthHeightEnabled();
				}
			}});
	}

	public void setChosenWidth(int width)
	{
		// Clamps the value to at least 1 before handing it to the spinner; for example,
		// setChosenWidth(0) sets 1.
		widthSpinner.setValue(new Integer(sanitize(width)));
	}

	public Integer getChosenWidth()
	{
		// Unboxes the spinner's value, which the number model holds as an Integer, and boxes it
		// again on return.
		int value = ((Integer)widthSpinner.getValue()).intValue();
		return value;
	}

	
	public void setChosenWidthAmbiguous(boolean ambiguous)
	{
		// Passes the mixed-value flag to the spinner and leaves the value itself unchanged.
		widthSpinner.setAmbiguous(ambiguous);

	}

	public void setChosenHeight(int height)
	{
		heightSpinner.setValue(new Integer(sanitize(height)));
	}

	public Integer getChosenHeight()
	{
		int value = ((Integer)heightSpinner.getValue()).intValue();
		return value;
	}

	public void setChosenHeightAmbiguous(boolean ambiguous)
	{
		heightSpinner.setAmbiguous(ambiguous);

	}


	@Override
	public void setOpaque(boolean opaque)
	{
		super.setOpaque(opaque);
		// spinnerPanel is null until init builds it, so a call made before then only changes this
		// panel; after init the spinner row follows this panel's opacity.
		if(spinnerPanel != null)
		{
			spinnerPanel.setOpaque(opaque);
		}
	}

	private int sanitize(int value)
	{
		// Clamps into MIN..MAX, so -5 becomes 1 and 250 stays 250.
		value = Math.max(MIN, value);
		value = Math.min(MAX, value);
		return value;
	}


	public void setCanEnabledAutoManualControls(boolean enabled)
	{
		// Only stores the flag; the radio buttons change on the next setEnabled call.
		canEnabledAutoManualControls = enabled;
	}

	public void setAutosizeAmbiguous(boolean ambiguous)
	{
		// Ambiguous is shown as neither button selected.
		if (ambiguous)
		{
			// take the buttons out of the group so both can be deselected
			autosizeButtonGroup.remove(manualSizeRb);
			autosizeButtonGroup.remove(autoSizeRb);

			manualSizeRb.setSelected(false);
			autoSizeRb.setSelected(false);
			
			// Re-adding restores mutual exclusion for the next click and does not select either
			// button.
			autosizeButtonGroup.add(manualSizeRb);
			autosizeButtonGroup.add(autoSizeRb);
		}

		// When not ambiguous, the current selection is only re-read. After an earlier ambiguous
		// call has cleared both buttons, the spinners therefore stay disabled until a button is
		// chosen.
		canShowWidthHeightControls = !ambiguous && manualSizeRb.isSelected();
		recalcWidthHeightEnabled();
	}

	public void setAutosized(boolean auto)
	{		
		manualSizeRb.setSelected(!auto);
		autoSizeRb.setSelected(auto);

		// The flag is set directly as well as through the selection, because selecting an already
		// selected button fires no item event and the listener from init would not run.
		canShowWidthHeightControls = !auto;
		recalcWidthHeightEnabled();
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// Every control is gated by the panel's own state. The radio buttons also need
		// canEnabledAutoManualControls, and the spinners and x label also need
		// canShowWidthHeightControls.
		super.setEnabled(enabled);

		manualSizeRb.setEnabled(enabled && canEnabledAutoManualControls);
		autoSizeRb.setEnabled(enabled && canEnabledAutoManualControls);

		sizeLabel.setEnabled(enabled);
		widthSpinner.setEnabled(enabled && canShowWidthHeightControls);
		xLabel.setEnabled(enabled && canShowWidthHeightControls);
		heightSpinner.setEnabled(enabled && canShowWidthHeightControls);
	}
	
	private void recalcWidthHeightEnabled()
	{
		// Uses the panel's current enabled state, so a mode change never enables the spinners
		// inside a disabled picker.
		boolean enabled = isEnabled();
		widthSpinner.setEnabled(enabled && canShowWidthHeightControls);
		xLabel.setEnabled(enabled && canShowWidthHeightControls);
		heightSpinner.setEnabled(enabled && canShowWidthHeightControls);
	}
	
	public void addAutosizeItemListener(ItemListener listener)
	{
		// The same listener is attached to both buttons, so it sees the selection changes of
		// either one; it runs alongside the internal listener added in init.
		autoSizeRb.addItemListener(listener);
		manualSizeRb.addItemListener(listener);
	}

	public void removeAutosizeItemListener(ItemListener listener)
	{
		autoSizeRb.removeItemListener(listener);
		manualSizeRb.removeItemListener(listener);
	}

	public void addWidthChangeListener(ChangeListener listener)
	{
		widthSpinner.addChangeListener(listener);
	}

	public void addHeightChangeListener(ChangeListener listener)
	{
		heightSpinner.addChangeListener(listener);

	}

	public void removeWidthChangeListener(ChangeListener listener)
	{
		widthSpinner.removeChangeListener(listener);
	}

	public void removeHeightChangeListener(ChangeListener listener)
	{
		heightSpinner.removeChangeListener(listener);

	}

	/**
	 * Shifts the font size of the spinners and the x label by the given points, so 11 with -2
	 * gives 9; the "Size:" label and the radio buttons keep their fonts. Repeated calls add up,
	 * since each one reads the current font.
	 */
	public void adjustFontBy(int points)
	{
		if (widthSpinner != null)
		{
			Font f = widthSpinner.getFont();
			f = f.deriveFont(f.getSize2D() + points);
			widthSpinner.setFont(f);
		}

		if (heightSpinner != null)
		{
			Font f = heightSpinner.getFont();
			f = f.deriveFont(f.getSize2D() + points);
			heightSpinner.setFont(f);
		}

		if (xLabel != null)
		{
			Font f = xLabel.getFont();
			f = f.deriveFont(f.getSize2D() + points);
			xLabel.setFont(f);
		}
	}

	/**
	 * Sets the Mac look-and-feel size variant on the spinners and the x label only.
	 */
	public void setOSXComponentVariant(String variant)
	{
		widthSpinner.putClientProperty("JComponent.sizeVariant", variant); //$NON-NLS-1$
		heightSpinner.putClientProperty("JComponent.sizeVariant", variant); //$NON-NLS-1$
		xLabel.putClientProperty("JComponent.sizeVariant", variant); //$NON-NLS-1$
	}
	
}
