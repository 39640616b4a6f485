/*
 * Shows a two-column form for a dialog's shadow: a checkbox, an offset spinner and an opacity
 * slider. setValuesFromDialog loads a dialog's settings into the controls, and doShadow, getDepth
 * and getOpacity read the user's choices back. The panel never writes to a dialog itself. Opacity
 * is a fraction on the dialog side and a whole percentage on the slider.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;
import com.obnedor.clink.screenbuilder.widgets.containers.OvDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * <b>DialogShadowPicker</b> lets the user choose whether a dialog renders a
 * shadow, and the shadow's offset and opacity.
 */
public class DialogShadowPicker extends JPanel {
	public static final int MIN_SHADOW_OFFSET = -80;
	public static final int MAX_SHADOW_OFFSET = 80;

	private JCheckBox doShadowCb = new JCheckBox("Render shadow");

	private JLabel offsetLabel = new JLabel("Offset");
	/**
	 * Offset runs from -80 to 80 in steps of 1 and starts at 1. The model holds Integer values,
	 * which the cast in getDepth relies on.
	 */
	private JSpinner offsetSpinner = new JSpinner(new SpinnerNumberModel(1, MIN_SHADOW_OFFSET, MAX_SHADOW_OFFSET, 1));
	private JSlider opacitySlider = OvComponentFactory.newOpacitySelector();
	private JLabel opacityLabel = new JLabel("Opacity");

	public DialogShadowPicker() {
		init();
	}

	private void init() {
		setBorder(WindowUtils.makeFancyBorder());

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 4, 4, 4);
		setLayout(gbl);

		// Both helpers share one constraints object but set gridx, gridy and anchor themselves, so
		// placement does not depend on their order. The 4-pixel insets apply to every cell.
		initLabels(gbl, gbc);
		initControls(gbl, gbc);
	}

	private void initLabels(GridBagLayout gbl, GridBagConstraints gbc) {
		gbc.gridy = 0;
		gbc.gridx = 0;

		gbc.anchor = GridBagConstraints.EAST;

		// gridy is incremented before the first label, which leaves row 0 of column 0 empty beside
		// the checkbox and puts each label on the row of its control.
		gbc.gridy++;
		gbl.setConstraints(offsetLabel, gbc);
		add(offsetLabel);

		gbc.gridy++;
		gbl.setConstraints(opacityLabel, gbc);
		add(opacityLabel);
	}

	private void initControls(GridBagLayout gbl, GridBagConstraints gbc) {
		gbc.gridy = 0;
		gbc.gridx = 1;

		// Controls sit left-aligned in column 1, rows 0 to 2, facing the right-aligned labels in
		// column 0.
		gbc.anchor = GridBagConstraints.WEST;

		gbl.setConstraints(doShadowCb, gbc);
		add(doShadowCb);

		gbc.gridy++;
		gbl.setConstraints(offsetSpinner, gbc);
		add(offsetSpinner);

		gbc.gridy++;
		gbl.setConstraints(opacitySlider, gbc);
		add(opacitySlider);

		opacitySlider.setMajorTickSpacing(25);
		opacitySlider.setMinorTickSpacing(5);
		opacitySlider.setPaintLabels(false);
		opacitySlider.setPaintTicks(true);
	}

	public void setValuesFromDialog(OvDialog ovd) {
		doShadowCb.setSelected(ovd.doShadow());
		offsetSpinner.setValue(ovd.getShadowDepth());
		// Fraction to percent, truncated: opacity 0.456 becomes 45.
		opacitySlider.setValue((int) (ovd.getShadowOpacity()*100));
	}

	public boolean doShadow() {
		return doShadowCb.isSelected();
	}

	public int getDepth() {
		return ((Integer) offsetSpinner.getValue()).intValue();
	}

	public float getOpacity() {
		// Percent back to fraction: slider value 45 gives 0.45.
		return (float)opacitySlider.getValue() / 100.0f;
	}
}
