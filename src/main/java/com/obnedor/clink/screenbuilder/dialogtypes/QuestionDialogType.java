/*
 * Builds a yes/no question dialog with four widgets: a right-aligned prompt label just above the
 * vertical middle, No and Yes buttons along the bottom right, and question clipart at the left.
 * Each widget comes from the component factory for the dialog's node. Its properties are set
 * directly on the widget, and each setting is paired with an edit added to the caller's
 * CompoundEdit. The widget is then added to the layout with that same compound edit. Label and
 * button sizes are read after their text is set, and every position is worked out from the canvas
 * width and height.
 */
package com.obnedor.clink.screenbuilder.dialogtypes;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.properties.AutosizePropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.FontPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.PlacementPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.TextPropertyEdit;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.screenbuilder.widgets.OvButton;
import com.obnedor.clink.screenbuilder.widgets.OvClipart;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;
import com.obnedor.clink.screenbuilder.widgets.OvLabel;
import com.obnedor.clink.screenbuilder.widgets.containers.OvDialog;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.undo.CompoundEdit;

public class QuestionDialogType extends AbstractDialogType {

	// singleton
	private static QuestionDialogType instance = new QuestionDialogType();
	/**
	 * Eagerly created singleton; the private constructor leaves getInstance as the only way to
	 * obtain the object.
	 */
	public static QuestionDialogType getInstance(){
		return instance;
	}
	private QuestionDialogType(){		
	}

	


	protected void doApplyToDialog(OvDialog ovd, CompoundEdit ce) {
		int dw = ovd.getLayoutComponents().getCanvasWidth();
		int dh = ovd.getLayoutComponents().getCanvasHeight();
		
		Node n = getNode(ovd);
		NodeGraphicsContext ctx = getNodeGraphicsContext(ovd);
		// This graphics object is used only to measure the autosized label and buttons below.
		Graphics g = AppStatusBar.getInstance().getDummyGraphics();

		// main label
		OvLabel mainLabel = (OvLabel)OvComponentFactory.makeComponent(OvLabel.getStaticTypeId(), n);
		String txt = "Are you sure ?";
		TextPropertyEdit tpe = new TextPropertyEdit(mainLabel, txt, false);
		mainLabel.setText(txt);
		ce.addEdit(tpe);

		FontPropertyEdit fpe = new FontPropertyEdit(mainLabel.getOwnStyleElementBundle(), mainFont);
		mainLabel.getOwnStyleElementBundle().setFont(mainFont);
		ce.addEdit(fpe);
		
		AutosizePropertyEdit ape = new AutosizePropertyEdit(mainLabel, true);
		mainLabel.setAutosize(true);
		ce.addEdit(ape);

		// The size is read only after text, font and autosize have been set, so the measurement
		// reflects all three.
		Dimension mainLblDim = mainLabel.getAutosize(g, ctx);
		int mainLblWidth = mainLblDim.width;
		int mainLblHeight = mainLblDim.height;
		// Example: canvas width 400, PADDING 10 and a label 120 wide give x = 270; y = dh/2 -
		// height places the label's bottom edge at the vertical middle.
		int xMainLbl = dw - PADDING - mainLblWidth;		// flush right
		int yMainLbl = (dh/2) - mainLblHeight;
	
		PlacementPropertyEdit ppe = new PlacementPropertyEdit(mainLabel, xMainLbl, yMainLbl, mainLblWidth, mainLblHeight);
		ce.addEdit(ppe);

		ovd.getLayoutComponents().addComponent(mainLabel, ce);


		// 'no' button
		OvButton noButton = (OvButton)OvComponentFactory.makeComponent(OvButton.getStaticTypeId(), n);
		txt = "    No    ";
		tpe = new TextPropertyEdit(noButton, txt, false);
		noButton.setText(txt);
		ce.addEdit(tpe);

		ape = new AutosizePropertyEdit(noButton, true);
		noButton.setAutosize(true);
		ce.addEdit(ape);

		Dimension noDim = noButton.getAutosize(g, ctx);
		int noWidth = noDim.width;
		int noHeight = noDim.height;
		// Places the button in the bottom-right corner, inset by PADDING from both the right and
		// bottom edges.
		int xNo = dw - PADDING - noWidth;		// flush right
		int yNo = dh - PADDING - noHeight;		// flush bottom
	
		ppe = new PlacementPropertyEdit(noButton, xNo, yNo, noWidth, noHeight);
		ce.addEdit(ppe);

		ovd.getLayoutComponents().addComponent(noButton, ce);



		// 'yes' button
		OvButton yesButton = (OvButton)OvComponentFactory.makeComponent(OvButton.getStaticTypeId(), n);
		txt = "   Yes   ";
		tpe = new TextPropertyEdit(yesButton, txt, false);
		yesButton.setText(txt);
		ce.addEdit(tpe);

		ape = new AutosizePropertyEdit(yesButton, true);
		yesButton.setAutosize(true);
		ce.addEdit(ape);

		Dimension yesDim = yesButton.getAutosize(g, ctx);
		int yesWidth = yesDim.width;
		int yesHeight = yesDim.height;
		// Sits to the left of the No button. Example: dw 400, No 80 wide, Yes 70 wide gives xYes =
		// 230, so its right edge is at 300.
		int xYes = dw - 20 - yesWidth - noWidth;
		int yYes = dh - PADDING - yesHeight;
		
		ppe = new PlacementPropertyEdit(yesButton, xYes, yYes, yesWidth, yesHeight);
		ce.addEdit(ppe);

		ovd.getLayoutComponents().addComponent(yesButton, ce);


		// clipart
		OvClipart ovca = (OvClipart) OvComponentFactory.makeComponent(OvClipart.getStaticTypeId(), n);
		String clipartKey = "CLIP_question.svg";
		ovca.setClipartKey(clipartKey);
		Dimension ovcaDim = new Dimension(75, 75);
		int xOvca = PADDING;
		// Centres the 75x75 clipart on a line noHeight above the middle; 75/2 is 37 in integer
		// division. Example: dh 300 and a No button 25 high give y = 150 - 25 - 37 = 88.
		int yOvca = (dh/2) - noHeight - (ovcaDim.height / 2);
		ppe = new PlacementPropertyEdit(ovca, xOvca, yOvca, ovcaDim.width, ovcaDim.height);
		ce.addEdit(ppe);
		
		ovd.getLayoutComponents().addComponent(ovca, ce);
		
	}

	public String getDisplayName(){
		return "Question";
	}

}
