/*
 * Swing transfer handler that lets a DraggableNodeLabel be dragged only as a move, wrapping its
 * node in a NodeTransferable, and accepts drops only when the offered flavors include the node
 * flavor.
 */
package com.obnedor.clink.gui.widgets.dnd;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.widgets.nodes.DraggableNodeLabel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class NodeTransferHandler extends TransferHandler {
	
	DataFlavor nodeFlavor = NodeTransferable.nodeFlavor;

	public boolean importData(JComponent c, Transferable t) {
		if (canImport(c, t.getTransferDataFlavors())) {
			try {
				// Import succeeds only if the node can be fetched in the node flavor; either
				// checked exception makes it return false.
				t.getTransferData(nodeFlavor);

				return true;
			} catch (UnsupportedFlavorException ufe) {
			} catch (IOException ioe) {
			}
			return false;
		}

		return false;
	}

	protected Transferable createTransferable(JComponent c) {

		// The cast means this handler must only be installed on DraggableNodeLabel components.
		Node n = ((DraggableNodeLabel) c).getNode();
		return new NodeTransferable(n);
	}

	public int getSourceActions(JComponent c) {
		return MOVE;
	}

	protected void exportDone(JComponent c, Transferable data, int action) {}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.TransferHandler#canImport(javax.swing.JComponent,
	 *      java.awt.datatransfer.DataFlavor[])
	 */
	public boolean canImport(JComponent c, DataFlavor[] flavors) {

		for (int i = 0; i < flavors.length; i++) {
			if (nodeFlavor.equals(flavors[i])) {
				return true;
			}
		}
		return false;
	}

}
