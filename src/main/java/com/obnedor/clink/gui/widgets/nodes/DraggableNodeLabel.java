/*
 * An editable label that shows a node's title and icon and lets the node be dragged as a move.
 * Unless the node is a page, the label also accepts another dragged node dropped onto its icon.
 * The drag and drop sides share state through the static NodeDragWatcher.movingNode. Dragging the
 * icon label exports the whole label through NodeTransferHandler and records the moving node
 * there. A drag started through the gesture recognizer clears it when that drag ends. Each drop
 * check on a label reads that shared node, so drops are refused while it is null.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.SoundStudio;
import com.obnedor.clink.StaticProperties;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.widgets.EditableLabel;
import com.obnedor.clink.gui.widgets.dnd.NodeDragWatcher;
import com.obnedor.clink.gui.widgets.dnd.NodeTransferHandler;
import com.obnedor.clink.gui.widgets.dnd.NodeTransferable;
import com.obnedor.exception.ExceptionManager;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class DraggableNodeLabel extends EditableLabel implements DragGestureListener {

	private Node node;
	
	//constructors
	public DraggableNodeLabel(ImageIcon imageIcon, Node theNode) {
		// Delegates with editing turned on, so drag support is always installed by this
		// constructor.
		this(imageIcon, true, theNode);
	}

	public DraggableNodeLabel(ImageIcon imageIcon, boolean editingEnabled, Node theNode) {
		super(theNode.getRawTitle(),imageIcon,editingEnabled);
		// The node must be stored before initDropStuff runs, because that method reads
		// node.getType(); the super constructor only receives the raw title.
		node = theNode;
		// Drag support depends on editingEnabled, but initDropStuff is always called and decides
		// for itself whether to install a drop target.
		if(editingEnabled) initDragStuff();
        initDropStuff();
	}
	
	public Node getNode() {
		return node;
	}

    
    /**
     * Only MOVE is offered or accepted. This mask is used by the gesture recognizer, the drop
     * target, every acceptDrag and acceptDrop call, and the cursor check.
     */
    private int acceptableActions = DnDConstants.ACTION_MOVE;
    private DragSource dragSource;
    private DragSourceListener dsListener;
    private Transferable transferable;
    /**
     * Filled by setDraggedData from the current transferable's flavors.
     */
    DataFlavor flavors[];
    
    private DropTargetListener dtListener;
    private DropTarget dropTarget;
    
    /**
     * Holds the icon that was replaced while the drop highlight is showing; non-null means the
     * highlight is active.
     */
    private Icon lastIcon;

    public Node getDragNode() {
        return node;
    }
    
    private void initDragStuff() {
        // The transferable must exist before a drag gesture reaches dragGestureRecognized, which
        // passes it to startDrag.
        setDraggedData(node);

        dragSource = DragSource.getDefaultDragSource();
        dsListener = new DragSourceListener() {

            public void dragEnter(DragSourceDragEvent e) {
                checkDragAppearance(e);
            }

            public void dragOver(DragSourceDragEvent e) {
            }

            public void dragExit(DragSourceEvent e) {
            }

            public void dragDropEnd(DragSourceDropEvent e) {
                // Runs for drags started through startDrag with this listener, whether or not the
                // drop succeeded, so no stale moving node stays behind for later drop checks.
                NodeDragWatcher.setMovingNode(null);
            }

            public void dropActionChanged(DragSourceDragEvent e) {
            }
        };
        
        setTransferHandler(new NodeTransferHandler());
        
        // Registers this label as its own gesture listener, so a recognized drag on the label
        // calls dragGestureRecognized with the MOVE mask.
        dragSource.createDefaultDragGestureRecognizer(
            this,
            acceptableActions,
            this
        );

        if(iconLabel != null) {
	        iconLabel.addMouseMotionListener(new MouseMotionAdapter() {
	            public void mouseDragged (MouseEvent e) {
	            	JComponent component = DraggableNodeLabel.this;
	            	TransferHandler transferHandler = component.getTransferHandler();
	            	// Exports the whole label, not just the icon, through its NodeTransferHandler.
	            	// mouseDragged fires for every drag motion, so each event repeats the export
	            	// and the watcher update.
	            	transferHandler.exportAsDrag(component, e, TransferHandler.MOVE);	            	
	                // Publishes the dragged node so that isDragOk on drop targets can see what is
	                // moving.
	                NodeDragWatcher.setMovingNode(DraggableNodeLabel.this.node);
	            }
	        });
	
	        iconLabel.addMouseListener(new MouseAdapter() {
	            public void mouseReleased(MouseEvent e) {
				}
	        });
        }
        
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged (MouseEvent e) {
			}
        });

        addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
			}
        });
    }    

    //gets called upon drag initiation
    public void dragGestureRecognized(DragGestureEvent e) {
        // A failed start is only logged; no drag happens and no moving node is set by this path.
        try {
            e.startDrag(
                DragSource.DefaultMoveDrop,
                transferable,
                dsListener
            );
        }
        catch(java.awt.dnd.InvalidDnDOperationException idoe) {
            ExceptionManager.writeToLogFile("Error during node label drag", idoe);
        }
    }
    
    public void setDraggedData(Node dataNode) {
        // A new NodeTransferable is built on each call, and flavors is refreshed to match it.
        transferable = new NodeTransferable(dataNode);
        flavors = transferable.getTransferDataFlavors();
    }
    
    public void checkDragAppearance(DragSourceDragEvent e) {
        DragSourceContext context = e.getDragSourceContext();
        int myAction = e.getDropAction();
        
        // Bitwise test against the MOVE mask. For example, ACTION_COPY (1) & ACTION_MOVE (2) is 0,
        // which gives the no-drop cursor; ACTION_MOVE gives 2, which gives the move cursor.
        if((myAction & acceptableActions) != 0) {
            context.setCursor(DragSource.DefaultMoveDrop);
        }
        else {
            context.setCursor(DragSource.DefaultMoveNoDrop);
        }
    }
    
    public void checkPerformAction(DragSourceDropEvent e) {
        if(!e.getDropSuccess()) {
        }
        int dropAction = e.getDropAction();
        if(dropAction == acceptableActions) {
        }
    }
    

	public void initDropStuff() {
        // With no icon label there is nothing to attach a drop target to, so the label only acts
        // as a drag source.
        if(iconLabel == null) {
            return;
        }

        // Page nodes never receive drops.
        if(node.getType() == Node.TYPE_PAGE) {
            return;
        }

        //listeners - get called on drop of object
        dtListener = new DropTargetListener() {
            public void dragEnter(DropTargetDragEvent dtde) {
                if(!isDragOk(dtde)) {
                    dtde.rejectDrag();
                    return;
                }
                // The highlight and the tick sound happen only once the drag has passed isDragOk.
                showHilite(true);
                SoundStudio.soundTic();

                
                dtde.acceptDrag(acceptableActions);
            }

            public void dragOver(DropTargetDragEvent dtde) {
                // When StaticProperties.badDnd is set, dragOver does nothing and leaves the result
                // from dragEnter in place.
                if(!StaticProperties.badDnd) {
                    if(!isDragOk(dtde)) {
                        dtde.rejectDrag();
                        return;
                    }
                    dtde.acceptDrag(acceptableActions);
                }
            }

            public void dropActionChanged(DropTargetDragEvent dtde) {
                if(!isDragOk(dtde)) {
                    dtde.rejectDrag();
                    return;
                }
                dtde.acceptDrag(acceptableActions);
            }

            public void dragExit(DropTargetEvent dte) {
                showHilite(false);
            }

            public void drop(DropTargetDropEvent dtde) {
                
                Object data = null;
                Node transferedNode = null;
                
                // The highlight is removed before any check, so every return path below restores
                // the original icon.
                showHilite(false);
                if(!isDragOk(dtde)) {
                    dtde.rejectDrop();
                    return;
                }
                
                try {
                    // When badDnd is set, acceptDrop is skipped but the data is still read.
                    if(!StaticProperties.badDnd) {
                        dtde.acceptDrop(acceptableActions);
                    }
                    data = dtde.getTransferable().getTransferData(NodeTransferable.nodeFlavor);
                    if(data == null) {
                        // A null payload is turned into an exception so it takes the same failure
                        // path: print, report failure and return.
                        throw new NullPointerException();
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                    dtde.dropComplete(false);
                    return;
                }

                if(data instanceof Node) {
                    transferedNode = (Node)data;
                }
                else { //should be impossible
                    dtde.dropComplete(false);
                    return;
                }

                //cant be same node
                if(transferedNode.equals(node)) {
                    dtde.dropComplete(false);
                    return;
                }

            
                // can't pick parent and child
                if(transferedNode.containsChild(node) || (node.getFirstChild() != null && node.getFirstChild().equals(transferedNode))) {
                    // Reached when the dropped node reports this node through containsChild, or
                    // when it is this node's first child; failure is reported with a warning
                    // sound.
                    dtde.dropComplete(false);  //totally failed
                    SoundStudio.soundBad2();
                    return;
                }

                // if made it to here - OK to set it
                NavMaker.getModel().setNodeUnderParent(node, transferedNode);
                // Success is reported only after the model has received this node and the dropped
                // node through setNodeUnderParent.
                dtde.dropComplete(true);
                SoundStudio.soundInPlace();

            }
        };

        // adds it to the icon label
        dropTarget = new DropTarget(iconLabel, acceptableActions, dtListener, true);
    }

    /**
     * Chosen once per label, from GuiStatics.isMacFullLnf at construction time.
     */
    private ImageIcon addImageIcon = GuiStatics.isMacFullLnf ? new ImageIcon(ImageCan.addMacImage) : new ImageIcon(ImageCan.addImage);
    private void showHilite(boolean highlight) {
        if(iconLabel == null) return;

        if(highlight) {
            // Saving only when nothing is saved yet means a second highlight(true) with no exit in
            // between keeps the real icon. Without this check, the add icon would be saved and
            // later restored in its place.
            if(lastIcon == null) {
                lastIcon = iconLabel.getIcon();
                iconLabel.setIcon(addImageIcon);
            }
        }
        else {
            if(lastIcon != null) {
                iconLabel.setIcon(lastIcon);
                lastIcon = null;
            }
        }
    }
    


    //returns true if OK
    public boolean isDragOk(DropTargetDragEvent dtde) {
        // Only the shared watcher is consulted, not the event's transferable, so a drag that never
        // set movingNode is refused.
        Node movingNode = NodeDragWatcher.movingNode;
        // The null test comes first; because of short-circuiting, the later calls on movingNode
        // only run when it is non-null. Failure also occurs when containsChild(node) is true, when
        // the node flavor is missing, or when the source offers no MOVE.
        return !(
            movingNode == null ||
            (movingNode != null && movingNode.containsChild(node)) ||
            (movingNode.getType() != Node.TYPE_PAGE && movingNode.containsChild(node)) ||
            !dtde.isDataFlavorSupported(NodeTransferable.nodeFlavor) ||
            (dtde.getSourceActions() & acceptableActions) == 0
        );        
    }

    //returns true if OK
    public boolean isDragOk(DropTargetDropEvent dtde) {
        // Same rules for the drop event; DropTargetDragEvent and DropTargetDropEvent share no
        // supertype declaring isDataFlavorSupported or getSourceActions, so the body is repeated.
        Node movingNode = NodeDragWatcher.movingNode;
        return !(
            movingNode == null ||
            (movingNode != null && movingNode.containsChild(node)) ||
            (movingNode.getType() != Node.TYPE_PAGE && movingNode.containsChild(node)) ||
            !dtde.isDataFlavorSupported(NodeTransferable.nodeFlavor) ||
            (dtde.getSourceActions() & acceptableActions) == 0
        );        
    }
    
	
}
