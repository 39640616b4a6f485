/*
 * Builds the second help pane, which WelcomePanel shows for PANE_TEXT2 and which covers the
 * wireframe, click-thru, map and notes views. init adds four headed sections in a fixed order,
 * places the sample button and sample image icons inside the wireframe paragraph, and finishes
 * with the back link. Unlike the other two text panes, it uses the same icons on every
 * look-and-feel. getImage returns the second welcome arrow.
 */
package com.obnedor.clink.gui.welcome;

import com.obnedor.clink.gui.ImageCan;

import java.awt.Image;

public class WelcomeTextPane2 extends AbstractWelcomeTextPane {
	private static final String	HEADER_EDITING		= "Editing your pages and screens";

	/**
	 * The two leading newlines separate this body from the header inserted just before it. The
	 * fragment ends at "click the " so that the sample button icon lands mid-sentence, ahead of
	 * the " icon" that starts TEXT_WIREFRAME2.
	 */
	private static final String	TEXT_WIREFRAME1		= "\n\nOnce you've created the structure of your site or application, you can add and configure UI elements to the various pages and screens. You do this in the Wireframe view, which you can get to by clicking the \"Wireframe\" tab above.\n\nFirst, select a page node from the editor panel that you'd like to lay out. Then from the the left-hand widgets toolbar, click on an icon representing an element—the cursor will change to indicate that you've selected an element—and then click on the screen to place the element. For example, to place a button on the screen, first click the ";

	private static final String	TEXT_WIREFRAME2		= " icon, and then click on the screen (the white panel with the grid pattern) to place it. Similarly, to place an image on the page, click the ";

	/**
	 * Ends with two newlines so that the click-thru header inserted next starts after a blank
	 * line.
	 */
	private static final String	TEXT_WIREFRAME3		= " icon, and then click on the screen to place it. You can then alt-double-click the placed element to configure it. For example, "
														+ " you can adjust the button's text, background color, size, visibility, etc; or you can load an image file from your filesystem for use in your image element. You can also configure the element to serve as a hyperlink, such that when a user clicks on it, the user is taken to another page or screen.\n\n";

	private static final String	HEADER_CLICKTHRU	= "Testing your navigation";

	private static final String	TEXT_CLICKTHRU1		= "\n\nOnce you've laid out your pages, and configured some elements as hyperlinks, you can test your navigation in the \"Click-thru\" view, which acts as a mini-web browser.\n\n";

	private static final String	HEADER_MAP			= "Viewing and modifying your structure map";

	private static final String	TEXT_MAP1			= "\n\nYou can also view the overall map of your site/app structure in the \"Map\" view. For the most part, the map is laid out for you automatically, but you can control the size and font of the various sections and pages, as well as their spacing. You can also also \"line-break\" the map, moving some nodes underneath other nodes, to maximize space on the page.\n\n";

	private static final String	HEADER_NOTES		= "Viewing and modifying your notes";

	private static final String	TEXT_NOTES1			= "\n\nWhile in the Wireframe view, you can attach notes to your UI elements, to provide additional instructions and information about them. You can view these notes, and adjust the manner in which they are presented, in the \"Notes\" view.";

	@Override
	protected void init() {
		// header
		this.insertHeader(HEADER_EDITING);
		// Wireframe section: each icon goes between a fragment ending in "click the " and one
		// beginning with " icon".
		this.insertText(TEXT_WIREFRAME1);
		this.appendImage(ImageCan.sampleButtonImage);
		this.insertText(TEXT_WIREFRAME2);
		this.appendImage(ImageCan.sampleImageImage);
		this.insertText(TEXT_WIREFRAME3);
		// Each later section is a header followed by one text block. Every block except the notes
		// text ends in two newlines, which keeps a blank line before the next header.
		this.insertHeader(HEADER_CLICKTHRU);
		this.insertText(TEXT_CLICKTHRU1);
		this.insertHeader(HEADER_MAP);
		this.insertText(TEXT_MAP1);
		this.insertHeader(HEADER_NOTES);
		this.insertText(TEXT_NOTES1);

		// back link
		this.appendBackLinkComponent();
	}

	@Override
	protected Image getImage() {
		// WelcomePanel's close action calls ImageCan.nullWelcomeArrow2 after it removes the
		// welcome tab.
		return ImageCan.getWelcomeArrow2();
	}
}
