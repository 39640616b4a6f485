/*
 * Builds a vertical toolbar of toggle buttons for the page-layout editor: first the editing tools,
 * then actions for new components and containers, then shapes, and last a button that pops up the
 * available composites. Buttons are packed two per row into small horizontal panels, and all of
 * them share one ButtonGroup so at most one is selected. actionToButtonMap links each tool or
 * action to its button so toolSelected can mirror a tool chosen elsewhere. The toolbar keeps
 * itself vertical and floats only when not built for a composite.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.actions.pagelayout.AddComponentAction;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.CompositeEditFrame;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.MacImageOnlyToggleButton;
import com.obnedor.clink.gui.widgets.LightToggleButton;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.composites.CompositeManager;
import com.obnedor.clink.screenbuilder.composites.CompositeNode;
import com.obnedor.clink.screenbuilder.tools.AbstractTool;
import com.obnedor.clink.screenbuilder.tools.DragTool;
import com.obnedor.clink.screenbuilder.tools.DuplicateTool;
import com.obnedor.clink.screenbuilder.tools.LinkTextTool;
import com.obnedor.clink.screenbuilder.tools.LinkTool;
import com.obnedor.clink.screenbuilder.tools.PointerTool;
import com.obnedor.clink.screenbuilder.tools.Tool;
import com.obnedor.clink.screenbuilder.tools.ToolListener;
import com.obnedor.clink.screenbuilder.tools.ZoomTool;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;
import com.obnedor.clink.screenbuilder.widgets.OvCompositeComponent;
import com.obnedor.clink.screenbuilder.widgets.containers.OvContainer;
import com.obnedor.clink.screenbuilder.widgets.shapes.OvShape;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.SwingConstants;

public class PageLayoutComponentToolbar extends JToolBar implements ToolListener
{
	/**
	 * Row panel currently receiving buttons; currCount counts buttons across all sections and
	 * decides when a new row starts.
	 */
	private JPanel currMiniPanel;
	private int currCount = 0;
	
	private ButtonGroup cursorButtonGroup = new ButtonGroup();
	/**
	 * Filled by addTool and addAction; the composite button is not entered, so toolSelected never
	 * selects it.
	 */
	private Map<Action, AbstractButton> actionToButtonMap = new HashMap<Action, AbstractButton>();
	private JComponent closeButton;

	public PageLayoutComponentToolbar() {
		this(false);
	}
	
	public PageLayoutComponentToolbar(boolean isComposite) {
		super(SwingConstants.VERTICAL);
		setOrientation(SwingConstants.VERTICAL);
		// Toolbars built for a composite cannot be dragged out.
		setFloatable(!isComposite);
		
		// When the toolbar gets a new ancestor, an existing close button is hidden inside a
		// PageLayoutContainer, CompositeEditFrame or JViewport and shown elsewhere; any switch to
		// horizontal orientation is undone at once.
		addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				String propName = evt.getPropertyName();
				if (closeButton != null && "ancestor".equalsIgnoreCase(propName)) {
					Object o = evt.getNewValue();
					boolean b = (o instanceof PageLayoutContainer || o instanceof CompositeEditFrame || o instanceof JViewport);
					closeButton.setVisible(!b);
				} else if ("orientation".equals(propName)) {
					Integer newValue = (Integer) evt.getNewValue();
					if (newValue == SwingConstants.HORIZONTAL) {
						setOrientation(SwingConstants.VERTICAL);
					}
				}
			}
		});
		
		
		BoxLayout bl = new BoxLayout(this, BoxLayout.Y_AXIS);
		setLayout(bl);
		
		populate();
		
		
		if (GuiStatics.isMac) {
			setBackground(GuiStatics.MAC_BG_COLOR);
		}
	}
	private void populate() {
		currMiniPanel = makeMiniComponentPanel(); 
		add(currMiniPanel);
		
		// Tool order here is the on-screen order; each call appends to the current two-button row.
		addTool(PointerTool.getInstance());
		addTool(DuplicateTool.getInstance());
		addTool(DragTool.getInstance());
		addTool(ZoomTool.getInstance());
		addTool(LinkTool.getInstance());
		addTool(LinkTextTool.getInstance());
		
		addSeparator();
		
		currMiniPanel = makeMiniComponentPanel(); 
		add(currMiniPanel);
		
		// New-component actions come in the factory's sorted order, followed by containers; each
		// class is looked up in its factory map to get its action.
		Iterator<Class<? extends OvComponent>> iter = OvComponentFactory.getNewComponentSortedIterator();
		while (iter.hasNext()) {
			Object o = iter.next();
			OVAction action = OvComponentFactory.newComponentActionMap.get(o);
			addAction(action);
			
		}
		Iterator<Class<? extends OvContainer>> iter2 = OvComponentFactory.containerClassList.iterator();
		while (iter2.hasNext()) {
			Class<? extends OvContainer> o = iter2.next();
			OVAction action = OvComponentFactory.newContainerActionMap.get(o);
			addAction(action);
			
		}

		addSeparator();
		currMiniPanel = makeMiniComponentPanel(); 
		add(currMiniPanel);
		//shape
		Iterator<Class<? extends OvShape>> iter3 = OvComponentFactory.shapeClassList.iterator();
		while (iter3.hasNext()) {
			Class<? extends OvShape> o = iter3.next();
			OVAction action = OvComponentFactory.newShapeActionMap.get(o);
			addAction(action);
			
		}
		
		addSeparator();
		currMiniPanel = makeMiniComponentPanel(); 
		add(currMiniPanel);
		
		// The composite button goes into the panel just created and does not advance currCount.
		addComposites();
	}
	private void addTool(AbstractTool tool) {
		
		JToggleButton button = null;
		if (GuiStatics.isMac) {
			button = new MacImageOnlyToggleButton(tool);
		} else {
			LightToggleButton lb = new LightToggleButton(tool);
			lb.setDrawText(false);
			button = lb;
		}
	
		
		button.setToolTipText(tool.getLongDescription());
		// Rows hold two buttons: at counts 0, 2, 4 a new panel is started and added, so buttons 0
		// and 1 share a row, 2 and 3 the next.
		if (currCount % 2 == 0) {
			currMiniPanel = makeMiniComponentPanel();
			add(currMiniPanel);
		}
		currCount++;
		currMiniPanel.add(button);
		cursorButtonGroup.add(button);
		
		// AbstractTool is stored under the Action key type, which toolSelected relies on when it
		// looks tools up.
		actionToButtonMap.put(tool, button);
	}
	private void addAction(OVAction action) {
		
		JToggleButton button;
		if (GuiStatics.isMac) {
			button = new MacImageOnlyToggleButton(action);
		} else {
			// Non-Mac action buttons are pinned to 34 by 34 pixels by returning the same size as
			// preferred, minimum and maximum, so BoxLayout cannot stretch or squeeze them.
			LightToggleButton lb = new LightToggleButton(action) {
				@Override
				public Dimension getPreferredSize() {
					return new Dimension(34, 34);
				}
				@Override
				public Dimension getMinimumSize() {
					return getPreferredSize();
				}
				@Override
				public Dimension getMaximumSize() {
					return getPreferredSize();
				}
			};
			
			lb.setDrawText(false);
			button = lb;
		}
		button.setToolTipText(action.getHtmlDescription());
		if (currCount % 2 == 0) {
			currMiniPanel = makeMiniComponentPanel();
			add(currMiniPanel);
		}
		currCount++;
		currMiniPanel.add(button);
		cursorButtonGroup.add(button);
		
		actionToButtonMap.put(action, button);
		
	}
	

	private JPanel makeMiniComponentPanel() {
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		p.setOpaque(false);
		return p;
	}
	
	private void addComposites() {
		final LightToggleButton button = new LightToggleButton();
		button.setIcon(new ImageIcon(ImageCan.compositeMenuImage));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The menu is rebuilt on every click, so composites created since the last click
				// appear; it opens below the button in horizontal orientation and to its right
				// otherwise.
				JPopupMenu menu = makeCompositeMenu();
				if (getOrientation() == SwingConstants.HORIZONTAL) {
					menu.show(button, 0, button.getHeight());
				} else {
					menu.show(button, button.getWidth(), 0);
				}
			}
		});
		button.setToolTipText("<html><b>Add Composite</b><br>Select a composite you've created from the popup list to add to the wireframe.<br>To create a composite, use the <i>Layout</i> → <i>Composites</i> → <i>New Composite</i> tool.</html>");
		currMiniPanel.add(button);
		// Being in the group means selecting it deselects the current tool button.
		cursorButtonGroup.add(button);
	}
	
	private JPopupMenu makeCompositeMenu() {
		JPopupMenu menu = new JPopupMenu();
		
		Iterator<Composite> iter = CompositeManager.getInstance().compositeIterator();
		while (iter.hasNext()) {
			Composite c = iter.next();
			OvCompositeComponent ovcc = new OvCompositeComponent(c);
			OVAction action = new AddComponentAction(ovcc);
			JMenuItem item = new JMenuItem(action);
			menu.add(item);
			
			// Disables the entry for the composite being edited in the active page layout panel,
			// so it cannot be added into itself.
			Node n = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
			if ( (n instanceof CompositeNode) && ((CompositeNode)n).getComposite().equals(c) ) {
				item.setEnabled(false);
			}
		}
		return menu;
	}
	
	/**
	 * A 1 by 1 minimum lets containers shrink the toolbar almost fully.
	 */
	private static final Dimension minDim = new Dimension(1, 1);
	@Override
	public Dimension getMinimumSize() {
		return minDim;
	}
	
	@Override
	public void setFloatable(boolean b) {
		// Turning floating off also hides the close button, if one exists.
		if (!b && closeButton != null) {
			closeButton.setVisible(false);
		}
		super.setFloatable(b);
	}
	
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		Component[] comps = getComponents();
		int len = comps.length;
		// Buttons live inside the row panels, so the loop reaches one level down to enable or
		// disable them as well as the panels themselves.
		for (int i = 0; i < len; i++) {
			comps[i].setEnabled(b);
			if (comps[i] instanceof JPanel) {
				for (Component c : ((JPanel) comps[i]).getComponents()) {
					c.setEnabled(b);
				}
			}
		}
	}

	public void toolClicked(Tool tool, MouseEvent e) {
	}

	public void toolSelected(Tool tool) {
		// Tools that are not Actions have no button in the map and are ignored; a button already
		// selected is left alone.
		if (!(tool instanceof Action)) {
			return;
		}
		Action action = (Action)tool;
		AbstractButton button = actionToButtonMap.get(action);
		if (button != null && !button.isSelected()) {
			button.setSelected(true);
		}
	}
	

	
}
