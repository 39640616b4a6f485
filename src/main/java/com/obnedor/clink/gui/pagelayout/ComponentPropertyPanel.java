package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.gui.BgColoredMacPanel;
import com.obnedor.clink.gui.ParagraphLayout;

import java.awt.Component;
import java.awt.Font;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;

/**
 * One row per field: a bold label that starts a new paragraph, then the editor with a stretch
 * constraint. The first editor is exposed for initial focus.
 */
public class ComponentPropertyPanel extends BgColoredMacPanel {
	public 	static final	Font	LABEL_FONT = new Font("Dialog", Font.BOLD, 11);
	
	private	List<PropertyEditorField>		fieldList;
	private	Component					componentThatWantsFocus;
	private boolean						mini = false;
	private	boolean						stickyEnabled;
	
	public ComponentPropertyPanel(List<PropertyEditorField> fields) {
		fieldList = fields;
		init();
	}

	public ComponentPropertyPanel(List<PropertyEditorField> fields, boolean mini) {
		fieldList = fields;
		this.mini = mini;
		// Mini panels are sticky: enabling the panel does not re-enable an editor that is already
		// disabled; the labels follow the panel.
		stickyEnabled = mini;
		init();
	}

	private void init() {
		boolean		hasFullHeightComponent = false;
		ParagraphLayout	gbl = this.mini ? 
			new ParagraphLayout(1, 1, 6, 4, 2, 2) :
			new ParagraphLayout();
		setLayout(gbl);
	
		Iterator<PropertyEditorField> fieldIter = fieldList.iterator();
		int count = 0;
		while (fieldIter.hasNext()) {
			PropertyEditorField field = fieldIter.next();
			String label = field.getName();
			
			JLabel textLabel = new JLabel(label);
			textLabel.setFont(LABEL_FONT);
			add(textLabel, ParagraphLayout.NEW_PARAGRAPH);
			Component c = field.getEditor();
			if (!field.stretchEditorVertically() &&
					!field.stretchEditorHorizontally()) {
				// Unstretchy editor
				this.add(c);
			} else {
				// Horizontal plus vertical gives STRETCH_HV, horizontal only gives STRETCH_H, and
				// vertical only gives STRETCH_V.
				Integer constraint = field.stretchEditorHorizontally() ?
							(field.stretchEditorVertically() ? 
								ParagraphLayout.STRETCH_HV : ParagraphLayout.STRETCH_H) :
							ParagraphLayout.STRETCH_V;
				this.add(c, constraint);
			}
			
			if (count++ == 0) {
				componentThatWantsFocus = c;
			}
	
			hasFullHeightComponent = hasFullHeightComponent || 
							field.stretchEditorVertically();
		}
		
		// When no editor fills the height, a trailing glue paragraph is added.
		if (!hasFullHeightComponent) {
			this.add(Box.createHorizontalGlue(), ParagraphLayout.NEW_PARAGRAPH);
		}
	}

	/**
	 * Disabling always disables every child, labels included. Enabling turns a child on only if
	 * the panel is not sticky, the child is a label or the child is already enabled.
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(b);

		Component[] comps = getComponents();
		int len = comps.length;
		for (int i = 0; i < len; i++) {
			Component comp = comps[i];
			comp.setEnabled(b && (!stickyEnabled || comp instanceof JLabel || comp.isEnabled()));
		}
	}

	public Component getComponentThatWantsFocus() {
		return componentThatWantsFocus;
	}
}
