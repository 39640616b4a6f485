/*
 * Panel with two combos for choosing a composite and one of its layout versions. The version combo
 * is refilled whenever the composite selection changes. It shows a default-version entry followed
 * by the composite's own versions, and it is hidden when the composite has none. While it is
 * hidden, the version getters report no versions. An optional initial composite is preselected,
 * and for it the composite's current layout version is preselected too.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.gui.RowLayout;
import com.obnedor.clink.gui.widgets.nodes.LayoutVersionRenderer;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.composites.CompositeManager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class CompositeChooser extends JPanel {
	/**
	 * Id meaning "no initial composite". No composite id matches it, so the first composite added
	 * stays selected by the combo model.
	 */
	private static final int NULL_ID = -99;
	private JComboBox compositeCombo = new JComboBox();
	private JComboBox versionCombo = new JComboBox();
	
	private int	initialCompositeId = NULL_ID;
	
	public CompositeChooser() {
		init();
	}

	/**
	 * The composite must not be null. Init selects it and its current version. A version with
	 * initialVersionId, if present, then replaces that choice.
	 */
	public CompositeChooser(Composite initialComposite, int initialVersionId) {
		this.initialCompositeId = initialComposite.getId();

		init();
		setSelectedVersionId(initialVersionId);
	}

	private void init() {
		setLayout(new RowLayout(1, true));

		Iterator<Composite>	iter = CompositeManager.getInstance().compositeIterator();
		while (iter.hasNext()) {
			Composite	comp = iter.next();
			compositeCombo.addItem(comp);
			if (comp.getId() == initialCompositeId) {
				compositeCombo.setSelectedItem(comp);
			}
		}
		add(compositeCombo);

		versionCombo.setRenderer(new LayoutVersionRenderer());
		add(versionCombo);
		
		// The item listener is added only after this first fill, so the selection made in the loop
		// above does not run showVersions a second time.
		Composite	c = (Composite) compositeCombo.getSelectedItem();
		showVersions(c);
		
		compositeCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				Composite c = (Composite)
					compositeCombo.getSelectedItem();
				showVersions(c);
			}
		});
	}
	
	/**
	 * A null composite, such as when the manager has none, changes nothing. With versions present
	 * the combo is cleared and refilled. The current layout version is preselected only for the
	 * initial composite, so other composites keep the default entry selected as the first item
	 * added.
	 */
	private void showVersions(Composite c) {
		if (c == null) {
			return;
		}
		
		List<LayoutVersion>	versionList = c.getVersionList();
		int		versionId = c.getCurrentLayoutVersion().getId();
		boolean	isInitialComposite = (c.getId() == initialCompositeId);
		boolean	b = versionList != null && versionList.size() > 0;
		if (b) {
			versionCombo.removeAllItems();
			versionCombo.addItem(LayoutVersion.DEFAULT_LAYOUT_VERSION);	
			Iterator<LayoutVersion>	iter = versionList.iterator();
			while (iter.hasNext()) {
				LayoutVersion lv = iter.next();
				versionCombo.addItem(lv);	
				if (isInitialComposite && lv.getId() == versionId) {
					versionCombo.setSelectedItem(lv);
				}
			}
		}
		// With no versions the old items are left in place but hidden. getNumVersions and
		// getSelectedVersion then report 0 and null.
		versionCombo.setVisible(b);	
	}
	
	public void setSelectedComposite(Composite c) {
		compositeCombo.setSelectedItem(c);
	}
	
	/**
	 * Linear search by id that also covers the default entry. An id that matches no item leaves
	 * the selection unchanged.
	 */
	public void setSelectedVersionId(int id) {
		int numLvs = versionCombo.getItemCount();
		for (int i = 0; i < numLvs; i++) {
			LayoutVersion lv = (LayoutVersion) versionCombo.getItemAt(i);
			if (lv.getId() == id) {
				versionCombo.setSelectedItem(lv);
				break;
			}
		}
	}

	public int getNumComposites() {
		return compositeCombo.getItemCount();
	}
	
	public Composite getCompositeAt(int index) {
		return (Composite) compositeCombo.getItemAt(index);
	}
	
	public int getNumVersions() {
		return versionCombo.isVisible() ? versionCombo.getItemCount() :  0;
	}
	
	public LayoutVersion getLayoutVersionAt(int index) {
		return (LayoutVersion) versionCombo.getItemAt(index);
	}
	
	public Composite getSelectedComposite() {
		Composite selComp = (Composite) compositeCombo.getSelectedItem();
		Composite retComp = selComp;
		return retComp;
	}
	
	public LayoutVersion getSelectedVersion() {
		if (!versionCombo.isVisible()) {
			return null;
		}
		LayoutVersion	lv = (LayoutVersion) versionCombo.getSelectedItem();
		return lv;
	}
	
	/**
	 * One listener receives item events from both combos, so it cannot tell which combo fired
	 * unless it checks the event source.
	 */
	public void addItemListener(ItemListener il) {
		compositeCombo.addItemListener(il);
		versionCombo.addItemListener(il);
	}
	
	/**
	 * Toggles only the two combos and leaves the panel's own enabled state as it was.
	 */
	public void setEnabled(boolean b) {
		compositeCombo.setEnabled(b);
		versionCombo.setEnabled(b);
	}
	
}
