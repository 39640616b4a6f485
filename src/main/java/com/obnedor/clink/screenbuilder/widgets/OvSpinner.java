/*
 * Models a spinner widget on a screen-builder page and renders it as a text field with two stacked
 * arrow buttons on its right edge. It also exports itself as an HTML text input followed by two
 * buttons that show arrow PNGs, which saveHtmlArtifacts writes once into an img folder. Link
 * targets are saved to and read back from XML attributes. Every drawing and export method takes
 * its size from getAutosize when autosizing is on, and from the stored width and height otherwise.
 * getAutosize caches its last result so it can still answer when no Graphics is available.
 */
package com.obnedor.clink.screenbuilder.widgets;

import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.widgets.paints.button.ComponentButtonPainterManager;
import com.obnedor.clink.screenbuilder.widgets.paints.textfield.ComponentTextfieldPainterManager;
import com.obnedor.clink.sitestructure.ExportStructureOptions;
import com.obnedor.util.XmlEntityEncoder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JSpinner;
import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

public class OvSpinner extends OvTextedComponent
    implements AutosizableComponent 
{
    private static final long serialVersionUID = 2995488328140195388L;



    /**
     * Swing component returned by getRenderedPeer; it stays null until that method first runs.
     */
    private JSpinner peerSpinner;
    
    /**
     * Used only in getAutosize, where half of it (8 / 2 = 4) is taken from the autosized height to
     * give the room reserved for the arrows.
     */
    private int arrowHeightSubtractor = 8;


    /**
     * Only this constructor runs init; the page-id constructor leaves width, alignment and
     * autosize to the superclass.
     */
    public OvSpinner()
    {
        super();
        init();
    }
    
    public OvSpinner(Integer pageId)
    {
        super(pageId);
    }

    /**
     * Prefs decides whether new spinners start autosized, so the width of 100 applies only while
     * autosize is off.
     */
    private void init()
    {
        setWidth(100);

        //By default right align the text so that the down arrow is out of the way
        setAlign(ALIGN_RIGHT);

        setAutosize(Prefs.getInstance().autoSizeComponentsDefaultToAuto());
    }
    
    /**
     * Adds no spinner-specific editors; the superclass supplies the full list.
     */
    protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList)
    {
        super.prepareEditorsHook(propertyEditorList);
    }
    /**
     * Saves only what the superclass saves; the spinner has no extra properties to commit.
     */
    protected void savePropertiesHook(CompoundEdit cEdit)
    {
        super.savePropertiesHook(cEdit);
    }
    
    /**
     * Paints in layers: both buttons, then the text field background over the left part, then the
     * border and divider lines, then text and arrows on top, so a later layer covers an earlier
     * one where they overlap.
     */
    public void render( Graphics g, NodeGraphicsContext ctx )
    {
        
        //When drawing always use the drawn or effective values so that if
        // the selection is drawn the user sees the temporary values from
        // the property editor.

        //--------------------------------
        // get key stats
        //--------------------------------
        boolean roundCorners = getDrawnRoundCorners(g);
        int horizontalRadius = getDrawnRoundCornersHorizontalRadius(g);
        int verticalRadius = getDrawnRoundCornersVerticalRadius(g);

        
        int myX = getX(g);
        int myY = getY(g);

        int myW = 0;    //Will set below
        int myH = 0;    //Will set below

        // The same width and height must feed every rectangle below, so the autosize choice is
        // made once here.
        if (isAutosize(g))
        {
            Dimension d = getAutosize(g, ctx);
            myW = d.width;
            myH = d.height;
        }
        else
        {
            myW = getWidth(g, ctx);
            myH = getHeight(g, ctx);
        }
        
        Color borderColor = getDrawnBorderColor(g);
        Stroke borderStroke = getDrawnBorderWidthStroke(g);

        Graphics2D g2d = (Graphics2D)g;

        Color bgColor = getDrawnBackgroundColor(g);
        
        //Get padding on one side
        int oneSidePad = getPadding(g) + getDrawnBorderWidth(g)/2;
        
        //Apply padding to the results from above, making sure we're not
        // padding all the way around.
        int myScrollerY = myY + oneSidePad / 2;
        int myScrollerW = myW - oneSidePad / 2;
        int myScrollerH = myH - oneSidePad / 2;

        // With the 13-pixel arrow, scrollerWidth is 17; for myW 100 and oneSidePad 5 the buttons
        // start at offset 98 - 17 = 81 and span the remaining 19 pixels.
        int scrollerWidth = arrowDimension.width + 4;
        int btnWidth = myScrollerW - scrollerWidth;
        Rectangle rect = new Rectangle(myX + btnWidth, myY, myW - btnWidth, myH/2);
        //Render the top button
        ComponentButtonPainterManager.getDefaultPainter().paint(rect, bgColor, this, g2d, ctx);
        // Each button gets myH/2, so an odd height such as 25 gives two 12-pixel buttons and
        // leaves the last pixel row uncovered.
        rect = new Rectangle(myX + btnWidth, myY + myH/2, myW - btnWidth, myH/2);
        //Render the bottom button
        ComponentButtonPainterManager.getDefaultPainter().paint(rect, bgColor, this, g2d, ctx);
        
        
        //Paint the appropriate textfield background
        Rectangle textRect = new Rectangle(myX, myY, myScrollerW - scrollerWidth, myH);
        ComponentTextfieldPainterManager.getDefaultPainter().paint(textRect, bgColor, this, g2d, ctx);
        
        //Paint the border
        // We need to set the border color and the line width.
        // We also reset them to the default.

        Stroke stroke = g2d.getStroke();
        g2d.setStroke(borderStroke);
        
        g.setColor(borderColor);
        if (roundCorners)
        {
            g.drawRoundRect(myX, myY, myW, myH,
                    horizontalRadius, verticalRadius);
        }
        else
        {
            g.drawRect(myX, myY, myW, myH);
        }
        
        g.setColor(borderColor);

        //draw the vertical line
        g2d.setStroke(stroke);
        // Vertical divider between text area and buttons, running from the top down to the trimmed
        // scroller bottom.
        g.drawLine(myX + myScrollerW - scrollerWidth, myY,
                myX + myScrollerW - scrollerWidth, myScrollerY + myScrollerH);
        
        //Draw the horizontal line
        g.drawLine(myX + myScrollerW - scrollerWidth, myY + myH/2,
                myX + myW, myY + myH/2);

        //Text will be offset (eg, to prevent the arrow from overlapping)
        renderText(myX, myY, myScrollerW - scrollerWidth, g, ctx);

        // Arrows go last so the button paint cannot cover them.
        drawArrow(g, ctx);
    }

    /**
     * myX, myY and myWidth place the text, but truncation is measured against the full widget
     * width fetched again here.
     */
    private void renderText(int myX, int myY, int myWidth,
            Graphics g, NodeGraphicsContext ctx)
    {
        //-----------------------------------
        // Get the key characteristics
        //-----------------------------------
        Font font = getDrawnFont(g);

        int myW = 0;
        int myH = 0;

        if (isAutosize(g))
        {
            Dimension d = getAutosize(g, ctx);
            myW = d.width;
            myH = d.height;
        }
        else
        {
            myW = getWidth(g, ctx);
            myH = getHeight(g, ctx);
        }

        Color fgColor = getDrawnForegroundColor(g);

        int buttonWidth = myW;

        String label = getTextWithReplacements(g, ctx);
        
        g.setFont(font);
        g.setColor(fgColor);

        FontMetrics fm = g.getFontMetrics(font);
        // Works on a copy so the loop below can shorten it without touching the label returned for
        // this pass.
        String labelTmp = new String(label);
        int labelWidth = fm.stringWidth(labelTmp);

        int arrowWidth = getArrowDimension().width;

        int pad = getPadding(g) + getDrawnBorderWidth(g);
        // Example: width 100, arrow 13, padding 4 and border 2 give pad 6 and maxWidth 100 - 13 +
        // 1 - 12 = 76. When not autosized, each loop pass drops two characters and appends an
        // ellipsis, so a later pass removes the previous ellipsis too. The loop stops once the
        // text fits or fewer than two characters remain.
        int maxWidth = buttonWidth - arrowWidth + 1 - 2 * pad;

        // Make sure the label is small enough to fit on the button.
        while( !isAutosize(g) && labelWidth > maxWidth && labelTmp.length() >= 2)
        {
            //Truncate the label, replacing the last two chars with
            // an ellipsis.
            labelTmp = labelTmp.substring(0,labelTmp.length()-2) + (char)0x2026;
            // Re-measures so the loop test sees the shortened text.
            labelWidth = fm.stringWidth(labelTmp);
        }

        // The horizontal start comes from findTextStartX using the text-area width passed in and
        // the final truncated width.
        int startX = findTextStartX(myX, myWidth, labelWidth, pad, g);
        // Centres the baseline by adding half the ascent to mid-height; for myH 24 and ascent 12
        // the baseline is myY + 18.
        int startY = myY + (myH / 2 + fm.getAscent() / 2);

        // draw the text at the location determined above/
        g.drawString(labelTmp, startX, startY);

        if (isUnderlined(g))
        {
            // The underline sits 2 pixels below the baseline and spans the truncated text,
            // ellipsis included.
            g.drawLine(startX, startY + 2, startX + fm.stringWidth(labelTmp), startY + 2);
        }
    }
    
    /**Size of each spinner arrow triangle.
     */
    private final Dimension arrowDimension = new Dimension(13, 6);
    /**
     * Returns the shared field itself, which also sets the scroller width in render, the HTML
     * button width and the PNG size.
     */
    private Dimension getArrowDimension()
    {
        return arrowDimension;
    }
    
    /**
     * Both triangles sit 4 pixels in from the right edge and are centred in their half; for myH 24
     * and arrow height 6, arrowVertBuff is (12 - 6) / 2 = 3.
     */
    private int drawArrow(Graphics g, NodeGraphicsContext ctx)
    {
        //--------------------------------
        // get key stats
        //--------------------------------
        
        int myX = getX(g);
        int myY = getY(g);

        int myW = 0;
        int myH = 0;

        if (isAutosize(g))
        {
            Dimension d = getAutosize(g, ctx);
            myW = d.width;
            myH = d.height;
        }
        else
        {
            myW = getWidth(g, ctx);
            myH = getHeight(g, ctx);
        }

        Color fgColor = getDrawnForegroundColor(g);

        Dimension dim = getArrowDimension();
        int arrowWidth = dim.width;
        int arrowHeight = dim.height;
        
        int arrowVertBuff = (myH / 2 - arrowHeight) / 2;
        
        g.setColor(fgColor);
        
        //Draw the down arrow in the bottom half
        int[] xs = { myX + myW - arrowWidth - 4, myX + myW - 4, myX + myW - arrowWidth / 2 - 4 };
        // Down arrow: its flat top spans from 17 to 4 pixels left of the right edge at myY + 15 in
        // the example above, and the tip points down at myY + 21, horizontally at W - 10.
        int[] ys = { myY + (myH / 2 + arrowVertBuff), myY + (myH / 2 + arrowVertBuff),//Start and end
                        myY + (myH / 2 + arrowVertBuff + arrowHeight)};//peak
        
        g.fillPolygon(xs, ys, 3);
        
        //Draw the up arrow in the top half
        xs = new int[] { myX + myW - arrowWidth / 2 - 4, myX + myW - arrowWidth - 4, myX + myW - 4 };
        // Up arrow mirrors it in the top half: the tip is at myY + 3 and the flat base is at myY +
        // 9 in the example.
        ys = new int[] { myY + (myH / 2 - arrowVertBuff - arrowHeight), //peak
                        myY + (myH / 2 - arrowVertBuff),//Start and end
                        myY + (myH / 2 - arrowVertBuff) };

        g.fillPolygon(xs, ys, 3);
        return arrowWidth;
    }

    /**
     * Builds one text input and then two absolutely positioned buttons. The input's value is the
     * HTML-encoded text, and its style is either inline properties or a CSS class, followed by an
     * optional click link, the id and an optional tooltip. The buttons' image paths climb
     * indentLevel - 1 directories to reach img.
     */
    public void appendHtml( StringBuilder sb, int indentLevel,
            int xOffset, int yOffset, Graphics g, NodeGraphicsContext ctx,
            ExportStructureOptions exportOpts )
    {
        //--------------------------------
        // get key stats
        //--------------------------------

        int myW = 0;
        int myH = 0;

        if (isAutosize(g))
        {
            Dimension d = getAutosize(g, ctx);
            myW = d.width;
            myH = d.height;
        }
        else
        {
            myW = getWidth(g, ctx);
            myH = getHeight(g, ctx);
        }

        //--------------------------------
        // build html
        //--------------------------------

        sb.append("<input type=\"text\" value=\"");
        sb.append(XmlEntityEncoder.encodeForHtml(getTextWithReplacements(g, ctx)));
        sb.append("\" style=\"");
        
        sb.append("text-align:");
        // Any alignment other than the three listed adds no value after text-align.
        switch (getAlign(g))
        {
        case ALIGN_LEFT:
        {
            sb.append("left");
            break;
        }
        case ALIGN_CENTER:
        {
            sb.append("center");
            break;
        }
        case ALIGN_RIGHT:
        {
            sb.append("right");
            break;
        }
        default:
            break;
        }
        sb.append(";");

        //NOTE: The super class would generate the content div for us, but we're not
        // using it in this case.

        appendHtmlStylePositioning(sb, getX(g) + xOffset, getY(g)
                + yOffset, myW - getHtmlButtonWidth(), Math.abs(myH), g, ctx);
        // Without an assigned style, font and colours are written inline; the border style and
        // width are added only when appendColorStyle reports that it wrote the border colour.
        Style style = getAssignedStyle(g);
        if (style == null)
        {
            appendFontStyle(getDrawnFont(g), "font", sb);
            appendColorStyle(getDrawnBackgroundColor(g),
                    "background-color", sb);
            appendColorStyle(getDrawnForegroundColor(g), "color", sb);
            boolean doBorder = appendColorStyle(getDrawnBorderColor(g),
                    "border-color", sb);
            if ( doBorder )
            {
                sb.append("border-style:solid;");
                sb.append("border-width:").append(getDrawnBorderWidth(g)).append("px;");
            }
            if (isUnderlined(g))
            {
                sb.append("text-decoration:underline;");
            }
        }
        else
        {
            // With a style, the style attribute is closed here so that the class attribute can
            // follow.
            sb.append("\" ");
            appendStyleCssClass(sb, style);
        }
        
        //getNodeIdHref() returns -1 if there is no link.
        int nodeIdHref = getNodeIdHref(1, 1, g, ctx);
        // A link makes the input call getloc with an href built from the target node and version,
        // relative to the current nesting depth.
        if (nodeIdHref != Node.NULL_NODE_ID)
        {
            //Looks like we've got a link. 
            int verIdHref = getVersionIdHref(1, 1, g, ctx);
            sb.append("\" title=\"link\" onclick=\"");
            sb.append("getloc('").append(makeHtmlHref(nodeIdHref,
                    verIdHref, indentLevel)).append("');");
            sb.append("return true;\"");
        }

        // The leading quote closes whichever attribute was last opened before id is written.
        sb.append("\" id=\"");
        sb.append(makeHtmlId());

        if (exportOpts.addToolTips())
        {
            appendNotesToolTip(sb, xOffset, yOffset, g, ctx);
        }



        //Now that the input field is done, do the buttons
        sb.append("\">");
        
        // The buttons occupy the strip the input left free: with width 100 and button width 19,
        // they start 81 pixels right of the input, and each is |myH/2| tall.
        int btnX = getX(g) + xOffset + (myW - getHtmlButtonWidth());
        int btnY = getY(g) + yOffset;
        int btnWidth = getHtmlButtonWidth();
        int btnHeight = Math.abs(myH/2);
        sb.append("<button style=\"");
        appendHtmlStylePositioning(sb, btnX, btnY, btnWidth, btnHeight, g, ctx);
        sb.append(";margin:0px;border-width:1px;padding:0px;\">");
        sb.append("<img src=\"");
        // For indentLevel 3 the source becomes "../../img/spinner_up_arrow.png", matching the img
        // folder under the root that saveHtmlArtifacts fills.
        for (int i = 0; i < indentLevel - 1; i++)
        {
            sb.append("../");
        }        
        sb.append("img/");
        sb.append(getUpArrowFileName());
        sb.append("\" style=\"padding:0px;margin:0px;border:0px\"></button>");
        
        // Moves the second button down by one button height so the two stack.
        btnY += btnHeight;
        sb.append("<button style=\"");
        appendHtmlStylePositioning(sb, btnX, btnY, btnWidth, btnHeight, g, ctx);
        sb.append(";margin:0px;border-width:1px;padding:0px;\">");
        sb.append("<img src=\"");
        for (int i = 0; i < indentLevel - 1; i++)
        {
            sb.append("../");
        }        
        sb.append("img/");
        sb.append(getDownArrowFileName());
        sb.append("\" style=\"padding:0px;margin:0px;border:0px\"></button>");
    }

    
    /**
     * In CSS, when the same property appears twice in one style, the later declaration wins, so
     * the left, top, width and height appended after the superclass output take effect.
     */
    protected void appendHtmlStylePositioning(StringBuilder sb, int xOffset, 
            int yOffset, Graphics g, NodeGraphicsContext ctx)
    {
        //NOTE: We're overriding any width if set by our parent,
        // because we've got to leave room for our button (and in the
        // case of the up/down spinner, a stack of two buttons).

        //Call the parent class to do a lot of the work
        super.appendHtmlStylePositioning(sb, xOffset, yOffset, g, ctx);

        //Append our own positioning, with the width reduced by the buttons
        appendHtmlStylePositioning(sb, getX(g) + xOffset,
                getY(g) + yOffset,
                Math.abs(getWidth(g, ctx) - getHtmlButtonWidth()),
                Math.abs(getHeight(g, ctx)), g, ctx);
    }
    /**
     * Writes pixel position and size, and hides the element with display:none when it is not
     * visible.
     */
    private void appendHtmlStylePositioning(StringBuilder sb, int x, int y, 
            int w, int h, Graphics g, NodeGraphicsContext ctx)
    {
        sb.append("position:absolute;left:");
        sb.append(x);
        sb.append("px;top:");
        sb.append(y);
        sb.append("px;");

        sb.append("width:");
        sb.append(w);
        sb.append("px;height:");
        sb.append(h);
        sb.append("px;");

        if (!isVisible(g))
        {
            sb.append("display:none;");
        }        
    }
    
    /**
     * 13 + 6 = 19 pixels, two more than the scroller strip drawn in render.
     */
    private int getHtmlButtonWidth()
    {
        return arrowDimension.width + 6;
    }
    private String getUpArrowFileName()
    {
        return "spinner_up_arrow.png";
    }
    private String getDownArrowFileName()
    {
        return "spinner_down_arrow.png";
    }
    
    /**
     * Returns null on success or when both PNGs already exist, and returns an error message
     * otherwise. Because existing files are reused, every spinner in one export gets images drawn
     * with the foreground colour of the spinner that wrote them first.
     */
    public String saveHtmlArtifacts(String rootDirPath, Graphics g, NodeGraphicsContext ctx)
    {
        String retVal = null;

        ImageOutputStream upIos = null;
        ImageOutputStream downIos = null;
        
        try
        {
            File parentDir = new File(rootDirPath, "img");
            if (!parentDir.exists())
                parentDir.mkdirs();
            
            File upFile = new File(parentDir, getUpArrowFileName());
            File downFile = new File(parentDir, getDownArrowFileName());

            if (upFile.exists() && downFile.exists())
            {
                //OK, already existing
                return null;
            }

            Dimension dim = getArrowDimension();
            // Subtracting one keeps the triangle inside the image: for 13 by 6 the points run from
            // 0 to 12 across and 0 to 5 down, within a 14 by 7 transparent ARGB image.
            int arrowWidth = dim.width - 1;
            int arrowHeight = dim.height - 1;
            
            String imgType = "png";

            BufferedImage image;

            image = new BufferedImage(dim.width + 1, dim.height + 1,
                    BufferedImage.TYPE_INT_ARGB);
            Graphics imgG = image.getGraphics();

            Color fgColor = getDrawnForegroundColor(g);
            imgG.setColor(fgColor);
            
            //Draw the up arrow
            int[] xs = { 0, arrowWidth, arrowWidth / 2 };
            int[] ys = { arrowHeight, arrowHeight,//Start and end
                            0};//peak
            imgG.fillPolygon(xs, ys, 3);
            
            if (imgG != null)
                imgG.dispose();

            Iterator<ImageWriter> writers = ImageIO
                    .getImageWritersByFormatName(imgType);
            // Takes the first PNG writer; if none exists, next throws and the catch below turns
            // that into the returned message.
            ImageWriter writer = writers.next();

            upIos = ImageIO.createImageOutputStream(upFile);

            writer.setOutput(upIos);
            writer.write(image);

            //Now do the down button
            image = new BufferedImage(dim.width + 1, dim.height + 1,
                    BufferedImage.TYPE_INT_ARGB);
            imgG = image.getGraphics();

            imgG.setColor(fgColor);
            
            //Draw the down arrow
            xs = new int[] { 0, arrowWidth, arrowWidth / 2 };
            ys = new int[] { 0, 0, //Start and end
                             arrowHeight};//peak
            imgG.fillPolygon(xs, ys, 3);
            
            if (imgG != null)
                imgG.dispose();

            // The same writer is pointed at a new stream for the second image.
            downIos = ImageIO.createImageOutputStream(downFile);

            writer.setOutput(downIos);
            writer.write(image);
            
        }
        catch (Exception e)
        {
            // Any failure, including directory or file errors, becomes a message naming the widget
            // description.
            retVal = "Error drawing spinner arrows " + getDescription() + ": " + e.getMessage();
        }
        finally
        {
            // Each close has its own try, so a failure while closing one stream still lets the
            // other be closed.
            try
            {
                upIos.close();
            }
            catch (Exception e)
            {
                // ignore
            }
            try
            {
                downIos.close();
            }
            catch (Exception e)
            {
                // ignore
            }
        }

        return retVal;
    }
    
    /**
     * Link attributes are written only when they differ from their defaults, so unlinked spinners
     * save without href or vhref.
     */
    protected void appendXmlAttsHook(StringBuilder sb)
    {
        super.appendXmlAttsHook(sb);

        if (nodeIdHref != Node.NULL_NODE_ID)
        {
            sb.append("href=\"");
            sb.append(nodeIdHref);
            sb.append("\" ");
        }
        if (versionIdHref != LayoutVersion.DEFAULT_VERSION_ID)
        {
            sb.append("vhref=\"");
            sb.append(versionIdHref);
            sb.append("\" ");
        }

    }

    /**
     * A missing attribute, or one that does not parse as an integer, leaves the current link value
     * unchanged.
     */
    public void addAttributesFromXml(Attributes atts)
    {
        super.addAttributesFromXml(atts);

        String hrefStr = atts.getValue("href");
        if (hrefStr != null)
        {
            try
            {
                nodeIdHref = Integer.parseInt(hrefStr);
            }
            catch (Exception e)
            {
                // ignore
            }
        }
        String vhrefStr = atts.getValue("vhref");
        if (vhrefStr != null)
        {
            try
            {
                versionIdHref = Integer.parseInt(vhrefStr);
            }
            catch (Exception e)
            {
                // ignore
            }
        }

    }
    
    /**
     * Lazily creates the peer once, re-checking under the object's lock so that concurrent first
     * calls do not create two.
     */
    public Component getRenderedPeer()
    {
        if ( peerSpinner == null )
        {
            synchronized( this )
            {
                if ( peerSpinner == null )
                {
                    peerSpinner = new JSpinner();
                }
            }
        }
        return peerSpinner;
    }

    public String getImageName()
    {
        return "tool_spinner.gif";
    }
    public String getCursorImageName()
    {
        return "cursor_spinner.gif";
    }
    public String getDescription()
    {
        return "Spinner";
    }
    /**
     * The type id is the fixed string "spinner", the same value getStaticTypeId gives without an
     * instance.
     */
    public String getTypeId()
    {
        return getStaticTypeId();
    }

    public static String getStaticTypeId()
    {
        return "spinner";
    }
    
    
    //
    // Autosizable Implementation
    //
    public Dimension getAutosize( Graphics g, NodeGraphicsContext ctx )
    {
        // With no Graphics to measure, this falls back to the size cached by the last measured
        // call.
        if ( g == null )
        {
            return new Dimension(lastKnownAutoWidth, lastKnownAutoHeight);
        }

        FontMetrics fm = g.getFontMetrics( getDrawnFont(g) );
        String txt = getTextWithReplacements(g, ctx);
        Rectangle2D stringBounds = fm.getStringBounds(txt, (Graphics2D)g);
        
        int aw = (int) stringBounds.getWidth();
        int ah = (int) stringBounds.getHeight();
        
        // Padding and border are added on both sides; text 50 by 15 with padding 4 and border 2
        // becomes 62 by 27.
        aw += (getPadding(g) + getDrawnBorderWidth(g)) * 2;
        ah += (getPadding(g) + getDrawnBorderWidth(g)) * 2;
        
        // Reserves room for the arrows from the padded height: 27 - 4 = 23 in the example, and
        // adding pad 6 on both sides plus one gives width 62 + 23 + 13 = 98.
        int arrowWidth = ah - arrowHeightSubtractor / 2;
        int pad = getPadding(g) + getDrawnBorderWidth(g);
        
        //Account for arrow width, which would otherwise truncate our text on the right
        aw += arrowWidth + 2 * pad + 1;
        
        // Cached for calls made without a Graphics.
        lastKnownAutoWidth = aw;
        lastKnownAutoHeight = ah;

        return new Dimension(aw, ah);
    }

}
