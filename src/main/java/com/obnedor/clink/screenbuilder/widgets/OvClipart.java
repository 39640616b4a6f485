/*
 * Shows a clipart image from the shared clipart library, sized either to a fixed width and height
 * or to an autosize from a cached image or the clipart's preferred size, and can link to another
 * node. The clipart key is the field, overridden by a version one-off and then by a per-Graphics
 * one-off; rendering, HTML export and autosize resolve it through getClipartKey(Graphics). For
 * HTML, saveHtmlArtifacts writes the image as key.png into an img folder under the export root,
 * and appendHtml emits an img tag pointing at that file by a relative path. savePropertiesHook
 * reads the editors created by prepareEditorsHook, and XML round-trips through key, href and vhref
 * attributes.
 */
package com.obnedor.clink.screenbuilder.widgets;

import com.obnedor.clink.clipart.Clipart;
import com.obnedor.clink.clipart.ClipartGetter;
import com.obnedor.clink.clipart.ClipartLibrary;
import com.obnedor.clink.clipart.ClipartUtils;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.properties.ClipartKeyPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.NodeHrefPropertyEdit;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.pagelayout.NodeSelector;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.widgets.util.Imageable;
import com.obnedor.clink.sitestructure.ExportStructureOptions;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.util.XmlEntityEncoder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

public class OvClipart extends OvComponent implements AutosizableComponent {
	private static final long serialVersionUID = -3896944746598792155L;
	/**
	 * Folder name used both where exported images are written and in the relative src paths.
	 */
	public static final String HTML_IMG_DIR = "img";
	/**
	 * Key used when none is set; appendXmlAttsHook compares against this exact object.
	 */
	public static final String NULL_CLIPART_KEY = "CLIP_unknown.svg";
			
	
	private String clipartKey = NULL_CLIPART_KEY;

	/**
	 * Cached image whose size, when set, drives autosize; cleared when the key or layout version
	 * changes.
	 */
	private Imageable displayImageable;

	private ClipartGetter clipartKeyPropertyEditor = null;
	private NodeSelector hrefPropertyNodeSelector = null;

	public static final int DEFAULT_WIDTH = 40;
	public static final int DEFAULT_HEIGHT = 42;

	public OvClipart() {
		init();
	}

	public OvClipart(String key) {
		init();
		setClipartKey(key);
	}

	/**
	 * Skips init, so the 40 by 42 default size and the autosize preference are not applied by this
	 * constructor.
	 */
	public OvClipart(Integer id){
		super(id);
	}

	private void init() {
		setWidth(DEFAULT_WIDTH);
		setHeight(DEFAULT_HEIGHT);
		setAutosize(Prefs.getInstance().autoSizeComponentsDefaultToAuto());
	}

	public void setWidth(int i) {
		super.setWidth(i);
	}

	public void setHeight(int i) {
		super.setHeight(i);
	}

	public void setWidthAndHeight(int w, int h) {
		super.setWidthAndHeight(w,h);
	}

	public void cleanUp() {
		super.cleanUp();
	}

	public void dirtyUp() {
		super.dirtyUp();
	}

	@Override
	protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList) {
		super.prepareEditorsHook(propertyEditorList);

		clipartKeyPropertyEditor	= OvComponentFactory.newClipartGetter();
        hrefPropertyNodeSelector    = OvComponentFactory.newNodeSelector();

        clipartKeyPropertyEditor.setClipartKey(clipartKey);
        // When the key is not in the library the editor previews the default clipart but still
        // holds the original key.
        Clipart ca = ClipartLibrary.getInstance().getClipartByKey(clipartKey);
        if (ca == null)
            ca = ClipartLibrary.getInstance().DEFAULT_CLIPART;
        clipartKeyPropertyEditor.setInitialClipart(ca);

        hrefPropertyNodeSelector.setNodeId(nodeIdHref);
        hrefPropertyNodeSelector.setLayoutVersionId(versionIdHref);
        hrefPropertyNodeSelector.loadNodes();

		propertyEditorList.add(new PropertyEditorField("File", clipartKeyPropertyEditor));
		propertyEditorList.add(new PropertyEditorField("Link to", hrefPropertyNodeSelector));
	}

	protected void savePropertiesHook(CompoundEdit cEdit) {
    	// Key and link edits go into the caller's compound edit so they undo together; the editors
    	// created by prepareEditorsHook are read here and then dropped.
    	String newImageKey = clipartKeyPropertyEditor.getClipartKey();
		ClipartKeyPropertyEdit clEdit = new ClipartKeyPropertyEdit(this, newImageKey);
		cEdit.addEdit(clEdit);

    	NodeHrefPropertyEdit nEdit = new NodeHrefPropertyEdit(this, hrefPropertyNodeSelector.getNodeId(), hrefPropertyNodeSelector.getLayoutVersionId());
    	cEdit.addEdit(nEdit);

		clipartKeyPropertyEditor = null;
    	hrefPropertyNodeSelector = null;
	}

	public void setCurrVersion(LayoutVersion lv) {
		LayoutVersion currLv = currVersion;
		super.setCurrVersion(lv);
		// Reference comparison: the image cache is cleared only when a different version object is
		// set.
		if (currLv != lv) {
			clearDisplayImageCache();
		}
	}


	public void setClipartKey(String key) {
		String currKey = clipartKey;
		// Null resets to NULL_CLIPART_KEY without clearing the cache; a non-null key clears it
		// only when it differs from the previous key.
		if (key == null) {
			clipartKey = NULL_CLIPART_KEY;
		}
		else {
			clipartKey = key;
		}

		if (key != null && !key.equals(currKey)) {
			clearDisplayImageCache();
		}
	}
	public String getClipartKey() {
		return clipartKey;
	}
	/**
	 * Lookup order is per-Graphics one-off, then version one-off, then the field.
	 */
	public String getClipartKey(Graphics g) {
		String sk = (String) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_CLIPART, g);
		if (sk == null) {
			sk = this.getClipartKey();
			Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_CLIPART);
			if (o != null) {
				sk = (String)o;
			}
		}

		return sk;
	}

	public void render(Graphics g, NodeGraphicsContext ctx) {
		int myX = getX(g);
		int myY = getY(g);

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



		// Whole-image export draws directly, with no thumbnail work and no exception handling
		// here.
		if (ctx.isEntireImageExportMode()) {

			Clipart ca = ClipartLibrary.getInstance().getClipartByKey(getClipartKey(g));
			ClipartUtils.writeToGraphics(ca, new Dimension(myW, myH), myX, myY, (Graphics2D)g);

		} else {

			try {
				Clipart ca = ClipartLibrary.getInstance().getClipartByKey(getClipartKey(g));

				ClipartUtils.writeToGraphics(ca, new Dimension(myW, myH), myX, myY, (Graphics2D)g);
				// The first interactive draw also renders a thumbnail into an ARGB image of the
				// current draw size and stores it on the library's Clipart object; later draws
				// keep that first thumbnail because only a null one is replaced.
				if (ca.getThumbImage() == null) {
					Image img = new BufferedImage(myW, myH, BufferedImage.TYPE_INT_ARGB);
					Graphics gg = img.getGraphics();
					if (gg instanceof Graphics2D) {
						Graphics2D g2 = (Graphics2D) gg;
						ClipartUtils.writeToGraphics(ca, new Dimension(myW, myH), 0 , 0, g2);
						ca.setThumbImage(img);
						g2.dispose();
					}
				}

			}
			catch (Exception e) {
				// Failures are logged rather than thrown, so painting does not abort from this
				// component.
				ExceptionManager.writeToLogFile("Error with clipart drawing image", e);
			}
		}
	}





	/**
	 * appendHtml and saveHtmlArtifacts both build the name here, so the img src matches the file
	 * written.
	 */
	private String makeHtmlFilename(Graphics g) {
		String key = getClipartKey(g);
		return key + ".png";
	}

	/**
	 * Returns null on success or a user-facing message on failure; the image is exported at the
	 * getWidth and getHeight size.
	 */
	public String saveHtmlArtifacts(String rootDirPath, Graphics g, NodeGraphicsContext ctx) {
        String key = getClipartKey(g);
        String filename = makeHtmlFilename(g);
            File parentDir = new File(rootDirPath, HTML_IMG_DIR);
            if ((! parentDir.exists())) {
                parentDir.mkdirs();
            }

            File file = new File(parentDir, filename);
            // A key with separators or .. could resolve outside the img folder; such targets are
            // refused and nothing is written.
            if (! isInsideDir(parentDir, file)) {
            	return "There was a problem exporting some of the clipart components";
            }

            final Dimension dim = new Dimension(getWidth(g, ctx), getHeight(g, ctx));

            try {
            	ClipartLibrary.getInstance().exportClipartAsImage(key, file, dim);
            }
            catch (Exception e) {
            	return "There was a problem exporting some of the clipart components";
            }

            return null;
	}

	/**
	 * The separator appended to the base path keeps a sibling such as img2 from passing the prefix
	 * test; a canonicalisation failure counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		}
		catch (IOException e) {
			return false;
		}
	}

	public void appendHtml(StringBuilder sb, int indentLevel, int xOffset, int yOffset, Graphics g, NodeGraphicsContext ctx, ExportStructureOptions exportOpts) {


		StringBuilder dotSb = new StringBuilder();

		// indentLevel 1 gives img/, level 3 gives ../../img/, one folder up per extra level.
		for (int i = 0; i < indentLevel - 1; i++) {
			dotSb.append("../");
		}
		dotSb.append(HTML_IMG_DIR).append("/");

		int nodeIdHref = getNodeIdHref(1, 1, g, ctx);
		if (nodeIdHref != Node.NULL_NODE_ID) {
			int verIdHref = getVersionIdHref(1, 1, g, ctx);
			sb.append("<a href=\"").append(makeHtmlHref(nodeIdHref, verIdHref, indentLevel)).append("\">");
		}

		sb.append("<img src=\"");
		sb.append(dotSb);
		sb.append(makeHtmlFilename(g));

		// Autosized images omit width and height so the browser uses the exported image's own
		// size.
		if (! isAutosize(g)) {
			sb.append("\" width=\"");
			sb.append(getWidth(g, ctx));
			sb.append("\" height=\"");
			sb.append(getHeight(g, ctx));
		}

		sb.append("\" border=\"0\" style=\"");

		appendHtmlStylePositioning(sb, xOffset, yOffset, g, ctx);

		sb.append("\" id=\"");
		sb.append(makeHtmlId());
		
		// appendNotesToolTip runs before the closing quote of the id attribute is written.
		if (exportOpts.addToolTips()) {
			appendNotesToolTip(sb,  xOffset,  yOffset,  g,  ctx);
		}
		
		sb.append("\"");
		sb.append(">");

		if (nodeIdHref != Node.NULL_NODE_ID) {
			sb.append("</a>");
		}

	}

	@Override
	protected void appendXmlAttsHook(StringBuilder sb){
		super.appendXmlAttsHook(sb);
	 	// Reference comparison: only the constant itself is skipped, so a parsed string equal to
	 	// the default key is still written.
	 	if (clipartKey != NULL_CLIPART_KEY){
	 		sb.append(" key=\"");
	 		sb.append(XmlEntityEncoder.encodeEntities(clipartKey));
	 		sb.append("\" ");
	 	}
		if (nodeIdHref != Node.NULL_NODE_ID){
			sb.append("href=\"");
			sb.append(nodeIdHref);
			sb.append("\" ");
		}
		if (versionIdHref != LayoutVersion.DEFAULT_VERSION_ID){
			sb.append("vhref=\"");
			sb.append(versionIdHref);
			sb.append("\" ");
		}
	}

	public void addAttributesFromXml(Attributes atts){
		super.addAttributesFromXml(atts);
		String keyStr = atts.getValue("key");
		// A missing key attribute passes null, which resets the key to NULL_CLIPART_KEY.
		setClipartKey(keyStr);
		String hrefStr = atts.getValue("href");
		if (hrefStr != null){
			try {nodeIdHref = Integer.parseInt(hrefStr);} catch (Exception e){/* bad data */}
		}
		String vhrefStr = atts.getValue("vhref");
		if (vhrefStr != null){
			try {versionIdHref = Integer.parseInt(vhrefStr);} catch (Exception e){/* bad data */}
		}
	}

    /**
     * Clipart has no Swing peer.
     */
    public Component getRenderedPeer() {
		return null;
	}


	public void clearDisplayImageCache() {
		displayImageable = null;
	}

	public String getImageName() {
		return "tool_clipart.gif";
	}

	public String getCursorImageName() {
		return "cursor_clipart.gif";
	}

	public String getDescription() {
		return "Clipart";
	}

	public String getTypeId() {
		return getStaticTypeId();
	}

	public static String getStaticTypeId() {
		return "clipart";
	}

    protected void copyProperties(OvComponent copy) {
    	super.copyProperties(copy);
		// Only the key is copied by this method; the display image cache is not.
		OvClipart copyImg = (OvClipart)copy;
		copyImg.clipartKey = clipartKey;
    }



    public Dimension getAutosize(Graphics g, NodeGraphicsContext ctx) {
    	// when we're not rendering the component, we just
    	// assume the last known autosize width and height to be correct


    	if (g == null) {
			return new Dimension(lastKnownAutoWidth, lastKnownAutoHeight);
    	}

    	// A cached image sets the size when present; otherwise the resolved clipart's preferred
    	// size is used. Both paths update the cache returned for null Graphics.
    	if (displayImageable != null) {
    		lastKnownAutoWidth = displayImageable.getWidth();
    		lastKnownAutoHeight = displayImageable.getHeight();
    		return new Dimension(displayImageable.getWidth(), displayImageable.getHeight());
    	}
    	else {
    		Dimension d = ClipartUtils.getPreferredSize(ClipartLibrary.getInstance().getClipartByKey(getClipartKey(g)));
    		lastKnownAutoWidth = d.width;
    		lastKnownAutoHeight = d.height;
    		return new Dimension(d.width, d.height);
    	}
    }

}
