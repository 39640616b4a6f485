/*
 * Singleton action that opens a new CompositeEditFrame each time it is invoked. Its enabled state
 * follows the composites: it listens to CompositeManager for additions and removals, and to
 * document close events through NavMaker.
 */
package com.obnedor.clink.actions.tools;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.DocumentCloseListener;
import com.obnedor.clink.gui.CompositeEditFrame;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.composites.CompositeManagementListener;
import com.obnedor.clink.screenbuilder.composites.CompositeManager;

import java.awt.event.ActionEvent;

/**
 *	Command to bring up the Edit Composites dialog.
 */
public class EditCompositesAction extends OVAction implements CompositeManagementListener, DocumentCloseListener {
	
	
	/**
	 *	Only instance of this class.
	 */
	private static EditCompositesAction instance = new EditCompositesAction();
	
	
	/**
	 *	Return singleton instance of this class.
	 *	@return		The singleton instance of this class
	 */
	public static EditCompositesAction getInstance() { return instance; }
	
	
	/**
	 *	Init.
	 */
	private EditCompositesAction() {
		
		super("Edit Composites...");
		setShortDescription("Edit or delete composites");
		// The action starts disabled and is switched on only by a later composite-added event.
		setEnabled(false);
		CompositeManager.getInstance().addCompositeManagementListener(this);
		NavMaker.addDocumentCloseListener(this);
		
	}
	
	
	public void actionPerformed(ActionEvent e) { showCompositeEditor(); }
	
	
	/**
	 *	Bring up dialog box.
	 */
	public void showCompositeEditor() { (new CompositeEditFrame()).setVisible(true); }
	
	
	/**
	 * Any addition means at least one composite exists, so the action is enabled without counting.
	 */
	public void compositeAdded(Composite _composite) { setEnabled(true); }
	
	public void compositeRemoved(Composite _composite) {
		
		// After a removal the manager is asked how many remain. For example, removing the only
		// composite leaves 0 and disables the action.
		int count = CompositeManager.getInstance().compositeCount();
		setEnabled(count > 0);
		
	}
	
	
	/**
	 * Nothing changes before the close finishes; only the closed event affects state.
	 */
	public void documentClosing() { }
	
	
	/**
	 * Closing the document disables the action until a composite is added again.
	 */
	public void documentClosed() { setEnabled(false); }
	
}
