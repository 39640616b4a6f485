/*
 * Singleton that relays node events to its own list of listeners, calling them in the order they
 * were added. Unlike ActionNodeListener, it registers for nothing itself, and its documentReset
 * does nothing. It therefore receives events only when other code adds it to a document or calls
 * its NodeListener methods directly.
 */
package com.obnedor.clink;

import com.obnedor.clink.document.DocumentResetListener;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LateNodeListenerList implements NodeListener, DocumentResetListener {
    
    /**
     * Created at class load; the private constructor keeps this the only instance.
     */
    private static final LateNodeListenerList instance = new LateNodeListenerList();
    
    public static LateNodeListenerList getInstance() {
        return instance;
    }
    
    
    /** 
     * Creates a new instance of LateNodeListenerList.
     * 
     * An instance that delegates events to all the nodeListeners it 
     * holds.
     */
    private LateNodeListenerList() {
    }

    /**
     * Duplicates are allowed and each copy is notified; remove drops only the first match.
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
    }


    // NodeListener methods

    public void nodeChanged( Node n ) {
        // Iterates the live list, so adding or removing a listener from inside a callback throws
        // ConcurrentModificationException.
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
