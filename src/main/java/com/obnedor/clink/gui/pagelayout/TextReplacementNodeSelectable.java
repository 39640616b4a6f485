package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.document.Node;

import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Allows the user to select a node and insert its ID into the current text
 * insertion point.
 * @see TextReplacementSelectable
 *
 */
public class TextReplacementNodeSelectable extends JPanel implements TextReplacementSelectable {

	private JButton button = new JButton();
	/**
	 * Each instance has its own selector, so every panel shows and reads its own selection.
	 */
	private final NodeSelector nodeSelector = new NodeSelector(false);
	
	public TextReplacementNodeSelectable(){
		super();
		init();
	}
	
	private void init(){
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// Nodes are reloaded each time an instance is built, so the list reflects the current
		// document.
		nodeSelector.setIncludeEmptyNode(false);
		nodeSelector.loadNodes();
		nodeSelector.setOpaque(false);
		add(nodeSelector);
		add(Box.createHorizontalStrut(6));
		add(button);
		// With no nodes, the button stays disabled until an item becomes selected.
		if (nodeSelector.getNodeCount() == 0) {
			button.setEnabled(false);
			nodeSelector.addItemListener(new ItemListener(){
				public void itemStateChanged(ItemEvent e){
					if (e.getStateChange() == ItemEvent.SELECTED) {
						button.setEnabled(true);
					}
				}
			});
		}
	}
	
	public void addActionListener(ActionListener l) {
		button.addActionListener(l);
	}
	
	/**
	 * @see TextReplacementSelectable#getComponent()
	 */
	public JComponent getComponent() {
		return this;
	}
	
	/**
	 * Returns the button text, substituted into by the ID number of the
	 * selected node
	 * @see com.obnedor.clink.gui.pagelayout.TextReplacementSelectable#getText()
	 */
	public String getText() {
		// replaceAll treats "#" as a plain character, so every "#" is replaced. For example, "a#b"
		// with node id 12 gives "a12b".
		String s = button.getText();
		Node n = nodeSelector.getNode();
		int id = n.getId();
		s = s.replaceAll("#", String.valueOf(id));
		return s;
	}

	/**
	 * Sets the button text; any "#" character in it is replaced by the ID
	 * of the selected node in getText()
	 */
	public void setText(String s) {
		button.setText(s);
	}
}
