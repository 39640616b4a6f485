/*
 * Builds the menu bar for editing one composite node. It has an Edit menu with undo, redo,
 * clipboard and selection items, a Nodes menu for new or duplicated composites, and a Wireframe
 * menu for arranging, aligning, adding, removing and grouping components and for cropping the
 * canvas. The constructor stores the node and the undo dispatcher, then runs init. init creates
 * the undo and redo actions, hands them to the dispatcher and lays out the menus. Last, it fills
 * the three Add submenus from the component factory's action maps and from the composite manager's
 * composites. Fixed items wrap the action each action class returns from getInstance.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.UndoDispatchable;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.actions.edit.CopyAction;
import com.obnedor.clink.actions.edit.PasteAction;
import com.obnedor.clink.actions.edit.SelectAllAction;
import com.obnedor.clink.actions.edit.SelectNoneAction;
import com.obnedor.clink.actions.pagelayout.AddComponentAction;
import com.obnedor.clink.actions.pagelayout.AddToGroupingAction;
import com.obnedor.clink.actions.pagelayout.AlignComponentsHorizBottomAction;
import com.obnedor.clink.actions.pagelayout.AlignComponentsHorizCenterAction;
import com.obnedor.clink.actions.pagelayout.AlignComponentsHorizTopAction;
import com.obnedor.clink.actions.pagelayout.AlignComponentsVertCenterAction;
import com.obnedor.clink.actions.pagelayout.AlignComponentsVertLeftAction;
import com.obnedor.clink.actions.pagelayout.AlignComponentsVertRightAction;
import com.obnedor.clink.actions.pagelayout.AutoCropCanvasAction;
import com.obnedor.clink.actions.pagelayout.BringComponentForwardAction;
import com.obnedor.clink.actions.pagelayout.BringComponentToFrontAction;
import com.obnedor.clink.actions.pagelayout.ComponentPropertiesAction;
import com.obnedor.clink.actions.pagelayout.CreateBorderAction;
import com.obnedor.clink.actions.pagelayout.DuplicateCompositeInEditorAction;
import com.obnedor.clink.actions.pagelayout.NewCompositeInEditorAction;
import com.obnedor.clink.actions.pagelayout.RemoveBorderAction;
import com.obnedor.clink.actions.pagelayout.RemoveComponentAction;
import com.obnedor.clink.actions.pagelayout.RemoveFromGroupingAction;
import com.obnedor.clink.actions.pagelayout.SendComponentBackwardAction;
import com.obnedor.clink.actions.pagelayout.SendComponentToBackAction;
import com.obnedor.clink.actions.specific.CustomRedoAction;
import com.obnedor.clink.actions.specific.CustomUndoAction;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.composites.CompositeManager;
import com.obnedor.clink.screenbuilder.composites.CompositeNode;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;
import com.obnedor.clink.screenbuilder.widgets.OvCompositeComponent;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class CompositeEditorMenuBar extends JMenuBar {

	/**
	 * Node being edited; its composite decides which Add Composite entry is disabled.
	 */
	private CompositeNode node;
	/**
	 * Source of undo and redo: the actions are built around it, and in init it receives them back
	 * as its displays.
	 */
	private UndoDispatchable undoDispatchable;

	private CustomUndoAction undoAction;
	private CustomRedoAction redoAction;

	// Menu stuff
	private JMenu editMenu                = new JMenu("Edit");
	/**
	 * Created in init rather than at declaration: field initializers run before the constructor
	 * body, when undoDispatchable is still null.
	 */
	private JMenuItem undoMenuItem;
	private JMenuItem redoMenuItem;
	private JMenuItem copyMenuItem        = new TextOnlyMenuItem(CopyAction.getInstance());
	private JMenuItem pasteMenuItem       = new TextOnlyMenuItem(PasteAction.getInstance());
	private JMenuItem selectAllMenuItem   = new TextOnlyMenuItem(SelectAllAction.getInstance());
	private JMenuItem selectNoneMenuItem  = new TextOnlyMenuItem(SelectNoneAction.getInstance());

	private JMenu nodesMenu               = new JMenu("Nodes");
	private JMenuItem newCompositeMenuItem     = new TextOnlyMenuItem(NewCompositeInEditorAction.getInstance());
	private JMenuItem duplicateCompositeMenuItem = new TextOnlyMenuItem(DuplicateCompositeInEditorAction.getInstance());

	private JMenu layoutMenu              = new JMenu("Wireframe");

	private JMenu arrangeComponentMenu    = new JMenu("Arrange");
	private JMenuItem bringForwardItem    = new JMenuItem(BringComponentForwardAction.getInstance());
	private JMenuItem sendBackwardItem    = new JMenuItem(SendComponentBackwardAction.getInstance());
	private JMenuItem bringToFrontItem    = new JMenuItem(BringComponentToFrontAction.getInstance());
	private JMenuItem sendToBackItem      = new JMenuItem(SendComponentToBackAction.getInstance());

	private JMenu alignComponentMenu      = new JMenu("Align");
	private JMenuItem alignVLeftItem      = new JMenuItem(AlignComponentsVertLeftAction.getInstance());;
	private JMenuItem alignVCenterItem    = new JMenuItem(AlignComponentsVertCenterAction.getInstance());
	private JMenuItem alignVRightItem     = new JMenuItem(AlignComponentsVertRightAction.getInstance());
	private JMenuItem alignHTopItem       = new JMenuItem(AlignComponentsHorizTopAction.getInstance());;
	private JMenuItem alignHCenterItem    = new JMenuItem(AlignComponentsHorizCenterAction.getInstance());
	private JMenuItem alignHBottomItem    = new JMenuItem(AlignComponentsHorizBottomAction.getInstance());

	private JMenu newComponentMenu        = new JMenu("Add Component");
	private JMenu newShapeMenu            = new JMenu("Add Shape");
	private JMenu newCompositeMenu        = new JMenu("Add Composite");
	private JMenuItem removeComponentItem = new TextOnlyMenuItem(RemoveComponentAction.getInstance());
	private JMenuItem componentPropertiesItem = new TextOnlyMenuItem(ComponentPropertiesAction.getInstance());

	private JMenuItem createGroupingItem     = new TextOnlyMenuItem(CreateBorderAction.getInstance());
	private JMenuItem removeGroupingItem     = new TextOnlyMenuItem(RemoveBorderAction.getInstance());
	private JMenuItem addToGroupingItem      = new TextOnlyMenuItem(AddToGroupingAction.getInstance());
	private JMenuItem removeFromGroupingItem = new TextOnlyMenuItem(RemoveFromGroupingAction.getInstance());

	private JMenuItem autoCropCanvasMenuItem = new TextOnlyMenuItem(AutoCropCanvasAction.getInstance());


	/**
	 * Holds the composite component built for each Add Composite entry, in the composite manager's
	 * iteration order.
	 */
	private List<OvCompositeComponent> compositeComponents = new ArrayList<OvCompositeComponent>();

	public CompositeEditorMenuBar(CompositeNode cn, UndoDispatchable ud) {
		this.node = cn;
		undoDispatchable = ud;
		// init must run after both fields are set, since it reads undoDispatchable and, through
		// addCompositesToNewCompositeMenu, node.
		init();
	}

	private void init() {
		// Undo/Redo
		undoAction = new CustomUndoAction(undoDispatchable);
		redoAction = new CustomRedoAction(undoDispatchable);
		undoMenuItem = new JMenuItem(undoAction);
		redoMenuItem = new JMenuItem(redoAction);
		// Registering the actions gives the dispatcher the same action objects that the undo and
		// redo menu items show.
		undoDispatchable.setUndoDisplay(undoAction);
		undoDispatchable.setRedoDisplay(redoAction);

		// Only this bar's copy item is disabled here; the shared copy action itself is not
		// changed.
		copyMenuItem.setEnabled(false);

		// Edit Menu
		editMenu.setMnemonic(KeyEvent.VK_E);
		editMenu.add(undoMenuItem);
		editMenu.add(redoMenuItem);
		editMenu.add(new JSeparator());
		editMenu.add(copyMenuItem);
		editMenu.add(pasteMenuItem);
		editMenu.add(new JSeparator());
		editMenu.add(selectAllMenuItem);
		editMenu.add(selectNoneMenuItem);
		this.add(editMenu);

		// Nodes Menu
		nodesMenu.setMnemonic(KeyEvent.VK_O);
		nodesMenu.add(newCompositeMenuItem);
		nodesMenu.add(duplicateCompositeMenuItem);
		this.add(nodesMenu);

		// Layout Menu
		layoutMenu.setMnemonic(KeyEvent.VK_L);
		layoutMenu.add(arrangeComponentMenu);
		// Arrange lists front and forward before back and backward, an order different from the
		// field declarations.
		arrangeComponentMenu.add(bringToFrontItem);
		arrangeComponentMenu.add(bringForwardItem);
		arrangeComponentMenu.add(sendToBackItem);
		arrangeComponentMenu.add(sendBackwardItem);

		layoutMenu.add(alignComponentMenu);
		// Vertical alignments come first, then a separator, then the horizontal ones.
		alignComponentMenu.add(alignVLeftItem);
		alignComponentMenu.add(alignVCenterItem);
		alignComponentMenu.add(alignVRightItem);
		alignComponentMenu.add(new JSeparator());
		alignComponentMenu.add(alignHTopItem);
		alignComponentMenu.add(alignHCenterItem);
		alignComponentMenu.add(alignHBottomItem);

		layoutMenu.add(new JSeparator());
		layoutMenu.add(newComponentMenu);
		layoutMenu.add(newShapeMenu);
		layoutMenu.add(newCompositeMenu);
		layoutMenu.add(removeComponentItem);
		layoutMenu.add(componentPropertiesItem);
		layoutMenu.add(createGroupingItem);
		layoutMenu.add(removeGroupingItem);
		layoutMenu.add(addToGroupingItem);
		layoutMenu.add(removeFromGroupingItem);
		layoutMenu.add(new JSeparator());
		layoutMenu.add(autoCropCanvasMenuItem);

		this.add(layoutMenu);

		// These run last, so the Add submenus are already attached to layoutMenu and are filled in
		// place. Entries are only appended, so calling a filler again from outside would list its
		// actions twice.
		addActionsToNewComponentMenu();
		addActionsToNewShapeMenu();
		addCompositesToNewCompositeMenu();
	}

	public void addActionsToNewComponentMenu() {
		// Components come first, then containers, in the same submenu, each group in the factory's
		// sorted order.
		Iterator<Class<? extends OvComponent>> iter = OvComponentFactory.getNewComponentSortedIterator();
		while (iter.hasNext()) {
			// Components
			Object o = iter.next();
			// The class object from the iterator is the key into the factory's action map for
			// components.
			OVAction action = OvComponentFactory.newComponentActionMap.get(o);
			newComponentMenu.add(new JMenuItem(action));
		}

		iter = OvComponentFactory.getNewContainerSortedIterator();
		while (iter.hasNext()) {
			// Containers
			Object o = iter.next();
			// Container actions come from their own map, keyed by the class object the same way.
			OVAction action = OvComponentFactory.newContainerActionMap.get(o);
			newComponentMenu.add(new JMenuItem(action));
		}
	}

	public void addActionsToNewShapeMenu() {
		// Shapes get their own submenu, filled from the shape iterator and the shape action map.
		Iterator<Class<? extends OvComponent>> iter = OvComponentFactory.getNewShapeSortedIterator();
		while (iter.hasNext()) {
			// Shapes
			Object o = iter.next();
			OVAction action = OvComponentFactory.newShapeActionMap.get(o);
			newShapeMenu.add(new JMenuItem(action));
		}
	}

	public void addCompositesToNewCompositeMenu() {
		Iterator<Composite> iter = CompositeManager.getInstance().compositeIterator();
		while (iter.hasNext()) {
			Composite composite = iter.next();
			// Each entry gets its own composite component whose blueprint is that composite, and
			// the AddComponentAction is handed that component to add.
			OvCompositeComponent ovcc = new OvCompositeComponent(new Integer(0));
			ovcc.setBlueprintComposite(composite);
			OVAction action = new AddComponentAction(ovcc);

			// The comparison below is by identity, so only the very composite object held by the
			// node has its entry disabled.
			JMenuItem item = new JMenuItem(action);
			newCompositeMenu.add(item);
			// A composite can't be added into itself
			if (composite == node.getComposite()) item.setEnabled(false);
			// Kept whether or not the entry was disabled, so the list matches the submenu's
			// entries one for one.
			compositeComponents.add(ovcc);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.Component#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean b) {
		// Only the Edit and Wireframe menus follow the bar's enabled state; the Nodes menu is left
		// as it was.
		super.setEnabled(b);
		editMenu.setEnabled(b);
		layoutMenu.setEnabled(b);
	}

	public void destroy() {

	}

	public CustomUndoAction getUndoAction() {
		// The same undo action that init registered with the dispatcher; it is set before the
		// constructor returns.
		return undoAction;
	}

	public CustomRedoAction getRedoAction() {
		// The same redo action that init registered with the dispatcher.
		return redoAction;
	}
}
