/*
 * Records a single property change for one component as a component id, a key and a value, and
 * converts it to and from one XML element. When writing, the value's runtime class picks a type
 * string and a text form. When reading, the type string picks the parser that rebuilds the value.
 * Equality, hashing and ordering look only at component id and key, never at the value. The image
 * key is read back as ImageOneOffChange, so its setup and teardown hooks can keep the image
 * reference count.
 */
package com.obnedor.clink.screenbuilder.oneoff;

import com.obnedor.clink.document.NodeHref;
import com.obnedor.clink.screenbuilder.widgets.util.ListOption;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.util.DataToTextUtils;
import com.obnedor.util.XmlEntityEncoder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.io.Serializable;

import org.xml.sax.Attributes;

/**
 * Data layer used to record that a specific property of a specific OvComponent has changed
 * in some way.  Unlike a PropertyChangeEvent from a bean, these are completely data-driven.
 *
 */
public class OneOffChange implements Comparable, Serializable {
	
	
	private static final long serialVersionUID = -542983375550853138L;
	
	

	/**
	 * appendXml writes this tag with a "nav:" prefix.
	 */
	public static final String XML_TAG_ONE_OFF_CHANGE = "oneoff";	
	


	// 'keys'
	public static final String CHANGE_KEY_VISIBILE = "viz";
	/**
	 * Key strings are written verbatim into the key attribute and compared verbatim on reading, so
	 * changing a value here stops earlier written elements from matching it.
	 */
	public static final String CHANGE_KEY_LOCATION = "loc";
	public static final String CHANGE_KEY_LOCATION_2 = "loc2";
	public static final String CHANGE_KEY_SIZE = "sz";
	public static final String CHANGE_KEY_STYLE_ID = "styl";
	public static final String CHANGE_KEY_BORDER_WIDTH = "brdwth";
	public static final String CHANGE_KEY_BORDER_COLOR = "brdclr";
	public static final String CHANGE_KEY_BACKGROUND_COLOR = "bgclr";
	public static final String CHANGE_KEY_FOREGROUND_COLOR = "fgclr";
	public static final String CHANGE_KEY_TITLEBAR_BACKGROUND_COLOR = "tbbgclr";
	public static final String CHANGE_KEY_TITLEBAR_FOREGROUND_COLOR = "tbfgclr";
	public static final String CHANGE_KEY_TITLEBAR_FONT = "tbfont";
	public static final String CHANGE_KEY_TITLEBAR_TEXT = "tbtxt";
	public static final String CHANGE_KEY_TITLEBAR_TEXT_ALIGN = "tbtxtal";
	public static final String CHANGE_KEY_TITLEBAR_BUTTON_ALIGN = "tbbtnal";
	public static final String CHANGE_KEY_TITLEBAR_SHOW_BUTTONS = "tbshwbtns";
	public static final String CHANGE_KEY_TITLEBAR_COLORIZE_BUTTONS = "tbclrbtns";
	public static final String CHANGE_KEY_COLOR = "clr";
	public static final String CHANGE_KEY_FONT = "font";
	public static final String CHANGE_KEY_TEXT = "txt";
	public static final String CHANGE_KEY_TEXT_REPEATS = "txtrpt";
	public static final String CHANGE_KEY_TEXT_ALIGN = "txtal";
	public static final String CHANGE_KEY_TEXT_UNDERLINED = "txtundln";
	public static final String CHANGE_KEY_TEXT_PADDING = "txtpad";
	public static final String CHANGE_KEY_THICKNESS = "thck";
	public static final String CHANGE_KEY_CHECKED = "chkd";
	public static final String CHANGE_KEY_ROUNDCORNERS = "rndcrn";
	public static final String CHANGE_KEY_ROUNDCORNER_RADIUS = "rndcrad";
	public static final String CHANGE_KEY_DIALOG_SHADOW = "dgshdw";
	public static final String CHANGE_KEY_DIALOG_SHADOW_OFFSET = "dgshdwofst";
	public static final String CHANGE_KEY_DIALOG_SHADOW_OPACITY = "dgshdwalpha";
	public static final String CHANGE_KEY_NUM_POINTS = "numpts";
	public static final String CHANGE_KEY_INNER_RADIUS = "innrad";
	public static final String CHANGE_KEY_ROTATION_RADIANS = "rotrad";
	public static final String CHANGE_KEY_IMAGE = "imgf";
	public static final String CHANGE_KEY_CLIPART = "clipart";
	public static final String CHANGE_KEY_LIST_OPTIONS = "listopts";
	public static final String CHANGE_KEY_NODE_HREF = "ndhref";
	public static final String CHANGE_KEY_GROUPING_CONTAINS = "grp";
	public static final String CHANGE_KEY_GROUPING_DOESNT_CONTAIN = "grpnot";
	public static final String CHANGE_KEY_COMPOSITE_ID = "cmpst";
	public static final String CHANGE_KEY_COMPOSITE_VERSION_ID = "cmpstver";
	public static final String CHANGE_KEY_USE_NOTES = "nt_use";
	public static final String CHANGE_KEY_NOTE_TEXT = "nt_txt";
	public static final String CHANGE_KEY_NOTE_WIDGET_TYPE = "nt_wgt";
	public static final String CHANGE_KEY_NOTE_ID = "nt_id";
	public static final String CHANGE_KEY_NOTE_OFFSET = "nt_ofst";
	public static final String CHANGE_KEY_AUTOSIZE = "autosz";
	public static final String CHANGE_KEY_LENGTH = "length";
	public static final String CHANGE_KEY_ORIENTATION = "orientation";
	public static final String CHANGE_KEY_TRACK_WIDTH = "trackwidth";
	public static final String CHANGE_KEY_PERCENT = "percent";
	public static final String CHANGE_KEY_DOTTED = "dotted";
	

	
	// table cell key prefixes
	public static final String CHANGE_KEY_TABLECELL_TEXT_PREFIX = "tblcell_txt_";
	public static final String CHANGE_KEY_TABLECELL_TEXT_UNDERLINED_PREFIX = "tblcell_txtundln_";
	public static final String CHANGE_KEY_TABLECELL_TEXT_ALIGNMENT_PREFIX = "tblcell_txtalign_";
	public static final String CHANGE_KEY_TABLECELL_FONT_PREFIX = "tblcell_font_";
	public static final String CHANGE_KEY_TABLECELL_STYLE_PREFIX = "tblcell_style_";
	public static final String CHANGE_KEY_TABLECELL_FOREGROUND_COLOR_PREFIX = "tblcell_fgclr_";
	public static final String CHANGE_KEY_TABLECELL_BACKGROUND_COLOR_PREFIX = "tblcell_bgclr_";
	public static final String CHANGE_KEY_TABLECELL_NODE_HREF_PREFIX = "tblcell_nhref_";
	

	// maintain array of keys
	public static final String[] ALL_CHANGE_KEYS = {CHANGE_KEY_VISIBILE,
													CHANGE_KEY_LOCATION,
													CHANGE_KEY_LOCATION_2,
													CHANGE_KEY_SIZE,
													CHANGE_KEY_STYLE_ID,
													CHANGE_KEY_BORDER_WIDTH,
													CHANGE_KEY_BORDER_COLOR,
													CHANGE_KEY_BACKGROUND_COLOR,
													CHANGE_KEY_FOREGROUND_COLOR,
													CHANGE_KEY_COLOR,
													CHANGE_KEY_FONT,
													CHANGE_KEY_TEXT_REPEATS,
													CHANGE_KEY_TEXT_UNDERLINED,
													CHANGE_KEY_TEXT,
													CHANGE_KEY_TEXT_ALIGN,
													CHANGE_KEY_TEXT_PADDING,
													CHANGE_KEY_THICKNESS,
													CHANGE_KEY_CHECKED,
													CHANGE_KEY_ROUNDCORNERS,
													CHANGE_KEY_TITLEBAR_BACKGROUND_COLOR,
													CHANGE_KEY_TITLEBAR_FOREGROUND_COLOR,
													CHANGE_KEY_TITLEBAR_FONT,
													CHANGE_KEY_TITLEBAR_TEXT,
													CHANGE_KEY_TITLEBAR_TEXT_ALIGN,
													CHANGE_KEY_TITLEBAR_BUTTON_ALIGN,
													CHANGE_KEY_TITLEBAR_SHOW_BUTTONS,
													CHANGE_KEY_TITLEBAR_COLORIZE_BUTTONS,
													CHANGE_KEY_ROUNDCORNER_RADIUS,
													CHANGE_KEY_IMAGE,
													CHANGE_KEY_CLIPART,
													CHANGE_KEY_LIST_OPTIONS,
													CHANGE_KEY_NODE_HREF,
													CHANGE_KEY_USE_NOTES,
													CHANGE_KEY_NOTE_TEXT,
													CHANGE_KEY_NOTE_WIDGET_TYPE,
													CHANGE_KEY_NOTE_ID,
													CHANGE_KEY_NOTE_OFFSET,
													CHANGE_KEY_GROUPING_CONTAINS,
													CHANGE_KEY_GROUPING_DOESNT_CONTAIN,
													CHANGE_KEY_COMPOSITE_ID,
													CHANGE_KEY_COMPOSITE_VERSION_ID,
													CHANGE_KEY_NUM_POINTS,
													CHANGE_KEY_INNER_RADIUS,
													CHANGE_KEY_ROTATION_RADIANS,
													CHANGE_KEY_AUTOSIZE,
													CHANGE_KEY_LENGTH,
													CHANGE_KEY_ORIENTATION,
													CHANGE_KEY_TRACK_WIDTH,
													CHANGE_KEY_PERCENT,
													CHANGE_KEY_TABLECELL_TEXT_PREFIX,
													CHANGE_KEY_TABLECELL_NODE_HREF_PREFIX,
													CHANGE_KEY_DOTTED
												};
	
	/**
	 * Counts only the entries listed in ALL_CHANGE_KEYS, not every key constant declared above.
	 */
	public static final int NUM_CHANGE_KEYS = ALL_CHANGE_KEYS.length;
	

	
	// 'value types'
	public static final String VALUE_TYPE_BOOLEAN = "bool";
	/**
	 * These strings fill the type attribute; getTypeString and makeOneOffChangeFromAtts must use
	 * the same set for a value to survive a write and read. They are a separate namespace from the
	 * keys, even where the text matches, as with "clr" and "font".
	 */
	public static final String VALUE_TYPE_INT = "int";
	public static final String VALUE_TYPE_FLOAT = "flt";
	public static final String VALUE_TYPE_INT_ARRAY = "intarr";
	public static final String VALUE_TYPE_STRING = "str";
	public static final String VALUE_TYPE_COLOR = "clr";
	public static final String VALUE_TYPE_FONT = "font";
	public static final String VALUE_TYPE_OBJECT = "obj";
	public static final String VALUE_TYPE_POINT = "pt";
	public static final String VALUE_TYPE_DIMENSION = "dim";
	public static final String VALUE_TYPE_NODE_HREF = "nhref";
	public static final String VALUE_TYPE_LIST_OPTION_ARRAY = "listoptarr";
	
	
	

	// instance variables
	private int componentId;
	private String key;
	/**
	 * The runtime class of this object decides both the type tag and the text form written to XML.
	 */
	private Object value;


	private OneOffChange(){}

	
	public OneOffChange(int compId, String changeKey, Object changeValue){
		componentId = compId;
		key = changeKey;
		value = changeValue;
	}


	// accessors
	public int getComponentId(){
		return componentId;
	}
	
	public void setComponentId(int componentId){
		this.componentId = componentId;
	}
	
	public String getKey(){
		return key;
	}
	
	public void setKey(String key){
		this.key = key;
	}
	
	public Object getValue(){
		return value;
	}
	
	public void setValue(Object value){
		this.value = value;
	}
	
	/**
	 * Tests run in order and the first matching class wins. Example: an Integer value yields
	 * "int". A null or unlisted value falls through to "obj".
	 */
	public String getTypeString(){
		if(value instanceof Boolean){
			return VALUE_TYPE_BOOLEAN;
		} else if(value instanceof Integer){
			return VALUE_TYPE_INT;
		} else if(value instanceof Float){
			return VALUE_TYPE_FLOAT;
		} else if(value instanceof int[]){
			return VALUE_TYPE_INT_ARRAY;
		} else if(value instanceof Color){
			return VALUE_TYPE_COLOR;
		} else if(value instanceof Font){
			return VALUE_TYPE_FONT;
		} else if(value instanceof String){
			return VALUE_TYPE_STRING;
		} else if(value instanceof Point){
			return VALUE_TYPE_POINT;
		} else if(value instanceof Dimension){
			return VALUE_TYPE_DIMENSION;
		} else if(value instanceof NodeHref){
			return VALUE_TYPE_NODE_HREF;
		} else if(value instanceof ListOption[]){
			return VALUE_TYPE_LIST_OPTION_ARRAY;
		} else {
			// The exception is only printed, never thrown, so writing continues with the "obj"
			// tag.
			new Exception("OneOffChange: can't determine class of " + value +
						  "; " + (value == null ? null : value.getClass())).printStackTrace();
			return VALUE_TYPE_OBJECT;
		}
	}
	
	/**
	 * Produces the text of the val attribute, in the same class order as getTypeString, so the
	 * text always matches the type tag beside it.
	 */
	public String getValueString(){
		if(value instanceof Boolean){
			return value.toString();
		} else if(value instanceof Integer){
			return value.toString();
		} else if(value instanceof Float){
			return value.toString();
		} else if(value instanceof int[]){
			return DataToTextUtils.toIntArrayString((int[])value);
		} else if(value instanceof Color){
			return DataToTextUtils.toColorString((Color)value);
		} else if(value instanceof Font){
			return DataToTextUtils.toFontString((Font)value);
		} else if(value instanceof String){
			String retVal = XmlEntityEncoder.encodeEntities((String)value);
			// XML attribute-value normalization turns literal CR and LF into spaces when parsed;
			// writing them as character references keeps multi-line text intact on reading.
			retVal = retVal.replace("\r", "&#xD;");
			retVal = retVal.replace("\n", "&#xA;");
			return retVal;
		} else if(value instanceof Point){
			return DataToTextUtils.toPointString((Point)value);
		} else if(value instanceof Dimension){
			return DataToTextUtils.toDimensionString((Dimension)value);
		} else if(value instanceof NodeHref){
			// Read back through NodeHref.recreateFromStringValue in makeOneOffChangeFromAtts.
			return ((NodeHref)value).getStringValue();
		} else if(value instanceof ListOption[]){
			return DataToTextUtils.toListOptionArrayString((ListOption[])value);
		} else {
			ExceptionManager.writeToLogFile("OneOffChange: can't determine value type of " + value);
			// String.valueOf writes a null value as the text "null"; on reading, the "obj" tag
			// turns this back into a plain string, not the original object.
			String retVal = XmlEntityEncoder.encodeEntities(String.valueOf(value));
			retVal = retVal.replace("\r", "&#xD;");
			retVal = retVal.replace("\n", "&#xA;");
			return retVal;
		}
	}
	
	
	public boolean equals(Object o){
		if(! (o instanceof OneOffChange)) return false;
		OneOffChange that = (OneOffChange) o;
		// Two changes to the same property of the same component are equal even when their values
		// differ, so a set keeps only one change per component and key.
		return (componentId == that.componentId) && key.equals(that.key);
	}

	public int hashCode(){
		// Uses the same two fields as equals, keeping equal objects on equal hash codes. Example:
		// id 3 gives 93 plus the key's hash.
		return componentId * 31 + (key == null ? 0 : key.hashCode());
	}

	// orders by component id first; within one component, keys sort in reverse order
	public int compareTo(Object o){
		// An object of another class compares as equal rather than raising an error.
		if(! (o instanceof OneOffChange)) return 0;
		OneOffChange that = (OneOffChange) o;
		int keyComp = key.compareTo(that.key);
		int adjust  = 0;
		if(keyComp > 0) adjust = 1;
		if(keyComp < 0) adjust = -1;
		// The component difference is scaled by 10, so the key's ±1 adjustment can only order
		// changes within one component. Example: ids 2 and 1 give 10 - adjust, which is positive.
		// For the same id, key "a" against "b" gives adjust -1 and a result of 1.
		return (componentId * 10) - (that.componentId * 10) - adjust;
	}

	
	/**
	 * Writes tab indentation and one self-closing element, with no trailing newline. Example: id
	 * 5, key "chkd" and value Boolean.TRUE give <nav:oneoff cid="5" key="chkd" val="true"
	 * type="bool"/>. The key is appended without entity encoding.
	 */
	public void appendXml(StringBuilder sb, int indentLevel){
		for(int i = 0; i < indentLevel; i++) sb.append("\t");
		sb.append("<nav:").append(XML_TAG_ONE_OFF_CHANGE).append(" cid=\"");
		sb.append(componentId);
		sb.append("\" key=\"");
		sb.append(key);
		sb.append("\" val=\"");
		sb.append(getValueString());
		sb.append("\" type=\"");
		sb.append(getTypeString());
		sb.append("\"/>");
	}

	

	public static OneOffChange makeOneOffChangeFromAtts(Attributes atts) {
		String cidStr = atts.getValue("cid");
		String keyStr  = atts.getValue("key");
		String typeStr = atts.getValue("type");
		String valStr = atts.getValue("val");
		
		// Returns null if any of the four attributes is missing, and likewise below if cid is not
		// an integer.
		if(cidStr == null || keyStr == null || typeStr == null || valStr == null) return null;
		

		OneOffChange ooc = null;
		int compId = 0;
		try {
			compId = Integer.parseInt(cidStr);
		} catch(Exception e){
			return null;
		}
		
		Object valObj = null;
		if(VALUE_TYPE_BOOLEAN.equals(typeStr)){
			// Boolean parsing gives true only for "true", ignoring case; any other text becomes
			// false.
			valObj = new Boolean(valStr);
		} else if(VALUE_TYPE_COLOR.equals(typeStr)){
			valObj = DataToTextUtils.fromColorString(valStr);
		} else if(VALUE_TYPE_FONT.equals(typeStr)){
			valObj = DataToTextUtils.fromFontString(valStr);
		} else if(VALUE_TYPE_INT.equals(typeStr)){
			// Malformed numbers throw NumberFormatException here; it is not caught, so it reaches
			// the caller, unlike a bad cid.
			valObj = new Integer(valStr);
		} else if(VALUE_TYPE_FLOAT.equals(typeStr)){
			valObj = new Float(valStr);
		} else if(VALUE_TYPE_INT_ARRAY.equals(typeStr)){
			valObj = DataToTextUtils.fromIntArrayString(valStr);
		} else if(VALUE_TYPE_OBJECT.equals(typeStr)){
			// Attributes.getValue already returns the text with entities resolved, so the raw text
			// can be used directly. An unrecognized type string leaves valObj null, but a change
			// is still returned.
			valObj = valStr;
		} else if(VALUE_TYPE_STRING.equals(typeStr)){
			valObj = valStr;
		} else if(VALUE_TYPE_POINT.equals(typeStr)){
			valObj = DataToTextUtils.fromPointString(valStr);
		} else if(VALUE_TYPE_DIMENSION.equals(typeStr)){
			valObj = DataToTextUtils.fromDimensionString(valStr);
		} else if(VALUE_TYPE_NODE_HREF.equals(typeStr)){
			valObj = NodeHref.recreateFromStringValue(valStr);
		} else if(VALUE_TYPE_LIST_OPTION_ARRAY.equals(typeStr)){
			valObj = DataToTextUtils.fromListOptionArrayString(valStr);
		}
		
		// Construction does not call setup, so the image reference count changes only when a
		// caller invokes setup.
		if(CHANGE_KEY_IMAGE.equals(keyStr)) ooc = new ImageOneOffChange(compId, keyStr, valObj);
		else ooc = new OneOffChange(compId, keyStr, valObj);
		
		return ooc;
	}

	public String toString(){
		return "" + key + " = " + value + " [component id = " + componentId + "]";
	}


	/**
	 * Hook run when the change is applied; subclasses override as needed.
	 */
	public void setup(){
		// Does nothing by default; ImageOneOffChange overrides this hook and teardown to keep
		// image reference counts.
		;
	}


	/**
	 * analog to 'setup' method
	 */
	public void teardown(){
		;
	}
	
}
