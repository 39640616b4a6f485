/*
 * Keeps the grouping and ordinary components of one page layout, together with its canvas size and
 * background settings. Most adds and removes go through undoable edits posted to the undo
 * dispatcher of the active page layout panel. How components are ordered depends on the current
 * layout version. For the default version, or a null one, the stored components list order is used
 * directly. Any other version uses its own list of component ids, read through
 * ComponentOrderFilter and seeded lazily from the default order the first time it is reordered.
 * Drawing and XML output both emit groupings before ordinary components.
 */
package com.obnedor.clink.document;

import com.obnedor.clink.UndoDispatchable;
import com.obnedor.clink.confirm.ConfirmMediator;
import com.obnedor.clink.edits.pagelayout.AddComponentEdit;
import com.obnedor.clink.edits.pagelayout.AddComponentToVersionEdit;
import com.obnedor.clink.edits.pagelayout.AddGroupingComponentEdit;
import com.obnedor.clink.edits.pagelayout.AddGroupingComponentToVersionEdit;
import com.obnedor.clink.edits.pagelayout.RemoveComponentEdit;
import com.obnedor.clink.edits.pagelayout.RemoveComponentFromVersionEdit;
import com.obnedor.clink.edits.pagelayout.RemoveComponentsCompoundEdit;
import com.obnedor.clink.edits.pagelayout.RemoveGroupingComponentEdit;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.oneoff.OneOffUtils;
import com.obnedor.clink.screenbuilder.widgets.OvClipart;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.util.ComponentOrderFilter;
import com.obnedor.util.DataToTextUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

public class LayoutComponents implements Serializable {
    
    private static final long serialVersionUID = -6191804959639623075L;
    
    /**
     * These are instance fields, so each new instance, including each clone, reads the page size
     * preference when it is built. They must stay declared above canvasWidth and canvasHeight,
     * because field initializers run in textual order.
     */
    private int DEFAULT_CONTENT_WIDTH = Prefs.getInstance().getDefaultPageSize().width;
    private int DEFAULT_CONTENT_HEIGHT = Prefs.getInstance().getDefaultPageSize().height;
    
    public static final String XML_TAG_COMPONENT_LIST = "component_list";
    
    public static final String XML_TAG_CURR_NODE = "curr_node";
    public static final String XML_TAG_CURR_COMPOSITE = "curr_comp";
    public static final String XML_TAG_CURR_CONTAINER = "curr_cont";
    
    /**
     * Groupings are kept apart from ordinary components. Counts and the "all" iterators combine
     * the two lists.
     */
    private List<OvGrouping> groupingComponents = new ArrayList<OvGrouping>();
    private List<OvComponent> components = new ArrayList<OvComponent>();
    
    private int canvasWidth = DEFAULT_CONTENT_WIDTH;
    private int canvasHeight = DEFAULT_CONTENT_HEIGHT;
    
    protected boolean specifyBackgroundColor = false;
    protected boolean colorEntireBackground = false;
    protected Color backgroundColor = Color.white;
    
    /**
     * A null version is treated the same as the default version by isCurrentlyDefaultVersion.
     */
    private LayoutVersion currLayoutVersion = LayoutVersion.DEFAULT_LAYOUT_VERSION;
    
    public LayoutComponents() {
    }
    
    /**
     * Pushes the new version to every component before storing it, groupings included, because
     * getAllComponentIterator covers both lists.
     */
    public void setCurrentLayoutVersion(LayoutVersion lv) {
	
	// tell every component about the newly selected version
	Iterator<OvComponent> iter = getAllComponentIterator();
	while (iter.hasNext()) {
	    OvComponent ovc = iter.next();
	    ovc.setCurrVersion(lv);
	}
	
	currLayoutVersion = lv;
	
    }
    
    public LayoutVersion getCurrentLayoutVersion() {
	return currLayoutVersion;
	
    }
    
    private boolean isCurrentlyDefaultVersion() {
	// Compares by identity, so only the DEFAULT_LAYOUT_VERSION instance itself, or null, counts as
	// default.
	return (currLayoutVersion == null || currLayoutVersion == LayoutVersion.DEFAULT_LAYOUT_VERSION);
    }
    
    private UndoDispatchable getUndoDispatcher() {
	// Resolves the panel at call time, so edits go to whichever page layout panel is active then.
	return PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher();
    }
    
    
    public LayoutComponents makeClone() {
	return makeClone(false);
	
    }
    
    /**
     * When temporary is true, clipart is shared rather than copied, and other components get
     * temporary copies. The clone receives the component lists, the canvas size and a reference to
     * the same LayoutVersion object; its background fields start from a new instance's defaults.
     */
    public LayoutComponents makeClone(boolean temporary) {
	LayoutComponents that = new LayoutComponents();
	
	cloneComponents(this.groupingComponents, this.components, that, temporary);
	
	that.canvasWidth = this.canvasWidth;
	that.canvasHeight = this.canvasHeight;
	that.currLayoutVersion = this.currLayoutVersion;
	
	return that;
    }
    
    /**
     * Components are copied before groupings so that the old-to-new id map is complete when
     * grouping memberships are rebuilt. For example, if component 7 is copied as component 12, a
     * grouping that listed 7 will list 12 in the clone.
     */
    private void cloneComponents(List<OvGrouping> origGroupingList, List<OvComponent> origCompList, 
	                         LayoutComponents clonedLc, boolean temporary) {
	List<OvComponent> cloneList = new LinkedList<OvComponent>();
	Map<Integer, Integer> oldIdToNewIdMap = new HashMap<Integer, Integer>();
	List<OvGrouping> groupingList = new LinkedList<OvGrouping>();
	
	Iterator<OvComponent> iter = origCompList.iterator();
	while (iter.hasNext()) {
	    OvComponent ovc = iter.next();
	    OvComponent ovc2 = null;
	    // A shared clipart object keeps its id, so the map sends its id to itself.
	    if (temporary && (ovc instanceof OvClipart)) {
		ovc2 = ovc;
		//HACK: return clipart object as-is so we DON'T copy underlying data
	    } else {
		ovc2 = temporary ? ovc.makeTemporaryCopy() : ovc.makeCopy();
	    }
	    
	    cloneList.add(ovc2);
	    oldIdToNewIdMap.put(ovc.getInternalId(), ovc2.getInternalId());
	}
	
	clonedLc.components = cloneList;
	
	Iterator<OvGrouping> iterG = origGroupingList.iterator();
	while (iterG.hasNext()) {
	    OvGrouping ovg = iterG.next();
	    OvGrouping grouping = temporary ? (OvGrouping)ovg.makeTemporaryCopy() : (OvGrouping)ovg.makeCopy();
	    // Memberships are cleared from the copy so that it ends up holding only remapped ids.
	    grouping.clearComponentIds();
	    
	    Iterator<Integer> griter = ovg.getComponentIdIteterator();
	    while (griter.hasNext()) {
		Integer cid = griter.next();
		Integer newCid = oldIdToNewIdMap.get(cid);
		// An id with no copy is logged and left out of the copied grouping, so the copy can end up
		// with fewer members than the original.
		if (newCid == null) {
		    ExceptionManager.writeToLogFile(
			    "copying grouping " + grouping.getInternalId() 
			    + "; can't find component " + cid);
		} else {
		    grouping.addComponentId(newCid);
		}
	    }
	    
	    groupingList.add(grouping);
	}
	
	clonedLc.groupingComponents = groupingList;
	
    }
    
    /**
     * Re-adds a component directly, with no undo edit, sorting it into the grouping or component
     * list by its runtime type.
     */
    public void restoreComponent(OvComponent component) {
	if (component instanceof OvGrouping) {
	    groupingComponents.add((OvGrouping)component);
	} else {
	    components.add(component);
	}
    }
    
    /**
     * Removes without creating an undo edit and without asking the user. List.remove makes it a
     * no-op for a component that is not present.
     */
    public void silentlyRemoveComponents(List<OvComponent> doomedComponents) {
	Iterator<OvComponent> iter = doomedComponents.iterator();
	while (iter.hasNext()) {
	    OvComponent component = iter.next();
	    if (component instanceof OvGrouping) {
		groupingComponents.remove((OvGrouping)component);
	    } else {
		components.remove(component);
	    }
	}
    }
    
    /**
     * Builds one "Paste Components" compound edit, applies it and posts it. An edit that has not
     * been undone normally reports that it cannot redo, so canRedo is forced true to allow the
     * immediate redo() that applies the adds.
     */
    public boolean addComponents(List<OvComponent> newComponents) {
	CompoundEdit cEdit = new CompoundEdit(){
	    @Override
	    public String getPresentationName() {
		return "Paste Components";
	    }
	    @Override
	    public String getUndoPresentationName() {
		return "Undo " + getPresentationName();
	    }
	    @Override
	    public String getRedoPresentationName() {
		return "Redo " + getPresentationName();
	    }
	    @Override
	    public boolean canRedo() {
	        return true;
	    }
	};
	
	Iterator<OvComponent> iter = newComponents.iterator();
	while (iter.hasNext()) {
	    OvComponent component = iter.next();
	    // The version check is repeated for each component, but it gives the same answer on every
	    // pass, so all pasted components receive the same kind of edit.
	    if (isCurrentlyDefaultVersion()) {
		UndoableEdit edit = new AddComponentEdit(components, component);
		cEdit.addEdit(edit);
	    } else {
		UndoableEdit edit = new AddComponentToVersionEdit(components, component, currLayoutVersion);
		cEdit.addEdit(edit);
	    }
	}
	// The compound edit is closed before being applied, so nothing more can join it. It is posted
	// only after its adds have taken effect.
	cEdit.end();
	cEdit.redo();
	getUndoDispatcher().postEdit(cEdit);
	return true;
    }
    
    /**
     * Only records the add edits in the caller's compound edit. The caller must end it, apply it
     * and post it.
     */
    public void addComponents(List<OvComponent> newComponents, CompoundEdit cEdit) {
	Iterator<OvComponent> iter = newComponents.iterator();
	while (iter.hasNext()) {
	    OvComponent component = iter.next();
	    if (isCurrentlyDefaultVersion()) {
		UndoableEdit edit = new AddComponentEdit(components, component);
		cEdit.addEdit(edit);
	    } else {
		UndoableEdit edit = new AddComponentToVersionEdit(components, component, currLayoutVersion);
		cEdit.addEdit(edit);
	    }
	}
	
    }
    
    /**
     * Applies the add at once and then posts it. A failure is shown to the user, but the edit is
     * still posted, and the method returns true in every case.
     */
    public boolean addComponent(OvComponent component) {
	if (isCurrentlyDefaultVersion()) {
	    UndoableEdit edit = new AddComponentEdit(components, component);
	    try {
		edit.redo();
	    } catch (Exception e) {
		ExceptionManager.showException(e);
	    }
	    
	    getUndoDispatcher().postEdit(edit);
	    
	} else {
	    UndoableEdit edit = new AddComponentToVersionEdit(components, component, currLayoutVersion);
	    
	    try {
		edit.redo();
	    } catch (Exception e) {
		ExceptionManager.showException(e);
	    }
	    
	    getUndoDispatcher().postEdit(edit);
	    
	}
	return true;
    }
    
    /**
     * Only records the edit; nothing is applied or posted, and the result is always true.
     */
    public boolean addComponent(OvComponent component, CompoundEdit cEdit) {
	if (isCurrentlyDefaultVersion()) {
	    UndoableEdit edit = new AddComponentEdit(components, component);
	    cEdit.addEdit(edit);
	} else {
	    UndoableEdit edit = new AddComponentToVersionEdit(components, component, currLayoutVersion);
	    cEdit.addEdit(edit);
	}
	return true;
    }
    
    public int getAllComponentCount() {
	return groupingComponents.size() + components.size();
    }
    
    /**
     * Not version-aware: it always removes from the shared components list. A failure is printed
     * to standard error, and the edit is still posted.
     */
    public void removeComponent(OvComponent component) {
        UndoableEdit edit = new RemoveComponentEdit(components, component);
        try {
	    edit.redo();
        } catch (Exception e) {
	    e.printStackTrace();
        }
        
        getUndoDispatcher().postEdit(edit);
    }
    
    /**
     * In a non-default version the user is asked where to remove from. Cancel leaves everything
     * unchanged. YES removes the components from the whole node. Any other answer removes them
     * only from the current version. In the default version the components are always removed from
     * the node.
     */
    public void removeComponents(List<OvComponent> doomedComponents) {
	boolean fromEntireNode=true;
	if (!isCurrentlyDefaultVersion()) {
	    ConfirmMediator mediator = new ConfirmMediator(JOptionPane.YES_NO_OPTION);
	    mediator.setRememberText("Remember my decision");
	    int choice = mediator.getChoice(ConfirmMediator.CONFIRM_KEY_DELETE_COMPONENT_FROM_MAIN);
	    if (choice == JOptionPane.CANCEL_OPTION) {
		return;
	    }
	    fromEntireNode = choice == JOptionPane.YES_OPTION;
	}
	CompoundEdit cEdit = new RemoveComponentsCompoundEdit();
	Iterator<OvComponent> iter = doomedComponents.iterator();
	while (iter.hasNext()) {
	    OvComponent component = iter.next();
	    AbstractUndoableEdit rce = null;
	    if (fromEntireNode) {
		RemoveComponentEdit rce2 = new RemoveComponentEdit(components, component);
		rce = rce2;
	    } else {
		RemoveComponentFromVersionEdit rce2 
		= new RemoveComponentFromVersionEdit(component, getCurrentLayoutVersion());
		// Listener notification is switched off for version-only removals made in this batch.
		rce2.setNotifyListeners(false);
		rce = rce2;
	    }
	    // Each removal is applied as it is created, so the compound edit is only ended and posted,
	    // unlike addComponents, which applies its edit afterwards.
	    try {
		rce.redo();
	    } catch (Exception e) {
		// failures while applying a single removal are ignored
	    }
	    cEdit.addEdit(rce);
	}
	
	cEdit.end();
        getUndoDispatcher().postEdit(cEdit);
    }
    
    /**
     * Only records whole-node removals in the caller's edit, ignoring the current version.
     */
    public void removeComponents(List<OvComponent> doomedComponents, CompoundEdit cEdit) {
	Iterator<OvComponent> iter = doomedComponents.iterator();
	while (iter.hasNext()) {
	    OvComponent component = iter.next();
	    RemoveComponentEdit rce = new RemoveComponentEdit(components, component);
	    cEdit.addEdit(rce);
	}
    }
    
    /**
     * For the default version this returns an iterator over the stored list itself, so changing
     * that list while iterating fails fast. Other versions get a filtered list ordered for that
     * version.
     */
    public Iterator<OvComponent> getComponentIterator() {
        if (isCurrentlyDefaultVersion()) {
	    return components.iterator();
        }
        ComponentOrderFilter filter = new ComponentOrderFilter(components);
        return filter.filterList(currLayoutVersion).iterator();
    }
    
    public Iterator<OvComponent> getReverseComponentIterator() {
        if (isCurrentlyDefaultVersion()) {
	    // The stored list is copied before being reversed, so the saved stacking order is left
	    // untouched.
	    List<OvComponent> tmp = new ArrayList<OvComponent>(components);
	    Collections.reverse(tmp);
	    return tmp.iterator();
        }
        ComponentOrderFilter filter = new ComponentOrderFilter(components);
        List<OvComponent> tmp = filter.filterList(currLayoutVersion);
        Collections.reverse(tmp);
        return tmp.iterator();
    }
    
    /**
     * Applies and posts the add, choosing a version-specific edit when a non-default version is
     * current. A failure is printed to standard error, and the edit is still posted.
     */
    public void addGroupingComponent(OvGrouping component) {
	if (isCurrentlyDefaultVersion()) {
	    UndoableEdit edit = new AddGroupingComponentEdit(groupingComponents, component);
	    try {
		edit.redo();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
		
	    getUndoDispatcher().postEdit(edit);
	} else {
	    UndoableEdit edit = new AddGroupingComponentToVersionEdit(groupingComponents, component, currLayoutVersion);
	    try {
		edit.redo();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
		
	    getUndoDispatcher().postEdit(edit);
	}
    }
    
    /**
     * Records the grouping add in the caller's compound edit without applying or posting it.
     */
    public void addGroupingComponent(OvGrouping component, CompoundEdit cEdit) {
	if (isCurrentlyDefaultVersion()) {
	    UndoableEdit edit = new AddGroupingComponentEdit(groupingComponents, component);
	    cEdit.addEdit(edit);
	} else {
	    UndoableEdit edit = new AddGroupingComponentToVersionEdit(groupingComponents, component, currLayoutVersion);
	    cEdit.addEdit(edit);
	}
    }
    
    /**
     * Always removes from the shared grouping list, whatever version is current.
     */
    public void removeGroupingComponent(OvGrouping component) {
        UndoableEdit edit = new RemoveGroupingComponentEdit(groupingComponents, component);
        try {
	    edit.redo();
        } catch (Exception e) {
	    e.printStackTrace();
        }
        
        getUndoDispatcher().postEdit(edit);
    }
    
    /**
     * Groupings are never filtered by layout version. This iterator runs over the stored list
     * itself.
     */
    public Iterator<OvGrouping> getGroupingIterator() {
	return groupingComponents.iterator();
    }
    
    public Iterator<OvGrouping> getReverseGroupingIterator() {
        List<OvGrouping> tmp = new ArrayList<OvGrouping>(groupingComponents);
        Collections.reverse(tmp);
	return tmp.iterator();
    }
    
    /**
     * Gives groupings first, then components, from fresh copies and with no version filtering.
     */
    public Iterator<OvComponent> getAllComponentIterator() {
        List<OvComponent> tmp = new ArrayList<OvComponent>(components);
	List<OvComponent> tmp2 = new ArrayList<OvComponent>(groupingComponents);
	tmp2.addAll(tmp);
	return tmp2.iterator();
    }
    
    public Iterator<OvComponent> getReverseAllComponentIterator() {
	// For the default version, the result is the exact reverse of getAllComponentIterator:
	// components reversed, then groupings reversed.
	if (isCurrentlyDefaultVersion()) {
	    List<OvComponent> tmp = new ArrayList<OvComponent>(components);
	    List<OvComponent> tmp2 = new ArrayList<OvComponent>(groupingComponents);
	    Collections.reverse(tmp);
	    Collections.reverse(tmp2);
	    tmp.addAll(tmp2);
	    return tmp.iterator();
	}
        
        // For other versions, components and then groupings are combined and passed through the
        // version filter together, and the filtered result is reversed.
        List<OvComponent> tmp = new ArrayList<OvComponent>(components);
	List<OvComponent> tmp2 = new ArrayList<OvComponent>(groupingComponents);
	tmp.addAll(tmp2);
	ComponentOrderFilter filter = new ComponentOrderFilter(tmp);
        tmp = filter.filterList(currLayoutVersion);
        Collections.reverse(tmp);
	return tmp.iterator();
    }
    
    /**
     * Seeds the version's order from the current order of the components list. Only ordinary
     * component ids are included; grouping ids are not.
     */
    private void createInitialOrderForCurrVersion() {
	Iterator<OvComponent> iter = components.iterator();
	List<Integer> newIdList = new ArrayList<Integer>();
	while (iter.hasNext()) {
	    OvComponent ovc = iter.next();
	    newIdList.add(ovc.getInternalId());
	}
	getCurrentLayoutVersion().setComponentIdOrder(newIdList);
    }
    
    /**
     * Moves the component one step toward the end of the list, the last-drawn position. It returns
     * the old index, or the negated old index when the component could not move. For example, with
     * five components, index 4 stays at 4 and the method returns -4. A component at index 0 that
     * cannot move returns 0, the same value as a real move from 0.
     */
    public int bringComponentForward(OvComponent component) {
	if (isCurrentlyDefaultVersion()) {
	    int currIdx = components.indexOf(component);
	    
	    int newIdx = Math.min(components.size() - 1, currIdx + 1);
	    components.remove(component);
	    components.add(newIdx, component);
	    if (currIdx == newIdx) {
		currIdx = 0 - currIdx;
	    }
	    return currIdx;
	    
	} else {
	    List<Integer> orderList = currLayoutVersion.getComponentIdOrder();
	    // The version's order list is created lazily. It is fetched again afterwards because the
	    // local variable still holds null.
	    if (orderList == null) {
		//we haven't established an explicit order yet for this version - create a new list
		// and copy over the existing default from the "components" list
		createInitialOrderForCurrVersion();
	    }
	    orderList = currLayoutVersion.getComponentIdOrder();
	    // Boxing the id makes orderList.remove use remove(Object) rather than remove(int index).
	    Integer toMoveId = new Integer(component.getInternalId());
	    
	    int currIdx = orderList.indexOf(toMoveId);
	    int newIdx = Math.min(orderList.size() - 1, currIdx + 1);
	    orderList.remove(toMoveId);
	    orderList.add(newIdx, toMoveId);
	    if (currIdx == newIdx) {
		currIdx = 0 - currIdx;
	    }
	    return currIdx;
	}
    }
    
    /**
     * Moves the component one step toward index 0. For example, index 3 moves to 2 and the method
     * returns 3. Index 0 stays where it is, and the method returns -0, which is 0.
     */
    public int sendComponentBackward(OvComponent component) {
	if (isCurrentlyDefaultVersion()) {
	    int currIdx = components.indexOf(component);
	    int newIdx = Math.max(0, currIdx - 1);
	    components.remove(component);
	    components.add(newIdx, component);
	    if (currIdx == newIdx) {
		currIdx = 0 - currIdx;
	    }
	    return currIdx;
	} else {
	    List<Integer> orderList = currLayoutVersion.getComponentIdOrder();
	    if (orderList == null) {
		//we haven't established an explicit order yet for this version - create a new list
		// and copy over the existing default from the "components" list
		createInitialOrderForCurrVersion();
	    }
	    orderList = currLayoutVersion.getComponentIdOrder();
	    Integer toMoveId = new Integer(component.getInternalId());
	    
	    int currIdx = orderList.indexOf(toMoveId);
	    int newIdx = Math.max(0, currIdx - 1);
	    orderList.remove(toMoveId);
	    orderList.add(newIdx, toMoveId);
	    if (currIdx == newIdx) {
		currIdx = 0 - currIdx;
	    }
	    return currIdx;
	}
    }
    
    /**
     * Moves the component to the last index, which drawComponents paints last. For example, in a
     * list of three, index 1 moves to 2 and the method returns 1. A component already last at
     * index 2 returns -2.
     */
    public int bringComponentToFront(OvComponent component) {
	if (isCurrentlyDefaultVersion()) {
	    int currIdx = components.indexOf(component);
	    int newIdx = components.size() - 1;
	    components.remove(component);
	    components.add(newIdx, component);
	    if (currIdx == newIdx) {
		currIdx = 0 - currIdx;
	    }
	    return currIdx;
	} else {
	    List<Integer> orderList = currLayoutVersion.getComponentIdOrder();
	    if (orderList == null) {
		//we haven't established an explicit order yet for this version - create a new list
		// and copy over the existing default from the "components" list
		createInitialOrderForCurrVersion();
	    }
	    orderList = currLayoutVersion.getComponentIdOrder();
	    Integer toMoveId = new Integer(component.getInternalId());
	    
	    int currIdx = orderList.indexOf(toMoveId);
	    int newIdx = orderList.size() - 1;
	    orderList.remove(toMoveId);
	    orderList.add(newIdx, toMoveId);
	    if (currIdx == newIdx) {
		currIdx = 0 - currIdx;
	    }
	    return currIdx;
	}
    }
    
    /**
     * Moves the component to index 0. The method returns the old index, or 0 when the component
     * was already at the back.
     */
    public int sendComponentToBack(OvComponent component) {
	if (isCurrentlyDefaultVersion()) {
	    int currIdx = components.indexOf(component);
	    int newIdx = 0;
	    components.remove(component);
	    components.add(newIdx, component);
	    if (currIdx == newIdx) {
		currIdx = 0 - currIdx;
	    }
	    return currIdx;
	} else {
	    List<Integer> orderList = currLayoutVersion.getComponentIdOrder();
	    if (orderList == null) {
		//we haven't established an explicit order yet for this version - create a new list
		// and copy over the existing default from the "components" list
		createInitialOrderForCurrVersion();
	    }
	    orderList = currLayoutVersion.getComponentIdOrder();
	    Integer toMoveId = new Integer(component.getInternalId());
	    
	    int currIdx = orderList.indexOf(toMoveId);
	    int newIdx = 0;
	    orderList.remove(toMoveId);
	    orderList.add(newIdx, toMoveId);
	    if (currIdx == newIdx) {
		currIdx = 0 - currIdx;
	    }
	    return currIdx;
	}
    }
    
    /**
     * An index at or beyond the current size is rejected with false. The index applies after the
     * component has been removed. For example, setComponentAt(A, 2) on [A,B,C] gives [B,C] and
     * then [B,C,A].
     */
    public boolean setComponentAt(OvComponent component, int index) {
	boolean retVal = false;
	if (isCurrentlyDefaultVersion()) {
	    if (index >= components.size()) {
		return false;
	    }
	    components.remove(component);
	    components.add(index, component);
	    retVal = true;
	} else {
	    List<Integer> orderList = currLayoutVersion.getComponentIdOrder();
	    if (orderList == null) {
		//we haven't established an explicit order yet for this version - create a new list
		// and copy over the existing default from the "components" list
		createInitialOrderForCurrVersion();
	    }
	    orderList = currLayoutVersion.getComponentIdOrder();
	    Integer toMoveId = new Integer(component.getInternalId());
	    // The same bound applies to the version's id list, which holds ordinary components only.
	    if (index >= orderList.size()) {
		retVal = false;
	    } else {
		orderList.remove(toMoveId);
		orderList.add(index, toMoveId);
		retVal = true;
	    }
	    
	}
	return retVal;
    }
    
    /**
     * Groupings are painted first, so ordinary components appear over them, and components follow
     * the current version's order. A null from OneOffUtils means no override applies, so the
     * component is drawn.
     */
    public void drawComponents(Graphics g, NodeGraphicsContext ctx) {
	Iterator<OvGrouping> iter = getGroupingIterator();
	while (iter.hasNext()) {
	    OvComponent component = iter.next();
	    Boolean vizBoolean = OneOffUtils.getOneOffVisibility(component);
	    boolean doDraw = true;
	    if (vizBoolean != null) {
		doDraw = vizBoolean;
	    }
	    if (doDraw) {
		component.drawToScreen(g, ctx);
	    }
	}
	
	Iterator<OvComponent> iterC = getComponentIterator();
	while (iterC.hasNext()) {
	    OvComponent component = iterC.next();
	    Boolean vizBoolean = OneOffUtils.getOneOffVisibility(component);
	    boolean doDraw = true;
	    if (vizBoolean != null) {
		doDraw = vizBoolean;
	    }
	    if (doDraw) {
		component.drawToScreen(g, ctx);
	    }
	}
    }
    
    /**
     * Delegates with a null tag, so the element is named component_list.
     */
    public void appendXml(StringBuilder sb, int indentLevel) {
	appendXml(sb, indentLevel, null);
    }
    
    public void appendXml(StringBuilder sb, int indentLevel, String tag) {
	// The level is raised before indenting, so the element sits one tab deeper than the level
	// passed in. Children are written one level deeper still. For example, passing 0 gives the tag
	// one tab and calls each child with level 2.
	indentLevel++;
	if (tag == null) {
	    tag = XML_TAG_COMPONENT_LIST;
	}
		
	for (int i = 0; i < indentLevel; i++) {
	    sb.append("\t");
	}
	
	sb.append("<nav:").append(tag).append(" w=\"");
	sb.append(canvasWidth);
	sb.append("\" h=\"");
	sb.append(canvasHeight);
	sb.append("\" specbg=\"").append(specifyBackgroundColor?"true":"false");
	sb.append("\" entrbg=\"").append(colorEntireBackground?"true":"false");
	// Attributes w, h, specbg, entrbg and bgclr carry the canvas size and the background settings.
	sb.append("\" bgclr=\"").append(DataToTextUtils.toColorString(backgroundColor));
	sb.append("\">");
	
	sb.append("\n");
	
	// Groupings are written unfiltered, while components follow the current version's filter and
	// order.
	Iterator<OvGrouping> iter = getGroupingIterator();
	while (iter.hasNext()) {
	    OvGrouping og = iter.next();
	    og.appendXml(sb, indentLevel + 1);
	}
	
	Iterator<OvComponent> iterC = getComponentIterator();
	while (iterC.hasNext()) {
	    OvComponent oc = iterC.next();
	    oc.appendXml(sb, indentLevel + 1);	    
	}
	
	sb.append("\n");
	for (int i = 0; i < indentLevel; i++) {
	    sb.append("\t");
	}
	
	sb.append("</nav:").append(tag).append(">");
	
	sb.append("\n");
    }
    
    /**
     * @return Returns the canvasHeight.
     */
    public int getCanvasHeight() {
	return canvasHeight;
    }
    
    /**
     * @param canvasHeight The canvasHeight to set.
     */
    public void setCanvasHeight(int canvasHeight) {
	this.canvasHeight = canvasHeight;
    }
    
    /**
     * @return Returns the canvasWidth.
     */
    public int getCanvasWidth() {
	return canvasWidth;
    }
    
    /**
     * @param canvasWidth The canvasWidth to set.
     */
    public void setCanvasWidth(int canvasWidth) {
	this.canvasWidth = canvasWidth;
    }
    
    /**
     * Asks every grouping to recompute its dimensions, passing null for both arguments.
     */
    public void layoutChanged() {
	Iterator<OvGrouping> iter = getGroupingIterator();
	while (iter.hasNext()) {
	    OvGrouping grouping = iter.next();
	    grouping.calculateDimensions(null, null);
	}
    }
    
    /**
     * Goes through groupings and ordinary components alike, with no version filter.
     */
    public void cleanUpAllComponents() {
	Iterator<OvComponent> iter = getAllComponentIterator();
	while (iter.hasNext()) {
	    OvComponent ovc = iter.next();
	    ovc.cleanUp();
	}
    }
    
    /**
     * Marks every grouping and component dirty, regardless of layout version.
     */
    public void dirtyUpAllComponents() {
	Iterator<OvComponent> iter = getAllComponentIterator();
	while (iter.hasNext()) {
	    OvComponent ovc = iter.next();
	    ovc.dirtyUp();
	}
    }
    
    /**
     * The getter has the same name as its field and has no "is" or "get" prefix.
     */
    public boolean specifyBackgroundColor() {
        return specifyBackgroundColor;
    }
    
    public void setSpecifyBackgroundColor(boolean specifyBackgroundColor) {
        this.specifyBackgroundColor = specifyBackgroundColor;
    }
    
    public Color getBackgroundColor() {
        return backgroundColor;
    }
    
    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
    
    public boolean isColorEntireBackground() {
        return colorEntireBackground;
    }
    
    public void setColorEntireBackground(boolean colorEntireBackground) {
        this.colorEntireBackground = colorEntireBackground;
    }
    
}
