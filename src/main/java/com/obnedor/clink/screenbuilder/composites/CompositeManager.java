/*
 * Keeps the single application-wide registry of composites, hands out integer ids, and creates new
 * composites after asking the user for an unused name. Each creation path prompts for a name,
 * takes an id from the counter, then calls addComposite, which pushes the counter past the added
 * id and notifies management listeners. Callbacks registered while reading a document wait until
 * notifyReadCompositeListeners runs, then receive their composite and version. When the document
 * closes, reset cleans up every composite's components and empties the list.
 */
package com.obnedor.clink.screenbuilder.composites;

import com.obnedor.clink.AppState;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.DocumentCloseListener;
import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.CompositeEditFrame;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvCompositeComponent;
import com.obnedor.exception.ExceptionManager;

import java.awt.Component;
import java.awt.HeadlessException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public class CompositeManager implements DocumentCloseListener, CompositeCollector{
	
	
	private static CompositeManager instance;
	public static CompositeManager getInstance(){
		return instance;
	}
	
	static{
		// Built in the static initializer, so the constructor registers with NavMaker as a
		// document close listener once, when the class is first loaded.
		instance = new CompositeManager();
	}
	
	
	
	
	
	private List<Composite> compositeList = new ArrayList<Composite>();
	
	private List<CompositeManagementListener> compositeManagementListeners = new ArrayList<CompositeManagementListener>();
	private List<CompositePropertyListener> compositePropertyListeners = new ArrayList<CompositePropertyListener>();
	
	/**
	 * Null until the first registration; notifyReadCompositeListeners sets it back to null after
	 * dispatching, so the next registration starts a new list.
	 */
	private List<CompositeRead> compositeReadList;
	
	
	private CompositeManager(){
		NavMaker.addDocumentCloseListener(this);
	}
	
	public void addComposite(Composite c){
		compositeList.add(c);
		
		// make sure that idCount is more than any loaded ids
		int id = c.getId();

		// Composites added with explicit ids keep later ids unique: adding ids 3 then 7 from a
		// fresh counter of 1 makes it 8, and adding 2 afterwards leaves it at 8.
		if (idCount <= id){
			idCount = id +1;
		}
		notifyListenersCompositeAdded(c);
	}
	
	public void removeComposite(Composite c){
		compositeList.remove(c);
		notifyListenersCompositeRemoved(c);
	}
	
	
	/**
	 * Linear search in insertion order; the first match wins and null means no composite has that
	 * id.
	 */
	public Composite getCompositeForId(int id){
		Iterator<Composite> iter = compositeIterator();
		while (iter.hasNext()){
			Composite composite = iter.next();
			if (composite.getId() == id){
				return composite;
			}
		}
		return null;
	}
	
	public Composite getCompositeForName(String name){
		Iterator<Composite> iter = compositeIterator();
		while (iter.hasNext()){
			Composite composite = iter.next();
			// Exact, case-sensitive match; calling with a null name throws NullPointerException.
			if (name.equals(composite.getName())){
				return composite;
			}
		}
		return null;
	}

	/**
	 * Sets up a callback to a version when its containing composite is loaded
	 * @param l
	 * @param compositeId
	 * @param versionId
	 */
	public void registerReadCompositeListener(ReadCompositeListener l, int compositeId, int versionId){
		if (compositeReadList == null){
			compositeReadList = new ArrayList<CompositeRead>();
		}
		compositeReadList.add(new CompositeRead(l, compositeId, versionId));
	}
	
	/**
	 * Call this only after every composite has been added, because each listener's composite is
	 * looked up by id at this point and compositeLoaded receives null if none matches. Each
	 * listener gets compositeLoaded before compositeVersionLoaded.
	 */
	public void notifyReadCompositeListeners(){
		if (compositeReadList == null){
			return;
		}
		
		// Iterating a copy lets each entry be removed from the live list inside the loop without a
		// ConcurrentModificationException.
		Iterator<CompositeRead> iter = new ArrayList<CompositeRead>(compositeReadList).iterator();
		while (iter.hasNext()){
			CompositeRead cr = iter.next();
			Composite thisComp = getCompositeForId(cr.getCompositeId());
			ReadCompositeListener l = cr.getListener();
			l.compositeLoaded(thisComp);
			l.compositeVersionLoaded(cr.getVersionId());
			compositeReadList.remove(cr);
		}
		compositeReadList.clear();
		compositeReadList = null;
	}
	private class CompositeRead{
		private ReadCompositeListener listener;
		private int compositeId;
		private int versionId;
		public CompositeRead(ReadCompositeListener listener, int compositeId, int versionId){
			this.listener = listener;
			this.compositeId = compositeId;
			this.versionId = versionId;
		}
		public int getCompositeId() {
			return compositeId;
		}
		public ReadCompositeListener getListener() {
			return listener;
		}
		public int getVersionId() {
			return versionId;
		}
		
	}
	
	/**
	 * Each composite's components are cleaned up before the list is cleared; idCount is left as it
	 * is, so ids handed out later keep increasing.
	 */
	public void reset(){
		Iterator<Composite> iter = compositeList.iterator();
		while (iter.hasNext()){
			Composite c = iter.next();
			c.layoutComponents.cleanUpAllComponents();
		}
		compositeList.clear();
	}
	
	
	public Iterator<Composite> compositeIterator(){
		return compositeList.iterator();
	}
	public int compositeCount(){
		return compositeList.size();
	}
	
	/**
	 * Each composite writes its own XML at the same indent, in the order the composites were
	 * added.
	 */
	public void appendXml(StringBuilder sb, int indent){
		Iterator <Composite> iter = compositeIterator();
		while (iter.hasNext()){
			Composite c = iter.next();
			c.appendXml(sb, indent);
		}
	}
	
	
	
	
	
	/**
	 * Iterating a copy lets listeners add or remove themselves during notification. Each call is
	 * wrapped so that one failing listener is logged and the rest still run. The
	 * CompositeManagementListenerImpl singleton is notified last and outside the try, so an
	 * exception from it reaches the caller.
	 */
	public void notifyListenersCompositeAdded(Composite c){
		Iterator <CompositeManagementListener> iter = new ArrayList<CompositeManagementListener>(compositeManagementListeners).iterator();
		while (iter.hasNext()){
			try {
				iter.next().compositeAdded(c);
			}catch (Throwable t){
				ExceptionManager.writeToLogFile("Error notifying composite listener", t);
			}
		}
		CompositeManagementListenerImpl.getInstance().compositeAdded(c);
	}
	/**
	 * Same order and error handling as notifyListenersCompositeAdded.
	 */
	public void notifyListenersCompositeRemoved(Composite c){
		Iterator <CompositeManagementListener> iter = new ArrayList<CompositeManagementListener>(compositeManagementListeners).iterator();
		while (iter.hasNext()){
			try {
				iter.next().compositeRemoved(c);
			}catch (Throwable t){
				ExceptionManager.writeToLogFile("Error notifying composite listener", t);
			}
		}
		CompositeManagementListenerImpl.getInstance().compositeRemoved(c);
	}
	
	public void addCompositeManagementListener(CompositeManagementListener l){
		compositeManagementListeners.add(l);
		
		// The check only logs; the listener stays registered either way.
		if (l instanceof OvCompositeComponent){
			OvCompositeComponent ovcc = (OvCompositeComponent) l;
			if (ovcc.getNode() == null){
				ExceptionManager.writeToLogFile("null node for ovcc");
			}
		}
	}
	public void removeCompositeManagementListener(CompositeManagementListener l){
		compositeManagementListeners.remove(l);
	}
	
	/**
	 * Unlike the management notifications, exceptions here are not caught, so one failing listener
	 * stops the remaining ones and reaches the caller.
	 */
	public void notifyPropertyListenersCompositeLabelChanged(Composite c, String newLabel){
		Iterator <CompositePropertyListener> iter = new ArrayList<CompositePropertyListener>(compositePropertyListeners).iterator();
		while (iter.hasNext()){
			iter.next().compositeLabelChanged(c, newLabel);
		}
	}
	
	public void addCompositePropertyListener(CompositePropertyListener l){
		compositePropertyListeners.add(l);
	}
	public void removeCompositePropertyListener(CompositePropertyListener l){
		compositePropertyListeners.remove(l);
	}
	
	// implement DocumentCloseListener
	public void documentClosing() {
		
	}
	/**
	 * documentClosing does nothing, so all cleanup happens here, after the close.
	 */
	public void documentClosed() {
		reset();
	}
	// idCount and getNextAvailableId guarantee that all composites have an id.
	private int idCount = 1;
	/**
	 * Post-increment returns the current value and then advances it; on a fresh manager the first
	 * call returns 1 and the next returns 2.
	 */
	public int getNextAvailableId(){
		return idCount++;
	}

	public Composite createNewComposite(){
		return createNewComposite(true);
	}


	/**
	 * Returns null and registers nothing if the name dialog is cancelled. When requested, the edit
	 * frame opens on a new CompositeNode that wraps the composite.
	 */
	public Composite createNewComposite(boolean openEditFrame){
		String newName = getNewCompositeName();
		if (newName != null) {
			Composite composite = new Composite();
			composite.setName(newName);
			composite.setId(getNextAvailableId());
			addComposite(composite);
			CompositeNode cn = new CompositeNode(composite);
			if (openEditFrame){
				new CompositeEditFrame(cn).setVisible(true);
			}
			return composite;
		}
		return null;
	}
	

	/**
	 * Create a new composite, and populate it with copies of the specified components.
	 * @param selectedComponents
	 */
	public Composite createNewComposite(List<OvComponent>selectedComponents){
		
		
		
		String newName = getNewCompositeName();
		if (newName != null){
			Composite composite = new Composite();
			composite.setName(newName);
			composite.setId(getNextAvailableId());
			addComposite(composite);
			
			// The composite is registered before its components are copied in, so listeners see it
			// while it is still empty.
			addComponentsToComposite(composite, selectedComponents);
			return composite;
		}
		return null;
	}
	
	
	/**
	 * Create a composite that is identical to the specified composite, but bears a different name.
	 * 
	 * @param fromComposite
	 * @return
	 */
	public Composite createDuplicateComposite(Composite fromComposite){
		String newName = getNewCompositeName();
		if (newName != null){
			Composite composite = new Composite();
			composite.setName(newName);
			composite.setId(getNextAvailableId());
			addComposite(composite);
			
			Node compositeNode = new CompositeNode(composite);
			// Replaces the new composite's layout components with a clone of the source's, then
			// points every cloned component at the new composite's node so the copies belong to
			// it.
			composite.layoutComponents = fromComposite.layoutComponents.makeClone(false);
			Iterator<OvComponent> iter = composite.getAllComponentIterator();
			while (iter.hasNext()){
				OvComponent oc = iter.next();
				oc.setNode(compositeNode);
			}
			return composite;
		}
		return null;
	}
	
	/**
	 * Always sizes the canvas and shifts the copies to the origin.
	 */
	private void addComponentsToComposite(Composite composite, List<OvComponent> selectedComponents){
		addComponentsToComposite(composite, selectedComponents, true);
	}

	/**
	 * Copies the selected components into the composite's current layout. If sizeCanvas is set,
	 * the canvas is sized to fit the components and the copies are shifted to its origin.
	 * @param selectedComponents
	 */
	private void addComponentsToComposite(Composite composite, List<OvComponent> selectedComponents, boolean sizeCanvas){
		
		
		
		// First determine the size, so we can set an appropriate canvas size.
		int xStart = Integer.MAX_VALUE;
		// Start bounds begin at MAX_VALUE so the first component sets them; end bounds begin at 0.
		int yStart = Integer.MAX_VALUE;
		int xEnd = 0;
		int yEnd = 0;
		
		int xSubtractor = 0;
		int ySubtractor = 0;
		
		LayoutComponents lc = composite.getCurrentLayoutComponents();
		
		
		if (sizeCanvas){
			Iterator<OvComponent> iter = selectedComponents.iterator();
			while (iter.hasNext()){
				OvComponent oc = iter.next();
				
				int borderBuff = 0;
				StyleElementBundle seb = oc.getOwnStyleElementBundle();
				if (seb.usesBorderWidth()){
					// Half the border width widens the bounds, using integer division: a border of
					// 5 gives 2.
					borderBuff = seb.getBorderWidth()/2;
				}
				xStart = Math.min(oc.getX() - borderBuff, xStart);
				yStart = Math.min(oc.getY()- borderBuff, yStart);
				// Example: x=10, width 50, border 4 gives borderBuff 2, so xStart becomes 8 and
				// xEnd becomes 10+50+4 = 64.
				xEnd = Math.max(oc.getX() + oc.getWidth() + (borderBuff * 2), xEnd);	
				yEnd = Math.max(oc.getY() + oc.getHeight() + (borderBuff * 2), yEnd);
			}
	
			// An empty list leaves the bounds at MAX_VALUE; the method returns without sizing the
			// canvas or copying anything.
			if (xStart == Integer.MAX_VALUE || yStart == Integer.MAX_VALUE){
				// this means that no component was given
				return;
			}
			
			xSubtractor = 0 - xStart;
			ySubtractor = 0 - yStart;
			
			// Continuing the example, width = 64 - 8 + 1 = 57, and xSubtractor = -8 moves that
			// component from x=10 to x=2.
			int width = xEnd - xStart +1;
			int height = yEnd - yStart +1;

			lc.setCanvasWidth(width);
			lc.setCanvasHeight(height);
		}
		
		Node compositeNode = new CompositeNode(composite);
		
		Iterator<OvComponent> iter = selectedComponents.iterator();
		while (iter.hasNext()){
			OvComponent oc = iter.next();
			// Only copies are added to the composite, so the selected components keep their
			// positions and owners.
			OvComponent newOc = oc.makeCopy();
			if (sizeCanvas){
				newOc.setXandY(newOc.getX() + xSubtractor, newOc.getY() + ySubtractor);
			}
			
			lc.restoreComponent(newOc);
			newOc.setNode(compositeNode);
		}
	}


	/**
	 * This method opens a JOptionPane, asks the user to specify a new and unique name, and returns the
	 * string they specified.  If null is returned, this signals a cancellation of  the process.
	 * @return
	 * @throws HeadlessException
	 */
	private String getNewCompositeName() throws HeadlessException {
		// On a duplicate name, answering Yes recurses and shows a fresh dialog; anything else
		// returns null. Blank or whitespace-only input also returns null. A name that is accepted
		// is returned as typed, including any surrounding spaces, and the duplicate check compares
		// it exactly.
		Component window = AppState.getInstance().getForemostWindow();
		String newName = JOptionPane.showInputDialog(window, "Name of new composite", "New Composite", JOptionPane.PLAIN_MESSAGE);
		if (newName == null || newName.trim().equals("")){
			// then they clicked 'cancel' or entered nothing
			newName = null;
		}else{
			// they entered something... make sure is is not being used by another Composite
			if (getCompositeForName(newName) != null){
				int doAgain = JOptionPane.showConfirmDialog(window,
						"A composite named " +newName + " already exists. Try again?", "Duplicate name", 
						JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
				if (doAgain == JOptionPane.YES_OPTION){
					return getNewCompositeName();
				}
				newName = null;
			}
		}
		return newName;
	}





}
