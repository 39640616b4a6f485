/*
 * Builds a bordered group of checkboxes for node attributes and copies their states to and from
 * NodeAttributes objects. addAttributesToPanel must run first, because it creates every checkbox
 * that the other methods read or set. It creates all five boxes but adds the three page-only ones
 * to the panel only when nodeType is Node.TYPE_PAGE. updateComponent wraps the current box states
 * in a ModifyNodeAttributesEdit and adds it to the caller's CompoundEdit. The static last* fields
 * are shared by every instance, so states saved from one set of controls can be restored into a
 * later one.
 */
package com.obnedor.clink.gui.editor;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeAttributes;
import com.obnedor.clink.edits.ModifyNodeAttributesEdit;
import com.obnedor.clink.gui.WindowUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.undo.CompoundEdit;

public class AttributesControls
{
	/**
	 * Compared with Node.TYPE_PAGE to decide whether the multi-page, external-site and entry-form
	 * boxes are shown.
	 */
	protected int nodeType;

	protected JLabel attsLabel;
	protected JCheckBox multiTemplateCb;
	protected JCheckBox externalSiteCb;
	protected JCheckBox entryFormCb;
	protected JCheckBox protectedCb;
	protected JCheckBox excludeFromNavCb;

	public AttributesControls(int nodeType)
	{
		this.nodeType=nodeType;
	}

	/**
	 * Changes the caller's constraints object in place: the group goes one row below the previous
	 * gridy, starts at column 0, spans two columns and fills both directions, so later rows added
	 * with the same gbc land beneath it.
	 */
	protected void addAttributesToPanel( JPanel attributesPanel,
		GridBagConstraints gbc, GridBagLayout gbl )
	{
		attsLabel=new JLabel("Attributes:");
		multiTemplateCb=new JCheckBox("Multi-page template");

		externalSiteCb=new JCheckBox("Links to an external site");
		entryFormCb=new JCheckBox("Contains an entry form");
		protectedCb=new JCheckBox("Protected");
		excludeFromNavCb=new JCheckBox("Excluded from navigation");

		JPanel jp=new JPanel();
		jp.setLayout(new GridLayout(0,1));
		jp.setBorder(WindowUtils.makeFancyBorder("Attributes"));
		// page-only attributes
		if(nodeType==Node.TYPE_PAGE)
		{
			jp.add(multiTemplateCb);
			jp.add(externalSiteCb);
			jp.add(entryFormCb);
		}
		jp.add(protectedCb);
		jp.add(excludeFromNavCb);
		gbc.gridy++;
		gbc.gridx=0;
		gbc.gridwidth=2;
		gbc.anchor=gbc.EAST;
		gbc.fill=gbc.BOTH;
		gbl.setConstraints(jp,gbc);
		attributesPanel.add(jp);
	}


	/**
	 * The null checks let this run before addAttributesToPanel; once that method has run, all five
	 * boxes exist, including the page-only ones that were created but not shown.
	 */
	public void setValues(NodeAttributes atts)
	{
		if(multiTemplateCb!=null)
			multiTemplateCb.setSelected(atts.multiPageTemplate);
		if(externalSiteCb!=null)
			externalSiteCb.setSelected(atts.externalSiteContent);
		if(entryFormCb!=null)
			entryFormCb.setSelected(atts.entryForm);
		if(protectedCb!=null)
			protectedCb.setSelected(atts.protection);
		if(excludeFromNavCb!=null)
			excludeFromNavCb.setSelected(atts.excludedFromNav);
	}

	/**
	 * These getters read the boxes directly, so they require addAttributesToPanel to have run.
	 */
	public boolean isMultiTemplate() { return multiTemplateCb.isSelected(); }
	public boolean isExternalSite() { return externalSiteCb.isSelected(); }
	public boolean isEntryForm() { return entryFormCb.isSelected(); }
	public boolean isExcludedFromNav() { return excludeFromNavCb.isSelected(); }
	public boolean isProtected() { return protectedCb.isSelected(); }
	/**
	 * Sets the Protected box's checked state; it does not change whether the box can be clicked.
	 */
	public void enableProtected( boolean selected)
	{
		protectedCb.setSelected(selected);
	}

	/**
	 * The constructor arguments follow the order multi-page, external site, entry form, protected,
	 * excluded from navigation.
	 */
	public NodeAttributes getAttributes()
	{
		NodeAttributes atts=new NodeAttributes(
				isMultiTemplate(),isExternalSite(),isEntryForm(),
				isProtected(),isExcludedFromNav());
		return atts;
	}

	/**
	 * Overwrites the five flags of an existing object instead of allocating one, so other fields
	 * the caller holds in atts are kept.
	 */
	public void populateAttributes( NodeAttributes atts)
	{
		atts.multiPageTemplate=isMultiTemplate();
		atts.externalSiteContent=isExternalSite();
		atts.entryForm=isEntryForm();
		atts.protection=isProtected();
		atts.excludedFromNav=isExcludedFromNav();
	}

	/**
	 * Records the change as an undoable edit on node n inside cEdit instead of changing the node
	 * directly here.
	 */
	public void updateComponent(CompoundEdit cEdit,Node n)
	{
		NodeAttributes atts=new NodeAttributes();
		populateAttributes(atts);
		ModifyNodeAttributesEdit mnaEdit=new ModifyNodeAttributesEdit(atts,n);
		cEdit.addEdit(mnaEdit);
	}

	/**
	 * Static, so the saved states outlive this instance and are shared by all AttributesControls
	 * objects.
	 */
	private static boolean lastMultiPageTemplate=false;
	private static boolean lastExternalSiteContent=false;
	private static boolean lastEntryForm=false;
	private static boolean lastProtection=false;
	private static boolean lastExcludedFromNav=false;

	/**
	 * Pairs with loadPreviousValues: a later instance can start with the box states saved here.
	 */
	public void storeCurrentValues()
	{
		lastMultiPageTemplate=isMultiTemplate();
		lastExternalSiteContent=isExternalSite();
		lastEntryForm=isEntryForm();
		lastProtection=isProtected();
		lastExcludedFromNav=isExcludedFromNav();
	}

	/**
	 * Null-checked like setValues, so calling this before the boxes exist has no effect.
	 */
	public void loadPreviousValues()
	{
		if(multiTemplateCb!=null)
			multiTemplateCb.setSelected(lastMultiPageTemplate);
		if(externalSiteCb!=null)
			externalSiteCb.setSelected(lastExternalSiteContent);
		if(entryFormCb!=null)
			entryFormCb.setSelected(lastEntryForm);
		if(protectedCb!=null)
			protectedCb.setSelected(lastProtection);
		if(excludeFromNavCb!=null)
			excludeFromNavCb.setSelected(lastExcludedFromNav);
	}

}
