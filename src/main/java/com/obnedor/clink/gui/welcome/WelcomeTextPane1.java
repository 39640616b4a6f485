/*
 * Builds the getting-started help pane that WelcomePanel shows for PANE_TEXT1 by overriding init
 * and getImage of the shared base pane. init interleaves text fragments with toolbar and node
 * icons, choosing the Mac icon set whenever GuiStatics.isMacFullLnf is true, and finishes with the
 * back link. getImage supplies the first welcome arrow image.
 */
package com.obnedor.clink.gui.welcome;

import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;

import java.awt.Image;

public class WelcomeTextPane1 extends AbstractWelcomeTextPane {
	private static final String	HEADER_GETTING_STARTED	= "Getting Started";
	/**
	 * Ends at "represented with " so that the root icon appended next sits inside the sentence,
	 * which TEXT_GETTING_STARTED2 then continues with " , is already there".
	 */
	private static final String	TEXT_GETTING_STARTED1	= "\n\nFirst, you'll want to create the general structure of your site or application. You create and modify the structure in the editor panel, which is the panel off to the left-hand side. Take a glance over there, and you'll notice that the root of the structure, represented with ";

	private static final String	TEXT_GETTING_STARTED2	= " , is already there for you. You'll add your sections/page/screens to this root node.\n\nThere are two ways to create your structure:";

	private static final String	TEXT_RSC1				= " If you're the type of person who likes using the keyboard more than the mouse, then you might prefer the Rapid Structure Creator. Just click the ";

	private static final String	TEXT_RSC2				= " button. Follow the instructions in the popup window to type out your site's structure.";

	private static final String	TEXT_TRADITIONAL_CREATE1	= "\n\nOr, if you prefer a more traditional approach, you can add sections and pages individually. Click the ";

	private static final String	TEXT_TRADITIONAL_CREATE2	= " button on the root node to add a section; click the ";

	private static final String	TEXT_TRADITIONAL_CREATE3	= " button to add a page. You'll notice that section nodes themselves also contain those same buttons, so that you can nest lower-level sections (and of course, pages) within higher-level sections.\n\nOnce you've added page and section nodes, any can be moved somewhere else; just drag it by its icon (";

	private static final String	TEXT_TRADITIONAL_CREATE4	= ") and drop it somewhere else.";

	@Override
	protected void init() {
		// header
		this.insertHeader(HEADER_GETTING_STARTED);

		// text
		this.insertText(TEXT_GETTING_STARTED1);
		// Each icon call sits between the two fragments whose words surround it, so reordering
		// these calls breaks the sentences. The Mac look-and-feel flag picks the Mac variant of
		// every icon in this pane.
		this.appendImage(GuiStatics.isMacFullLnf ? ImageCan.rootNodeMac : ImageCan.homeSectionImage);
		this.insertText(TEXT_GETTING_STARTED2);

		// RSC
		this.insertText(TEXT_RSC1);
		this.appendImage(GuiStatics.isMacFullLnf ? ImageCan.rapidStructureImageMac : ImageCan.rapidStructureImage);
		this.insertText(TEXT_RSC2);

		// traditional creation
		this.insertText(TEXT_TRADITIONAL_CREATE1);
		this.appendImage(GuiStatics.isMacFullLnf ? ImageCan.newSectionImageMac : ImageCan.newSectionImage);
		this.insertText(TEXT_TRADITIONAL_CREATE2);
		this.appendImage(GuiStatics.isMacFullLnf ? ImageCan.newPageImageMac : ImageCan.newPageImage);
		this.insertText(TEXT_TRADITIONAL_CREATE3);
		this.appendImage(GuiStatics.isMacFullLnf ? ImageCan.pageImageMac : ImageCan.pageImage);
		// Joins the page icon and the section icon, which together fill the parenthesis opened at
		// the end of TEXT_TRADITIONAL_CREATE3.
		this.insertText(" or ");
		this.appendImage(GuiStatics.isMacFullLnf ? ImageCan.sectionImageMac : ImageCan.sectionImage);
		this.insertText(TEXT_TRADITIONAL_CREATE4);

		// back link
		this.appendBackLinkComponent();
	}

	@Override
	protected Image getImage() {
		// WelcomePanel's close action calls ImageCan.nullWelcomeArrow1 after it removes the
		// welcome tab.
		return ImageCan.getWelcomeArrow1();
	}
}
