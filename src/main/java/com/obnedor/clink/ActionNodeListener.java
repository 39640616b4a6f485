/*
 * Singleton that forwards node events from the current document to its own list of listeners. The
 * constructor registers it with NavMaker for document resets, and each reset attaches the
 * singleton to the document NavMaker then returns. From then on, that document's nodeChanged,
 * selectedNodeChanged and selectedNodeVersionChanged events pass through here to every registered
 * listener in the order they were added.
 */
package com.obnedor.clink;

import com.obnedor.clink.document.DocumentResetListener;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActionNodeListener implements NodeListener, DocumentResetListener {
    
    /**
     * Built eagerly when the class loads, so the reset registration in the constructor happens
     * once, before any caller can reach the instance.
     */
    private static final ActionNodeListener instance = new ActionNodeListener();
    
    public static ActionNodeListener getInstance() {
        return instance;
    }
    
    
    /** Creates a new instance of ActionNodeListener */
    private ActionNodeListener() {
        NavMaker.addDocumentResetListener( this );
    }

    /**
     * A plain list: adding a listener twice notifies it twice, and remove drops only the first
     * match.
     */
    private List<NodeListener> nodeListeners = new ArrayList<NodeListener>();

    public void addNodeListener( NodeListener nl ) {
        nodeListeners.add( nl );
    }

    public void removeNodeListener( NodeListener nl ) {
        nodeListeners.remove( nl );
    }


    // DocumentResetListener methods ---

    public void documentReset() {
        // Without this step a newly loaded document would never forward its node events here.
        NavMaker.getDocument().addNodeListener( getInstance() );
    }


    // NodeListener methods

    public void nodeChanged( Node n ) {
        // Iterates the live list, so a callback that adds or removes listeners makes the iterator
        // throw ConcurrentModificationException.
        Iterator<NodeListener> iter = nodeListeners.iterator();
        while ( iter.hasNext() ) {
            NodeListener nl = iter.next();
            nl.nodeChanged( n );
        }
    }

    public void selectedNodeChanged( Node oldSelectedNode, Node newSelectedNode ) {
        Iterator<NodeListener> iter = nodeListeners.iterator();
        while ( iter.hasNext() ) {
            NodeListener nl = iter.next();
            nl.selectedNodeChanged( oldSelectedNode, newSelectedNode );
        }
    }

    public void selectedNodeVersionChanged( Node node, LayoutVersion oldVersion, LayoutVersion newVersion ) {
        Iterator<NodeListener> iter = nodeListeners.iterator();
        while ( iter.hasNext() ) {
            NodeListener nl = iter.next();
            nl.selectedNodeVersionChanged( node, oldVersion, newVersion );
        }
    }


}
