/*
 * Draws a fixed placeholder box on the layout canvas: a crosshatched fill, a border, and a caption
 * centred in the box that is shortened with an ellipsis when it is too wide. The hatch paint is
 * built once in the constructor and reused by every render. Styling and HTML export do nothing for
 * this type. The region is movable but not copyable, removable, groupable or arrangeable.
 */
package com.obnedor.clink.screenbuilder.widgets;

import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.sitestructure.ExportStructureOptions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * An object that - somewhat naively - represents some place where the actual
 * content of the page will eventually be displayed (think &lt;div&gt;).
 * 
 */
public class OvContentRegion extends OvTextedComponent {

    private static final long serialVersionUID = -2331529603803532572L;
    /**
     * Tiled texture used for the fill. It depends on no instance state, so one instance serves
     * every render.
     */
    private Paint bgPaint;

    public OvContentRegion() {
        super();
        setText("Page Content");
        setXandY(50, 150);
        setWidth(500);
        setHeight(450);
        bgPaint = createBackgroundPaint();
    }

    public void initStyleElementBundle() {
        // don't do anything -- a content region can't be styled.
    }

    /**
     * Builds an 11x11 ARGB tile with both diagonals drawn, forming an X; tiling it gives a
     * crosshatch. The alpha is (int)(256 * 0.6) = 153 out of 255.
     */
    private Paint createBackgroundPaint() {
        final int spacing = 11;
        BufferedImage buf = new BufferedImage(spacing, spacing,
                BufferedImage.TYPE_INT_ARGB);
        Graphics g = buf.getGraphics();
        g.setColor(new Color(0x66, 0x66, 0x66, (int) (256 * 0.6)));
        g.drawLine(0, 0, spacing, spacing);
        g.drawLine(0, spacing, spacing, 0);
        if (g != null)
            g.dispose();
        // The anchor rectangle at the origin makes the tile repeat every 11 pixels from the canvas
        // origin, not from the region's corner.
        Paint p = new TexturePaint(buf, new Rectangle(spacing, spacing));
        return p;
    }

    @Override
    protected void render(Graphics g, NodeGraphicsContext ctx) {
        Graphics2D g2d = (Graphics2D) g;
        Stroke borderStroke = getDrawnBorderWidthStroke(g);
        g2d.setPaint(bgPaint);
        g.fillRect(getX(), getY(), getWidth(), getHeight());
        // The current stroke is saved so it can be restored after the border, leaving later
        // drawing unaffected.
        Stroke stroke = g2d.getStroke();
        g2d.setStroke(borderStroke);
        g.setColor(getDrawnBorderColor());
        g.drawRect(getX(), getY(), getWidth(), getHeight());
        g2d.setStroke(stroke);
        // Text is drawn last so that the box cleared behind it sits on top of the hatch and the
        // border.
        renderText(g, ctx);
    }

    private void renderText(Graphics g, NodeGraphicsContext ctx) {
        Font font = getDrawnFont();
        int buttonWidth = getWidth();
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics(font);
        String textTmp = getTextWithReplacements(g, ctx);
        int textWidth = fm.stringWidth(textTmp);
        // Each pass drops two characters and appends '…', so the string shrinks by one character
        // net. For example, "Page Content" (12) becomes "Page Conte…" (11). The length check keeps
        // substring from going negative. Autosized regions are never shortened.
        while (!isAutosize(g) && textWidth > buttonWidth
                && textTmp.length() >= 2) {
            textTmp = textTmp.substring(0, textTmp.length() - 2) + '…';
            textWidth = fm.stringWidth(textTmp);
        }
        // Horizontal centring: width 500 and text width 100 give x + 200. The baseline sits at
        // half the height plus half the ascent, which places the glyphs roughly in the vertical
        // middle.
        int startX = getX()
                + ((buttonWidth / 2) - (textWidth / 2));
        int startY = getY()
                + ((getHeight() / 2) + (fm.getAscent() / 2));
        // The string bounds are relative to the baseline, so their y is negative. Adding that y to
        // startY gives the top of the text, and the fill is padded by 1px on each side.
        Rectangle2D textBox = fm.getStringBounds(textTmp, g);
        g.setColor(PageLayoutPanel.BACKGROUND_COLOR);
        // clear the hatched background behind the text
        g.fillRect(startX + (int) textBox.getX() - 1, startY
                + (int) textBox.getY() - 1, (int) textBox.getWidth() + 2,
                (int) textBox.getHeight() + 2);
        g.setColor(getDrawnForegroundColor());
        g.drawString(textTmp, startX, startY);
    }

    @Override
    public void appendHtml(StringBuilder sb, int indentLevel, int xOffset, int yOffset,
            Graphics g, NodeGraphicsContext ctx, ExportStructureOptions exportOpts) {
        // An OvContentRegion is completely for show and is not exported.
    }

    @Override
    public String getTypeId() {
        return getStaticTypeId();
    }

    public static String getStaticTypeId() {
        return "content_region";
    }

    @Override
    public Component getRenderedPeer() {
        return null; // doesn't get a peer
    }

    @Override
    public String getImageName() {
        return null;
    }

    @Override
    public String getCursorImageName() {
        return null;
    }

    @Override
    public String getDescription() {
        return "Content region";
    }

    @Override
    public boolean isCopyable() {
        return false;
    }

    @Override
    public boolean isMovable() {
        return true;
    }

    @Override
    public boolean isRemovable() {
        return false;
    }
    
    @Override
    public boolean isBulkRemovable() {
        return false;
    }

    @Override
    public boolean isGroupable() {
        return false;
    }

    @Override
    public boolean isArrangable() {
        return false;
    }

}
