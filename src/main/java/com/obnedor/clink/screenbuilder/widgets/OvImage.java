package com.obnedor.clink.screenbuilder.widgets;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.artifacts.Images;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.edits.pagelayout.properties.ImageKeyPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.NodeHrefPropertyEdit;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.pagelayout.ImageFileGetter;
import com.obnedor.clink.gui.pagelayout.NodeSelector;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.sitestructure.ExportStructureOptions;
import com.obnedor.util.XmlEntityEncoder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

/**
 * OvImage is an ObjectView for an image.
 * 
 */
public class OvImage extends OvComponent implements AutosizableComponent {

	private static final long serialVersionUID = -3896944746598792155L;

	/**
	 * Sentinel path meaning no user-chosen file. setImagePath(null) stores this constant, and the
	 * property editor shows it as no file.
	 */
	public static final String DEFAULT_IMAGE_PATH = "default_img.gif";

	/**
	 * Sentinel key meaning no image chosen. Image reference counts are never released for this key
	 * by setImageKey or savePropertiesHook.
	 */
	public static final String DEFAULT_IMAGE_KEY = "default_img.gif";
	
	
	/** The path to the image.  This is the path on the user's file system, NOT the id within Image[View]. */
	private String imagePath = DEFAULT_IMAGE_PATH;
	
	private String imageKey = DEFAULT_IMAGE_KEY;

	

	/** The HTML directory (relative to the export root) that exported image sources point into. */
	public static final String HTML_IMG_DIR = "img";
	
	/** The label to show as the peer. */
    private JLabel imageLabelPeer;
	
    /**
     * Cleared whenever the path, key, layout version or selected node changes, so the next
     * getDisplayImage call fetches from Images again.
     */
    private Image displayImage; // Cache of the actual image.

    private String displayImageKey; // Key the cached image was loaded for.
	
    private ImageFileGetter imagePropertyEditorIfg = null;

    private NodeSelector hrefPropertyNodeSelector = null;

    private final int DEFAULT_WIDTH = 50;

    private final int DEFAULT_HEIGHT = 80;
    
    /**
     * Registered in init and dirtyUp and removed in cleanUp. A selection change drops the cached
     * image so it is reloaded on the next render.
     */
    private NodeListener nodeListener = new NodeListener() {
		
		public void nodeChanged(Node n) {
			// Do nothing here.
		}
		
		public void selectedNodeChanged(Node oldSelectedNode,
				Node newSelectedNode) {
			displayImage = null;
		}

		public void selectedNodeVersionChanged(Node node,
                LayoutVersion oldVersion, LayoutVersion newVersion) {
            // Do nothing here.
		}
		
	};

	
	
	
    /**
	 * Constructor.
	 */
	public OvImage() {
		init();
	}

	
	/**
	 * Constructor.
     * @param path The path to the image on the file system.
	 */
	public OvImage(String path) {
		setImagePath(path);
		init();
	}


	/**
	 * Constructor.
	 */
	public OvImage(Integer id) {
		// Unlike the other constructors, this does not call init, so no default size, autosize
		// setting or node listener is applied here.
		super(id);
	}

	
	private void init() {
		setWidth(DEFAULT_WIDTH);
		setHeight(DEFAULT_HEIGHT);
		setAutosize(Prefs.getInstance().autoSizeComponentsDefaultToAuto());
		// With no document yet, the listener is not registered, and selection changes will not
		// clear the image cache.
		if (NavMaker.getDocument()!=null) {
			NavMaker.getDocument().addNodeListener(nodeListener);
		}
	}

	
    public void setWidth(int i) {
		super.setWidth(i);		
	}

	
	/**
	 * Mirrors dirtyUp: drops this component's image reference and its listener. Calls to the two
	 * should stay paired so reference counts balance.
	 */
	public void cleanUp() {
		super.cleanUp();
		Images.getInstance().removeReferenceFromImage(getImageKey());
		NavMaker.getDocument().removeNodeListener(nodeListener);
	}

	public void dirtyUp() {
		super.dirtyUp();
		Images.getInstance().addReferenceToImage(getImageKey());
		NavMaker.getDocument().addNodeListener(nodeListener);
	}

	
    /**
     * This method will be invoked when the properties editor is loaded.  Its job is to add any 
     * editor fields to the supplied list.
     * 
     * @param propertyEditorList 
     */
    protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList) {
    	super.prepareEditorsHook(propertyEditorList);
    	// New editors are built on each open and released again in savePropertiesHook.
    	imagePropertyEditorIfg = OvComponentFactory.newImageFileGetter();
    	hrefPropertyNodeSelector = OvComponentFactory.newNodeSelector();
    	File f = null;
    	// The default path is shown to the editor as no file.
    	if (imagePath!=null && !imagePath.equals(DEFAULT_IMAGE_PATH)) {
    		f = new File(imagePath);
    	}
    	imagePropertyEditorIfg.setImageFile(f);
    	imagePropertyEditorIfg.setImageKey(imageKey);
    	hrefPropertyNodeSelector.setNodeId(this.nodeIdHref);
    	hrefPropertyNodeSelector.setLayoutVersionId(this.versionIdHref);
    	hrefPropertyNodeSelector.loadNodes();
    	propertyEditorList.add(new PropertyEditorField("File", imagePropertyEditorIfg));
    	propertyEditorList.add(new PropertyEditorField("Link to", hrefPropertyNodeSelector));
    }
    
    
    /**
     * This method will be invoked when the properties editor is closed with the OK button.  Its job is to save any 
     * property settings.
     * 
     */
    protected void savePropertiesHook(CompoundEdit cEdit) {
        // Requires prepareEditorsHook to have run since the last save; both editor fields are null
        // otherwise.
        File imgFile = imagePropertyEditorIfg.getImageFile();
        // A cleared file becomes null, which setImagePath maps back to DEFAULT_IMAGE_PATH.
        String newPath = (imgFile==null ? null : imgFile.getPath());
        setImagePath(newPath);

        String newImageKey = imagePropertyEditorIfg.getImageKey();
        String oldImageKey = imageKey;
        // Only a real key that is being replaced is released; an unchanged key keeps its
        // reference.
        if (!oldImageKey.equals(DEFAULT_IMAGE_KEY) && !newImageKey.equals(oldImageKey)) {
        	// We must also have a new image file, which means that we now have a new key.  So we must remove the
        	// reference to the old image, so it can be garbage-collected (if there are no other references).
        	Images.getInstance().maybeRemoveReference(oldImageKey);
        }
        
        
        // The path was set directly above, outside cEdit. Only the key and the link go through
        // undoable edits.
        ImageKeyPropertyEdit iEdit = new ImageKeyPropertyEdit(this, newImageKey);
        cEdit.addEdit(iEdit);
        
        NodeHrefPropertyEdit nEdit = new NodeHrefPropertyEdit(this, hrefPropertyNodeSelector.getNodeId(), hrefPropertyNodeSelector.getLayoutVersionId());
        cEdit.addEdit(nEdit);
        
        this.imagePropertyEditorIfg = null;
        this.hrefPropertyNodeSelector = null;
    }



    /**
     * @see com.obnedor.clink.screenbuilder.widgets.OvComponent#setCurrVersion(com.obnedor.clink.document.LayoutVersion)
     */
    public void setCurrVersion(LayoutVersion lv) {
        super.setCurrVersion(lv);
        // A version can override the image key, so the cached image may no longer match.
        displayImage = null;
    }

    
	public void setImagePath(String imgPath) {
		if (imgPath == null) {
			imagePath = DEFAULT_IMAGE_PATH;
		} else {
			imagePath = imgPath;
		}
		displayImage = null;
	}

	
	public String getImagePath() {
		return imagePath;
	}

	
	public void setImageKey(String imgKey) {
		// The previous key's reference is released before the new one is taken. Re-setting the
		// same key therefore nets to zero.
		removeReferenceToExitingImageKey();
		if (imgKey == null) {
			imageKey = DEFAULT_IMAGE_KEY;
		} else {
			imageKey = imgKey;
			Images.getInstance().addReferenceToImage(imgKey);
		}
		displayImage = null;
	}


	private void removeReferenceToExitingImageKey() {
		String originalImageKey = imageKey;
		if (originalImageKey!=null && !originalImageKey.equals(DEFAULT_IMAGE_KEY)) {
			Images.getInstance().removeReferenceFromImage(originalImageKey);
		}
	}

	
	public String getImageKey() {
		return imageKey;
	}

	/**
	 * For use in rendering; returns the image key overridden for the supplied Graphics context
	 * or for the current version, falling back on the component's own image key.
	 * 
	 * @param g The Graphics context.
	 * @return The image key to draw.
	 */
	public String getImageKey(Graphics g) {
	    // Lookup order for "imgf": an override for this Graphics, then the current version's
	    // override, then the component's own key.
	    String sk = (String) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_IMAGE, g);
	    if (sk==null) {
	    	sk = getImageKey();	    	
		    Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_IMAGE);
		    if (o != null) {
		    	sk = (String) o;
		    }
		    return sk;
	    } else {
	    	return sk;
	    }
	}


    public void render(Graphics g, NodeGraphicsContext ctx) {

    	Image image = getDisplayImage(g);
		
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

        // The active panel is the image observer, so it is notified while the image is still
        // loading.
        g.drawImage(image, myX, myY, myW, myH, PageLayoutPanel.getActivePageLayoutPanel());
    }
   
    
	/**
	 * Save any artifacts needed to allow HTML export of this component.
	 * 
	 * @param rootDirPath The path, on the file system, of the directory used for export to HTML.
	 * @return Always null.
	 */
	public String saveHtmlArtifacts(String rootDirPath, Graphics g, NodeGraphicsContext ctx) {
		// Nothing is copied here. Exported src attributes point into HTML_IMG_DIR under the export
		// root.
		return null;
	}


	public void appendHtml(StringBuilder sb, int indentLevel, int xOffset, int yOffset, Graphics g, NodeGraphicsContext ctx, ExportStructureOptions exportOpts) {
		StringBuilder dotSb = new StringBuilder();
		// One "../" per level below the root, e.g. indentLevel 3 gives "../../img/". Level 1 or
		// less gives "img/".
		for (int i=0; i<indentLevel-1; i++) {
			dotSb.append("../");
		}
		dotSb.append(HTML_IMG_DIR).append("/");

		// -1 means no link, and then no anchor is written.
		int nodeIdHref = getNodeIdHref(1, 1, g, ctx);
		if (nodeIdHref!=Node.NULL_NODE_ID) 
		{
			int verIdHref = getVersionIdHref(1, 1, g, ctx);
			sb.append("<a href=\"").append(makeHtmlHref(nodeIdHref, verIdHref, indentLevel)).append("\">");
		}	
		
		sb.append("<img src=\"");
		sb.append(dotSb);
		sb.append(getImageKey(g));
        // Autosized images get no width or height, so the browser uses the image's own size.
        if (!isAutosize(g)) {
    		sb.append("\" width=\"");
    		sb.append(getWidth(g, ctx));
    		sb.append("\" height=\"");
    		sb.append(getHeight(g, ctx));
        }
		sb.append("\" border=\"0\" style=\""); 
		appendHtmlStylePositioning(sb, xOffset, yOffset, g, ctx);
		sb.append("\" id=\"");
		sb.append(makeHtmlId());
		
		if (exportOpts.addToolTips()) {
            appendNotesToolTip(sb, xOffset, yOffset, g, ctx);
		}
		
        sb.append("\">");
		
		if (nodeIdHref!=Node.NULL_NODE_ID) 
		{
			sb.append("</a>");
		}
		
	}
	

    
    protected void appendXmlAttsHook(StringBuilder sb) {
	    super.appendXmlAttsHook(sb);
	    
		// Defaults are not written. On load the missing attribute gives null, which the setters
		// map back to the defaults.
		if (imagePath!=DEFAULT_IMAGE_PATH) {
			sb.append(" path=\"");
			sb.append(XmlEntityEncoder.encodeEntities(imagePath));
			sb.append("\" ");
		}
		
		if (imageKey!=DEFAULT_IMAGE_KEY) {
			sb.append(" key=\"");
			sb.append(XmlEntityEncoder.encodeEntities(imageKey));
			sb.append("\" ");
		}
		
		if (nodeIdHref!=Node.NULL_NODE_ID) {
			sb.append("href=\"");
			sb.append(nodeIdHref);
			sb.append("\" ");
		}
		
		// A version id of 0 is treated as unset and not written.
		if (versionIdHref!=LayoutVersion.DEFAULT_VERSION_ID) {
			sb.append("vhref=\"");
			sb.append(versionIdHref);
			sb.append("\" ");
		}
	}
	
	
 	public void addAttributesFromXml(Attributes atts) {
 		super.addAttributesFromXml(atts);
		String pathStr = atts.getValue("path");
		setImagePath(pathStr);
		
		String keyStr = atts.getValue("key");
		// A non-null key also adds a reference to that image.
		setImageKey(keyStr);
		
		String hrefStr = atts.getValue("href");
		if (hrefStr!=null) {
			// An unparsable value is ignored, leaving the current link unchanged.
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
		// Built once from the image at that time; later key changes do not update this label.
		if (imageLabelPeer==null) {
			Image image = getDisplayImage();
			ImageIcon ii = new ImageIcon(image);
			imageLabelPeer = new JLabel(ii);
		}
		return imageLabelPeer;
	}

	
	public void clearDisplayImageCache() {
		displayImage = null;
	}


	public Image getDisplayImage() {
		String key = getImageKey();
		if (displayImage==null || !key.equals(displayImageKey)) {
		    displayImageKey = key;
		    displayImage = Images.getInstance().getImage(key);
		}
		return displayImage;
	}

	
	public Image getDisplayImage(Graphics g) {
		String key = getImageKey(g);
		if (displayImage==null || !key.equals(displayImageKey)) {
		    displayImageKey = key;
		    displayImage = Images.getInstance().getImage(key);
		}
		return displayImage;
	}


	public String getImageName() {
		return "tool_image.gif";
	}


	public String getCursorImageName() {
		return "cursor_image.gif";
	}


	public String getDescription() {
		return "Image";
	}


	public String getTypeId() {
		return getStaticTypeId();
	}
	
	
	public static String getStaticTypeId() {
		return "img";
	}


	/**
	 * Fields are copied directly, bypassing setImageKey, so no image reference is added for the
	 * copy.
	 */
	protected void copyProperties(OvComponent copy) {
		super.copyProperties(copy);
		
		// Now do this object's own properties.
		OvImage copyImg = (OvImage)copy;
		copyImg.imagePath = imagePath;
		copyImg.imageKey = imageKey;
	}

	
	/**
	 * Without Graphics, returns the size from the last call. Otherwise it uses only the cached
	 * image and does not load it. With nothing cached, it falls back to 50 x 80.
	 */
	public Dimension getAutosize(Graphics g, NodeGraphicsContext ctx) {
		if (g==null) {
			return new Dimension(lastKnownAutoWidth, lastKnownAutoHeight);
		}
		
		if (displayImage!=null) {
			// Image.getWidth/getHeight return -1 while the size is not yet known.
			lastKnownAutoWidth = displayImage.getWidth(null);
			lastKnownAutoHeight = displayImage.getHeight(null);
			return new Dimension(displayImage.getWidth(null), displayImage.getHeight(null));
		} else {
			lastKnownAutoWidth = DEFAULT_WIDTH;
			lastKnownAutoHeight = DEFAULT_HEIGHT;
			return new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		}
	}
	
	
}
