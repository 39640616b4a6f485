/*
 * Draws, edits, saves and exports a single-line text field widget in a page layout. The widget
 * paints a background box through the default text-field painter, draws a border, and draws its
 * text; when the widget is not autosized, the text is cut down with an ellipsis until it fits. The
 * property editor gains a "Link to" node selector, and prepareEditorsHook must run before
 * savePropertiesHook, which reads that selector, turns it into an undoable href edit and then
 * clears it. The link target is written to XML as href/vhref attributes and read back from them,
 * and the widget is exported to HTML as an input element. A Swing JTextField peer is created
 * lazily and follows every later setText.
 */
package com.obnedor.clink.screenbuilder.widgets;

import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.properties.NodeHrefPropertyEdit;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.pagelayout.NodeSelector;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.styles.Style;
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
import java.util.List;

import javax.swing.JTextField;
import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

public class OvTextField extends OvTextedComponent implements AutosizableComponent
{
    private static final long serialVersionUID = 5562462931381502044L;

    
    private JTextField      peerTextField;
    
    /**
     * Set only between prepareEditorsHook and savePropertiesHook; savePropertiesHook dereferences
     * it and then nulls it.
     */
    private NodeSelector    hrefPropertyNodeSelector;
    
    
    public OvTextField()
    {
        init();
    }
    
    public OvTextField(String text)
    {
        setText(text);
        // The peer is still null here, so only the inherited text is set.
        init();
    }
    
    /**
     * Unlike the other constructors, this one skips init, so no default size or autosize flag is
     * applied.
     */
    public OvTextField(Integer id)
    {
        super(id);
    }
    
    
    private void init()
    {
        setWidth(100);
        setHeight(20);

        setAutosize(Prefs.getInstance().autoSizeComponentsDefaultToAuto());
    }
    
    public void render(Graphics g, NodeGraphicsContext ctx)
    {
        Graphics2D g2d = (Graphics2D)g;
        
        // get drawn graphics values
        int myX = getX(g);
        int myY = getY(g);
        
        int myW = 0;
        int myH = 0;
        // In autosize mode the box is measured from the current text; otherwise the stored width
        // and height are used.
        if(isAutosize(g)) // measure the font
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
        
        Color bgColor = getDrawnBackgroundColor(g);
        Color borderColor = getDrawnBorderColor(g);
        Stroke borderStroke = getDrawnBorderWidthStroke(g);

        Rectangle rect = new Rectangle(myX, myY, myW, myH);
        ComponentTextfieldPainterManager.getDefaultPainter().paint(rect, bgColor, this, g2d, ctx);
        
        // The caller's stroke is saved and restored so that the border width does not affect later
        // drawing on the same Graphics.
        Stroke stroke = g2d.getStroke();
        g2d.setStroke(borderStroke);
        g.setColor(borderColor);
        g.drawRect(myX, myY, myW, myH);
        g2d.setStroke(stroke);

        // now render text
        if (text != null && !text.equals(""))
        {
            // renderText works out the box geometry again on its own rather than reusing the
            // values above.
            renderText(g, ctx);
        }
    }
    
    
    private void renderText(Graphics g, NodeGraphicsContext ctx)
    {
        Font font = getDrawnFont(g);
        
        int myX = getX(g);
        int myY = getY(g);
        
        int myW = 0;
        int myH = 0;
        if(isAutosize(g)) // measure the font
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
        
        int buttonWidth = myW;
        
        Color fgColor = getDrawnForegroundColor(g);
        
        g.setFont(font);
        g.setColor(fgColor);
        FontMetrics fm = g.getFontMetrics(font);
        
        String fieldText = getTextWithReplacements(g, ctx);
        
        int textWidth = fm.stringWidth(fieldText);
        
        int pad = getPadding(g) + getDrawnBorderWidth(g);
        
        // Example: width 100, padding 2 and border 1 give pad 3 and maxWidth 94.
        int maxWidth = buttonWidth - 2*pad;
        // Each pass drops the last two characters and adds one ellipsis, so the string shrinks by
        // one character per pass, e.g. "Hello world" becomes "Hello wor…". The loop stops below
        // two characters even if the text is still too wide, and it is skipped in autosize mode,
        // where the box already fits the text.
        while(!isAutosize(g) && textWidth > maxWidth && fieldText.length() >= 2)
        {
          fieldText = fieldText.substring(0, fieldText.length()-2) + '\u2026';
          
          textWidth = fm.stringWidth(fieldText);
        }

        int startX = findTextStartX(myX, buttonWidth, textWidth, pad, g);

        // The baseline sits half the ascent below the vertical middle; e.g. height 20 and ascent
        // 12 put it at myY + 16.
        int startY = myY + (myH/2 + fm.getAscent()/2);
        
        g.drawString(fieldText, startX, startY);
        if(isUnderlined(g))
        {
          // The underline runs two pixels below the baseline and spans the possibly truncated
          // text.
          g.drawLine(startX, startY+2, startX + fm.stringWidth(fieldText), startY+2);
        }
    }
    
    protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList)
    {
        super.prepareEditorsHook(propertyEditorList);
        
        hrefPropertyNodeSelector = OvComponentFactory.newNodeSelector();
        hrefPropertyNodeSelector.setNodeId(nodeIdHref);
        hrefPropertyNodeSelector.setLayoutVersionId(versionIdHref);
        hrefPropertyNodeSelector.loadNodes();
        propertyEditorList.add(new PropertyEditorField("Link to", hrefPropertyNodeSelector));
    }

    protected void savePropertiesHook(CompoundEdit cEdit)
    {
        super.savePropertiesHook(cEdit);
        
        // The selector's chosen node and version are wrapped as an edit inside the caller's
        // compound edit so they can be undone with the other property changes.
        NodeHrefPropertyEdit nEdit = new NodeHrefPropertyEdit(this, hrefPropertyNodeSelector.getNodeId(), hrefPropertyNodeSelector.getLayoutVersionId());
        cEdit.addEdit(nEdit);
        
        hrefPropertyNodeSelector = null;
    }
    
    @Override
    protected void appendXmlAttsHook(StringBuilder sb)
    {
        super.appendXmlAttsHook(sb);
        
        // Each attribute is written only when it differs from its null or default id; when it is
        // absent on load, the field keeps its current value.
        if(nodeIdHref != Node.NULL_NODE_ID)
        {
            sb.append("href=\"");
            sb.append(nodeIdHref);
            sb.append("\" ");
        }
        if(versionIdHref != LayoutVersion.DEFAULT_VERSION_ID)
        {
            sb.append("vhref=\"");
            sb.append(versionIdHref);
            sb.append("\" ");
        }
    }

    @Override
    public void addAttributesFromXml(Attributes atts)
    {
        super.addAttributesFromXml(atts);
        
        String hrefStr = atts.getValue("href");
        if (hrefStr != null)
        {
            // A value that fails to parse is ignored, leaving the previous id in place.
            try
            {
                nodeIdHref = Integer.parseInt(hrefStr);
            }
            catch (Exception e)
            {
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
            }
        }
    }
    
    public void setText(String s)
    {
        super.setText(s);
        
        // The peer exists only after getRenderedPeer has been called; once it exists, it is kept
        // showing the same text.
        if(peerTextField != null)
        {
            peerTextField.setText(s);
        }
    }
    
    public void appendHtml(StringBuilder sb, int indentLevel, int xOffset, int yOffset, Graphics g, NodeGraphicsContext ctx, ExportStructureOptions exportOpts)
    {
        sb.append("<input type=\"text\" value=\"");
        sb.append(XmlEntityEncoder.encodeForHtml(getTextWithReplacements(g, ctx)));
        sb.append("\" style=\"");
        appendHtmlStylePositioning(sb, xOffset, yOffset, g, ctx);
        
        Style style = getAssignedStyle(g);
        // Without an assigned style, the font, colours, border and underline are written inline
        // from the drawn values; with a style, a CSS class is added instead.
        if(style == null)
        {
          appendFontStyle(getDrawnFont(g), "font", sb);
          appendColorStyle(getDrawnBackgroundColor(g), "background-color", sb);
          appendColorStyle(getDrawnForegroundColor(g), "color", sb);
  
          // The border style and width are written only when appendColorStyle reports that it
          // wrote a border colour.
          boolean doBorder = appendColorStyle(getDrawnBorderColor(g), "border-color", sb);
          if (doBorder)
          {
              sb.append("border-style:solid;");
              sb.append("border-width:").append(getDrawnBorderWidth(g)).append("px;");
          }
          if(isUnderlined(g))
          {
            sb.append("text-decoration:underline;");
          }
        }
        else
        {
          sb.append("\" ");
          appendStyleCssClass(sb, style);
        }
        
        // A linked field becomes clickable through an onclick that passes the generated href to
        // getloc.
        int nodeIdHref = getNodeIdHref(1, 1, g, ctx);
        if (nodeIdHref != Node.NULL_NODE_ID)
        {
            int verIdHref = getVersionIdHref(1, 1, g, ctx);
            sb.append("\" title=\"link\" onclick=\"getloc('").append(makeHtmlHref(nodeIdHref, verIdHref, indentLevel)).append("');return true;\"");
        }

        sb.append("\" id=\"");
        sb.append(makeHtmlId());

        // Notes are added as a tooltip only when the export options ask for them.
        if (exportOpts.addToolTips())
        {
            appendNotesToolTip(sb, xOffset, yOffset, g, ctx);
        }
        
        sb.append("\">");
    }
    
    /**
     * This overload writes the text as an indented child element, one tab per level, with the text
     * entity-encoded.
     */
    protected void appendXmlAttsHook(StringBuilder sb, int indentLevel)
    {
        for (int i = 0; i < indentLevel; i++)
        {
            sb.append("\t");
        }
        
        sb.append("<nav:").append(XML_TAG_TEXT).append(">");
        sb.append(XmlEntityEncoder.encodeEntities(getText()));
        sb.append("</nav:").append(XML_TAG_TEXT).append(">");
    }
    
    /**
     * Double-checked creation under the instance lock builds at most one peer, starting from the
     * current text.
     */
    public Component getRenderedPeer()
    {
        if(peerTextField == null)
        {
            synchronized (this)
            {
                if(peerTextField == null)
                {
                    peerTextField = new JTextField(text);
                }
            }
        }
        return peerTextField;
    }

    @Override
    public String getImageName()
    {
        return "tool_textfield.gif";
    }

    @Override
    public String getCursorImageName()
    {
        return "cursor_textfield.gif";
    }
    
    @Override
    public String getDescription()
    {
        return "Text field";
    }

    @Override
    public String getTypeId()
    {
        return getStaticTypeId();
    }
    
    /**
     * Static, so the type id can be read without an instance; getTypeId returns the same value.
     */
    public static String getStaticTypeId()
    {
        return "tf";
    }
    
    
    public Dimension getAutosize(Graphics g, NodeGraphicsContext ctx)
    {
      // Without a Graphics to measure with, the size last computed by a measuring call is
      // returned.
      if (g == null) // shortcut
      {
          return new Dimension(lastKnownAutoWidth, lastKnownAutoHeight);
      }
      else
      {
        FontMetrics  fm = g.getFontMetrics(getDrawnFont(g));
        String txt = getTextWithReplacements(g, ctx);
        
        Rectangle2D rect2 = fm.getStringBounds(txt, (Graphics2D)g);
        // The casts truncate fractional string bounds down to whole pixels.
        int aw = (int)rect2.getWidth();
        int ah = (int)rect2.getHeight();
        
        // Padding and border are added on both sides; e.g. bounds of 60x15 with padding 2 and
        // border 1 give 66x21.
        aw += (getPadding(g) + getDrawnBorderWidth(g))*2;
        ah += (getPadding(g) + getDrawnBorderWidth(g))*2;
  
        // Cached so that calls with a null Graphics can return this size.
        lastKnownAutoWidth = aw;
        lastKnownAutoHeight = ah;
        return new Dimension(aw, ah);
      }
    }
}
