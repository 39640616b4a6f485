/*
 * One row in a node's list of layout versions: an indent, an editable label with the version's
 * name, and, for versions other than the default, buttons to collapse, copy and delete. A click
 * anywhere on the row switches the node to this version with a SwitchVersionEdit. Copy and delete
 * run their edits and post them to the model's undo dispatcher. The widget listens to its node,
 * and newLayoutVersionSelected keeps the selected flag in step. That flag and linkedTo choose the
 * label font, the underline and the outline drawn in paint, and renaming the label updates the
 * model.
 */
package com.obnedor.clink.gui.widgets.nodes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.nodes.MakeVersionDefaultAction;
import com.obnedor.clink.confirm.ConfirmMediator;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.CopyVersionToNodeEdit;
import com.obnedor.clink.edits.RemoveVersionFromNodeEdit;
import com.obnedor.clink.edits.SwitchVersionEdit;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.widgets.BorderButton;
import com.obnedor.clink.gui.widgets.EditableLabel;
import com.obnedor.clink.gui.widgets.LinkDragGlassPane;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.PageLayoutSelectionModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.undo.UndoableEdit;

public class LayoutVersionWidget extends JPanel implements NodeLayoutVersionListener, EditableLabel.Listener {

	/**
	 * Four shades of the same yellow, from light to darkest; myPaint uses the darker three to
	 * shade the top edge.
	 */
	private static final Color versionsColor = new Color(222,222,0);
	private static final Color versionsColorDarker = new Color(200,200,0);
	private static final Color versionsColorDarker2 = new Color(170,170,0);
	private static final Color versionsColorDarker3 = new Color(120,120,0);
    
	protected Node node;
	protected LayoutVersion version;
	private int indent;

    private EditableLabel label;
    private BorderButton deleteButton, copyButton;
    private BorderButton versionCollapseButton;

    private Font normalFont = new Font("Dialog",Font.PLAIN, 11);
    private Font selectedFont = new Font("Dialog",Font.BOLD, 11);
    private Font linkedFont = new Font("Dialog",Font.ITALIC, 11);
    /**
     * True when this row's version is the node's selected version.
     */
    private boolean selected = false;   //we are just talkin bout lavers
	/**
	 * Set to the same value as selected whenever establishSelectedDecoration runs; paint needs
	 * both to draw the outline.
	 */
	private boolean parentNodeSelected = false;
	private boolean linkedTo = false;
    	
	/**
	 * One listener is shared by the label text, the label and the panel, so a click on any of them
	 * switches to this version.
	 */
	private MouseListener clickListener = new MouseAdapter() {
    	public void mouseClicked(MouseEvent e) {
    		switchVersionToMe();
    	}
    };
    
    
	public LayoutVersionWidget(Node node, LayoutVersion version,int indent) {
		this.node = node;
		this.version = version;
		this.indent = indent;
		init();
	}

	protected Image getVersionImage() {
		return ImageCan.versionImage;
	}
	
    private void init() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		Component strut = Box.createHorizontalStrut(indent);
		add(strut);
		
		// The label is editable unless this is the default version, compared by identity with
		// DEFAULT_LAYOUT_VERSION.
		label = new EditableLabel(version.getName(), new ImageIcon(getVersionImage()), version != LayoutVersion.DEFAULT_LAYOUT_VERSION) {
			public void paint(Graphics g) {
				// The underline is right-aligned under the name. For example, with a label 100
				// wide and a name 40 wide, it runs from x 60 to 100 at ascent + 1. It is drawn
				// before super.paint, so the label draws over it.
				if(selected || linkedTo) {
			    	Color underlineColor = linkedTo ? LinkDragGlassPane.dragColor : Prefs.getInstance().getSelectionColor();
					g.setColor(underlineColor);
			    	FontMetrics fm = g.getFontMetrics();
			    	int strWidth = fm.stringWidth(version.getName());
			    	int lblWidth = getWidth();
			    	int lineY = fm.getAscent() + 1;
					g.drawLine( lblWidth - strWidth, lineY, lblWidth, lineY);
			    }
			    super.paint(g);
			}
		};
		
		label.addListener(this);
		label.addTextMouseListener(clickListener);
		label.addMouseListener(clickListener);
        label.enableText(false);
		label.setFont(normalFont);
        label.setOpaque(false);
		add(label);

		addButtons();
        
        setBackground(getPreferredBackground());
        Border mb = new EmptyBorder(4, 1, 1, 6);
        setBorder(mb);

		addMouseListener(clickListener);
		
		// Registering with the node is what delivers newLayoutVersionSelected to this row.
		node.addNodeLayoutVersionListener(this);
		node.addNodeLayoutVersionListener(PageLayoutSelectionModel.getActiveInstance());
	}

    protected void addButtons() {
        // The default version gets no buttons, so the three button fields stay null for it.
        if(version != LayoutVersion.DEFAULT_LAYOUT_VERSION) {
            versionCollapseButton = new BorderButton(new ImageIcon(ImageCan.versionCollapseImage));
	        versionCollapseButton.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	              doCollapse();
	            }
	        });
	        versionCollapseButton.setToolTipText("Make this version the default version for " + node.getDisplayLabel());
	        add( versionCollapseButton );
	        
	        copyButton = new BorderButton(new ImageIcon(ImageCan.copyVersionImage));
	        copyButton.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	              doCopy();
	            }
	        });
	        copyButton.setToolTipText("Duplicate this version");
	        add( copyButton );
	        
	        deleteButton = new BorderButton(new ImageIcon(ImageCan.lilDeleteImage));
	        deleteButton.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
	              doDelete();
	            }
	        });
	        deleteButton.setToolTipText("Delete this version");
	        add( deleteButton );
        }
    }
    
    
    public LayoutVersion getVersion() {
    	return version;
    }

	protected Color getPreferredBackground() {
		return getVersionsColor();
	}
	
	public static Color getVersionsColor() {
		return versionsColor;
	}

	public static Color getVersionsColorDarker() {
		return versionsColorDarker;
	}

	public static Color getVersionsColorDarker2() {
		return versionsColorDarker2;
	}
	
	public static Color getVersionsColorDarker3() {
		return versionsColorDarker3;
	}
	
	protected void switchVersionToMe() {
    	LayoutVersion oldVersion = node.getCurrentLayoutVersion();
    	LayoutVersion newVersion = version;
        UndoableEdit edit = new SwitchVersionEdit(node, oldVersion, newVersion);
        try {
        	// The switch is applied directly and is not posted to the undo dispatcher, unlike copy
        	// and delete. Any exception is only printed.
        	edit.redo();  //could have a problem
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
	}
	
    protected void doDelete() {
    	int choice = new ConfirmMediator().getChoice(ConfirmMediator.CONFIRM_KEY_DELETE_VERSION,"Really delete version " + version.getName() + "?");
    	
    	// Any other choice leaves the version in place.
    	if(choice == ConfirmMediator.YES_OPTION) {
	        UndoableEdit edit = new RemoveVersionFromNodeEdit(node,version);
	        try {
	        	// The edit is posted only if redo returned normally; a failed redo is printed and
	        	// not recorded.
	        	edit.redo();  //could have a problem
	        	NavMaker.getModel().getUndoDispatcher().postEdit(edit);
	        }
	        catch(Exception e) {
	            e.printStackTrace();
	        }
    	}
    }

    //switch to this version, then make it the default version
    protected void doCollapse() {
    	switchVersionToMe();
    	// The identity check makes the default action run only if the switch actually left this
    	// version current.
    	if(node.getCurrentLayoutVersion() == version) {
    		MakeVersionDefaultAction.getInstance().execute();
    	}
    }
    
    protected void doCopy() {
        UndoableEdit edit = new CopyVersionToNodeEdit(node,version);
        try {
        	edit.redo();  //could have a problem
        	// Posted after a successful redo so the copy can be undone; on an exception nothing is
        	// posted.
        	NavMaker.getModel().getUndoDispatcher().postEdit(edit);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
	
	public void setSelected(boolean isSelected) {
    	selected = isSelected;
    	// Sets the flag and the decoration together; the decoration step also sets
    	// parentNodeSelected to the same value.
    	establishSelectedDecoration(isSelected);
    }
	
	protected void establishSelectedDecoration(boolean isSelected) {
		label.setFont(isSelected ? selectedFont : normalFont);
		parentNodeSelected = isSelected;
		repaint();
	}
	
	public void setLinkedTo(boolean linked) {
		linkedTo = linked;
		// A link overrides the selection font with italics; unlinking restores the bold or plain
		// font from the selected flag.
		if(linked) {
            label.setFont(linkedFont);
        }
        else {
            establishSelectedDecoration(selected);
        }
	}
	
    public void newLayoutVersionSelected(Node changedNode, LayoutVersion changedVersion) {
    	// Each row listening on the node gets the event. Only the row whose node and version both
    	// match by identity becomes selected, and every other row is deselected.
    	setSelected(changedNode == node && changedVersion == version);
    }

    public void labelChanged(String newLabel) {
    	// The model is updated only when the name really changed.
    	if(!newLabel.equals(version.getName())){
    		NavMaker.getModel().modifyLayoutVersion(version, newLabel);
    	}
    }
    
    public void labelSelected(boolean selectedState) {
        NavMaker.setCutCopyEnabled(selectedState);
    }

    
    
    public void paint(Graphics g) {
        super.paint(g);
        myPaint(g);
        // && binds tighter than ||, so this reads as (selected && parentNodeSelected) || linkedTo;
        // a link always draws the outline, in the drag color.
        if(selected && parentNodeSelected || linkedTo) {
        	Color hiColor = linkedTo ? LinkDragGlassPane.dragColor : Prefs.getInstance().getSelectionColor();
            g.setColor(hiColor);
            drawSelectedRect(g);
        }
    }
    protected void drawSelectedRect(Graphics g) {
        // Inset by one pixel: the rectangle spans x 1 to width - 1 and y 1 to height - 1.
        g.drawRect(1,1,getWidth() - 2, getHeight() - 2);
    }
	
	protected void myPaint(Graphics g) {
		// Three one-pixel lines at y 0, 1 and 2, darkest first, shade the top edge over the
		// background.
		g.setColor(getVersionsColorDarker3());
		g.drawLine(0,0, getWidth(),0);
		g.setColor(getVersionsColorDarker2());
		g.drawLine(0,1, getWidth(),1);
		g.setColor(getVersionsColorDarker());
		g.drawLine(0,2, getWidth(),2);
		g.drawLine(0,2, getWidth(),2);
	}
	
}
