/*
 * Full list row for one component: lock, locate, select and edit buttons, plus a right-click menu
 * offering the same four actions. Each button and menu item calls one of the shared listeners that
 * initListeners creates. Selection changes go through undoable edits on the active page layout,
 * and locking also clears the selection and disables the select button. placeComponents must
 * create the listeners and the selection button before the lock button, which reads both.
 */
package com.obnedor.clink.gui.pagelayout.component;

import com.obnedor.clink.actions.pagelayout.ComponentVersionsAction;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.edits.pagelayout.SelectComponentsEdit;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.ComponentPropertiesDialog;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.widgets.BorderButton;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class ListComponentViewWidget extends AbstractComponentViewWidget {

	private static final ImageIcon SELECTED_IMAGE = new ImageIcon(ImageCan.selectedImage); 
	private static final ImageIcon DESELECTED_IMAGE = new ImageIcon(ImageCan.deselectedImage); 
	private static final ImageIcon LOCKED_IMAGE = new ImageIcon(ImageCan.lockedImage); 
	private static final ImageIcon UNLOCKED_IMAGE = new ImageIcon(ImageCan.lockedOffImage); 
	private static final ImageIcon EDIT_IMAGE = new ImageIcon(ImageCan.propertiesImage); 
	private static final ImageIcon BLINK_IMAGE = new ImageIcon(ImageCan.blinkImage);
	
	/**
	 * The lock tip is shown while the component is unlocked and the unlock tip while it is locked.
	 */
	static final String TOOL_TIP_TEXT_LOCK = "<html>This component is unlocked to allow editing<br>Click to lock and prevent editing</html>";
	static final String TOOL_TIP_TEXT_UNLOCK = "<html>This component is locked to prevent editing<br>Click to unlock and allow editing</html>";
		
	private BorderButton lockButton;
	
	private ActionListener propertiesActionListener;
	private ActionListener selectionActionListener;
	private ActionListener lockActionListener;
	
	private BorderButton selectionButton;

	/**
	 * Initialisers with values run only after the superclass constructor returns, so code reached
	 * from that constructor sees these as null, and they are overwritten here afterwards.
	 */
	private String selectedToolTip = "This "+this.component.getDescription().toLowerCase()+" is selected; click to deselect it";
	private String deselectedToolTip = "This "+this.component.getDescription().toLowerCase()+" is not selected; click to select it";

	public ListComponentViewWidget(OvComponent c) {
		super(c);
		
		this.setBorder(null);
		
		// Shrinks the inherited label font by two points, for example 12 to 10.
		Font f = label.getFont();
		f = f.deriveFont(f.getSize2D()-2.0f);
		label.setFont(f);
		
	    // One listener serves both the widget and its label, and checks on both press and release
	    // because platforms raise the popup trigger on different events.
	    MouseListener ml = new MouseAdapter() {
	    	public void mousePressed(MouseEvent e) {
	    		handleMouseEvent(e);
	        }

	    	public void mouseReleased(MouseEvent e) { 
	    		handleMouseEvent(e);
	        }
	    	
			private void handleMouseEvent(MouseEvent e) {
				if(GuiStatics.getInstance().isOsPopupTrigger(e)) {
				    JPopupMenu menu = new JPopupMenu();
				    // Menu texts and icons reflect the component's state when the menu opens, so a
				    // locked component offers Unlock.
				    String text = component.isLocked() ? "Unlock" : "Lock";
				    ImageIcon icon = component.isLocked() ? UNLOCKED_IMAGE : LOCKED_IMAGE;
				    menu.add( new AbstractAction(text,icon) {
						public void actionPerformed(ActionEvent e) {
							lockActionListener.actionPerformed(e);
						}
				    });
				    text = "Locate";
				    icon = BLINK_IMAGE;
				    menu.add( new AbstractAction(text,icon) {
						public void actionPerformed(ActionEvent e) {
							blinkActionListener.actionPerformed(e);
						}
				    });
				    text = component.isSelected() ? "Deselect" : "Select";
				    icon = component.isSelected() ? DESELECTED_IMAGE : SELECTED_IMAGE;
				    menu.add( new AbstractAction(text,icon) {
						public void actionPerformed(ActionEvent e) {
							selectionActionListener.actionPerformed(e);
						}
				    }).setEnabled(selectionButton.isEnabled());
				    text = "Edit";
				    icon = EDIT_IMAGE;
				    menu.add( new AbstractAction(text,icon) {
						public void actionPerformed(ActionEvent e) {
							propertiesActionListener.actionPerformed(e);
						}
				    });

				    // The menu opens at the click point within whichever of the widget or label
				    // was clicked.
				    menu.show(
				    	(Component)e.getSource(), 
					e.getX(), e.getY()
				    );
				}
			}
	    };
		addMouseListener(ml);
		this.label.addMouseListener(ml);
		
	}
	
	protected int getIndentSize() {
		return 1;
	}

	protected boolean showIcon() {
		return false;
	}

	/**
	 * Called from the sub panel after selection changes, so the icon and tip follow the model.
	 */
	public void adjustSelectedIndicator() {
		selectionButton.setIcon(component.isSelected() ? 
			SELECTED_IMAGE :
			DESELECTED_IMAGE);
		selectionButton.setToolTipText(component.isSelected() ? 
			selectedToolTip : deselectedToolTip);
	}

	/**
	 * Listeners must exist before the buttons that register them, and the selection button must
	 * exist before constructLockButton, which enables or disables it.
	 */
	protected void placeComponents() {
		initListeners();
		
		this.selectionButton = constructSelectionButton();

		this.add(constructLockButton());
		this.add(constructBlinkButton());
		this.add(this.selectionButton);
		this.add(this.constructPropertiesButton());
	}
	
	private JComponent constructPropertiesButton() {
		BorderButton propButton = new BorderButton(new ImageIcon(ImageCan.propertiesImage));

		propButton.addActionListener(this.propertiesActionListener);		
		propButton.setToolTipText("Edit the properties of this "+this.component.getDescription().toLowerCase());
		
		return propButton;
	}
	
	private BorderButton constructSelectionButton() {
		
		// may run before the field initializers have set the tool tips
		if(selectedToolTip == null) selectedToolTip = "This component is selected; click to deselect it";
		if(deselectedToolTip == null) deselectedToolTip = "This component is not selected; click to select it";
		
		BorderButton selectionButton = new BorderButton(this.component.isSelected() ? 
				SELECTED_IMAGE :
				DESELECTED_IMAGE);

		selectionButton.addActionListener(selectionActionListener);
		selectionButton.setToolTipText(this.component.isSelected() ? 
			selectedToolTip : deselectedToolTip);

		return selectionButton;
	}
	
	/**
	 * The button starts in the component's current lock state, and a locked component starts with
	 * selection disabled.
	 */
	private JComponent constructLockButton() {
		
		boolean origLocked = component.isLocked();
		Image origImage = origLocked ? ImageCan.lockedImage : ImageCan.lockedOffImage;
		String origTTT = origLocked ? TOOL_TIP_TEXT_UNLOCK : TOOL_TIP_TEXT_LOCK;
		
		this.lockButton = new BorderButton(new ImageIcon(origImage));
		lockButton.setToolTipText(origTTT);
		selectionButton.setEnabled(!origLocked);
		lockButton.addActionListener(lockActionListener);
		return lockButton;
	}

	public void setSelected(boolean selected) {
	}

	private void initListeners() {

		propertiesActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With the default layout version the properties dialog opens; with any other
				// version the versions view opens instead.
				if(component.getNode().getCurrentLayoutVersion() == LayoutVersion.DEFAULT_LAYOUT_VERSION) {
					new ComponentPropertiesDialog(component).setVisible(true);
				}
				else {
					ComponentVersionsAction.getInstance().showVersions(component);
				}				
			}
		};

		selectionActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Toggles this component: if selected, the new selection is every other selected
				// component, so A, B, C with B clicked gives A, C; otherwise a list holding only
				// this component is used.
				List<OvComponent> selectionList = PageLayoutSelectionModel.getActiveInstance().getSelectedComponents();
				if(selectionList.contains(component)) {
					List<OvComponent> l = new ArrayList<OvComponent>();
					Iterator<OvComponent> iter = selectionList.iterator();
					while(iter.hasNext()) {
						OvComponent o = iter.next();
						if(o != component) {
							l.add(o);
						}
					}
					SelectComponentsEdit edit = new SelectComponentsEdit(l, -1, -1, true);
					// The edit is applied at once with redo and then posted, so an undo reverses
					// exactly this change.
					edit.redo(); // do it
					PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(edit); // post it
				}
				else {
					List<OvComponent> l = new ArrayList<OvComponent>();
					l.add(component);
					SelectComponentsEdit edit = new SelectComponentsEdit(l, -1, -1, false);
					edit.redo(); // do it
					PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(edit); // post it
				}
			}
		};
	
		lockActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The icon and tip are set for the state after the toggle, so a locked component
				// now shows the unlocked image and the lock tip.
				boolean lckd = component.isLocked();
				Image img = lckd ? ImageCan.lockedOffImage : ImageCan.lockedImage;
				String ttt = lckd ? TOOL_TIP_TEXT_LOCK : TOOL_TIP_TEXT_UNLOCK;
				lockButton.setIcon(new ImageIcon(img));
				lockButton.setToolTipText(ttt);

				if(component.selected) {
		        	// handle selection model
					PageLayoutSelectionModel.getActiveInstance().removeSelectedComponent(ListComponentViewWidget.this.component);
				}

		        // set locked/unlocked
				component.setLocked(!lckd);
				
				// Selection is enabled only when the component was locked and is now unlocked.
				selectionButton.setEnabled(lckd); // enable/disable selection button

				Rectangle rect = component.getDrawnRegion();
				// Expand the repaint region so overlapping components are redrawn too.
				rect.grow(8, 8);
				PageLayoutPanel.getActivePageLayoutPanel().repaint(rect);
			}
		};		
	}

}
