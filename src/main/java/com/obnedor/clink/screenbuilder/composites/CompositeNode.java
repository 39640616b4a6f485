/*
 * Presents a Composite as a Node so a composite's layout can be edited like other document nodes.
 * Undo, layout versions, layout components and XML all come from the wrapped composite. The node
 * reports the floating type with no parent or children, and the setters for those do nothing.
 * addComponent rejects components that would place the composite inside itself before handing the
 * rest to the layout.
 */
package com.obnedor.clink.screenbuilder.composites;

import com.obnedor.clink.UndoDispatcher;
import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.widgets.nodes.NodeImageIcon;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvCompositeComponent;
import com.obnedor.clink.screenbuilder.widgets.containers.OvContainer;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * A CompositeNode embeds a Composite (the blueprint of an OvCompositeComponent)
 * into a Node.
 * 
 * It does this by holding a reference to a Composite, and delegating the Node
 * methods to it.
 * 
 */
public class CompositeNode extends Node{
	
	// node around an empty composite
	public static final CompositeNode NULL_COMPOSITE_NODE = new CompositeNode(new Composite());

	/**
	 * Every delegating method reads this field at call time, so replacing it through setComposite
	 * redirects all of them.
	 */
	private Composite composite;
	
	
	
	public CompositeNode(Composite c){
		super();
		composite = c;
	}
	

	public UndoDispatcher getUndoDispatcher(){
		return composite.getUndoDispatcher();
	}
	
	
	public int getType(){
		return TYPE_FLOATING;
	}
	
	
	public void setParent(Node n){
		// Composite never has a parent,
		// So, this method is empty.
	}
	public Node getParent(){
		return null;
	}

	public void setFirstChild(Node n){
		// Composite never has a child.
	}
	public Node getFirstChild(){
		// Composite never has a child.
		return null;
	}
	
	public Node getLastChild(){
		// Composite never has a child.
		return null;
	}

	public LayoutVersion getCurrentLayoutVersion(){
		return composite.getCurrentLayoutVersion();
	}
	public LayoutVersion attachNewVersion(String versionName, int sourceVersionId){
		return composite.attachNewVersion(versionName, sourceVersionId);
	}
	public List<LayoutVersion> getVersionList(){
		return composite.getVersionList();
	}

	
	public ImageIcon getTypeImage(){
		// A new icon is built on each call from this node's current attributes.
		return new NodeImageIcon(ImageCan.compositeImage, this.getAttributes());
	}

	
	/**
	 * Stores through putLayoutComponents, while getLayoutComponents reads the composite's current
	 * layout components.
	 */
	public void setLayoutComponents(LayoutComponents lc) {
		composite.putLayoutComponents(lc);
	}
	public LayoutComponents getLayoutComponents() {
		return composite.getCurrentLayoutComponents();
	}

	public void addComponent(OvComponent component) {
		
		// First, verify that the component does not contain the Composite.
		if (component instanceof OvCompositeComponent){
			OvCompositeComponent ovcc = (OvCompositeComponent) component;
			Composite blueprintComposite = ovcc.getBlueprintComposite();
			// Rejects cycles: if this composite already appears in the blueprint's current layout,
			// adding an instance of the blueprint would nest the composite inside itself. For
			// example, adding an instance of B to composite A fails when B contains A.
			if (composite.isContainedBy(blueprintComposite.getCurrentLayoutComponents())){
				JOptionPane.showMessageDialog(PageLayoutPanel.getActivePageLayoutPanel(), "You cannot add " +blueprintComposite.getName() + " to the current composite, because " +
						blueprintComposite.getName() + " contains the current composite", "Cannot add composite", JOptionPane.ERROR_MESSAGE);
				return;
			}
		
		}else if(component instanceof OvContainer){
			OvContainer container = (OvContainer)component;
			// Containers hold their own layout components, which may already include this
			// composite, so they are checked the same way.
			if (composite.isContainedBy(container.getLayoutComponents())){
				JOptionPane.showMessageDialog(PageLayoutPanel.getActivePageLayoutPanel(), "You cannot add that " + container.getDescription() + " to the current composite, because it " +
						" contains the current composite", "Cannot add composite", JOptionPane.ERROR_MESSAGE);
				return;
			}		
		}
		
		// A false result means the layout refused the component; the user is told and nothing else
		// changes.
		boolean b = getLayoutComponents().addComponent(component);
		
		if (!b){
			JOptionPane.showMessageDialog(PageLayoutPanel.getActivePageLayoutPanel(), "OverSite was unable to place that component, because it detected that it will cause problems.", "Cannot add component", JOptionPane.ERROR_MESSAGE);
			return;
		}
	}
	
	
	/**
	 * This node's component XML is the whole wrapped composite's XML.
	 */
	protected void appendComponentXml(StringBuilder sb, int indentLevel){
		composite.appendXml(sb, indentLevel);
	}


	public Composite getComposite() {
		return composite;
	}


	public void setComposite(Composite composite) {
		this.composite = composite;
	}
	

}
