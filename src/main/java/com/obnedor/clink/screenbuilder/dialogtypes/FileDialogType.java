/*
 * Singleton template that turns a dialog into a mock file chooser. It fixes the canvas at 473x331,
 * sets the title, and lays out a shaded side panel with Documents, Desktop and Recent icons and
 * labels, three blank toolbar buttons, a location list, OK and Cancel buttons, and a scroll pane
 * holding folder and file rows. addTexted and addClipart record text, font, autosize and placement
 * edits into the shared compound edit and add each component to whichever container they are
 * given, so the same helpers fill both the dialog and the scroll pane. Component coordinates are
 * hard-coded.
 */
package com.obnedor.clink.screenbuilder.dialogtypes;

import com.obnedor.clink.clipart.Clipart;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.properties.AutosizePropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.BackgroundColorPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.BorderColorPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.FontPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.PlacementPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.TextAlignPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.TextPropertyEdit;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.screenbuilder.widgets.OvButton;
import com.obnedor.clink.screenbuilder.widgets.OvClipart;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;
import com.obnedor.clink.screenbuilder.widgets.OvLabel;
import com.obnedor.clink.screenbuilder.widgets.OvList;
import com.obnedor.clink.screenbuilder.widgets.OvTextedComponent;
import com.obnedor.clink.screenbuilder.widgets.containers.OvContainer;
import com.obnedor.clink.screenbuilder.widgets.containers.OvDialog;
import com.obnedor.clink.screenbuilder.widgets.containers.OvScrollPane;
import com.obnedor.clink.screenbuilder.widgets.shapes.OvRectangle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.undo.CompoundEdit;

public class FileDialogType extends AbstractDialogType {

    /**
     * Eagerly created singleton; the constructor is private, so getInstance is the way in.
     */
    private static FileDialogType instance = new FileDialogType();

    /**
     * Plain 11pt font that addTexted applies to every text component in this template.
     */
    protected static final Font labelFont = new Font("Arial", Font.PLAIN, 11);

    protected static final Color deskBorderColor = new Color(0x00, 0x00, 0xc0);
    protected static final Color deskBgColor = new Color(0x0, 0x0, 0xff);

    /**
     * Border and fill of the left-hand side panel rectangle.
     */
    protected static final Color panelBorderColor = new Color(0, 0, 0);
    protected static final Color panelBgColor = new Color(234, 234, 255);

    public static FileDialogType getInstance() {
        return instance;
    }

    private FileDialogType() {
    }

    /**
     * Sets the text and labelFont, each both directly and as a recorded edit. Labels are then
     * autosized with g and ctx. The helper records a placement at (x, y) using the resulting size
     * and adds the component to ovd's layout components, with x and y relative to ovd, which may
     * be the dialog or the scroll pane. Non-label components are placed at their current width and
     * height, so callers size them with setWidthAndHeight beforehand, as with the 50x20 OK button.
     */
    protected void addTexted(OvTextedComponent texted, String txt, int x, int y, int dw, int dh, OvContainer ovd, CompoundEdit ce, Graphics g, NodeGraphicsContext ctx) {
        TextPropertyEdit tpe = new TextPropertyEdit(texted, txt, false);
        texted.setText(txt);
        ce.addEdit(tpe);

        FontPropertyEdit fpe = new FontPropertyEdit(texted.getOwnStyleElementBundle(), labelFont);
        texted.getOwnStyleElementBundle().setFont(labelFont);
        ce.addEdit(fpe);

        // only labels are autosized; other components keep their preset size
        Dimension mainLblDim = new Dimension(texted.getWidth(), texted.getHeight());
        if (texted instanceof OvLabel) {
            AutosizePropertyEdit ape = new AutosizePropertyEdit(texted, true);
            texted.setAutosize(true);
            ce.addEdit(ape);
            // Measured after the 11pt font is set, so the label box fits its text in that font.
            mainLblDim = texted.getAutosize(g, ctx);
        }

        int mainLblWidth = mainLblDim.width;
        int mainLblHeight = mainLblDim.height;
        PlacementPropertyEdit ppe = new PlacementPropertyEdit(texted, x, y, mainLblWidth, mainLblHeight);
        ce.addEdit(ppe);

        ovd.getLayoutComponents().addComponent(texted, ce);
    }

    /**
     * Prefixes the key with Clipart.KEY_PREFIX and records a placement at (x, y) with the
     * clipart's current size, so the caller must size it first; docClip1, sized 38x46 and placed
     * at (13, 42), gets a box reaching (51, 88).
     */
    protected void addClipart(OvClipart ovca, String key, int x, int y, int dw, int dh, OvContainer ovd, CompoundEdit ce, Graphics g, NodeGraphicsContext ctx) {

        String clipartKey = Clipart.KEY_PREFIX + key;
        ovca.setClipartKey(clipartKey);

        int ovcaW = ovca.getWidth();
        int ovcaH = ovca.getHeight();

        PlacementPropertyEdit ppe = new PlacementPropertyEdit(ovca, x, y, ovcaW, ovcaH);
        ce.addEdit(ppe);

        ovd.getLayoutComponents().addComponent(ovca, ce);
    }

    protected void doApplyToDialog(final OvDialog ovd, CompoundEdit ce) {

        // The canvas is forced to 473x331 whatever its previous size, and the placement edit
        // records that size at the dialog's current x and y.
        int dw = 473;
        ovd.getLayoutComponents().setCanvasWidth(dw);
        int dh = 331;
        ovd.getLayoutComponents().setCanvasHeight(dh);

        int dx = ovd.getX();
        int dy = ovd.getY();
        PlacementPropertyEdit ppe = new PlacementPropertyEdit(ovd, dx, dy, dw, dh);
        ce.addEdit(ppe);

        ovd.setTitleText("Select File");

        Node n = getNode(ovd);
        NodeGraphicsContext ctx = getNodeGraphicsContext(ovd);

        Graphics g = AppStatusBar.getInstance().getDummyGraphics();
        // The side panel is 76x254 at (0, 37), so it spans y 37 to 291; its colors are passed only
        // to the edits, with no setter called here.
        OvRectangle panelRect = (OvRectangle)OvComponentFactory.makeComponent(OvRectangle.getStaticTypeId(), n);
        int prW = 76;
        int prH = 254;
        panelRect.setWidthAndHeight(prW, prH);
        BorderColorPropertyEdit bcpEdit = new BorderColorPropertyEdit(panelRect.getOwnStyleElementBundle(), panelBorderColor);
        ce.addEdit(bcpEdit);
        BackgroundColorPropertyEdit bgcpEdit = new BackgroundColorPropertyEdit(panelRect.getOwnStyleElementBundle(), panelBgColor);
        ce.addEdit(bgcpEdit);
        ppe = new PlacementPropertyEdit(panelRect, 0, 37, prW, prH);
        ce.addEdit(ppe);
        ovd.getLayoutComponents().addComponent(panelRect, ce);

        // Two page cliparts offset by (8, 8) overlap to form a stacked-pages icon above the
        // Documents label.
        OvClipart docClip1 = (OvClipart)OvComponentFactory.makeComponent(OvClipart.getStaticTypeId(), n);
        docClip1.setWidthAndHeight(38, 46);
        addClipart(docClip1, "page.svg", 13, 42, dw, dh, ovd, ce, g, ctx);

        OvClipart docClip2 = (OvClipart)OvComponentFactory.makeComponent(OvClipart.getStaticTypeId(), n);
        docClip2.setWidthAndHeight(38, 46);
        addClipart(docClip2, "page.svg", 21, 50, dw, dh, ovd, ce, g, ctx);

        OvClipart recentDocClip = (OvClipart)OvComponentFactory.makeComponent(OvClipart.getStaticTypeId(), n);
        recentDocClip.setWidthAndHeight(38, 46);
        // The clock, 29x29 at (28, 236), overlaps the lower right of the page at (16, 215), which
        // reaches (54, 261).
        addClipart(recentDocClip, "page.svg", 16, 215, dw, dh, ovd, ce, g, ctx);

        OvClipart recentClockClip = (OvClipart)OvComponentFactory.makeComponent(OvClipart.getStaticTypeId(), n);
        recentClockClip.setWidthAndHeight(29, 29);
        addClipart(recentClockClip, "basic_clock.svg", 28, 236, dw, dh, ovd, ce, g, ctx);

        OvClipart deskClip = (OvClipart)OvComponentFactory.makeComponent(OvClipart.getStaticTypeId(), n);
        deskClip.setWidthAndHeight(53, 40);
        addClipart(deskClip, "desktop.svg", 9, 137, dw, dh, ovd, ce, g, ctx);

        OvLabel docLabel = (OvLabel)OvComponentFactory.makeComponent(OvLabel.getStaticTypeId(), n);
        addTexted(docLabel, "Documents", 4, 95, dw, dh, ovd, ce, g, ctx);

        OvLabel recentLabel = (OvLabel)OvComponentFactory.makeComponent(OvLabel.getStaticTypeId(), n);
        addTexted(recentLabel, "Recent", 13, 264, dw, dh, ovd, ce, g, ctx);

        OvLabel deskLabel = (OvLabel)OvComponentFactory.makeComponent(OvLabel.getStaticTypeId(), n);
        addTexted(deskLabel, "Desktop", 10, 174, dw, dh, ovd, ce, g, ctx);

        // Three empty 30x21 buttons spaced 32 apart at x 372, 404 and 436, leaving 2-pixel gaps;
        // the last ends at 466, inside the 473 width.
        OvButton bt1 = (OvButton)OvComponentFactory.makeComponent(OvButton.getStaticTypeId(), n);
        bt1.setWidthAndHeight(30, 21);
        addTexted(bt1, "", 372, 7, dw, dh, ovd, ce, g, ctx);

        OvButton bt2 = (OvButton)OvComponentFactory.makeComponent(OvButton.getStaticTypeId(), n);
        bt2.setWidthAndHeight(30, 21);
        addTexted(bt2, "", 404, 7, dw, dh, ovd, ce, g, ctx);

        OvButton bt3 = (OvButton)OvComponentFactory.makeComponent(OvButton.getStaticTypeId(), n);
        bt3.setWidthAndHeight(30, 21);
        addTexted(bt3, "", 436, 7, dw, dh, ovd, ce, g, ctx);

        // Location list, 208x22 at (78, 6); it is not a label, so addTexted keeps this size. Left
        // alignment is applied after addTexted and recorded as its own edit.
        OvList list = (OvList)OvComponentFactory.makeComponent(OvList.getStaticTypeId(), n);
        list.setWidthAndHeight(208, 22);
        addTexted(list, "         Work Documents", 78, 6, dw, dh, ovd, ce, g, ctx);
        list.setAlign(OvTextedComponent.ALIGN_LEFT);
        TextAlignPropertyEdit listAlignEdit = new TextAlignPropertyEdit(list, OvTextedComponent.ALIGN_LEFT);
        ce.addEdit(listAlignEdit);

        // The folder icon at (83, 11) sits inside the list's left end, over the blank space left
        // by the leading spaces of the left-aligned text.
        OvClipart listFolderClip = (OvClipart)OvComponentFactory.makeComponent(OvClipart.getStaticTypeId(), n);
        listFolderClip.setWidthAndHeight(18, 13);
        addClipart(listFolderClip, "folder.svg", 83, 11, dw, dh, ovd, ce, g, ctx);

        // OK at x 418 ends at 468, 5 from the right edge; Cancel at x 358 ends at 408, 10 before
        // OK, both at y 264.
        OvButton okButton = (OvButton)OvComponentFactory.makeComponent(OvButton.getStaticTypeId(), n);
        okButton.setWidthAndHeight(50, 20);
        addTexted(okButton, "OK", 418, 264, dw, dh, ovd, ce, g, ctx);

        OvButton cancelButton = (OvButton)OvComponentFactory.makeComponent(OvButton.getStaticTypeId(), n);
        cancelButton.setWidthAndHeight(50, 20);
        addTexted(cancelButton, "Cancel", 358, 264, dw, dh, ovd, ce, g, ctx);

        // Scroll pane 393x216 at (75, 37), spanning x 75 to 468 and y 37 to 253. It is added to
        // the dialog before being filled, and the entries below go into its own layout components
        // with coordinates relative to it.
        OvScrollPane scroller = (OvScrollPane)OvComponentFactory.makeComponent(OvScrollPane.getStaticTypeId(), n);
        scroller.setWidthAndHeight(393, 216);
        ppe = new PlacementPropertyEdit(scroller, 75, 37, 393, 216);
        ce.addEdit(ppe);

        ovd.getLayoutComponents().addComponent(scroller, ce);

        // Folder rows: icons at x 7 with labels at x 27, each label placed 4 above its icon; rows
        // step 21 to 22 pixels (icons at y 5, 26, 48).
        OvClipart folderClip1 = (OvClipart)OvComponentFactory.makeComponent(OvClipart.getStaticTypeId(), n);
        folderClip1.setWidthAndHeight(18, 13);
        addClipart(folderClip1, "folder.svg", 7, 5, dw, dh, scroller, ce, g, ctx);

        OvLabel folderLabel1 = (OvLabel)OvComponentFactory.makeComponent(OvLabel.getStaticTypeId(), n);
        addTexted(folderLabel1, "Design files", 27, 1, dw, dh, scroller, ce, g, ctx);

        OvClipart folderClip2 = (OvClipart)OvComponentFactory.makeComponent(OvClipart.getStaticTypeId(), n);
        folderClip2.setWidthAndHeight(18, 13);
        addClipart(folderClip2, "folder.svg", 7, 26, dw, dh, scroller, ce, g, ctx);

        OvLabel folderLabel2 = (OvLabel)OvComponentFactory.makeComponent(OvLabel.getStaticTypeId(), n);
        addTexted(folderLabel2, "Images", 27, 22, dw, dh, scroller, ce, g, ctx);

        OvClipart folderClip3 = (OvClipart)OvComponentFactory.makeComponent(OvClipart.getStaticTypeId(), n);
        folderClip3.setWidthAndHeight(18, 13);
        addClipart(folderClip3, "folder.svg", 7, 48, dw, dh, scroller, ce, g, ctx);

        OvLabel folderLabel3 = (OvLabel)OvComponentFactory.makeComponent(OvLabel.getStaticTypeId(), n);
        addTexted(folderLabel3, "Stock photography", 27, 44, dw, dh, scroller, ce, g, ctx);

        // File rows use 13x16 page icons at x 10 (y 69, 92, 116), with each label 3 above its
        // icon, continuing the same vertical spacing.
        OvClipart pageClip1 = (OvClipart)OvComponentFactory.makeComponent(OvClipart.getStaticTypeId(), n);
        pageClip1.setWidthAndHeight(13, 16);
        addClipart(pageClip1, "page.svg", 10, 69, dw, dh, scroller, ce, g, ctx);

        OvLabel pageLabel1 = (OvLabel)OvComponentFactory.makeComponent(OvLabel.getStaticTypeId(), n);
        addTexted(pageLabel1, "Architectural diagrams.pdf", 27, 66, dw, dh, scroller, ce, g, ctx);

        OvClipart pageClip2 = (OvClipart)OvComponentFactory.makeComponent(OvClipart.getStaticTypeId(), n);
        pageClip2.setWidthAndHeight(13, 16);
        addClipart(pageClip2, "page.svg", 10, 92, dw, dh, scroller, ce, g, ctx);

        OvLabel pageLabel2 = (OvLabel)OvComponentFactory.makeComponent(OvLabel.getStaticTypeId(), n);
        addTexted(pageLabel2, "comm-data.xml", 27, 89, dw, dh, scroller, ce, g, ctx);

        OvClipart pageClip3 = (OvClipart)OvComponentFactory.makeComponent(OvClipart.getStaticTypeId(), n);
        pageClip3.setWidthAndHeight(13, 16);
        addClipart(pageClip3, "page.svg", 10, 116, dw, dh, scroller, ce, g, ctx);

        OvLabel pageLabel3 = (OvLabel)OvComponentFactory.makeComponent(OvLabel.getStaticTypeId(), n);
        addTexted(pageLabel3, "sample_index.html", 27, 113, dw, dh, scroller, ce, g, ctx);
    }

    /**
     * The menu item reads "Apply File Chooser template".
     */
    public String getDisplayName() {
        return "File Chooser";
    }

}
