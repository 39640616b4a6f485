/*
 * Builds one shared right-click menu for the page layout canvas, holding tools, add-component,
 * add-shape and add-composite submenus, then edit, component, spreadsheet, arrange, align and
 * distribute actions. Before the menu is shown, callers pass the clicked node and position to
 * setCurrInfo, which copies the position and the node's layout components into every add action,
 * so a chosen item places its component at the click point. The add-composite submenu starts empty
 * and is kept in step with composite manager events and document close. Each composite's action is
 * appended to addCompActions and recorded in compositeToNewItemMap, and both are trimmed again on
 * removal or close.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.actions.edit.CopyAction;
import com.obnedor.clink.actions.edit.CutAction;
import com.obnedor.clink.actions.edit.PasteAction;
import com.obnedor.clink.actions.edit.SelectAllAction;
import com.obnedor.clink.actions.edit.SelectNoneAction;
import com.obnedor.clink.actions.pagelayout.AddComponentContextualAction;
import com.obnedor.clink.actions.pagelayout.AlignComponentsHorizBottomAction;
import com.obnedor.clink.actions.pagelayout.AlignComponentsHorizCenterAction;
import com.obnedor.clink.actions.pagelayout.AlignComponentsHorizTopAction;
import com.obnedor.clink.actions.pagelayout.AlignComponentsVertCenterAction;
import com.obnedor.clink.actions.pagelayout.AlignComponentsVertLeftAction;
import com.obnedor.clink.actions.pagelayout.AlignComponentsVertRightAction;
import com.obnedor.clink.actions.pagelayout.BringComponentForwardAction;
import com.obnedor.clink.actions.pagelayout.BringComponentToFrontAction;
import com.obnedor.clink.actions.pagelayout.ComponentInlineEditAction;
import com.obnedor.clink.actions.pagelayout.ComponentPropertiesAction;
import com.obnedor.clink.actions.pagelayout.ComponentVersionsAction;
import com.obnedor.clink.actions.pagelayout.CopyAsImageAction;
import com.obnedor.clink.actions.pagelayout.CreateBorderAction;
import com.obnedor.clink.actions.pagelayout.DefaultComponentSizeAction;
import com.obnedor.clink.actions.pagelayout.DistributeComponentsHorizAction;
import com.obnedor.clink.actions.pagelayout.DistributeComponentsVertAction;
import com.obnedor.clink.actions.pagelayout.EditSelectedCompositeAction;
import com.obnedor.clink.actions.pagelayout.GroupComponentAction;
import com.obnedor.clink.actions.pagelayout.GroupIntoCompositeAction;
import com.obnedor.clink.actions.pagelayout.LayoutVersionBgColorAction;
import com.obnedor.clink.actions.pagelayout.RemoveBorderAction;
import com.obnedor.clink.actions.pagelayout.RemoveComponentAction;
import com.obnedor.clink.actions.pagelayout.SendComponentBackwardAction;
import com.obnedor.clink.actions.pagelayout.SendComponentToBackAction;
import com.obnedor.clink.actions.pagelayout.TableAddColumnAfterAction;
import com.obnedor.clink.actions.pagelayout.TableAddColumnBeforeAction;
import com.obnedor.clink.actions.pagelayout.TableAddRowAfterAction;
import com.obnedor.clink.actions.pagelayout.TableAddRowBeforeAction;
import com.obnedor.clink.actions.pagelayout.TableDeleteColumnAction;
import com.obnedor.clink.actions.pagelayout.TableDeleteRowAction;
import com.obnedor.clink.actions.pagelayout.UngroupComponentAction;
import com.obnedor.clink.document.DocumentCloseListener;
import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.composites.CompositeManagementListener;
import com.obnedor.clink.screenbuilder.composites.CompositeManager;
import com.obnedor.clink.screenbuilder.composites.CompositePropertyListener;
import com.obnedor.clink.screenbuilder.tools.DragTool;
import com.obnedor.clink.screenbuilder.tools.DuplicateTool;
import com.obnedor.clink.screenbuilder.tools.LinkTextTool;
import com.obnedor.clink.screenbuilder.tools.LinkTool;
import com.obnedor.clink.screenbuilder.tools.PointerTool;
import com.obnedor.clink.screenbuilder.tools.ZoomTool;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;
import com.obnedor.clink.screenbuilder.widgets.OvCompositeComponent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class PageLayoutContextualMenu extends JPopupMenu implements CompositeManagementListener, CompositePropertyListener, DocumentCloseListener {

    /**
     * Created eagerly when the class loads, and the constructor registers it with CompositeManager
     * and NavMaker, so this one instance receives composite and document events for the life of
     * the program.
     */
    private static PageLayoutContextualMenu instance = new PageLayoutContextualMenu();

    public static PageLayoutContextualMenu getInstance() {
        return instance;
    }

    private JMenu toolMenu;
    private JMenu tableMenu;
    private JMenu newComponentMenu;
    private JMenu newShapeMenu;
    private JMenu newCompositeMenu;
    /**
     * Kept as a field so setCurrInfo can enable or disable this one item on its own, apart from
     * the other items that share the action.
     */
    private JMenuItem componentVersionMenuItem;

    /**
     * Holds the component and container add actions, plus one action per composite appended by
     * compositeAdded; setCurrInfo walks every entry, and removeCompAction shrinks the array by one
     * per removed composite.
     */
    private AddComponentContextualAction[] addCompActions;
    private AddComponentContextualAction[] addShapeActions;
    /**
     * Lets compositeRemoved and documentClosed find a composite's menu item and, through
     * item.getAction(), the matching entry to drop from addCompActions.
     */
    private Map<Composite, JMenuItem> compositeToNewItemMap = new HashMap<Composite, JMenuItem>();

    private PageLayoutContextualMenu() {
        // init runs before the listener registrations, so newCompositeMenu and addCompActions
        // already exist when the first compositeAdded callback arrives; compositeAdded reads
        // addCompActions.length and would fail on a null array.
        init();
        CompositeManager.getInstance().addCompositeManagementListener(this);
        CompositeManager.getInstance().addCompositePropertyListener(this);
        NavMaker.addDocumentCloseListener(this);
    }

    private void init() {

        //Tools Submenu
        toolMenu = new JMenu("Tools");
        addToolsToToolMenu();
        add(toolMenu);
        addSeparator();

        //Add Component Submenu/Sub-sub menu
        newComponentMenu = new JMenu("Add Component");
        newShapeMenu = new JMenu("Add Shape");
        newCompositeMenu = new JMenu("Add Composite");
        add(newComponentMenu);
        add(newShapeMenu);
        add(newCompositeMenu);

        // These fill the submenus created just above, so they must stay after the three JMenu
        // constructions; the composite submenu gets no items here, only the listener installed by
        // setupNewCompositeMenu.
        addActionsToNewComponentMenu();
        addShapeActionsToNewComponentMenu();
        setupNewCompositeMenu();
        addSeparator();
        add(LayoutVersionBgColorAction.getInstance());
        addSeparator();
        add(CutAction.getInstance());
        add(CopyAction.getInstance());
        add(CopyAsImageAction.getInstance());
        add(PasteAction.getInstance());
        add(SelectAllAction.getInstance());
        add(SelectNoneAction.getInstance());
        addSeparator();
        add(RemoveComponentAction.getInstance());
        add(ComponentInlineEditAction.getInstance());
        add(ComponentPropertiesAction.getInstance());
        // Wrapped in a field item instead of add(Action) so setCurrInfo can gray out this entry
        // depending on the node's layout version.
        componentVersionMenuItem = new JMenuItem(ComponentVersionsAction.getInstance());
        add(componentVersionMenuItem);
        add(EditSelectedCompositeAction.getInstance());
        add(CreateBorderAction.getInstance());
        add(RemoveBorderAction.getInstance());


        add(GroupComponentAction.getInstance());
        add(UngroupComponentAction.getInstance());
        add(GroupIntoCompositeAction.getInstance());
        add(DefaultComponentSizeAction.getInstance());
        addSeparator();

        tableMenu = new JMenu("Spreadsheet");
        addToolsToTableMenu();
        add(tableMenu);
        addSeparator();

        //Arrange Sub-menu
        JMenu arrangeMenu = new JMenu("Arrange");
        add(arrangeMenu);
        arrangeMenu.add(BringComponentToFrontAction.getInstance());
        arrangeMenu.add(BringComponentForwardAction.getInstance());
        arrangeMenu.add(SendComponentToBackAction.getInstance());
        arrangeMenu.add(SendComponentBackwardAction.getInstance());


        //Align sub-menu
        JMenu alignMenu = new JMenu("Align");
        add(alignMenu);
        alignMenu.add(AlignComponentsVertLeftAction.getInstance());
        alignMenu.add(AlignComponentsVertCenterAction.getInstance());
        alignMenu.add(AlignComponentsVertRightAction.getInstance());
        alignMenu.add(AlignComponentsHorizTopAction.getInstance());
        alignMenu.add(AlignComponentsHorizCenterAction.getInstance());
        alignMenu.add(AlignComponentsHorizBottomAction.getInstance());

        //Distribute Sub-menu
        JMenu distributeMenu = new JMenu("Distribute");
        add(distributeMenu);
        distributeMenu.add(DistributeComponentsHorizAction.getInstance());
        distributeMenu.add(DistributeComponentsVertAction.getInstance());

    }

    public void addToolsToToolMenu() {

        toolMenu.add(PointerTool.getInstance());
        toolMenu.add(DuplicateTool.getInstance());
        toolMenu.add(DragTool.getInstance());
        toolMenu.add(ZoomTool.getInstance());
        toolMenu.add(LinkTool.getInstance());
        toolMenu.add(LinkTextTool.getInstance());

    }


    private void addToolsToTableMenu() {

        tableMenu.add(TableAddRowBeforeAction.getInstance());
        tableMenu.add(TableAddRowAfterAction.getInstance());

        tableMenu.add(TableAddColumnBeforeAction.getInstance());
        tableMenu.add(TableAddColumnAfterAction.getInstance());

        tableMenu.add(new JSeparator());

        tableMenu.add(TableDeleteRowAction.getInstance());
        tableMenu.add(TableDeleteColumnAction.getInstance());

    }


    /**
     * The array is sized to the sum of both map sizes, and i keeps counting across the two loops,
     * so container actions follow component actions; with 5 components and 3 containers the array
     * has 8 slots, 0 to 4 for components and 5 to 7 for containers. Each map value is cast to
     * AddComponentContextualAction, and each item gets the action's HTML description as its
     * tooltip.
     */
    public void addActionsToNewComponentMenu() {
        Map<Class<? extends OvComponent>, OVAction> componentMap = OvComponentFactory.newComponentContextualActionMap;
        Map<Class<? extends OvComponent>, OVAction> containerMap = OvComponentFactory.newContainerContextualActionMap;

        addCompActions = new AddComponentContextualAction[componentMap.size() + containerMap.size()];

        int i = 0;
        Iterator<Class<? extends OvComponent>> iter = OvComponentFactory.getNewComponentContextualSortedIterator();

        while (iter.hasNext()) {
            Object o = iter.next();
            AddComponentContextualAction action = (AddComponentContextualAction) componentMap.get(o);
            JMenuItem jmi = new JMenuItem(action);
            newComponentMenu.add(jmi);
            jmi.setToolTipText(action.getHtmlDescription());
            addCompActions[i++] = action;
        }

        iter = OvComponentFactory.getNewContainerContextualSortedIterator();

        while (iter.hasNext()) {
            Object o = iter.next();
            AddComponentContextualAction action = (AddComponentContextualAction) containerMap.get(o);
            JMenuItem jmi = new JMenuItem(action);
            newComponentMenu.add(jmi);
            jmi.setToolTipText(action.getHtmlDescription());
            addCompActions[i++] = action;
        }

    }


    /**
     * Same pattern as the component submenu, but it fills newShapeMenu and a separate
     * addShapeActions array sized to the shape map, so setCurrInfo updates shapes through their
     * own loop.
     */
    public void addShapeActionsToNewComponentMenu() {

        Map<Class<? extends OvComponent>, OVAction> m = OvComponentFactory.newShapeContextualActionMap;
        Iterator<Class<? extends OvComponent>> iter = OvComponentFactory.getNewShapeContextualSortedIterator();
        addShapeActions = new AddComponentContextualAction[m.size()];
        int i = 0;

        while (iter.hasNext()) {
            Object o = iter.next();
            AddComponentContextualAction action = (AddComponentContextualAction) m.get(o);
            JMenuItem jmi = new JMenuItem(action);
            newShapeMenu.add(jmi);
            jmi.setToolTipText(action.getHtmlDescription());
            addShapeActions[i++] = action;
        }


    }


    /**
     * On the first opening of the composite submenu, each item's cached toolbar image is cleared
     * and rebuilt so its icon reflects the composite's current look; every item must carry an
     * AddComponentContextualAction wrapping an OvCompositeComponent or the casts throw.
     */
    public void setupNewCompositeMenu() {
        newCompositeMenu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                int count = newCompositeMenu.getItemCount();

                for (int i = 0; i < count; i++) {
                    JMenuItem item = newCompositeMenu.getItem(i);

                    AddComponentContextualAction a = (AddComponentContextualAction) item.getAction();
                    OvCompositeComponent ovcc = (OvCompositeComponent) a.getComponent();

                    ovcc.clearToolbarImage();
                    item.setIcon(new ImageIcon(ovcc.makeToolbarImage()));

                }

                // Here this is the anonymous listener, so the refresh runs only once; items added
                // later keep the icon made for them in compositeAdded.
                newCompositeMenu.removeMenuListener(this);
            }

            public void menuCanceled(MenuEvent e) {
            }

            public void menuDeselected(MenuEvent e) {

            }
        });

    }

    /**
     * node must be non-null. The versions item is enabled only when the node's current layout
     * version is a different object from DEFAULT_LAYOUT_VERSION, since the check compares
     * references. The coordinates and layout components then go into every component, container,
     * composite and shape add action.
     */
    public void setCurrInfo(Node node, int xx, int yy) {
        componentVersionMenuItem.setEnabled(node.getCurrentLayoutVersion() != LayoutVersion.DEFAULT_LAYOUT_VERSION);

        LayoutComponents currLayoutComponents = node.getLayoutComponents();


        int len = addCompActions.length;
        for (int i = 0; i < len; i++) {
            addCompActions[i].setCurrX(xx);
            addCompActions[i].setCurrY(yy);
            addCompActions[i].setCurrLayoutComponents(currLayoutComponents);
        }

        len = addShapeActions.length;
        for (int i = 0; i < len; i++) {
            addShapeActions[i].setCurrX(xx);
            addShapeActions[i].setCurrY(yy);
            addShapeActions[i].setCurrLayoutComponents(currLayoutComponents);
        }

    }


    /**
     * Wraps the composite in a new OvCompositeComponent as its blueprint, gives it an add action
     * and an icon item, and records the item in the map. The action is appended by copying into an
     * array one slot longer; with 8 actions the new one lands at index 8 of a 9-slot array, so
     * later setCurrInfo calls position it too. Because the submenu now has at least one item, it
     * is enabled.
     */
    public synchronized void compositeAdded(Composite composite) {
        OvCompositeComponent ovcc = new OvCompositeComponent(new Integer(0));
        ovcc.setBlueprintComposite(composite);
        AddComponentContextualAction action = new AddComponentContextualAction(ovcc);
        JMenuItem item = new JMenuItem(action);
        item.setIcon(new ImageIcon(ovcc.makeToolbarImage()));
        newCompositeMenu.add(item);
        compositeToNewItemMap.put(composite, item);

        int numCmpActions = addCompActions.length;
        AddComponentContextualAction[] tmp = new AddComponentContextualAction[numCmpActions + 1];
        System.arraycopy(addCompActions, 0, tmp, 0, numCmpActions);
        tmp[numCmpActions] = action;

        addCompActions = tmp;

        newCompositeMenu.setEnabled(true);


    }

    /**
     * Undoes compositeAdded for one composite: the item leaves the submenu, its action leaves
     * addCompActions, and the map entry is dropped. The submenu stays enabled only while items
     * remain.
     */
    public void compositeRemoved(Composite o) {
        JMenuItem item = compositeToNewItemMap.get(o);
        newCompositeMenu.remove(item);
        removeCompAction(item.getAction());
        compositeToNewItemMap.remove(o);
        newCompositeMenu.setEnabled(newCompositeMenu.getItemCount() > 0);
    }

    /**
     * Drops every composite action from addCompActions while the map still holds the items, then
     * clears the map and empties and disables the submenu; clearing first would leave those
     * actions in the array.
     */
    public void documentClosed() {
        for (JMenuItem item : compositeToNewItemMap.values()) {
            removeCompAction(item.getAction());
        }
        compositeToNewItemMap.clear();
        newCompositeMenu.removeAll();
        newCompositeMenu.setEnabled(false);
    }

    public void documentClosing() {
    }

    /**
     * Finds the first entry identical to the given action and rebuilds the array without it; with
     * length 9 and a match at index 6, slots 0 to 5 are copied, then slots 7 and 8 move to 6 and
     * 7, giving length 8. With no match the array is left as it was.
     */
    private void removeCompAction(Object action) {
        int len = addCompActions.length;
        for (int i = 0; i < len; i++) {
            if (addCompActions[i] == action) {
                AddComponentContextualAction[] tmp = new AddComponentContextualAction[len - 1];
                System.arraycopy(addCompActions, 0, tmp, 0, i);
                System.arraycopy(addCompActions, i + 1, tmp, i, len - i - 1);
                addCompActions = tmp;
                return;
            }
        }
    }

    /**
     * Scans the composite submenu for the item whose OvCompositeComponent has a blueprint equal to
     * c, gives its action the new label and stops at that first match; items whose component is
     * not a composite are skipped.
     */
    public void compositeLabelChanged(Composite c, String newLabel) {
        int numCompMenuItems = newCompositeMenu.getItemCount();

        for (int i = 0; i < numCompMenuItems; i++) {
            JMenuItem item = newCompositeMenu.getItem(i);
            AddComponentContextualAction a = (AddComponentContextualAction) item.getAction();
            OvComponent ovc = a.getComponent();
            if (ovc instanceof OvCompositeComponent) {
                OvCompositeComponent ovcc = (OvCompositeComponent) ovc;
                if (c.equals(ovcc.getBlueprintComposite())) {
                    a.setText(newLabel);
                    return;
                }
            }
        }


    }


}
