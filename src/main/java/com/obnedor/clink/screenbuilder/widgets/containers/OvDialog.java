/*
 * Models a dialog-window widget for a page layout editor. The widget is a container with a title
 * bar (text plus optional close, minimize and maximize buttons) and an optional drop shadow, drawn
 * above an area of child layout components. Each visual property is stored in a field. A one-off
 * for the current layout version can override that field, and a one-off attached to a Graphics can
 * override both. Rendering, HTML export and hit testing read every property through the
 * Graphics-aware getters. The content area sits below a fixed-height title bar, and canvas size,
 * drawing, click routing, HTML child offsets and inline editor bounds all shift or shrink by that
 * height. Properties persist as XML attributes plus a titlebar child element, and can be edited
 * through undoable property pickers or through an inline editor opened by double-click.
 */
package com.obnedor.clink.screenbuilder.widgets.containers;

import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.properties.NodeHrefPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.ShadowPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.TitleBarEdit;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.clink.gui.DialogShadowPicker;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.NodeWidgetCanvas;
import com.obnedor.clink.gui.TitleBarPicker;
import com.obnedor.clink.gui.pagelayout.NodeSelector;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.screenbuilder.LayoutComponentEditPanel;
import com.obnedor.clink.screenbuilder.dialogtypes.DialogTypePopupMenu;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.widgets.InlineEditableComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;
import com.obnedor.clink.screenbuilder.widgets.OvCompositeComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;
import com.obnedor.clink.screenbuilder.widgets.paints.button.ComponentButtonPainter;
import com.obnedor.clink.screenbuilder.widgets.paints.button.ComponentButtonPainterManager;
import com.obnedor.clink.screenbuilder.widgets.paints.button.MatteComponentButtonPainter;
import com.obnedor.clink.sitestructure.ExportStructureOptions;
import com.obnedor.util.DataToTextUtils;
import com.obnedor.util.XmlEntityEncoder;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ScrollPaneConstants;
import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

/**
 * Supports inline editing by laying a LayoutComponentEditPanel over the dialog's content area, so
 * the contained components can be edited in place.
 */
public class OvDialog extends OvContainer implements InlineEditableComponent
{	
	/**
	 * Default size used only by the no-argument constructor; the content canvas then gets 350 by
	 * 200-30, which is 170.
	 */
	private final int INIT_WIDTH = 350;
	private final int INIT_HEIGHT = 200;
	/**
	 * Values packed into the tb_btns attribute and the show-buttons one-off. The three values
	 * share no set bits (1, 1010 and 1100100 in binary), so adding them equals OR-ing them. For
	 * example, close plus maximize gives 101, and 101 & 10 is 0, so minimize reads as hidden.
	 */
	public final static int CLOSE_BUTTON_MASK = 1;
	public final static int MINIMIZE_BUTTON_MASK = 10;
	public final static int MAXIMIZE_BUTTON_MASK = 100;
	
	/**
	 * Button backgrounds used when colorizing is on; when it is off, the editor uses
	 * titleNonColorBg for every button, while HTML export writes the CSS color gray.
	 */
	private final Color titleCloseBtnBg = new Color(204,0,0);
	private final Color titleMaximizeBtnBg = new Color(0,204,0);
	private final Color titleMinimizeBtnBg = new Color(153,153,0);
	private final Color titleNonColorBg = new Color(153,153,153);
	
	/**
	 * Stored shadow settings, each overridable by one-offs; shadowDepth is the pixel offset of the
	 * shadow and shadowOpacity its alpha, where 1 is opaque.
	 */
	private boolean shadow = true;
	private int shadowDepth =3;
	private float shadowOpacity = 0.33f;
	/**
	 * Composite built from the opacity; render rebuilds it from the current Graphics-aware opacity
	 * right before filling the shadow.
	 */
	private Composite shadowComposite;
	// 0 = left, 1 = center, 2 = right
	private int titleTextAlign = 1;
	/**
	 * 0 puts window buttons on the left; render treats only 2 as right, while appendHtml treats
	 * every value but 0 as right.
	 */
	private int windowButtonAlign = 0;
	private boolean showCloseButton = true;
	private boolean showMaximizeButton = false;
	private boolean showMinimizeButton = false;
	private boolean colorizeTitleButtons = true;
	private String titleText = "Dialog";
	/**
	 * Fixed title bar height; the content canvas, child drawing, click coordinates, exported child
	 * offsets and inline editor bounds are all shifted or reduced by this amount.
	 */
	private int titleBarHeight = 30;
		
	/**
	 * These pickers exist only between prepareEditorsHook and savePropertiesHook; transient keeps
	 * them out of serialized state.
	 */
	private transient NodeSelector hrefPropertyNodeSelector;
	private transient DialogShadowPicker shadowPicker;
	private transient TitleBarPicker titleBarPicker;
	
	// This is for inline editing
    protected LayoutComponentEditPanel inlineEditor;

	/**
	 * A dialog created without an id gets the default 350x200 size and matching content canvas.
	 */
	public OvDialog()
	{
		init();
	}

	/**
	 * This constructor skips init(), so the size and canvas size are whatever the superclass sets.
	 */
	public OvDialog(Integer id)
	{
		super(id);
	}
	
	/**
	 * setWidth and setHeight are overridden below to size the canvas too, so the two explicit
	 * canvas calls repeat those values: width 350, height 170.
	 */
	private void init()
	{
		setWidth(INIT_WIDTH);
		setHeight(INIT_HEIGHT);
		getLayoutComponents().setCanvasWidth(INIT_WIDTH);
		getLayoutComponents().setCanvasHeight(INIT_HEIGHT-titleBarHeight);
	}
	
	
	/**
	 * Builds three property editors, each seeded from this dialog's current state.
	 * savePropertiesHook reads these same pickers, so this method must run before it.
	 */
	protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList)
	{
		super.prepareEditorsHook(propertyEditorList);
		hrefPropertyNodeSelector = OvComponentFactory.newNodeSelector();
		hrefPropertyNodeSelector.setNodeId(nodeIdHref);
		hrefPropertyNodeSelector.setLayoutVersionId(versionIdHref);
		hrefPropertyNodeSelector.loadNodes();
		propertyEditorList.add(new PropertyEditorField("Link to",hrefPropertyNodeSelector));
		
		shadowPicker = OvComponentFactory.newDialogShadowPicker();
		shadowPicker.setValuesFromDialog(this);
		propertyEditorList.add(new PropertyEditorField("Shadow",shadowPicker));
		
		titleBarPicker = OvComponentFactory.newTitleBarPicker();
		titleBarPicker.setValuesFromDialog(this);
		propertyEditorList.add(new PropertyEditorField("Title bar",titleBarPicker));
	}
	
	/**
	 * Converts the picker values into three undoable edits added to the caller's compound edit,
	 * then drops the pickers. A second save without a new prepareEditorsHook would find them null.
	 */
	protected void savePropertiesHook(CompoundEdit cEdit)
	{
		super.savePropertiesHook(cEdit);
		NodeHrefPropertyEdit nEdit = new NodeHrefPropertyEdit(this,
				hrefPropertyNodeSelector.getNodeId(),hrefPropertyNodeSelector.getLayoutVersionId());
		cEdit.addEdit(nEdit);
		hrefPropertyNodeSelector = null;
		
		ShadowPropertyEdit sEdit = new ShadowPropertyEdit(this,
				shadowPicker.doShadow(), shadowPicker.getDepth(), shadowPicker.getOpacity());
		cEdit.addEdit(sEdit);
		shadowPicker = null;
		
		TitleBarEdit tEdit = new TitleBarEdit(this,
				titleBarPicker.getTitleText(),
				titleBarPicker.getTextAlign(),
				titleBarPicker.getButtonAlign(),
				titleBarPicker.showCloseButton(),
				titleBarPicker.showMinimizeButton(),
				titleBarPicker.showMaximizeButton(),
				titleBarPicker.colorizeTitleButtons());
		cEdit.addEdit(tEdit);
		titleBarPicker = null;
	}

	/**
	 * Right after the dialog is placed on the page, a menu of dialog types pops up at the dialog's
	 * position in the active panel.
	 */
	@Override
	public void handlePostPlacement() {
		new DialogTypePopupMenu(this).show(PageLayoutPanel.getActivePageLayoutPanel(), getX(), getY());
	}

	
	private String getTitleBarCloseFileName(){ return "dialog_tb_close.png"; }
	private String getTitleBarMaximizeFileName(){ return "dialog_tb_maximize.png"; }
	private String getTitleBarMinimizeFileName(){ return "dialog_tb_minimize.png"; }
	/**
	 * Size of the exported button images; writeTitleBarImage adds one pixel each way, so each file
	 * is 16x16.
	 */
	private Dimension getTitleBarButtonDimension(){ return new Dimension(15,15); }
	
	/**
	 * Writes the button images that appendHtml's img tags reference, into img/ under the export
	 * root. It returns null on success, or an error message naming this component when any
	 * exception occurs.
	 */
	public String saveHtmlArtifacts(String rootDirPath, Graphics g, NodeGraphicsContext ctx)
	{
		try
		{
			File parentDir = new File(rootDirPath,"img");
			if (!parentDir.exists())
				parentDir.mkdirs();
			File closeFile = new File(parentDir,getTitleBarCloseFileName());
			File minimizeFile = new File(parentDir,getTitleBarMinimizeFileName());
			File maximizeFile = new File(parentDir,getTitleBarMaximizeFileName());
			// When all three white-icon files already exist, nothing is written. So the black-icon
			// files close.png, min.png and max.png are written only when at least one white file
			// is missing.
			if (closeFile.exists() && minimizeFile.exists() && maximizeFile.exists()) 
				return null;
			Dimension dim = getTitleBarButtonDimension();
			writeTitleBarImage(dim,closeFile,ImageCan.dialogToolbarCloseWhiteImage);
			writeTitleBarImage(dim,minimizeFile,ImageCan.dialogToolbarMinimizeWhiteImage);
			writeTitleBarImage(dim,maximizeFile,ImageCan.dialogToolbarMaximizeWhiteImage);
			writeTitleBarImage(dim,new File(parentDir,"close.png"),ImageCan.dialogToolbarCloseBlackImage);
			writeTitleBarImage(dim,new File(parentDir,"min.png"),ImageCan.dialogToolbarMinimizeBlackImage);
			writeTitleBarImage(dim,new File(parentDir,"max.png"),ImageCan.dialogToolbarMaximizeBlackImage);
			return null;
		}
		catch (Exception e)
		{ return "Error drawing dialog titlebar buttons "+getDescription()+
				": "+e.getMessage(); }
	}
	
	/**
	 * Draws the source image at its own size onto a transparent ARGB canvas one pixel larger than
	 * dim in each direction. It then writes that canvas as PNG with the first writer ImageIO lists
	 * for the format.
	 */
	private void writeTitleBarImage(Dimension dim, File file, Image origImage) throws Exception
	{
		String imgType = "png";
		ImageOutputStream ios = null;
		ImageWriter writer = null;
		try
		{
			BufferedImage image = new BufferedImage(dim.width+1,dim.height+1,
					BufferedImage.TYPE_INT_ARGB); 
			Graphics imgG =  image.getGraphics();
			imgG.drawImage(origImage, 0, 0, null);
			if (imgG!=null) imgG.dispose();
			
			Iterator<ImageWriter> writers =  ImageIO.getImageWritersByFormatName(imgType);
			writer = writers.next();
			ios = ImageIO.createImageOutputStream(file);
			writer.setOutput(ios);
			writer.write(image);
		}
		finally
		{
			// The stream is closed before the writer is disposed, and a close failure is swallowed
			// so dispose still runs.
			try { ios.close(); } catch (Exception ignore) {}
			writer.dispose();
		}
	}
	

	/**
	 * Emits the dialog as absolutely positioned divs: an optional black shadow div, then the
	 * dialog div containing a title bar div and the children. A dialog with an assigned style gets
	 * a CSS class, and one without gets inline colors and border.
	 */
	public void appendHtml(StringBuilder sb, int indentLevel, int xOffset, int yOffset, 
			Graphics g, NodeGraphicsContext ctx, ExportStructureOptions exportOpts)
	{
		// The shadow div is a sibling written before the dialog div, so it renders behind it. With
		// depth 3 and offsets (100,50), it lands at (103,53).
		if (doShadow(g))
		{
			int shDpth = getShadowDepth(g);
			if (shDpth!=0)
			{
				sb.append("<div style=\"background-color:#000000;");
				appendHtmlStylePositioning(sb,xOffset+shDpth,yOffset+shDpth,g,ctx);
				//the shadow is made translucent by varying the opacity of its element
				float shOp = getShadowOpacity(g);
				// The legacy filter value is the opacity times 100 truncated, e.g. 0.33 gives 33.
				int shOpInt = (int)(shOp*100.0f);
				sb.append("opacity:").append(shOp).append(";filter:alpha(opacity=").
					append(shOpInt).append(");");
				
				sb.append("\"></div>");
			}
		}
		
		sb.append("<div style=\"overflow:none;");
		
		appendHtmlStylePositioning(sb,xOffset,yOffset,g,ctx);
	
		Style style = getAssignedStyle(g);
		boolean doBorder = true;
		// Without a style, border style and width are written only when appendColorStyle reports
		// that it wrote a border color.
		if (style==null)
		{
			appendColorStyle(getDrawnBackgroundColor(g),"background-color",sb);
			appendColorStyle(getDrawnForegroundColor(g),"color",sb);
			doBorder = appendColorStyle(getDrawnBorderColor(g),"border-color",sb);
			if (doBorder)
			{
				sb.append("border-style:solid;");
				sb.append("border-width:").append(getDrawnBorderWidth(g)).append("px;");
			}
		}
		else
		{
			// Ends the style attribute early so the class can follow; the onClick and id appends
			// below each begin with a quote that closes whatever attribute is open.
			sb.append("\" ");
			appendStyleCssClass(sb,style);
		}
		
		
		// Looks up a link at point (1,1) of this dialog; -1 means no link, and then no onClick
		// handler is written.
		int nodeIdHref = getNodeIdHref(1,1,g,ctx);
		if (nodeIdHref != (-1))
		{
			int verIdHref = getVersionIdHref(1,1,g,ctx);
			sb.append("\" onClick=\"getloc('");
			sb.append(makeHtmlHref(nodeIdHref,verIdHref,indentLevel));
			sb.append("');return true;");
		}
		
		sb.append("\" id=\"");
		sb.append(makeHtmlId());
		sb.append("\">");
		
		// Padding is subtracted twice from the width because CSS padding adds to it: a 350 px
		// dialog gives a 340 px title div plus 5 px on each side.
		int doPad = 5;
		// TITLE BAR
		sb.append("<div style=\"position:absolute;left:0px;top:0px;width:").
			append(Math.abs(getWidth(g,ctx))-(doPad*2));
		sb.append("px;padding:").append(doPad).append("px;");
		appendColorStyle(getDrawnTitleBarBackgroundColor(g),"background-color",sb);
		appendColorStyle(getDrawnForegroundColor(g),"color",sb);
		appendFontStyle(getDrawnTitleBarFont(g),"font",sb);
		sb.append("text-align:");
		// Values other than 0, 1 or 2 write no alignment keyword, leaving an empty text-align
		// value.
		switch (getTitleTextAlign(g))
		{
			case 0: { sb.append("left"); break; }
			case 1: { sb.append("center"); break; }
			case 2: { sb.append("right"); break; }
		}
		sb.append(";");
		sb.append("\">");
		sb.append("<label style=\"margin:").append(doPad*2).append("px;\">");
		String htmlTitle = getTitleText(g);
		// The title is entity-encoded before insertion, and a null title becomes empty.
		sb.append(htmlTitle == null ? "" : XmlEntityEncoder.encodeEntities(htmlTitle));
		sb.append("</label>");
		
		// Only 0 floats the buttons left; every other value floats them right.
		String buttonFloat = (getWindowButtonAlign(g) == 0) ? "left" : "right" ;
		sb.append("<span style=\"float:").append(buttonFloat).append("\">");
		// Each button's image path climbs indentLevel-1 directories, so a page at level 3 uses
		// ../../img/ and a page at level 1 uses img/ directly.
		if (showCloseButton(g))
		{
			String clr = colorizeTitleButtons(g) ? 
					DataToTextUtils.colorToJsString(titleCloseBtnBg) : "gray";
			sb.append("<button style=\"width:17px;height:17px;background-color:").
				append(clr);
			sb.append(";margin:0px;border-width:1px;padding:0px;\"><img src=\"");
			for (int i=0; i<indentLevel-1; i++) sb.append("../");
			sb.append("img/");
			sb.append(getTitleBarCloseFileName());
			sb.append("\" style=\"padding:0px;margin:0px;border:0px\"></button>");
		}
		if (showMinimizeButton(g))
		{
			String clr = colorizeTitleButtons(g) ? 
					DataToTextUtils.colorToJsString(titleMinimizeBtnBg) : "gray";
			sb.append("<button style=\"width:17px;height:17px;background-color:").
				append(clr);
			sb.append(";margin:0px;border-width:1px;padding:0px;\"><img src=\"");
			for (int i=0; i<indentLevel-1; i++) sb.append("../");
			sb.append("img/");
			sb.append(getTitleBarMinimizeFileName());
			sb.append("\" style=\"padding:0px;margin:0px;border:0px\"></button>");
		}
		if (showMaximizeButton(g))
		{
			String clr = colorizeTitleButtons(g) ? 
					DataToTextUtils.colorToJsString(titleMaximizeBtnBg) : "gray";
			sb.append("<button style=\"width:17px;height:17px;background-color:").
				append(clr);
			sb.append(";margin:0px;border-width:1px;padding:0px;\"><img src=\"");
			for (int i=0; i<indentLevel-1; i++) sb.append("../");
			sb.append("img/");
			sb.append(getTitleBarMaximizeFileName());
			sb.append("\" style=\"padding:0px;margin:0px;border:0px\"></button>");
		}
		sb.append("</span>");
		sb.append("</div>");
		
		// Children are written relative to the dialog div, with x offset 0 and y offset
		// titleBarHeight, so they sit below the title bar.
		Iterator<OvComponent> iter = getLayoutComponents().getAllComponentIterator();
		while (iter.hasNext())
		{
			OvComponent ovc = iter.next();
			ovc.appendHtml(sb,indentLevel,0,titleBarHeight,g,ctx,exportOpts);
		}
		
		
		
		sb.append("</div>");
	}
	
	public String getCursorImageName()
	{ return "cursor_dialog.gif"; }
	
	public String getDescription() { return "Dialog"; }
	public String getImageName() { return "tool_dialog.gif"; }
	public String getTypeId() 
	{ return OvDialog.getStaticTypeId(); }
	public static String getStaticTypeId() { return "dialog"; }
	
	/**
	 * cleanUp and dirtyUp cascade to every contained component before the superclass handles the
	 * dialog itself.
	 */
	public void cleanUp()
	{
		getLayoutComponents().cleanUpAllComponents();
		super.cleanUp();
	}
	public void dirtyUp()
	{
		getLayoutComponents().dirtyUpAllComponents();
		super.dirtyUp();
	}
	
	/**
	 * Each property below has a pair of getters. The no-argument getter returns the field unless
	 * the current layout version holds a one-off for the key. The Graphics getter first checks a
	 * one-off attached to g and otherwise falls back to the no-argument getter. Precedence is
	 * therefore Graphics one-off, then version one-off, then field.
	 */
	public boolean doShadow()
	{ 
		boolean b = shadow;
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_DIALOG_SHADOW);
		if (o!=null) b = (Boolean)o;
		return b; 
	}
	/**
	 * The one-off is cast to Boolean, so a value stored under this key must be a Boolean.
	 */
	public boolean doShadow(Graphics g)
	{
		Boolean bln = (Boolean)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_DIALOG_SHADOW,g); 
		if (bln==null)
			return doShadow();
		return bln;
	}
	public void setShadow(boolean shadow)
	{ this.shadow = shadow; }
	public float getShadowOpacity() 
	{ 
		float f = shadowOpacity;
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_DIALOG_SHADOW_OPACITY);
		if (o!=null) f = (Float)o;
		return f; 
	}
	
	/**
	 * Gets the opacity to be used for drawing the shadow. The 'one off' value
	 * for the provided Graphics object will be used if it is present.
	 */
	public float getShadowOpacity(Graphics g)
	{
		Float flt = (Float)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_DIALOG_SHADOW_OPACITY,g);
		if (flt == null)
			return getShadowOpacity();
		return flt;
	}
	/**
	 * Keeps the composite in step with the opacity; addAttributesFromXml and copyProperties set
	 * the field directly without rebuilding it.
	 */
	public void setShadowOpacity(float shadowOpacity)
	{ 
		this.shadowOpacity = shadowOpacity; 
		shadowComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 
				shadowOpacity);
	}
	public int getShadowDepth() 
	{ 
		int i = shadowDepth;
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_DIALOG_SHADOW_OFFSET);
		if (o!=null) i = (Integer)o;
		return i; 
	}
	
	/**
	 * Gets the length of shadow to be used for drawing the shadow. The 'one off' value
	 * for the provided Graphics object will be used if it is present.
	 */
	public int getShadowDepth(Graphics g)
	{
		Integer igr = (Integer)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_DIALOG_SHADOW_OFFSET,g);
		if (igr == null)
			return getShadowDepth();
		return igr;
	}
	public void setShadowDepth(int shadowDepth)
	{ this.shadowDepth = shadowDepth; }
	
	/**
	 * The value of the 'text' property of the OvDialog
	 */
	public String getTitleText()
	{
		String ttl = titleText;
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_TITLEBAR_TEXT);
		if (o!=null) ttl = (String)o;
		return ttl;
	}
	
	/**
	 * The value of the 'text' property of the OvDialog, for the specified Graphics
	 */
	public String getTitleText(Graphics g)
	{ 
		// A null Graphics one-off is treated as absent, so the version one-off or the field
		// decides.
		String ttl = (String)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_TITLEBAR_TEXT,g); 
		if (ttl==null)
			return getTitleText();
		return ttl;
	}
	
	/**
	 * Sets the property for text displayed in the titlebar of the dialog
	 */
	public void setTitleText(String titleText)
	{ this.titleText = titleText; }
	
	/**
	 * An integer that says whether title bar text should be laid out
	 * left (0), center (1), or right (2)
	 */
	public int getTitleTextAlign()
	{ 
		int i = titleTextAlign;
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_TITLEBAR_TEXT_ALIGN);
		if (o!=null) i = (Integer)o;
		return i; 
	}
	
	/**
	 * For the specified Graphics, if the component had a one off property to set the 
	 * text alignment in the dialog's titlebar, return that, otherwise, just return 
	 * the default value (see getTitleTextAlign)
	 * @see #getTitleTextAlign()
	 */
	public int getTitleTextAlign(Graphics g)
	{
		Integer igr = (Integer)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_TITLEBAR_TEXT_ALIGN,g);
		if (igr == null)
			return getTitleTextAlign();
		return igr;
	}
	
	/**
	 * An integer that says whether window buttons (maximize, minimize, close)
	 * should be drawn on the left (0) or right (2)
	 */
	public int getWindowButtonAlign()
	{ 
		int i = windowButtonAlign;
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_TITLEBAR_BUTTON_ALIGN);
		if (o!=null) i = (Integer)o;
		return i; 
	}
	public int getWindowButtonAlign(Graphics g)
	{ 
		Integer igr = (Integer)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_TITLEBAR_BUTTON_ALIGN,g);
		if (igr==null)
			return getWindowButtonAlign();
		return igr;
	}
	/**
	 * @param <code>windowButtonAlign</code> 0 for left, 2 for right
	 */
	public void setWindowButtonAlign(int windowButtonAlign)
	{ this.windowButtonAlign = windowButtonAlign; }
	public void setTitleTextAlign(int titleTextAlign)
	{ this.titleTextAlign = titleTextAlign; }
	
	/**
	 * Returns true if the dialog has a visual close button in its title bar
	 */
	public boolean showCloseButton()
	{ 
		// A version one-off stores all three button flags as one mask integer, and the field is
		// used only when none exists. For example, a one-off of 11 shows close and minimize and
		// hides maximize.
		boolean b = showCloseButton;
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_TITLEBAR_SHOW_BUTTONS);
		if (o!=null) 
		{
			int i = (Integer)o;
			b = (i & CLOSE_BUTTON_MASK) == CLOSE_BUTTON_MASK;
		}
		return b; 
	}
	
	/**
	 * Returns true if the dialog has a visual close button in its title bar 
	 * @param <code>g</code> Graphics to get one off values from
	 */
	public boolean showCloseButton(Graphics g)
	{
		// The Graphics one-off uses the same packed mask; close is shown when bit value 1 is set,
		// as in 1, 11, 101 or 111.
		Integer igr = (Integer)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_TITLEBAR_SHOW_BUTTONS,g);
		if (igr==null)
			return showCloseButton();
		boolean bln = (igr & CLOSE_BUTTON_MASK) == CLOSE_BUTTON_MASK;
		return bln;
	}
	public void setShowCloseButton(boolean showCloseButton)
	{ this.showCloseButton = showCloseButton; }
	
	public boolean showMaximizeButton()
	{
		boolean b = showMaximizeButton; 
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_TITLEBAR_SHOW_BUTTONS);
		if (o!=null) 
		{
			int i = (Integer)o;
			b = (i & MAXIMIZE_BUTTON_MASK) == MAXIMIZE_BUTTON_MASK;
		}
		return b; 
	}
	public boolean showMaximizeButton(Graphics g)
	{
		Integer igr = (Integer)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_TITLEBAR_SHOW_BUTTONS,g);
		if (igr==null)
			return showMaximizeButton();
		boolean bln = (igr & MAXIMIZE_BUTTON_MASK) == MAXIMIZE_BUTTON_MASK;
		return bln;
	}
	public void setShowMaximizeButton(boolean showMaximizeButton)
	{ this.showMaximizeButton = showMaximizeButton; }
	
	public boolean showMinimizeButton()
	{ 
		boolean b = showMinimizeButton;
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_TITLEBAR_SHOW_BUTTONS);
		if (o!=null) 
		{
			int i = (Integer)o;
			b = (i & MINIMIZE_BUTTON_MASK) == MINIMIZE_BUTTON_MASK;
		}
		return b; 
	}
	public boolean showMinimizeButton(Graphics g)
	{
		Integer igr = (Integer)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_TITLEBAR_SHOW_BUTTONS,g);
		if (igr==null)
			return showMinimizeButton();
		boolean bln = (igr & MINIMIZE_BUTTON_MASK) == MINIMIZE_BUTTON_MASK;
		return bln;
	}
	
	/**
	 * Returns an int whose bits are set according to what visual buttons
	 * should be shown on the title bar of this dialog.
	 */
	public int getShowButtonsMask()
	{
		// Built from the no-argument getters, so version one-offs count but Graphics one-offs do
		// not; all three buttons shown gives 1+10+100 = 111.
		int i = 0;
		if (showCloseButton()) i += CLOSE_BUTTON_MASK;
		if (showMinimizeButton()) i += MINIMIZE_BUTTON_MASK;
		if (showMaximizeButton()) i += MAXIMIZE_BUTTON_MASK;
		return i;
	}
	
	public void setShowMinimizeButton(boolean showMinimizeButton)
	{ this.showMinimizeButton = showMinimizeButton; }
	
	
	public boolean colorizeTitleButtons()
	{ 
		boolean b = colorizeTitleButtons;
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_TITLEBAR_COLORIZE_BUTTONS);
		if (o!=null) b = (Boolean)o;
		return b; 
	}
	public boolean colorizeTitleButtons(Graphics g)
	{
		Boolean bln = (Boolean)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_TITLEBAR_COLORIZE_BUTTONS,g);
		if (bln==null)
			return colorizeTitleButtons();
		return bln;
	}
	public void setColorizeTitleButtons(boolean colorizeTitleButtons)
	{ this.colorizeTitleButtons = colorizeTitleButtons; }
	

	/**
	 * The superclass adds this dialog's own rectangles first, then each contained component adds
	 * its rectangles on top.
	 */
	public void addHrefRectangles(List<Rectangle> rectList,
	   Map<Rectangle,NodeWidgetCanvas.NodeVersionHref> rectToHrefMap,
	   Map<Rectangle,OvComponent> rectToComponentMap,
	   int xOffset, int yOffset,
	   Graphics g, NodeGraphicsContext ctx)
	{
		super.addHrefRectangles(rectList,rectToHrefMap,rectToComponentMap,
				xOffset,yOffset,g,ctx);
		addContainedComponentsToMap(rectList,rectToHrefMap,rectToComponentMap,
				xOffset,yOffset,g,ctx);
	}
	
	/**
	 * Adds the dialog's position to the offsets so children, whose coordinates are relative to the
	 * dialog, map into the caller's space; the title bar height is not added here. Groupings go
	 * first, then ungrouped components, and each child's one-offs are cleared from g after it
	 * reports.
	 */
	private void addContainedComponentsToMap(List<Rectangle> rectList,
	   Map<Rectangle,NodeWidgetCanvas.NodeVersionHref> rectToHrefMap,
	   Map<Rectangle,OvComponent> rectToComponentMap,
	   int offsetX, int offsetY,
	   Graphics g, NodeGraphicsContext ctx)
	{
		int origX = getX(g);
		int origY = getY(g);
		offsetX += origX;
		offsetY += origY;
		LayoutComponents lc = getLayoutComponents();
		Iterator<OvGrouping> iter = lc.getGroupingIterator();
		while (iter.hasNext())
		{
			OvComponent component = (OvComponent)iter.next();
			component.addHrefRectangles(rectList,rectToHrefMap,rectToComponentMap,
					offsetX,offsetY,g,ctx);
			component.clearOneOffsToGraphics(g);
		}
		Iterator<OvComponent> iter2 = lc.getComponentIterator();
		while (iter2.hasNext())
		{
			OvComponent component = iter2.next();
			component.addHrefRectangles(rectList,rectToHrefMap,rectToComponentMap,
					offsetX,offsetY,g,ctx);
			component.clearOneOffsToGraphics(g);
		}
		offsetX -= origX;
		offsetY -= origY;
	}

	/**
	 * Attempts to resolve and return a Node ID of a Node pointed to by a link on 
	 * any content within this canvas. This makes the target location as specific as 
	 * possible, since it makes a stab at finding that even if it was a link on an 
	 * embedded component. (In this case, the href returned is the href of the 
	 * most primitive component)
	 */
	public int getNodeIdHref(int clickX, int clickY, Graphics g, NodeGraphicsContext ctx)
	{
		// Incoming coordinates are relative to the dialog; subtracting the title bar gives content
		// coordinates, e.g. (40,50) becomes (40,20).
		int adjustedClickY = clickY - titleBarHeight;
		int retVal = Node.NULL_NODE_ID;
		LayoutComponents lc = getLayoutComponents();
		Iterator<OvComponent> iter = lc.getAllComponentIterator();
		while (iter.hasNext())
		{
			OvComponent comp = iter.next();
			if (comp.containsPoint(clickX,adjustedClickY,g,ctx))
			{
				int compIdHref;
				// Composite children get the point relative to their own origin so they can search
				// their parts; other children take content coordinates as they are.
				if (comp instanceof OvCompositeComponent)
					compIdHref = comp.getNodeIdHref(clickX-comp.getX(g), 
							adjustedClickY-comp.getY(g), g,ctx);
				else
					compIdHref = comp.getNodeIdHref(clickX,
							adjustedClickY, g,ctx);
				if (compIdHref!=Node.NULL_NODE_ID)
				{
					retVal = compIdHref;
					break;
				}
			}
		}
		// When no child under the point has a link, the dialog's own link decides, using the same
		// adjusted y.
		if (retVal == (Node.NULL_NODE_ID))
			retVal = super.getNodeIdHref(clickX,adjustedClickY,g,ctx);
		return retVal;
	}
	
	/**
	 * Same search without Graphics one-offs; this variant passes the y through without subtracting
	 * the title bar height.
	 */
	public int getNodeIdHref(int clickX, int clickY)
	{
		int retVal = Node.NULL_NODE_ID;
		LayoutComponents lc = getLayoutComponents();
		Iterator<OvComponent> iter = lc.getAllComponentIterator();
		while (iter.hasNext())
		{
			OvComponent comp = iter.next();
			if (comp.containsPoint(clickX,clickY))
			{
				int compIdHref;
				if (comp instanceof OvCompositeComponent)
					compIdHref = comp.getNodeIdHref(clickX-comp.getX(), clickY-comp.getY());
				else
					compIdHref = comp.getNodeIdHref(clickX, clickY);
				if (compIdHref!=Node.NULL_NODE_ID)
				{
					retVal = compIdHref;
					break;
				}
			}
		}
		if (retVal == (Node.NULL_NODE_ID))
			retVal = super.getNodeIdHref(clickX,clickY);
		return retVal;
	}
	
	/**
	 * Mirrors getNodeIdHref for version ids. A child result equal to DEFAULT_VERSION_ID counts as
	 * no link, so the search moves on to later children and finally to the dialog itself.
	 */
	public int getVersionIdHref(int clickX, int clickY, Graphics g, NodeGraphicsContext ctx)
	{
		int adjustedClickY = clickY - titleBarHeight;
		int retVal = LayoutVersion.DEFAULT_VERSION_ID;
		LayoutComponents lc = getLayoutComponents();
		Iterator<OvComponent> iter = lc.getAllComponentIterator();
		while (iter.hasNext())
		{
			OvComponent comp = iter.next();
			if (comp.containsPoint(clickX,adjustedClickY,g,ctx))
			{
				int verIdHref;
				if (comp instanceof OvCompositeComponent)
					verIdHref = comp.getVersionIdHref(clickX-comp.getX(g), adjustedClickY-comp.getY(g),g,ctx);
				else
					verIdHref = comp.getVersionIdHref(clickX, adjustedClickY,g,ctx);
				if (verIdHref!=LayoutVersion.DEFAULT_VERSION_ID)
				{
					retVal = verIdHref;
					break;
				}
			}
		}
		if (retVal == (LayoutVersion.DEFAULT_VERSION_ID))
			retVal = super.getVersionIdHref(clickX,adjustedClickY,g,ctx);
		return retVal;
	}

	public int getVersionIdHref(int clickX, int clickY)
	{
		int retVal = LayoutVersion.DEFAULT_VERSION_ID;
		LayoutComponents lc = getLayoutComponents();
		Iterator<OvComponent> iter = lc.getAllComponentIterator();
		while (iter.hasNext())
		{
			OvComponent comp = iter.next();
			if (comp.containsPoint(clickX,clickY))
			{
				int verIdHref;
				if (comp instanceof OvCompositeComponent)
					verIdHref = comp.getVersionIdHref(clickX-comp.getX(), clickY-comp.getY());
				else
					verIdHref = comp.getVersionIdHref(clickX, clickY);
				if (verIdHref!=LayoutVersion.DEFAULT_VERSION_ID)
				{
					retVal = verIdHref;
					break;
				}
			}
		}
		if (retVal == (LayoutVersion.DEFAULT_VERSION_ID))
			retVal = super.getVersionIdHref(clickX,clickY);
		return retVal;
	}
	
	/**
	 * Sends the click to children in iteration order, with y shifted by the title bar, and stops
	 * at the first child that contains the point and reports the click handled. Each child's
	 * position is added to the offsets for nested handlers. Returns false when no child handles
	 * it.
	 */
	public boolean mouseClicked(MouseEvent e, Graphics g, Dimension offsets)
	{
		boolean retVal = false;
		int clickX = e.getX();
		int clickY = e.getY() - titleBarHeight;
		NodeGraphicsContext ctx = new NodeGraphicsContext(getNode());
		LayoutComponents lc = getLayoutComponents();
		Iterator<OvComponent> iter = lc.getAllComponentIterator();
		while (iter.hasNext() && !retVal)
		{
			OvComponent comp = iter.next();
			if (comp.containsPoint(clickX,clickY,g,ctx))
			{
				Dimension newOffsets = 
					new Dimension(offsets.width+comp.getX(g),
							offsets.height+comp.getY(g));
				retVal = comp.mouseClicked(e,g,newOffsets);
			}
		}
		return retVal;
	}
	
	/**
	 * Only a double click opens the inline editor; other click counts do nothing.
	 */
	public void mouseMultiClicked(MouseEvent e)
	{
		if (e.getClickCount() == 2)
		{
			enableInlineEditing();
			return;
		}
	}
	
	
	/**
	 * Keeps the contained components and any open inline editor on the same layout version as the
	 * dialog.
	 */
	public void setCurrVersion(LayoutVersion lv)
	{
		super.setCurrVersion(lv);
		getLayoutComponents().setCurrentLayoutVersion(lv);
		if (inlineEditor!=null)
			inlineEditor.setCurrentLayoutVersion(lv);
	}
	
	
	/**
	 * Paints, in order: shadow, background, title bar, children, title text, buttons and border.
	 * In edit mode under a translucent composite, all of it is drawn into an offscreen image, and
	 * that image is drawn onto g in one step. The composite's alpha then applies once to the
	 * finished dialog.
	 */
	protected void render(Graphics g, NodeGraphicsContext ctx)
	{
		Graphics2D g2 = (Graphics2D)g;
		
		boolean roundCorners = getDrawnRoundCorners(g);
		int horizontalRadius = getDrawnRoundCornersHorizontalRadius(g);
		int verticalRadius = getDrawnRoundCornersVerticalRadius(g);
		AffineTransform oldTransform = g2.getTransform();
		int myX = getX(g);
		int myY = getY(g);
		int myW = getWidth(g,ctx);
		int myH = getHeight(g,ctx);
		//this is allocating a new image to render to if translucency is required
		boolean buffered = false;
		BufferedImage img = null;
		Graphics2D currG = g2;
		int negOffset = 0;
		if (ctx.isEditMode() && g2.getComposite() instanceof AlphaComposite)
		{
			AlphaComposite ac = (AlphaComposite)g2.getComposite();
			if (ac.getAlpha()<1.0f)
			{
				int shDepth = doShadow(g) ? getShadowDepth(g) : 0;
				// The image is large enough for the dialog plus the shadow offset, one extra pixel
				// each way; with a disabled shadow the depth counts as 0.
				buffered = true;
				//need to draw this thing on a new canvas, negative coordinates don't
				//work
				img = new BufferedImage(myW+Math.abs(shDepth)+1,myH+Math.abs(shDepth)+1,
						BufferedImage.TYPE_INT_ARGB);
				currG = g2 = (Graphics2D)img.getGraphics();
				// negOffset is the shadow depth when negative, else 0. Translating by
				// -myX-negOffset maps the dialog's corner to (-negOffset,-negOffset), so depth -3
				// places the dialog at (3,3) and an up-left shadow still fits.
				negOffset = Math.min(0,shDepth);
				g2.translate(-myX-negOffset,-myY-negOffset);
				// The restore at the end must return to this offscreen transform, not to g's, so
				// oldTransform is taken again here.
				oldTransform = g2.getTransform();
			}
		}
		
		Shape dialogShape = null;
		// Each rounded corner is a cubic curve whose two control points both sit on the corner
		// itself; for example, the top-left curve runs from (x, y+vr) to (x+hr, y).
		if (roundCorners)
		{
			GeneralPath path = new GeneralPath();
			path.moveTo(myX,myY+verticalRadius);
			path.curveTo(myX,myY,myX,myY,myX+horizontalRadius,myY);
			path.lineTo(myX + myW - horizontalRadius,myY);
			path.curveTo(myX+myW,myY,myX+myW,myY,myX+myW,myY+verticalRadius);
			path.lineTo(myX+myW,myY+myH-verticalRadius);
			path.curveTo(myX+myW,myY+myH,myX+myW,myY+myH,
					myX+myW-horizontalRadius,myY+myH);
			path.lineTo(myX+horizontalRadius,myY+myH);
			path.curveTo(myX,myY+myH,myX,myY+myH,myX,myY+myH-verticalRadius);
			path.lineTo(myX,myY+verticalRadius);
			dialogShape = path;
		}
		else
			dialogShape = new Rectangle(myX,myY,myW,myH);
		
		//if the shadow depth is 0, then don't draw the shadow
		//This way, the shadow can be turned off or the width set to 0 and it 
		//should still work
		int shDepth = getShadowDepth(g);
		// A depth of 0 or a disabled shadow skips it; otherwise the depth grows by one, so a depth
		// of 3 shifts the black fill 4 px right and down.
		if (doShadow(g) && shDepth!=0)
		{
			shDepth++;
			shadowComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 
					getShadowOpacity(g));
			Composite origComp = g2.getComposite();
			g2.setComposite(shadowComposite);
			g2.setColor(Color.black);
			g2.translate(shDepth,shDepth);
			g2.fill(dialogShape);
			g2.translate(0-shDepth,0-shDepth);
			g2.setComposite(origComp);
		}
		
		Color bgColor = getDrawnBackgroundColor(g);
		Color borderColor = getDrawnBorderColor(g);
		Color titleFgColor = getDrawnTitleBarForegroundColor(g);
		Color titleBgColor = getDrawnTitleBarBackgroundColor(g);
		
		Stroke borderStroke = getDrawnBorderWidthStroke(g);
		
		currG.setColor(bgColor);
		currG.fill(dialogShape);
		
		Shape origClip;
		//draw title bar background
		origClip = currG.getClip();
		
		// Clipping to the dialog shape trims the title bar fill to the rounded corners; the
		// original clip returns right after painting it.
		currG.clip(dialogShape);
		
		ComponentButtonPainter painter = 
			ComponentButtonPainterManager.getPainterById(MatteComponentButtonPainter.ID);
		
		Rectangle titleBarRect =
			new Rectangle(myX,myY,myW,titleBarHeight);
		
		painter.paint(titleBarRect, titleBgColor, this, 
				currG, ctx);
		
		currG.setClip(origClip);
		
		// From here on, coordinates are dialog-local; only the setTransform before the border
		// undoes this translation.
		currG.translate(getX(g),getY(g));
		
		Shape oldClip2 = currG.getClip();
		// Children are confined to the area below the title bar, intersected with any existing
		// clip; a 350x200 dialog gives (0,30,350,170).
		Rectangle newClip2 = new Rectangle(0,titleBarHeight,
				getWidth(g,ctx),getHeight(g,ctx)-titleBarHeight);
		if (currG.getClipBounds()!=null)
			newClip2 = newClip2.intersection(currG.getClipBounds());
		currG.clip(newClip2);
		LayoutComponents lc = getLayoutComponents();
		// Shifting down by the title bar lets children draw in content coordinates; the shift is
		// reversed right after.
		currG.translate(0,titleBarHeight);
		lc.drawComponents(currG,ctx);
		currG.translate(0,0-titleBarHeight);
		currG.setClip(oldClip2);
		
		//draw title bar text
		currG.setColor(titleFgColor);
		Font f = getDrawnTitleBarFont(g);
		FontMetrics fm = currG.getFontMetrics(f);
		currG.setFont(f);
		
		String ttl = getTitleText(g);
		if (ttl == null) ttl = "";
		
		int pad = 10;
		int tbAlign = getTitleTextAlign(g);
		int ttlW = fm.stringWidth(ttl);
		// ttlY below reduces to ttlH, so the text baseline sits ttlH pixels, font height plus
		// descent, below the title bar top.
		int ttlH = fm.getHeight()+fm.getDescent();
		int ttlX = pad;
		// Any value other than 1 or 2 keeps the 10 px left pad. For text 100 px wide in a 350 px
		// dialog, center gives (350-100)/2 = 125 and right gives 350-100-10 = 240.
		if (tbAlign == 1)
			ttlX = (myW-ttlW)/2;
		else if (tbAlign == 2)
			ttlX = myW-ttlW-pad;
		
		int ttlY = titleBarHeight-(titleBarHeight-ttlH);
		currG.drawString(ttl,ttlX,ttlY);
				
		
		//draw title bar buttons
		int btnAlign = getWindowButtonAlign(g);
		int btnDimensionSide = 16;
		int btnX = pad;
		//spacing between each button
		int btnSpace = 3;
		// Buttons are 16 px squares centered vertically at (30-16)/2 = 7. Left layout starts at 10
		// and steps 19 right: 10, 29, 48. With align 2 they start at width-26 and step left: 324,
		// 305, 286 for width 350. Hidden buttons take no slot.
		int btnY = (titleBarHeight-btnDimensionSide)/2;
		if (btnAlign == 2)
			btnX = myW-pad-btnDimensionSide;
		if (showCloseButton(g))
		{
			drawTitleBarButton(0,btnX,btnY,btnDimensionSide,currG,ctx,
					colorizeTitleButtons(g)?titleCloseBtnBg:titleNonColorBg);
			if (btnAlign == 2)
				btnX -= btnDimensionSide+btnSpace;
			else
				btnX += btnDimensionSide+btnSpace;
		}
		if (showMinimizeButton(g))
		{
			drawTitleBarButton(1,btnX,btnY,btnDimensionSide,currG,ctx,
					colorizeTitleButtons(g)?titleMinimizeBtnBg:titleNonColorBg);
			if (btnAlign == 2)
				btnX -= btnDimensionSide+btnSpace;
			else
				btnX += btnDimensionSide+btnSpace;
		}
		if (showMaximizeButton(g))
		{
			drawTitleBarButton(2,btnX,btnY,btnDimensionSide,currG,ctx,
					colorizeTitleButtons(g)?titleMaximizeBtnBg:titleNonColorBg);
			if (btnAlign == 2)
				btnX -= btnDimensionSide+btnSpace;
			else
				btnX += btnDimensionSide+btnSpace;
		}
		
		
		
		// The border is drawn last so it covers the edges of the title bar and content.
		g2.setTransform(oldTransform);
		
		g2.setColor(borderColor);
		Stroke stroke = g2.getStroke();
		g2.setStroke(borderStroke);
		g2.draw(dialogShape);
		g2.setStroke(stroke);
		//if you allocated a new image to draw it, then you need to draw in back
		if (buffered)
		{
			// The offscreen image goes back at the dialog position shifted by negOffset, and g's
			// translucent composite applies to it; then the offscreen graphics is disposed.
			g.drawImage(img,myX+negOffset,myY+negOffset,null);
			g2.dispose();
		}
	}
	
	/**
	 * This draws an individual button on the titlebar of a dialog
	 * @param type 0 for close, 1 for minimize, 2 for maximize
	 * @param <code>c</code> the color to draw as the background for the button
	 */
	private void drawTitleBarButton(int type, int x, int y, int btnSide, 
			Graphics2D g2, NodeGraphicsContext ctx, Color c)
	{
		// Any type other than 0, 1 or 2 leaves the image null. The fill comes from the default
		// painter, outlined in black, with the white icon inset one pixel.
		Image img = null;
		if (type == 0)
			img = ImageCan.dialogToolbarCloseWhiteImage;
		if (type == 1)
			img = ImageCan.dialogToolbarMinimizeWhiteImage;
		if (type == 2)
			img = ImageCan.dialogToolbarMaximizeWhiteImage;
		
		
		ComponentButtonPainter painter = 
			ComponentButtonPainterManager.getDefaultPainter();
		painter.paintRoundRect(x, y, btnSide, btnSide, 2, 2, c, this, g2, ctx);
		
		g2.setColor(Color.black);
		g2.drawRoundRect(x, y, btnSide, btnSide, 2, 2);
		g2.drawImage(img,x+1,y+1,null);
	}
	
	
	/**
	 * Get the drawn background color of the title bar, intended for use 
	 * outside of a GraphicsContext.
	 */
	public Color getDrawnTitleBarBackgroundColor()
	{
		Color c = getDrawnStyleElementBundle().getTitleBarBackgroundColor();
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_TITLEBAR_BACKGROUND_COLOR);
		if (o!=null) c = (Color)o;
		return c;
	}
	/**
	 * Called in the context of a fully rendered instance of this object,
	 * this uses any one off graphical properties, if they are found to 
	 * exist in the properties of the Graphics, and returns the color that 
	 * would be used to draw the background of the title bar.
	 */
	public Color getDrawnTitleBarBackgroundColor(Graphics g)
	{
		Color color = (Color)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_TITLEBAR_BACKGROUND_COLOR,g);
		// Without a Graphics one-off, the style bundle for g supplies the color unless a version
		// one-off overrides it.
		if (color==null) {
			color = getDrawnStyleElementBundle(g).getTitleBarBackgroundColor();
			Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_TITLEBAR_BACKGROUND_COLOR);
			if (o!=null) color = (Color)o;
			return color;
		}
		return color;
	}
	
	/**
	 * Get the drawn foreground color of the title bar, intended for use 
	 * outside of a GraphicsContext.
	 * <p>
	 * This considers both the style's color as well as any version one off 
	 * property the component may have.
	 * 
	 * @see #getDrawnTitleBarBackgroundColor()
	 */
	public Color getDrawnTitleBarForegroundColor()
	{
		Color c = getDrawnStyleElementBundle().getTitleBarForegroundColor();
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_TITLEBAR_FOREGROUND_COLOR);
		if (o!=null) c = (Color)o;
		return c;
	}
	/**
	 * Called in the context of a fully rendered instance of this object,
	 * this uses any one off graphical properties, if they are found to 
	 * exist in the properties of the Graphics, and returns the color that 
	 * would be used to draw the title bar text.
	 */
	public Color getDrawnTitleBarForegroundColor(Graphics g)
	{
		Color color = (Color)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_TITLEBAR_FOREGROUND_COLOR,g);
		if (color==null) {
			color = getDrawnStyleElementBundle(g).getTitleBarForegroundColor();
			Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_TITLEBAR_FOREGROUND_COLOR);
			if (o!=null) color = (Color)o;
			return color;
		}
		return color;
	}
	
	/**
	 * Get the drawn font of the title bar, intended for use outside of a 
	 * GraphicsContext.
	 */
	public Font getDrawnTitleBarFont()
	{
		Font f = getDrawnStyleElementBundle().getTitleBarFont();
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_TITLEBAR_FONT);
		if (o!=null) f = (Font)o;
		return f;
	}
	/**
	 * Called in the context of a fully rendered instance of this object,
	 * this uses any one off graphical properties, if they are found to 
	 * exist in the properties of the Graphics, and returns the font that 
	 * would be used to draw the titlebar text of this component.
	 */
	public Font getDrawnTitleBarFont(Graphics g)
	{
		Font font = (Font)getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_TITLEBAR_FONT,g);
		if (font==null) {
			font = getDrawnStyleElementBundle(g).getTitleBarFont();
			Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_TITLEBAR_FONT);
			if (o!=null) font = (Font)o;
			return font;
		}
		return font;
	}


	/**
	 * href and vhref are written only when set; the shadow attributes are always written, from the
	 * stored fields rather than from one-offs.
	 */
	protected void appendXmlAttsHook(StringBuilder sb)
	{
		super.appendXmlAttsHook(sb);
		if (nodeIdHref!=Node.NULL_NODE_ID)
		{
			sb.append("href=\"");
			sb.append(nodeIdHref);
			sb.append("\" ");
		}
		if (versionIdHref!=LayoutVersion.DEFAULT_VERSION_ID)
		{
			sb.append("vhref=\"");
			sb.append(versionIdHref);
			sb.append("\" ");
		}
		sb.append("sh=\"").append(shadow).append("\" ");
		sb.append("shOff=\"").append(shadowDepth).append("\" ");
		sb.append("shOp=\"").append(shadowOpacity).append("\" ");
	}
	
	/**
	 * Append the title bar element and the contained components
	 */
	protected void appendXmlBodyHook(StringBuilder sb, int indentLevel)
	{
		// The title bar element and the contained components follow whatever the superclass writes
		// into the body.
		super.appendXmlBodyHook(sb,indentLevel);
		
		// <nav:titlebar /> element
		for (int i=0; i<indentLevel; i++) sb.append("\t");
		sb.append("<nav:titlebar ");
		// Button flags are packed from the stored fields, so a dialog showing all three writes
		// tb_btns="111".
		int btnBits = 0;
		if (showCloseButton) btnBits += CLOSE_BUTTON_MASK;
		if (showMinimizeButton) btnBits += MINIMIZE_BUTTON_MASK;
		if (showMaximizeButton) btnBits += MAXIMIZE_BUTTON_MASK;
		sb.append("tb_btns=\"").append(btnBits).append("\" ");
		sb.append("tb_clr_btn=\"").append(colorizeTitleButtons).append("\" ");
		sb.append("tb_txt_al=\"").append(titleTextAlign).append("\" ");
		sb.append("tb_btn_al=\"").append(windowButtonAlign).append("\">");
		sb.append(XmlEntityEncoder.encodeEntities(titleText));
		sb.append("</nav:titlebar>");
		sb.append("\n");
		
		getLayoutComponents().appendXml(sb, indentLevel, XML_TAG_CONTAINED_COMPONENTS);
		sb.append("\n");
	}
	
		
	/**
	 * Every attribute is optional. An unparsable value is ignored and the field keeps its previous
	 * value. new Boolean yields true only for "true" in any letter case.
	 */
	public void addAttributesFromXml(Attributes atts)
	{
		super.addAttributesFromXml(atts);
		String hrefStr = atts.getValue("href");
		if (hrefStr != null)
		{  try { nodeIdHref = Integer.parseInt(hrefStr); } catch (Exception e) {} }
		
		String vhrefStr = atts.getValue("vhref");
		if (vhrefStr != null)
		{  try { versionIdHref = Integer.parseInt(vhrefStr); } catch (Exception e) {} }
		 
		String shStr = atts.getValue("sh");
		if (shStr!=null)
		{ try { shadow = new Boolean(shStr); }
		catch (Exception e) {} }
		 
		String shOffStr = atts.getValue("shOff");
		if (shOffStr!=null)
		{ try { shadowDepth = Integer.parseInt(shOffStr); }
		catch (Exception e) {} }
		 
		String shOpStr = atts.getValue("shOp");
		if (shOpStr!=null)
		{ try { shadowOpacity = Float.parseFloat(shOpStr); }
		catch (Exception e) {} }
	}
	
	public void addPropertyFromXml(String tag, String value, Attributes atts)
	{
		super.addPropertyFromXml(tag,value,atts);
	 
		// The element's text becomes the title, and each attribute is parsed like the dialog
		// attributes. tb_btns of 101 unpacks to close and maximize shown, minimize hidden.
		if ("titlebar".equals(tag))
		{
			titleText = value;
			String tbTxAlStr = atts.getValue("tb_txt_al");
			if (tbTxAlStr!=null)
			{ try { titleTextAlign = Integer.parseInt(tbTxAlStr); }
			catch (Exception e) {} }
			String tbBtnAlStr = atts.getValue("tb_btn_al");
			if (tbBtnAlStr!=null)
			{ try { windowButtonAlign = Integer.parseInt(tbBtnAlStr); }
			catch (Exception e) {} }
			String tbClrBtnStr = atts.getValue("tb_clr_btn");
			// new Boolean does not throw for any string; values other than "true" in any letter
			// case give false.
			if (tbClrBtnStr!=null)
				colorizeTitleButtons = new Boolean(tbClrBtnStr);
			String tbBtnsStr = atts.getValue("tb_btns");
			if (tbBtnsStr!=null)
			{
				try 
				{  
					int btnBits = Integer.parseInt(tbBtnsStr);
					showCloseButton = (btnBits & CLOSE_BUTTON_MASK) == CLOSE_BUTTON_MASK;
					showMinimizeButton = (btnBits & MINIMIZE_BUTTON_MASK) == MINIMIZE_BUTTON_MASK;
					showMaximizeButton = (btnBits & MAXIMIZE_BUTTON_MASK) == MAXIMIZE_BUTTON_MASK;
				} 
				catch (Exception e) {}
			}
		}
	}
	
	/**
	 * Do copy of all fields defined at this level of the object hierarchy
	 * AND of superclasses
	 */
	protected void copyProperties(OvComponent copy)
	{
		super.copyProperties(copy);
		OvDialog copyDialog = (OvDialog)copy;
		// The copy receives makeClone of this dialog's contained components, then every title bar
		// and shadow field.
		copyDialog.setLayoutComponents(getLayoutComponents().makeClone());
		copyDialog.shadow = shadow;
		copyDialog.shadowDepth = shadowDepth;
		copyDialog.shadowOpacity = shadowOpacity;
		copyDialog.titleText = titleText;
		copyDialog.titleTextAlign = titleTextAlign;
		copyDialog.windowButtonAlign = windowButtonAlign;
		copyDialog.showCloseButton = showCloseButton;
		copyDialog.showMinimizeButton = showMinimizeButton;
		copyDialog.showMaximizeButton = showMaximizeButton;
		copyDialog.colorizeTitleButtons = colorizeTitleButtons;
	}

	/**
	 * The content canvas excludes the title bar, so a height of 200 gives a 170 canvas; width is
	 * used in full.
	 */
	public void setHeight(int height)
	{
		super.setHeight(height);
		getLayoutComponents().setCanvasHeight(height-titleBarHeight);
	}
	
	public void setWidth(int width)
	{
		super.setWidth(width);
		getLayoutComponents().setCanvasWidth(width);
	}
	
	public void setWidthAndHeight(int width, int height)
	{
		super.setWidthAndHeight(width,height);
		getLayoutComponents().setCanvasWidth(width);
		getLayoutComponents().setCanvasHeight(height-titleBarHeight);
	}

	/**
	 * Delegates to boundsChanged with no change of its own.
	 */
	public void resizeInlineEditor() { 
		this.boundsChanged();
	}


	 //inline editor support
	
	  protected KeyListener inlineEditorKeyListener =
	  new KeyAdapter() {
	  // Enter and Escape both close the editor on key release; other keys pass through.
	  public void keyReleased(KeyEvent e) {
	  int code = e.getKeyCode();
	  if (code == KeyEvent.VK_ENTER)
	  hideInlineEditor();
	  else
	  if (code == KeyEvent.VK_ESCAPE)
	  hideInlineEditor();
	  }
	  };

	  protected boolean inlineEditorShowing = false;

	  /**
	   * Puts the editor over the content area in zoomed panel coordinates, inset 1 px. At zoom 2,
	   * a dialog at (100,40) sized 350x200 gives bounds (201,141,698,340). An inline editor must
	   * already exist.
	   */
	  private void resetInlineEditorBounds() {
	  Graphics g = AppStatusBar.getInstance().getDummyGraphics();
	  NodeGraphicsContext ctx =
	  new NodeGraphicsContext(getNode());
	  PageLayoutPanel plp =
	  PageLayoutPanel.getActivePageLayoutPanel();
	  // scale the editor bounds by the panel's zoom factor
	  double zf = (plp==null) ? 1.0d : plp.getZoomFactor();
	  ctx.setZoomFactor(zf);
	  int myW = 0;
	  int myH = 0;
	  if (isAutosize(g)) {
	  Dimension d = getAutosize(g, ctx);
	  myW = d.width;
	  myH = d.height;
	  }
	  else {
	  myW = getWidth(g, ctx);
	  myH = getHeight(g, ctx);
	  }
	  myW = (int)(myW * zf);
	  myH = (int)(myH * zf);
	  int myX = (int)(getX(g) * zf);
	  int myY = (int)(getY(g) * zf);
	  //adjust for titlebar
	  int adjustedTitleBarHeight = (int)(titleBarHeight * zf);
	  inlineEditor.setBounds(myX + 1, myY + 1 + adjustedTitleBarHeight, myW - 2, myH - adjustedTitleBarHeight);
	  }

	  /*
	  * The component has finished editing when user clicks off of it
	  */
	  protected void handleInlineEditorOnDeselect() {
	  hideInlineEditor();
	  }

	  /**
	   * Adds the panel directly to the active page layout panel, which must exist.
	   */
	  protected void showInlineEditor() {
	  PageLayoutPanel origPlp = PageLayoutPanel.getActivePageLayoutPanel();
	  inlineEditor = new LayoutComponentEditPanel(getLayoutComponents());
	  inlineEditor.setScrollBarPolicies(ScrollPaneConstants.
	  VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.
	  HORIZONTAL_SCROLLBAR_AS_NEEDED);
	  inlineEditor.addKeyListener(inlineEditorKeyListener);

	  resetInlineEditorBounds();


	  origPlp.add(inlineEditor);

	  inlineEditor.setOn(true);
	  inlineEditorShowing = true;
	  inlineEditor.requestFocus();
	  }

	  /**
	   * Turns the editor off and detaches it, repainting only when it had a parent; an editor must
	   * be open.
	   */
	  protected void hideInlineEditor() {
	  inlineEditor.setOn(false);
	  Container container = inlineEditor.getParent();
	  if (container != null) {
	  container.remove(inlineEditor);
	  repaint();
	  }
	  inlineEditor = null;
	  inlineEditorShowing = false;
	  }

	/**
	 * Replaces any open editor with a new one for the contained components, sized by
	 * resetInlineEditorBounds. The canvas is then set to the editor size divided by zoom, so a
	 * 698x340 editor at zoom 2 gives a 349x170 canvas. Requires an active page layout panel.
	 */
	public void enableInlineEditing()
	{
		if (inlineEditor != null)
			hideInlineEditor();
		PageLayoutPanel origPlp = PageLayoutPanel.getActivePageLayoutPanel();
		double zf = origPlp.getZoomFactor();
		// Create an inline editor object
		inlineEditor = new LayoutComponentEditPanel(getLayoutComponents());
		inlineEditor.setScrollBarPolicies(
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		inlineEditor.addKeyListener(inlineEditorKeyListener);
		
		resetInlineEditorBounds();
		inlineEditor.setOn(true);
		inlineEditorShowing = true;
		
		inlineEditor.setCurrentLayoutVersion(currVersion);
		
		//Match the canvas size of the edited LayoutComponents to the
		//editor's size, undoing the zoom
		getLayoutComponents().setCanvasHeight((int)(inlineEditor.getHeight()*1.0/zf));
		getLayoutComponents().setCanvasWidth((int)(inlineEditor.getWidth()*1.0/zf));
		origPlp.addInlineEditor(inlineEditor);
		inlineEditor.requestFocus();
	}
	  
	  /**
	   * Prints 111 & 10, which is 10: with all three button values added, the minimize check still
	   * matches its mask.
	   */
	  public static void main(String [] args)
	  {
		  int code = 111;
		  int mask = 10;
		  System.out.println(code & mask);
	  }
}
