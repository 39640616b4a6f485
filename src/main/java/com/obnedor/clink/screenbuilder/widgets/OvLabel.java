/*
 * Draws a label widget as a filled background, a border and a single line of text, and exports it
 * as an HTML span with either inline styles or a CSS class. Both drawing and export take their
 * size from getAutosize when autosize is on, otherwise from the stored width and height. The link
 * target lives in nodeIdHref and versionIdHref: it is edited through a node selector, written as
 * href and vhref XML attributes, and read back from them. prepareEditorsHook must run before
 * savePropertiesHook, which reads the selector it creates and then clears it.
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
import com.obnedor.clink.sitestructure.ExportStructureOptions;
import com.obnedor.util.XmlEntityEncoder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

/**
 * OvLabel is the object view for a label.
 * 
 */
public class OvLabel extends OvTextedComponent implements AutosizableComponent {

    private static final long serialVersionUID = 5016253028755408456L;
    
    /**
     * Created lazily by getRenderedPeer; until then setText has no peer to update.
     */
    private JLabel peerLabel;

	
	private NodeSelector hrefPropertyNodeSelector;

    
	/** The number of pixels between the edge of the label and the text inside. */
	protected int padding = 1; 
	
    
	/**
	 * Constructor.
	 */
	public OvLabel() {
		init();
	}

	
	/**
	 * Constructor.
     * @param label The label text.
	 */
	public OvLabel(String label) {
		setText(label);
		init();
	}


	/**
	 * Constructor.
	 */
	public OvLabel(Integer id) {
		// Does not call init, so the default size and the autosize preference are not applied on
		// this path.
		super(id);
	}

	
	private void init() {
		// Default box of 100 by 20 pixels, used whenever autosize is off.
		setWidth(100);
		setHeight(20);
		setAutosize(Prefs.getInstance().autoSizeComponentsDefaultToAuto());
	}
	

	public void setText(String s) {
		super.setText(s);
		// Keeps an already created peer showing the same text as the component.
		if (this.peerLabel!=null) {
		    peerLabel.setText(s);
		}
	}
	
	
    /**
     * Adds the link editor field to the supplied list of property editors.
     */
    protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList) {
    	super.prepareEditorsHook(propertyEditorList);
    	// A new selector is made each time the editor opens, seeded with the current link so the
    	// field starts on it.
    	hrefPropertyNodeSelector = OvComponentFactory.newNodeSelector();
    	hrefPropertyNodeSelector.setNodeId(this.nodeIdHref);
    	hrefPropertyNodeSelector.setLayoutVersionId(this.versionIdHref);
    	hrefPropertyNodeSelector.loadNodes();
    	propertyEditorList.add(new PropertyEditorField("Link to", hrefPropertyNodeSelector));
    }
    
    
    /**
     * Saves the link setting from the property editor as an undoable edit.
     */
    protected void savePropertiesHook(CompoundEdit cEdit) {
    	// Relies on the selector from prepareEditorsHook; the new link is applied through the
    	// undoable edit rather than assigned directly.
    	super.savePropertiesHook(cEdit);
        NodeHrefPropertyEdit nEdit = new NodeHrefPropertyEdit(this, hrefPropertyNodeSelector.getNodeId(), hrefPropertyNodeSelector.getLayoutVersionId());
        cEdit.addEdit(nEdit);
        // Cleared so the next editor session builds a fresh selector.
        hrefPropertyNodeSelector = null;
    }
    
    
    public void render(Graphics g, NodeGraphicsContext ctx) {

        Graphics2D g2d = (Graphics2D) g;
        
        Font font = getDrawnFont(g);

    	int myX = getX(g);
		int myY = getY(g);
		int myW = 0;
		int myH = 0;
		boolean roundCorners = getDrawnRoundCorners(g);
		int horizontalRadius = getDrawnRoundCornersHorizontalRadius(g);
		int verticalRadius = getDrawnRoundCornersVerticalRadius(g);
		
        if (isAutosize(g)) {
        	Dimension d = getAutosize(g, ctx);
    		myW = d.width;
    		myH = d.height;
        } else {
        	myW = getWidth(g, ctx);
        	myH = getHeight(g, ctx);
        }

		Color fgColor = getDrawnForegroundColor(g);
		Color bgColor = getDrawnBackgroundColor(g);
		Color borderColor = getDrawnBorderColor(g);
        Stroke borderStroke = getDrawnBorderWidthStroke(g);
		
   	
		g.setFont(font);
		g.setColor(fgColor);
				
		// Fill the interior with the background color
		int startX = myX; // Same for rounded corners.
		
		g.setColor(bgColor);
		if (roundCorners) {
			g.fillRoundRect(myX, myY, myW, myH, horizontalRadius, verticalRadius);
		} else {
			g.fillRect(startX, myY, myW, myH);
		}

		// The current stroke is saved so it can be restored after the border, leaving text and
		// underline drawn with the original stroke.
		Stroke stroke = ((Graphics2D)g).getStroke();
		((Graphics2D)g).setStroke(borderStroke);
		
		g.setColor(borderColor);
		if (roundCorners) {
			g.drawRoundRect(myX, myY, myW, myH, horizontalRadius, verticalRadius);
		} else {
			g.drawRect(myX, myY, myW, myH);
		}

		g2d.setStroke(stroke);

		renderText(g, ctx);
    }

    
    /**
     * Recomputes the box independently of render, so it gives the same result when called on its
     * own.
     */
    private void renderText(Graphics g, NodeGraphicsContext ctx) {
        Font font = getDrawnFont(g);

    	int myX = getX(g);
		int myY = getY(g);
		int myW = 0;
		int myH = 0;
		
        if (isAutosize(g)) {
        	Dimension d = getAutosize(g, ctx);
    		myW = d.width;
    		myH = d.height;
        } else {
        	myW = getWidth(g, ctx);
        	myH = getHeight(g, ctx);
        }

    	int buttonWidth = myW;
    	
		Color fgColor = getDrawnForegroundColor(g);
					
		g.setFont(font);
		g.setColor(fgColor);
				
		FontMetrics fm = g.getFontMetrics(font);
		String textTmp = new String(getTextWithReplacements(g, ctx));
		int textWidth = fm.stringWidth(textTmp);

		// If the string is too long, we must chop it.
		
		int pad = getPadding(g) + getDrawnBorderWidth(g);
		// Room left for text inside the padding and border on both sides; for example width 100,
		// padding 1 and border 2 give pad 3 and maxWidth 94.
		int maxWidth = buttonWidth-2*pad;
		
		// Each pass drops the last two characters and appends an ellipsis (char 8230), a net loss
		// of one character, until the text fits or is under two characters long; autosized labels
		// never truncate because their box already fits the text.
		while(!isAutosize(g) && textWidth>maxWidth && textTmp.length()>=2) {
			textTmp = textTmp.substring(0, textTmp.length()-2);
			textTmp += (char) 8230;
			textWidth = fm.stringWidth(textTmp);
		}
		
		int startX = findTextStartX(myX, buttonWidth, textWidth, pad, g);
		
		// Align the string on the vertical center.
		int startY = myY+(myH/2+fm.getAscent()/2); 
		
		// The baseline sits half the ascent below the box middle; for example myY 10, myH 20 and
		// ascent 12 give startY 26.
		g.drawString(textTmp, startX, startY);
		
		
		if (isUnderlined(g)) {
			// The underline runs two pixels below the baseline and is as wide as the possibly
			// truncated text.
			g.drawLine(startX, startY+2, startX+fm.stringWidth(textTmp), startY+2);
		}
    }


    protected void appendHtmlStylePositioning(StringBuilder sb, int xOffset, int yOffset, Graphics g, NodeGraphicsContext ctx) {
        Font font = getDrawnFont(g);

        FontMetrics fm = g.getFontMetrics(font);
        int myH = 0;
        if (isAutosize(g)) {
        	Dimension d = getAutosize(g, ctx);
    		myH = d.height;
        } else {
        	myH = getHeight(g, ctx);
        }
		// Applies the same centring offset as renderText so exported text lines up with the drawn
		// text; for example height 20 and ascent 12 shift it down by 4 pixels.
		int addedYOffset = myH/2-fm.getAscent()/2;
		// Shift down so the text lines up with its vertically centered position.
	    super.appendHtmlStylePositioning(sb, xOffset, addedYOffset+yOffset, g, ctx);
    }

    
    public void appendHtml(StringBuilder sb, int indentLevel, int xOffset, int yOffset, Graphics g, NodeGraphicsContext ctx, ExportStructureOptions exportOpts) {
        // The style attribute stays open until either the inline styles are written or the
        // assigned style's class takes over.
        sb.append("<span style=\"");
        appendHtmlStylePositioning(sb, xOffset, yOffset, g, ctx);
        Style style = getAssignedStyle(g);
        if (style==null) {
        	
            appendFontStyle(getDrawnFont(g), "font", sb);
            appendColorStyle(getDrawnBackgroundColor(g), "background-color", sb);
            appendColorStyle(getDrawnForegroundColor(g), "color", sb);
            // A border is only written when appendColorStyle reports that it emitted the border
            // colour.
            boolean doBorder = appendColorStyle(getDrawnBorderColor(g), "border-color", sb);
            if (doBorder) {
            	sb.append("border-style:solid;");
            	sb.append("border-width:").append(getDrawnBorderWidth(g)).append("px;");
            }
            
	        if (isUnderlined(g)) {
	        	sb.append("text-decoration:underline;");
	        }
        } else {
        	// With an assigned style the style attribute is closed here and the look comes from
        	// its CSS class instead of inline values.
        	sb.append("\" ");
        	appendStyleCssClass(sb, style);
        }

        int nodeIdHref = getNodeIdHref(1, 1, g, ctx);
		if (nodeIdHref!=Node.NULL_NODE_ID) 
		{
			int verIdHref = getVersionIdHref(1, 1, g, ctx);
			String hr = makeHtmlHref(nodeIdHref, verIdHref, indentLevel);
			// The link is added as an onclick calling getloc, not as an anchor, and is skipped
			// when no href can be built.
			if (hr!=null) {
				sb.append("\" title=\"link\" onclick=\"getloc('");
				sb.append(makeHtmlHref(nodeIdHref, verIdHref, indentLevel)).append("');return true;\"");
			}
		}   	
		
		sb.append("\" id=\"");
		sb.append(makeHtmlId());
		
		if (exportOpts.addToolTips()) {
            appendNotesToolTip(sb, xOffset, yOffset, g, ctx);
		}
		
        // nobr keeps the label on one line, matching the single drawn line.
        sb.append("\"><nobr>");
        sb.append(XmlEntityEncoder.encodeForHtml(getTextWithReplacements(g, ctx)));
        sb.append("</nobr></span>");
	}
	
    
    protected void appendXmlAttsHook(StringBuilder sb) {
	    super.appendXmlAttsHook(sb);
	    
		// Only non-default link values are written, so addAttributesFromXml leaves the defaults in
		// place when the attributes are absent.
		if (nodeIdHref!=Node.NULL_NODE_ID) {
			sb.append("href=\"");
			sb.append(nodeIdHref);
			sb.append("\" ");
		}
		
		if (versionIdHref!=LayoutVersion.DEFAULT_VERSION_ID) {
			sb.append("vhref=\"");
			sb.append(versionIdHref);
			sb.append("\" ");
		}
	}
	
	
 	public void addAttributesFromXml(Attributes atts) {
 		super.addAttributesFromXml(atts);
		String hrefStr = atts.getValue("href");
		if (hrefStr!=null) {
			// An unparsable value is ignored and the field keeps its previous value.
			try {
	 			nodeIdHref = Integer.parseInt(hrefStr);
			} catch (Exception e) {
				// Eat this.
			}
		}
		
		String vhrefStr = atts.getValue("vhref");
		if (vhrefStr!=null) {
			try {
	 			versionIdHref = Integer.parseInt(vhrefStr);
			} catch (Exception e) {
				// Eat this.
			}
		}
	}


	public Component getRenderedPeer() {
	    // Double-checked creation under the component's lock, so the peer is built once from the
	    // text current at that moment.
	    if (this.peerLabel==null) {
	        synchronized (this) {
	            if (this.peerLabel==null) {
	                peerLabel = new JLabel(this.text);
	            }
	        }
	    }
        return peerLabel;
    }


	public String getImageName() {
		return "tool_label.gif";
	}


	public String getCursorImageName() {
		return "cursor_label.gif";
	}


	public String getDescription() {
		return "Label";
	}


	public String getTypeId() {
		return getStaticTypeId();
	}
	
	
	public static String getStaticTypeId() {
		return "label";
	}


	/**
	 * A visible border (alpha above zero) snaps on the outer edge; otherwise the snap moves out by
	 * padding plus border width, so xLoc 50 with padding 1 and border 2 becomes 47.
	 */
	public int adjustForSnapX(int xLoc) {
		// If we have a border, then we want to snap to the exterior edge, not the interior edge.
		if (getDrawnBorderColor().getAlpha()>0) {
			return xLoc;
		}
		return xLoc-(getPadding()+getDrawnBorderWidth());
	}


	public int adjustForSnapY(int yLoc) {
		// If we have a border, then we want to snap to the exterior edge, not the interior edge.
		if (getDrawnBorderColor().getAlpha()>0) {
			return yLoc;
		}
		return yLoc-(getPadding()+getDrawnBorderWidth());
	}
	
	
	public Dimension getAutosize(Graphics g, NodeGraphicsContext ctx) {
		
		// Without a Graphics there are no font metrics, so the size from the last measured call is
		// returned.
		if (g==null) {
			return new Dimension(lastKnownAutoWidth, lastKnownAutoHeight);
		}

		FontMetrics fm = g.getFontMetrics(getDrawnFont(g));

		String txt = getTextWithReplacements(g, ctx);
		Rectangle2D rect2 = fm.getStringBounds(txt, (Graphics2D)g);
		int aw = (int) rect2.getWidth();
		int ah = (int) rect2.getHeight();
		// The string bounds are truncated to whole pixels, then padding and border are added on
		// each side; for example 40 by 15 text with padding 1 and border 1 gives 44 by 19.
		aw = aw + (getPadding(g) + getDrawnBorderWidth(g))*2;
		ah = ah + (getPadding(g) + getDrawnBorderWidth(g))*2;
		
		lastKnownAutoWidth = aw;
		lastKnownAutoHeight = ah;
		
		return new Dimension(aw, ah);
	}
	
	
}
