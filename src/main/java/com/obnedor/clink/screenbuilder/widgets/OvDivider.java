/*
 * Models a straight line that is either horizontal or vertical, with a length, thickness, colour
 * and dotted state. Most getters come in two forms. The plain form reads the field or style
 * bundle, overridden by a one-off change in the current version. The Graphics form first checks a
 * one-off tied to that graphics context and otherwise falls back to the plain form. Width and
 * height map to the length along the orientation and to the thickness across it. Rendering reuses
 * a cached BasicStroke until the thickness or dotted state changes. The editors created in
 * prepareEditorsHook are read and cleared in savePropertiesHook.
 */
package com.obnedor.clink.screenbuilder.widgets;

import com.obnedor.clink.edits.pagelayout.properties.DottedPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.OrientationPropertyEdit;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.OrientationPicker;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.sitestructure.ExportStructureOptions;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

/**
 * A divider is an object that's just a single line that doesn't do anything
 * except visually break up a page. It can be horizontal or vertical, and solid
 * or dotted.
 */
public class OvDivider extends OvComponent implements OrientableComponent {

    private static final long serialVersionUID = -7191338644369434829L;

    /**
     * Stored as an int constant and persisted as the "orient" XML attribute.
     */
    private int orientation = ORIENTATION_HORIZONTAL; // 0 = horizontal, 1 = vertical
    private int length = 100;
    /**
     * Reads superclass state, which is already initialised when subclass field initialisers run.
     */
    private int strokeThickness = ownStyleElementBundle.getThickness();
    private boolean dotted;

    /**
     * Cached stroke. A non-null dash array marks it as dotted, and render relies on that to decide
     * whether to rebuild it.
     */
    private Stroke stroke = new BasicStroke(strokeThickness);
	/**
	 * These editor fields hold values only between prepareEditorsHook and savePropertiesHook.
	 */
	private OrientationPicker orientationPicker;
	private JCheckBox dottedSelector;

    public OvDivider() {
        super();
        width = 1 + ownStyleElementBundle.getThickness();
        height = 1 + ownStyleElementBundle.getThickness();
    }
    
    /**
     * Unlike the no-argument constructor, this leaves the superclass width and height fields as
     * they are.
     */
    public OvDivider(Integer id) {
    	super(id);
    }
    
    @Override
    protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList) {
    	super.prepareEditorsHook(propertyEditorList);
		// add a field for border orientation
		orientationPicker = OvComponentFactory.newOrientationPicker();
		// The picker starts from the stored orientation field, not from any version one-off.
		if (orientation==ORIENTATION_HORIZONTAL) {
			orientationPicker.setHorizontal();
		} else {
			orientationPicker.setVertical();
		}
		propertyEditorList.add(new PropertyEditorField("Orientation", orientationPicker));
		// add a field for the dotted-ness
		dottedSelector = new JCheckBox("Dotted", isDotted());
		propertyEditorList.add(new PropertyEditorField("", dottedSelector));
    }
    
    @Override
    protected void savePropertiesHook(CompoundEdit cEdit) {
    	// add orientation
		int orient = orientationPicker.isHorizontal() ? ORIENTATION_HORIZONTAL : ORIENTATION_VERTICAL;
		OrientationPropertyEdit oEdit = new OrientationPropertyEdit(this, orient);
        cEdit.addEdit(oEdit);
        orientationPicker = null;
        // add dotted
        boolean d = dottedSelector.isSelected();
        DottedPropertyEdit dEdit = new DottedPropertyEdit(this, d);
        cEdit.addEdit(dEdit);
        dottedSelector = null;
    }

    
    @Override
    protected void render(Graphics g, NodeGraphicsContext ctx) {
        Graphics2D g2d = (Graphics2D) g;
        int myX = getX(g);
        int myY = getY(g);
        Color c = getDrawnColor(g);
        Stroke st = g2d.getStroke();
        int thickness = getDrawnThickness(g);
        boolean dot = isDotted(g2d);
        // The stroke is rebuilt only when the drawn thickness or dotted state differs from the
        // cached stroke. Otherwise the existing stroke is reused.
        if (dot!=(((BasicStroke) stroke).getDashArray()!=null) || this.strokeThickness!=thickness) {
        	// Besides replacing the stroke, this resets the width and height fields to 1 +
        	// thickness.
        	setThickness(thickness, dot);
        }
        g2d.setStroke(stroke);
        g.setColor(c);
        // The line runs from the origin along the orientation. For example, a horizontal divider
        // at x=10 with length 100 spans x 10 to 110 at a fixed y.
        int xEnd = myX;
        int yEnd = myY;
        if (this.orientation == ORIENTATION_HORIZONTAL) {
            xEnd += getLength(g);
        } else {
        	yEnd += getLength(g);
        }
        g.drawLine(myX, myY, xEnd, yEnd);
        g2d.setStroke(st);
    }
    
    @Override
    public void setHeight(int height) {
    	// Only the dimension along the orientation is stored, as the length, and only when it is
    	// above 1. Height on a horizontal divider is ignored because it derives from the
    	// thickness.
    	if (orientation==ORIENTATION_VERTICAL && height > 1) {
    		setLength(height);
    	}
    }

    @Override
    public int getHeight() {
    	if (orientation==ORIENTATION_VERTICAL) {
    		return getLength();
    	} else {
    		// Across the line, height is thickness + 2 (thickness 3 gives 5), while width is
    		// thickness + 1.
    		return getDrawnThickness() + 2;
    	}
    }
    

    public int getHeight(Graphics g) {
        if (orientation==ORIENTATION_VERTICAL) {
			// A size one-off for this graphics context takes precedence over the stored or version
			// length.
			Dimension d = (Dimension) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_SIZE, g);
			if (d==null) {
				return getLength(g);
			} else {
				return d.height;
			}
    	} else {
    		return getDrawnThickness() + 2;
    	}
    }
    
    @Override
    public void setWidth(int width) {
    	if (orientation==ORIENTATION_HORIZONTAL && width > 1) {
    		setLength(width);
    	}
    }

    @Override
    public int getWidth() {
    	if (orientation==ORIENTATION_HORIZONTAL) {
    		return getLength();
    	} else {
    		return getDrawnThickness() + 1;
    	}
    }

    public int getWidth(Graphics g) {
        if (orientation==ORIENTATION_HORIZONTAL) {
			Dimension d = (Dimension) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_SIZE, g);
			if (d==null) {
				return getLength(g);
			} else {
				return d.width;
			}
    	} else {
    		return getDrawnThickness() + 1;
    	}
    }
    

    @Override
	public void setWidthAndHeight(int width, int height) {
        // Impermissible sizes are dropped silently, with no change and no one-off.
        if (!isPermissableWidth(width) || !isPermissableHeight(height)) {
            return; // not a permissable size
        }
        // In the default version the fields change through setWidth/setHeight, so only the length
        // along the orientation is applied. Other versions store the whole size as a one-off and
        // leave the fields untouched.
        if (isCurrentlyDefaultVersion()) {
	        setWidth(width);
	        setHeight(height);
        } else {
        	Dimension dim = new Dimension(width, height);
        	currVersion.getChangeList().putOneOffChange(new OneOffChange(getInternalId(), OneOffChange.CHANGE_KEY_SIZE, dim));
        }
    }

    @Override
    public void appendHtml(StringBuilder sb, int indentLevel, int xOffset, int yOffset,
            Graphics g, NodeGraphicsContext ctx, ExportStructureOptions exportOpts) {
        // Exports an hr element. Only the border on the side matching the orientation is drawn:
        // top for horizontal, left for vertical. Its width is the drawn thickness in px, with zero
        // margin and padding. Every value goes through the Graphics-aware getters.
        sb.append("<hr style=\"");
        appendHtmlStylePositioning(sb, xOffset, yOffset, g, ctx);
        if (getOrientation()==ORIENTATION_HORIZONTAL) {
            if (isDotted(g)) {
                sb.append("border-top-style:dotted;");
            } else {
                sb.append("border-top-style:solid;");
            }
            sb.append("border-bottom-style:none;" +
            		"border-left-style:none;" +
            		"border-right-style:none;");
        } else {
            if (isDotted(g)) {
                sb.append("border-left-style:dotted;");
            } else {
                sb.append("border-left-style:solid;");
            }
            sb.append("border-bottom-style:none;" +
            		"border-top-style:none;" +
            		"border-right-style:none;");
        }
        sb.append("border-width:").append(getDrawnThickness(g)).append("px;" +
        		"margin:0px;" +
        		"padding:0px;");
        appendColorStyle(getDrawnColor(g), "border-color", sb);
        sb.append("\" ");
        sb.append("id=\"");
        sb.append(makeHtmlId());
        if (exportOpts.addToolTips()) {
            appendNotesToolTip(sb, xOffset, yOffset, g, ctx);
        }
        sb.append("\">");
    }
    
    
    
    @Override
    public String getTypeId() {
        return getStaticTypeId();
    }
    
    public static String getStaticTypeId() {
        // The type id is "div", as returned, and is distinct from the static type ids of the other
        // widgets shown.
        return "div";
    }

    @Override
	public Component getRenderedPeer() {
        return null; // no peer
    }

    @Override
    public String getImageName() {
        return "tool_divider.gif";
    }

    @Override
    public String getCursorImageName() {
        return "cursor_divider.gif";
    }

    @Override
    public String getDescription() {
        return "Divider";
    }

    @Override
    public boolean isLinkable() {
    	return false;
    }

    /**
     * Keeps the current dotted state, including any version one-off, while changing the thickness.
     */
    public void setThickness(int thickness) {
        setThickness(thickness, isDotted());
    }

    /**
     * Rebuilds the cached stroke and resets the width and height fields to 1 + thickness.
     */
    private void setThickness(int thickness, boolean dot) {
        this.strokeThickness = thickness;
        // When dotted, dashes are thickness / 4 long with gaps of thickness * 2, and round caps.
        // For example, thickness 4 gives 1px dashes and 8px gaps, each capped into a dot. The
        // miter limit is the thickness.
        if (dot) {
            stroke = new BasicStroke(strokeThickness, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_BEVEL, thickness, new float[] { thickness / 4f,
                            thickness * 2 }, 0);
        } else {
            stroke = new BasicStroke(strokeThickness);
        }
        width = 1 + thickness;
        height = 1 + thickness;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * The dotted field, overridden by a dotted one-off in the current version.
     */
    public boolean isDotted() {
    	boolean b = this.dotted;
    	Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_DOTTED);
    	if (o!=null) {
    		b = (Boolean) o;
    	}
        return b;
    }
    
    /**
     * A dotted one-off for this graphics context wins. Otherwise the version-aware value is used.
     */
    public boolean isDotted(Graphics g) {
        Boolean b = (Boolean) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_DOTTED, g);
        if (b==null) {
            return isDotted();
        } else {
            return b;
        }
    }

    /**
     * Only the field changes here. The cached stroke is rebuilt at the next render because render
     * compares its dash array with the dotted state.
     */
    public void setDotted(boolean dotted) {
        this.dotted = dotted;
    }

    /**
     * A version size one-off supplies its width or height, depending on the orientation. Otherwise
     * the stored length is used.
     */
    public int getLength() {
    	int l = this.length;
    	Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_SIZE);
    	if (o!=null) {
    		if (this.orientation==ORIENTATION_HORIZONTAL) {
	    		l = ((Dimension) o).width;
	    	} else {
	    		l = ((Dimension) o).height;
	    	}
    	}
        return l;
    }

    public int getLength(Graphics g) {
        Dimension dim = (Dimension) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_SIZE, g);
        if (dim==null) {
        	return getLength();
        } else if (this.orientation==ORIENTATION_HORIZONTAL) {
        	return dim.width;
        } else {
        	return dim.height;
        }
    }
    
    /**
     * No bounds check here. setWidth and setHeight only call this for values above 1.
     */
    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Thickness from the drawn style bundle, overridden by a thickness one-off in the current
     * version.
     */
    public int getDrawnThickness() {
    	int i = getDrawnStyleElementBundle().getThickness();
    	Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_THICKNESS);
    	if (o != null) {
    		i = (Integer) o;
    	}
        return i;
    }

    public int getDrawnThickness(Graphics g) {
        Integer igr = (Integer) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_THICKNESS, g);
        if (igr==null) {
            return getDrawnThickness();
        } else {
            return igr;
        }
    }
    
    /**
     * Colour from the drawn style bundle, overridden by a colour one-off in the current version.
     */
    public Color getDrawnColor() {
    	Color color = getDrawnStyleElementBundle().getColor();
    	Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_COLOR);
    	if (o!=null) {
    		color = (Color) o;
    	}
    	return color;
    }
    
    public Color getDrawnColor(Graphics g) {
        Color color = (Color) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_COLOR, g);
        if (color==null) {
            return getDrawnColor();
        } else {
            return color;
        }
    }
    
    @Override
    protected void appendXmlAttsHook(StringBuilder sb) {
        super.appendXmlAttsHook(sb);
        // This hook writes orientation, length and a dotted flag, on top of the superclass
        // attributes.
        sb.append("orient=\"").append(orientation).append("\" ");
        sb.append("len=\"").append(length).append("\" ");
        if (dotted) {
            sb.append("dotted=\"true\" ");
        }
    }

    @Override
	public void addAttributesFromXml(Attributes atts) {
        super.addAttributesFromXml(atts);
        // Values that are missing or fail to parse leave the current field value in place.
        // Boolean.parseBoolean returns true only for "true" in any letter case.
        String orStr = atts.getValue("orient");
        if (orStr!=null) {
            try {
                orientation = Integer.parseInt(orStr);
            } catch (Exception ex) {
                // keep default
            }
        }
        String lenStr = atts.getValue("len");
        if (lenStr!=null) {
            try {
                length = Integer.parseInt(lenStr);
            } catch (Exception ex) {
                // keep default
            }
        }      
        String dotStr = atts.getValue("dotted");
        if (dotStr!=null) {
            dotted = Boolean.parseBoolean(dotStr);
        }
    }
    
    @Override
    protected void copyProperties(OvComponent copy) {
        super.copyProperties(copy);
        // The copy must be an OvDivider. The stroke is not copied; the copy's render builds its
        // own stroke once its thickness or dotted state differs.
        OvDivider copyDivider = (OvDivider) copy;
        // Length, orientation and dotted are copied here, on top of the superclass properties.
        copyDivider.length = length;
        copyDivider.orientation = orientation;
        copyDivider.dotted = dotted;
    }
    
}
