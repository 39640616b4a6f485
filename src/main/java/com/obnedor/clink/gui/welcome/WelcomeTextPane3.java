/*
 * Builds the third help pane, shown by WelcomePanel for PANE_TEXT3, about printing and exporting.
 * init alternates five text fragments with the print, web-export, map-export and PDF icons,
 * picking the Mac print icon under GuiStatics.isMacFullLnf, and then adds the back link. getImage
 * returns the third welcome arrow.
 */
package com.obnedor.clink.gui.welcome;

import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;

import java.awt.Image;

public class WelcomeTextPane3 extends AbstractWelcomeTextPane {
	/**
	 * Unlike the headers of the other two panes, this one carries its own trailing blank line, so
	 * TEXT_OUTPUT1 starts without newlines.
	 */
	private static final String	HEADER_SHARING	= "Sharing your architecture\n\n";

	/**
	 * Each fragment before an icon ends in "the ", and fragments two to five each begin with "
	 * icon". Every icon appended between two of them therefore completes a phrase such as
	 * "clicking the ... icon".
	 */
	private static final String	TEXT_OUTPUT1	= "Once you've completed your site architecture, you'll probably want to share it with others. OverSite provides different options for this, including printing, exporting a website, and exporting images.\n\n"
														+ "Printing can be done by clicking the ";

	private static final String	TEXT_OUTPUT2	= " icon. You'll be able to choose whether to print your sitemap, wireframe, and/or notes. Be sure to select the orientation (i.e. portrait or landscape) that best matches your layout.\n\n"
														+ "Clicking the ";

	private static final String	TEXT_OUTPUT3	= " icon allows you to export your structure as either HTML or as clickable image maps. A popup dialog will allow you to choose between those two options. Both options allow other users to click through the pages/screens to get a feel for the functionality of your site/application.\n\n"
														+"You can also export your site map as an image; this is done with the ";

	private static final String	TEXT_OUTPUT4	= " icon, or with the File → Export Map menu item. A variety of image formats, including PNG, PICT, JPEG, Photoshop, and SVG are available.\n\n"
														+ "Exporting your sitemap, wireframes, and/or notes as a PDF file is done by clicking the ";

	private static final String	TEXT_OUTPUT5	= " icon.\n\n"
														+ "Finally, in addition to the above-mentioned formats, OverSite offers numerous additional output options. For example, the File → Export Inventory option allows you to export a .tab or .csv file outlining all of the your site's sections, pages and components. You can select any number of components in a wireframe canvas, and use the Wireframe → Copy As Image option to copy the components to your clipboard, ready to be pasted as an image into another application.";

	@Override
	protected void init() {
		this.insertHeader(HEADER_SHARING);
		this.insertText(TEXT_OUTPUT1);
		// Only the print icon has a Mac variant here; the other three icons are the same on every
		// look-and-feel.
		this.appendImage(GuiStatics.isMacFullLnf ? ImageCan.printImageMac : ImageCan.printImage);
		this.insertText(TEXT_OUTPUT2);
		this.appendImage(ImageCan.exportToWebImg);
		this.insertText(TEXT_OUTPUT3);
		this.appendImage(ImageCan.exportToDocImg);
		this.insertText(TEXT_OUTPUT4);
		this.appendImage(ImageCan.pdfImage);
		this.insertText(TEXT_OUTPUT5);

		// back link
		this.appendBackLinkComponent();
	}

	@Override
	protected Image getImage() {
		// WelcomePanel's close action calls ImageCan.nullWelcomeArrow3 after it removes the
		// welcome tab.
		return ImageCan.getWelcomeArrow3();
	}
}
