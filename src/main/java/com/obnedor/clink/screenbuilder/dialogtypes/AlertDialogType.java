/*
 * Singleton alert template that adds a bold message label, an OK button in the bottom-right corner
 * and a 75x75 warning clipart on the left, keeping the dialog's current canvas size. Each text,
 * font, autosize and placement value is set on the component and also recorded as a property edit
 * in the compound edit, and addComponent is passed that same compound edit.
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

public class AlertDialogType extends AbstractDialogType {

    private static AlertDialogType instance = new AlertDialogType();

    public static AlertDialogType getInstance() {
        return instance;
    }

    private AlertDialogType() {
    }

    protected void doApplyToDialog(final OvDialog ovd, CompoundEdit ce) {

        // Positions are derived from the existing canvas size; this template does not resize the
        // dialog.
        int dw = ovd.getLayoutComponents().getCanvasWidth();
        int dh = ovd.getLayoutComponents().getCanvasHeight();

        Node n = getNode(ovd);
        NodeGraphicsContext ctx = getNodeGraphicsContext(ovd);

        // The shared dummy Graphics supplies font metrics for getAutosize.
        Graphics g = AppStatusBar.getInstance().getDummyGraphics();
        OvLabel mainLabel = (OvLabel)OvComponentFactory.makeComponent(OvLabel.getStaticTypeId(), n);
        String txt = "Something just happened.";
        TextPropertyEdit tpe = new TextPropertyEdit(mainLabel, txt, false);
        mainLabel.setText(txt);
        ce.addEdit(tpe);

        FontPropertyEdit fpe = new FontPropertyEdit(mainLabel.getOwnStyleElementBundle(), mainFont);
        mainLabel.getOwnStyleElementBundle().setFont(mainFont);
        ce.addEdit(fpe);

        AutosizePropertyEdit ape = new AutosizePropertyEdit(mainLabel, true);
        mainLabel.setAutosize(true);
        ce.addEdit(ape);
        // Measured after text and font are set, so the size fits the message in 14pt bold.
        Dimension mainLblDim = mainLabel.getAutosize(g, ctx);
        int mainLblWidth = mainLblDim.width;
        int mainLblHeight = mainLblDim.height;
        // The label's right edge sits PADDING from the canvas edge and its bottom on the vertical
        // center; for a 400x300 canvas and a 180x17 label, x = 400 - 10 - 180 = 210 and y = 150 -
        // 17 = 133.
        int xMainLbl = dw - PADDING - mainLblWidth;
        int yMainLbl = dh / 2- mainLblHeight;
        PlacementPropertyEdit ppe = new PlacementPropertyEdit(mainLabel, xMainLbl , yMainLbl, mainLblWidth, mainLblHeight);
        ce.addEdit(ppe);

        ovd.getLayoutComponents().addComponent(mainLabel, ce);

        OvButton okButton = (OvButton)OvComponentFactory.makeComponent(OvButton.getStaticTypeId(), n);
        txt = "    OK    ";
        TextPropertyEdit tpe2 = new TextPropertyEdit(okButton, txt, false);
        okButton.setText(txt);
        ce.addEdit(tpe2);

        AutosizePropertyEdit ape2 = new AutosizePropertyEdit(okButton, true);
        okButton.setAutosize(true);
        ce.addEdit(ape2);
        Dimension noDim = okButton.getAutosize(g, ctx);
        int noWidth = noDim.width;
        int noHeight = noDim.height;
        // Bottom-right corner inset by PADDING on both axes; a 60x25 button on a 400x300 canvas
        // lands at (330, 265).
        int xNo = dw - PADDING - noWidth;
        int yNo = dh - PADDING - noHeight;
        PlacementPropertyEdit ppe2 = new PlacementPropertyEdit(okButton, xNo, yNo, noWidth, noHeight);
        ce.addEdit(ppe2);

        ovd.getLayoutComponents().addComponent(okButton, ce);

        OvClipart ovca = (OvClipart)OvComponentFactory.makeComponent(OvClipart.getStaticTypeId(), n);
        String clipartKey = "CLIP_warning.svg";
        ovca.setClipartKey(clipartKey);
        // The clipart is not autosized; it gets a fixed 75x75 box.
        Dimension ovcaDim = new Dimension(75, 75);
        int xOvca = PADDING;
        // Uses the OK button's height, not the label's; with dh = 300 and a 25-high button, y =
        // 150 - 25 - 37 = 88, since 75 / 2 truncates to 37.
        int yOvca = (dh / 2) - noHeight - (ovcaDim.height / 2);
        ppe = new PlacementPropertyEdit(ovca, xOvca, yOvca, ovcaDim.width, ovcaDim.height);
        ce.addEdit(ppe);

        ovd.getLayoutComponents().addComponent(ovca, ce);

    }

    /**
     * Appears in the popup menu as "Apply Alert template".
     */
    public String getDisplayName() {
        return "Alert";
    }

}
