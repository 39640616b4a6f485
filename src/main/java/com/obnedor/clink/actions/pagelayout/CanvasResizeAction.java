/*
 * Opens a canvas resizer window for the page shown in the active page layout panel. Each call
 * builds a new frame from that page's layout components and the panel, then makes it visible.
 */
package com.obnedor.clink.actions.pagelayout;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.pagelayout.CanvasResizerFrame;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class CanvasResizeAction extends OVAction {

    private static CanvasResizeAction instance =
        new CanvasResizeAction();

    public static CanvasResizeAction getInstance() {
        return instance;
    }

    private CanvasResizeAction() {
        super("Resize Wireframe Canvas...", new ImageIcon(ImageCan.canvasSizeImage));
        setShortDescription("Set the size of the wireframe canvas");
    }

    public void actionPerformed(ActionEvent e) {
        showCanvasResizer();
    }

    public void showCanvasResizer() {
        PageLayoutPanel layoutPanel =
            PageLayoutPanel.getActivePageLayoutPanel();
        Node currentNode = layoutPanel.getCurrentNode();

        // A new frame is created on every call rather than reused, so repeated invocations can
        // open several resizer windows.
        CanvasResizerFrame resizerFrame =
            new CanvasResizerFrame(currentNode.getLayoutComponents(), layoutPanel);

        resizerFrame.setVisible(true);
    }
}
