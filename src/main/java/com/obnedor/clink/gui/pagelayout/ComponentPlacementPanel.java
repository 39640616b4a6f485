/*
 * Builds a Swing panel that shows and edits one component's position, optional end point, size,
 * autosize mode and visibility, then turns the edited values into undoable edits. The constructor
 * stores the component and calls init, which creates only the controls that the component's
 * isMovable, hasSecondPoint and isResizable flags call for, and lays them out in GridBagLayout
 * rows. Listeners can lock width and height to a recorded aspect ratio, and disable the size
 * controls while autosize is chosen. updateComponent reads the controls back, compares them with
 * the component's current values and adds placement, visibility and autosize edits to the caller's
 * CompoundEdit.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.edits.pagelayout.properties.AutosizePropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.PlacementPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.VisibilityPropertyEdit;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.screenbuilder.widgets.AutosizableComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.SecondPointComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.undo.CompoundEdit;

/**
 *
 * Display and edit the placement & size properties for a component.
 */
public class ComponentPlacementPanel extends JPanel {
	
	/** 
	 * The component being edited.
	 */
	private OvComponent component;
	
	/**
	 * Created only when the component is movable and null otherwise; updateComponent reads them
	 * only under the same isMovable check.
	 */
	private JSpinner xSpinner;
	private JSpinner ySpinner;

	/**
	 * Created only when the component has a second point; otherwise they stay null.
	 */
	private JSpinner x2Spinner;
	private JSpinner y2Spinner;
	
	/**
	 * Created only for resizable components, and also used by the aspect-ratio and autosize
	 * listeners.
	 */
	private JSpinner wSpinner;
	private JSpinner hSpinner;
	
	/**
	 * Created only for resizable components, but grouped and shown only for an
	 * AutosizableComponent; updateComponent checks autoSizeRb for null.
	 */
	private JRadioButton manualSizeRb;
	private JRadioButton autoSizeRb;

	/**
	 * Null unless the component is resizable and has no second point, so the layout code tests it
	 * before adding it.
	 */
	private JCheckBox aspectRatioCb;
	/**
	 * Width divided by height, recorded when the box is ticked; for example, 200 by 100 records
	 * 2.0.
	 */
	private float aspectRatio;
	
	private JCheckBox vizCb;
	
	
	/**
	 * Initialiser.
	 * 
	 * @param ovc The component whose properties are being edited.
	 */
	public ComponentPlacementPanel(OvComponent ovc) {
		this.component = ovc;
		// init reads the component's flags and values, so the field must be set before it runs.
		init();
	}
	
	/**
	 * The listener attached to the 'maintain aspect ratio' check box.
	 */
	private ItemListener aspectRatioCbListener = new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
			boolean sel = aspectRatioCb.isSelected();
			if (sel) {
				// Record the aspect ratio & add the listener
				float w = ((Integer) wSpinner.getValue()).floatValue();
				float h = ((Integer) hSpinner.getValue()).floatValue();
				aspectRatio = w/h;
				// The size listener is attached only while the box is ticked, so with it unticked
				// the two spinners change independently.
				wSpinner.addChangeListener(sizeSpinnerListener);
				hSpinner.addChangeListener(sizeSpinnerListener);
			} else {
				// Remove the resize listener
				wSpinner.removeChangeListener(sizeSpinnerListener);
				// Detaching here stops any further coupling; the recorded ratio is kept but is
				// replaced the next time the box is ticked.
				hSpinner.removeChangeListener(sizeSpinnerListener);
			}
		}
	};
	
	/**
	 * The listener responding to changes in the width and height controls.
	 * When resizing, we try to maintain a fixed aspect ratio. 
	 */
	private ChangeListener sizeSpinnerListener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			Object src = e.getSource();
			if (src == wSpinner) {
				int w = ((Integer) wSpinner.getValue()).intValue();
				// Rounds the derived height; with a ratio of 2.0, a width of 150 gives 75, and a
				// width of 151 gives 75.5, which rounds to 76.
				int h = Math.round(w/aspectRatio);
				// The listener is detached while the height is set in code, so that change does
				// not fire back and recompute the width from the rounded height.
				hSpinner.removeChangeListener(sizeSpinnerListener);
				hSpinner.setValue(new Integer(h));
				hSpinner.addChangeListener(sizeSpinnerListener);
			} else if (src == hSpinner) {
				int h = ((Integer) hSpinner.getValue()).intValue();
				// Mirror of the width case; with a ratio of 2.0, a height of 33 gives a width of
				// 66.
				int w = Math.round(h*aspectRatio);
				wSpinner.removeChangeListener(sizeSpinnerListener);
				wSpinner.setValue(new Integer(w));
				wSpinner.addChangeListener(sizeSpinnerListener);
			}
		}
	};

	/**
	 * The listener reacting to changes in the choice between manual
	 * and automatic size management. If the user chooses manual size
	 * management, we enable all the editing controls; otherwise all 
	 * the controls are disabled.
	 */
	private ActionListener autoManualSizeListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// The event argument is never read, which lets init call this with null to set the
			// initial state.
			boolean isManual = ! autoSizeRb.isSelected();
			wSpinner.setEnabled(isManual);
			hSpinner.setEnabled(isManual);
			aspectRatioCb.setEnabled(isManual);
		}
	};
	
	/**
	 * Assemble the user interface.
	 */
	private void init() {
		
		// Every spinner's starting value is clamped into this range, because SpinnerNumberModel
		// throws IllegalArgumentException if the initial value lies outside min..max.
		int min = GuiStatics.MIN_POSITION_POINT;
		int max = GuiStatics.MAX_POSITION_POINT;
		
		if (component.isMovable()) {
			// The value is raised to min first and then capped at max, so any stored coordinate
			// ends up within the range.
			int compX = Math.max(min,component.getX());
			int compY = Math.max(min,component.getY());
			compX = Math.min(max,compX);
			compY = Math.min(max,compY);
			this.xSpinner = new JSpinner(new SpinnerNumberModel(compX,min,max,1));
			this.ySpinner = new JSpinner(new SpinnerNumberModel(compY,min,max,1));
		}
		
		if (component.hasSecondPoint()) {
			// The cast assumes that any component reporting a second point is a
			// SecondPointComponent.
			SecondPointComponent spc = (SecondPointComponent) component;
			int compX2 = Math.max(min,spc.getX2());
			int compY2 = Math.max(min,spc.getY2());
			compX2 = Math.min(max, compX2);
			compY2 = Math.min(max, compY2);
			this.x2Spinner = new JSpinner(new SpinnerNumberModel(compX2,min,max,1));
			this.y2Spinner = new JSpinner(new SpinnerNumberModel(compY2,min,max,1));
		}
		
		if (component.isResizable()) {
			// Width and height are clamped with the same position bounds as the coordinates.
			int compW = Math.max(min,component.getWidth());
			int compH = Math.max(min,component.getHeight());
			compW = Math.min(max,compW);
			compH = Math.min(max,compH);
			this.wSpinner = new JSpinner(new SpinnerNumberModel(compW,min,max,1));
			this.hSpinner = new JSpinner(new SpinnerNumberModel(compH,min,max,1));
			
			if (! component.hasSecondPoint()) {
				// We only allow maintain aspect ratio on something that isn't line-like
				this.aspectRatioCb = new JCheckBox("maintain aspect ratio");
				aspectRatioCb.setToolTipText("Maintain the  aspect ratio during resize");
				aspectRatioCb.addItemListener(aspectRatioCbListener);
			}
		}
		
		// Checkbox for hidden/visible
		this.vizCb = new JCheckBox("Visible", component.isVisible());
		
		// Layout using GridBagLayout
		GridBagLayout gbl = new GridBagLayout();
		// One constraints object is reused and changed for every row; setConstraints stores a
		// copy, so later changes do not affect components already placed.
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(gbl);
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2,2,2,2);
		
		// Put the visibility checkbox at the top
		gbc.weightx = 0.4;
		// The visibility box spans columns 1 to 3 in row 0 here, but it is added again at the end.
		gbc.gridwidth = 3;
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbl.setConstraints(vizCb, gbc);
		vizCb.setFont(ComponentPropertyPanel.LABEL_FONT);
		add(vizCb);
		// Later row labels sit in column 0 and are right-aligned against their spinners.
		gbc.anchor = GridBagConstraints.EAST;
		
		
		if (component.isMovable()) {
			// Have position
			gbc.gridx = 0;
			gbc.gridy++;
			gbc.gridwidth = 1;
			JLabel l = new JLabel("Location");
			l.setFont(ComponentPropertyPanel.LABEL_FONT);
			gbl.setConstraints(l, gbc);
			add(l);

			// Row layout is the label in column 0, then first value, "x" separator and second
			// value in columns 1 to 3.
			gbc.gridx++;
			gbc.weightx = 0.2;
			gbc.anchor = GridBagConstraints.CENTER;
			gbl.setConstraints(xSpinner, gbc);
			add(xSpinner);
			
			l = new JLabel("x");
			gbc.gridx++;
			gbc.weightx = 0.1;
			gbl.setConstraints(l, gbc);
			add(l);
			
			gbc.gridx++;
			gbc.weightx = 0.2;
			gbl.setConstraints(ySpinner, gbc);
			add(ySpinner);			
		}
		
		if (component.hasSecondPoint()) {
			// Have second point
			gbc.gridx = 0;
			gbc.gridy++;
			gbc.gridwidth = 1;
			gbc.weightx = 0.4;
			gbc.anchor = GridBagConstraints.EAST;
			JLabel l = new JLabel("Ending Point");
			l.setFont(ComponentPropertyPanel.LABEL_FONT);
			gbl.setConstraints(l, gbc);
			add(l);

			gbc.gridx++;
			gbc.weightx = 0.2;
			gbc.anchor = GridBagConstraints.CENTER;
			gbl.setConstraints(x2Spinner, gbc);
			add(x2Spinner);
			
			l = new JLabel("x");
			gbc.gridx++;
			gbc.weightx = 0.1;
			gbl.setConstraints(l, gbc);
			add(l);
			
			gbc.gridx++;
			gbc.weightx = 0.2;
			gbl.setConstraints(y2Spinner, gbc);
			add(y2Spinner);			
		}
		
		if (component.isResizable()) {
			// Have size
			gbc.gridx = 0;
			gbc.gridy++;
			gbc.gridwidth = 1;
			gbc.weightx = 0.4;
			gbc.anchor = GridBagConstraints.EAST;
			JLabel l = new JLabel("Size");
			l.setFont(ComponentPropertyPanel.LABEL_FONT);
			gbl.setConstraints(l, gbc);
			add(l);	
			
			// The initial selection follows isAutosize; the buttons exist for every resizable
			// component, so updateComponent can test them.
			this.manualSizeRb = new JRadioButton("Manual size", ! component.isAutosize());
			this.autoSizeRb = new JRadioButton("Autosize", component.isAutosize());
			if (component instanceof AutosizableComponent) {
				gbc.gridwidth = 3;
				gbc.gridx = 1;
				
				// Create a button group for the Manual / Auto size radio buttons
				manualSizeRb.addActionListener(autoManualSizeListener);
				autoSizeRb.addActionListener(autoManualSizeListener);
				
				autoSizeRb.setToolTipText("Let this " + component.getDescription() + " control its own size.");
				manualSizeRb.setToolTipText("<html>Manually control the size of this " + component.getDescription() + ", either via the controls<br>" +
						"below, or by dragging the corners in the wireframe editor.</html>");
				
				JPanel sizerPanel = new JPanel();
				ButtonGroup bg = new ButtonGroup();
				bg.add(manualSizeRb);
				bg.add(autoSizeRb);
				
				sizerPanel.add(manualSizeRb);
				sizerPanel.add(autoSizeRb);
				// Passes the constraints directly instead of calling setConstraints first, which
				// has the same effect.
				add(sizerPanel,gbc);
				
				// The radio-button panel takes its own row, so the width and height spinners move
				// to the next row.
				gbc.gridy++;
			}

			gbc.gridwidth = 1;
			gbc.gridx = 1;
			gbc.weightx = 0.2;
			gbc.anchor = GridBagConstraints.CENTER;
			gbl.setConstraints(wSpinner, gbc);
			add(wSpinner);
			
			l = new JLabel("x");
			gbc.gridx++;
			gbc.weightx = 0.1;
			gbl.setConstraints(l, gbc);
			add(l);

			gbc.gridx++;
			gbc.weightx = 0.2;
			gbl.setConstraints(hSpinner, gbc);
			add(hSpinner);
			
			if (aspectRatioCb != null) {
				gbc.gridx = 1;
				gbc.gridwidth = 3;
				gbc.gridy++;
				gbl.setConstraints(aspectRatioCb, gbc);
				add(aspectRatioCb);
				gbc.gridwidth = GridBagConstraints.REMAINDER;
			}
			
			// Run once so the enabled state of the size controls matches the initial radio
			// selection.
			autoManualSizeListener.actionPerformed(null);			
		}
		
		// Use this to guarantee this is the last component in the panel
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 4;
		// Adding vizCb again moves it from row 0 to this last row, because a component can have
		// only one place in its container.
		gbl.setConstraints(vizCb, gbc);
		vizCb.setFont(ComponentPropertyPanel.LABEL_FONT);
		add(vizCb);		
	}
	
	/**
	 * Apply any data that may have been changed in the UI back to the component.
	 */
	public void updateComponent(CompoundEdit cEdit) {

		// Size & position
		int oldX = component.getX();
		int oldY = component.getY();
		int oldW = component.getWidth();
		int oldH = component.getHeight();
		
		// Components without a second point use 0 for both old and new values, so these never
		// count as a change.
		int oldX2 = component.hasSecondPoint() ? ((SecondPointComponent)component).getX2() : 0;
		int oldY2 = component.hasSecondPoint() ? ((SecondPointComponent)component).getY2() : 0;
		
		// Properties the component does not expose keep their old values, so they never trigger a
		// placement edit.
		int newX = component.isMovable() ? ((Integer) xSpinner.getValue()).intValue() : oldX;
		int newY = component.isMovable() ? ((Integer) ySpinner.getValue()).intValue() : oldY;
		
		int newX2 = component.hasSecondPoint() ? ((Integer) x2Spinner.getValue()).intValue() : oldX2;
		int newY2 = component.hasSecondPoint() ? ((Integer) y2Spinner.getValue()).intValue() : oldY2;
		
		int newW = component.isResizable() ? ((Integer) wSpinner.getValue()).intValue() : oldW;
		int newH = component.isResizable() ? ((Integer) hSpinner.getValue()).intValue() : oldH;
		
		// Placement/resize
		if (oldX != newX || oldY != newY || oldW != newW || oldH != newH || oldX2 != newX2 || oldY2 != newY2) {
			// For a two-point component, the end point becomes width and height relative to the
			// start; for example, start (10,20) and end (110,70) give 100 by 50.
			PlacementPropertyEdit edit = 
				component.hasSecondPoint() ? new PlacementPropertyEdit(component,newX,newY,newX2 - newX,newY2 - newY)
										   : new PlacementPropertyEdit(component,newX,newY,newW,newH);
			cEdit.addEdit(edit);
		}
		
		// Visibility
		VisibilityPropertyEdit vizEdit = new VisibilityPropertyEdit(component, vizCb.isSelected());
		cEdit.addEdit(vizEdit);
		
		// Autosize (if this is a component that supports autosizing)
		if (autoSizeRb != null && component instanceof AutosizableComponent) {
			AutosizePropertyEdit autoEdit = new AutosizePropertyEdit(component,autoSizeRb.isSelected());
			cEdit.addEdit(autoEdit);
		}
	}
}
