/*
 * Base for self-drawn shapes that carry a click-through link to a node and layout version plus an
 * optional rotation, and that export to HTML as a PNG image. Editing runs prepareEditorsHook
 * first, which builds a link selector and an angle picker from the current state.
 * savePropertiesHook then turns their values into undoable edits on one compound edit. For export,
 * saveHtmlArtifacts renders the shape into an image sized from getDrawnRegion and writes it under
 * img/. appendHtml emits an img tag pointing at the same getImgName file, placed by
 * appendHtmlStylePositioning from the same region so image and box line up. Link ids and rotation
 * also round-trip through XML attributes.
 */
package com.obnedor.clink.screenbuilder.widgets.shapes;

import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.properties.NodeHrefPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.RotationPropertyEdit;
import com.obnedor.clink.gui.AnglePicker;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.pagelayout.NodeSelector;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;
import com.obnedor.clink.screenbuilder.widgets.OvSelfDrawnComponent;
import com.obnedor.clink.sitestructure.ExportStructureOptions;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

public abstract class OvShape extends OvSelfDrawnComponent {
	/**
	 * Conversion factors between degrees and radians: rotation is stored in radians but shown and
	 * edited in whole degrees.
	 */
	public static final double RADIANS_IN_A_DEGREE = 0.0174532925;
	public static final double DEGREES_IN_A_RADIAN = 57.2957795;
	
	/**
	 * Rotation about the shape's centre, in radians. 0.0 means unrotated and makes getDrawnRegion
	 * fall back to the superclass region.
	 */
	protected double rotationRadians = 0.0;
	
	/**
	 * Editor widgets built in prepareEditorsHook and read back in savePropertiesHook; they only
	 * hold meaningful values between those two calls.
	 */
	private NodeSelector hrefPropertyNodeSelector;
	private AnglePicker anglePicker;

	public OvShape() {
	}

	public OvShape(Integer id) {
		super(id);
	}
	
	@Override
	protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList) {
		super.prepareEditorsHook(propertyEditorList); 

		// doing the click-link property
		hrefPropertyNodeSelector = OvComponentFactory.newNodeSelector();
		// Seeded with the current link node and version ids before loadNodes, so the selector
		// opens on the existing link.
		hrefPropertyNodeSelector.setNodeId(nodeIdHref);
		hrefPropertyNodeSelector.setLayoutVersionId(versionIdHref);
		hrefPropertyNodeSelector.loadNodes();

		propertyEditorList.add(new PropertyEditorField("Link to", hrefPropertyNodeSelector));
		
		// The angle picker exists only for rotatable shapes, and savePropertiesHook checks the
		// same flag before reading it.
		if (isRotatable()) {
			anglePicker = OvComponentFactory.newAnglePicker();
			// Rounded to the nearest degree, so a value just under a whole degree shows as that
			// degree.
			int degrees = rotationRadians == 0.0? 0 : (int) Math.round(rotationRadians * DEGREES_IN_A_RADIAN); 
			// For example 0.7854 rad times the factor is about 45.0, so the picker starts at 45.
			anglePicker.setDegrees(degrees);
			propertyEditorList.add(new PropertyEditorField("Rotation", anglePicker));
			
		}
		
	}

	@Override
	protected void savePropertiesHook(CompoundEdit cEdit) {
		super.savePropertiesHook(cEdit);
		// Must follow prepareEditorsHook on the same instance: the selector is read here and then
		// cleared, so each save needs a fresh prepare. The link edit is added whether or not the
		// ids changed.
		NodeHrefPropertyEdit nEdit = new NodeHrefPropertyEdit(this, hrefPropertyNodeSelector.getNodeId(), hrefPropertyNodeSelector
				.getLayoutVersionId());
		cEdit.addEdit(nEdit);
		hrefPropertyNodeSelector = null;
		
		if (isRotatable()) {
			// The picker's degrees go back to radians, so 90 becomes about 1.5708.
			double deg = anglePicker.getDegrees();
			RotationPropertyEdit rEdit = new RotationPropertyEdit(this, (deg * RADIANS_IN_A_DEGREE));
			cEdit.addEdit(rEdit);
		}
	}	
	
	@Override
	protected void appendHtmlStylePositioning(StringBuilder sb, int xOffset, int yOffset, Graphics g, NodeGraphicsContext ctx) {
		// The box is the drawn region, which can be larger than the shape's own size when rotated.
		// Left and top are moved back by half the difference so the shape itself stays where
		// getX/getY put it. Example: a 40x30 shape in a 50x50 region gives wDiff 10 and hDiff 20,
		// so left is x+offset-5, top is y+offset-10, and width and height are 51 px.
		Rectangle region = getDrawnRegion(g, ctx);
		int myW = getWidth(g, ctx);
		int myH = getHeight(g, ctx);
		int myAbsW = Math.abs(myW);
		int myAbsH = Math.abs(myH);

		int wDiff = region.width - myAbsW;
		int hDiff = region.height - myAbsH;

		sb.append("position:absolute;left:");
		sb.append(getX(g) + xOffset - wDiff / 2);
		sb.append("px;top:");
		sb.append(getY(g) + yOffset - hDiff / 2);
		sb.append("px;width:");
		// The +1 matches the width and height of the image written by saveHtmlArtifacts.
		sb.append(region.width + 1);
		sb.append("px;height:");
		sb.append(region.height + 1);
		sb.append("px;");
		// Hidden shapes still get a positioned img tag, but with display:none.
		if (!isVisible(g)) {
			sb.append("display:none;");
		}
	}
	
	@Override
	public void appendHtml(StringBuilder sb, int indentLevel, int xOffset, int yOffset, Graphics g, NodeGraphicsContext ctx, ExportStructureOptions exportOpts) {

		// Both offset hooks return the offsets unchanged here; subclasses may override them.
		xOffset = adjustXOffset(xOffset, g, ctx);
		yOffset = adjustYOffset(yOffset, g, ctx);
		sb.append("<img src=\"");
		// Adds one ../ per level beyond the first so the path reaches the export root's img
		// folder. indentLevel 3 gives ../../img/<name>, and 1 or less gives img/<name>.
		for (int i = 0; i < (indentLevel - 1); i++) {
			sb.append("../");
		}
		sb.append("img/");
		// The same name saveHtmlArtifacts writes, so src points at that file.
		sb.append(getImgName());
		sb.append("\" style=\"");
		appendHtmlStylePositioning(sb, xOffset, yOffset, g, ctx);

		// Contruct onclick call ------------------------------

		int nodeIdHref = getNodeIdHref(1, 1, g, ctx); // TODO: replace 1,1
		// The leading quote closes the style attribute, and the onclick value is closed by the
		// quote that starts the id append, so these appends must stay in this order. Title and
		// onclick appear only when a link node is set.
		if (nodeIdHref != Node.NULL_NODE_ID) {
			int verIdHref = this.getVersionIdHref(1, 1, g, ctx);
			sb.append("\" title=\"link\" onclick=\"getloc('").append(makeHtmlHref(nodeIdHref, verIdHref, indentLevel)).append("');");
		}
		// end onclick -----------------------------

		sb.append("\" id=\"");
		sb.append(makeHtmlId());
		sb.append("\">");

	}

	public int adjustXOffset(int xOffset, Graphics g, NodeGraphicsContext ctx) {
		return xOffset;
	}

	public int adjustYOffset(int yOffset, Graphics g, NodeGraphicsContext ctx) {
		return yOffset;
	}

	/**
	 * The absolute value gives shapes with a negative width or height a positive size for the
	 * exported image.
	 */
	public int makeAbsoluteDimension(int dim) {
		return Math.abs(dim);
	}

	@Override
	public String saveHtmlArtifacts(String rootDirPath, Graphics g, NodeGraphicsContext ctx) {
		// Returns null on success or an error message. Any exception, including the lack of a PNG
		// writer, becomes that message instead of propagating.
		ImageOutputStream ios = null;
		try {

			int myW = getWidth(g, ctx);
			int myH = getHeight(g, ctx);
			int myAbsW = makeAbsoluteDimension(myW);
			int myAbsH = makeAbsoluteDimension(myH);

			Rectangle region = getDrawnRegion(g, ctx);

			// the drawn region may be larger than the shape itself (e.g. when rotated)
			int wDiff = region.width - myAbsW;
			int hDiff = region.height - myAbsH;

			// One pixel larger than the region in each direction, matching the HTML width and
			// height.
			BufferedImage image = new BufferedImage(region.width + 1, region.height + 1, BufferedImage.TYPE_INT_ARGB);

			Graphics imgG = image.getGraphics();
			Graphics2D g2 = (Graphics2D) imgG;

			AffineTransform affTrans = g2.getTransform();

			// Moves the shape's own top-left to (wDiff/2, hDiff/2) in the image, centring it in
			// the region. With the 40x30 shape in a 50x50 region it lands at (5, 10).
			g2.translate(0 - this.getX(g) + wDiff / 2, 0 - this.getY(g) + hDiff / 2);
			this.render(imgG, ctx);

			g2.setTransform(affTrans);

			if (imgG != null)
				imgG.dispose();

			String imgType = "png";
			File parentDir = new File(rootDirPath, "img");
			// Creates img/ under the root on first use.
			if (!parentDir.exists()) parentDir.mkdirs();
			File file = new File(parentDir, getImgName());

			Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(imgType);
			ImageWriter writer = writers.next();

			ios = ImageIO.createImageOutputStream(file);
			writer.setOutput(ios);
			writer.write(image);

		} catch (Exception e) {
			return "Error drawing " + getDescription() + ": " + e.getMessage();
		} finally {
			try {
				// ios is still null if the failure came before the stream was opened; that
				// exception is swallowed along with any close failure.
				ios.close();
			} catch (Exception ignore) {
			}
		}
		return null; // no error
	}	
	
	@Override
	protected void appendXmlAttsHook(StringBuilder sb) {
		super.appendXmlAttsHook(sb);
		// href and vhref are written only when they differ from the no-link and default-version
		// ids.
		if (nodeIdHref != Node.NULL_NODE_ID) {
			sb.append("href=\"");
			sb.append(nodeIdHref);
			sb.append("\" ");
		}
		if (versionIdHref != LayoutVersion.DEFAULT_VERSION_ID) {
			sb.append("vhref=\"");
			sb.append(versionIdHref);
			sb.append("\" ");
		}
		// rotrad is written in radians as the double's text form, and only for rotatable shapes.
		if (isRotatable()) {
			sb.append("rotrad=\"");
			sb.append(getRotationRadians());
			sb.append("\" ");
		}
	}	
	
	@Override
	public void addAttributesFromXml(Attributes atts) {
		super.addAttributesFromXml(atts);
		// Missing or unparseable attributes leave the current values unchanged.
		String hrefStr = atts.getValue("href");
		if (hrefStr != null) {
			try {
				int id = Integer.parseInt(hrefStr);
				nodeIdHref = id;
			} catch (Exception ignore) {
			}
		}
		String vhrefStr = atts.getValue("vhref");
		if (vhrefStr != null) {
			try {
				int id = Integer.parseInt(vhrefStr);
				versionIdHref = id;
			} catch (Exception ignore) {
			}
		}
		// rotrad is read only for rotatable shapes, matching how it is written.
		if (isRotatable()) {
			String rotStr = atts.getValue("rotrad");
			if (rotStr != null) {
				try {
					setRotationRadians(Double.parseDouble(rotStr));
				} catch (Exception ignore) {
				}
			}
		}
	}		
	
	@Override
	public Rectangle getDrawnRegion(Graphics g, NodeGraphicsContext ctx) {
		return getDrawnRegion(new Rectangle(), g, ctx);
	}
	
	@Override
	public Rectangle getDrawnRegion(Rectangle rect, Graphics g, NodeGraphicsContext ctx) {
		// Non-rotatable or unrotated shapes use the superclass region. Otherwise the region is a
		// square around the circle the shape's corners sweep about its centre, so any angle fits.
		if (!isRotatable()) return super.getDrawnRegion(rect, g, ctx);
		
		if (rotationRadians == 0.0) return super.getDrawnRegion(rect, g, ctx);
		
		StyleElementBundle seb = getDrawnStyleElementBundle();
		int borderExtra = 0;
		// Border width beyond 1 px widens the square on every side: a 3 px border adds 2.
		if (seb.usesBorderWidth()) {
			int bw = seb.getBorderWidth();
			borderExtra = (bw - 1);
		}

		rect.x = getX();
		rect.y = getY();
		rect.width = getWidth();
		rect.height = getHeight();
		
		// a square around the circle that the rotated shape can occupy
		Point mid = new Point(rect.x + rect.width / 2, rect.y + rect.height / 2);
		double widthHalf = (double) rect.width / 2.0;
		double heightHalf = (double) rect.height / 2.0;
		// The radius is half the diagonal, rounded up. For 40x30, sqrt(20*20+15*15) = 25 and the
		// centre is (x+20, y+15), so the square starts at (x-5, y-10) and is 50 wide. With a 3 px
		// border it starts at (x-7, y-12) and is 54 wide.
		int radius = (int) Math.ceil(Math.sqrt(widthHalf*widthHalf + heightHalf*heightHalf));
		
		rect.x = mid.x - radius - borderExtra;
		rect.y = mid.y - radius - borderExtra;
		rect.width = rect.height = radius * 2 + borderExtra * 2;
		
		return rect;
		
	}
	
	/**
	 * Subclasses return false to drop the rotation editor, the rotrad attribute and the enlarged
	 * drawn region.
	 */
	public boolean isRotatable() {
		return true;
	}
	
	@Override
	public boolean hasPeer() {
		return false;
	}
	
	public double getRotationRadians() {
		return rotationRadians;
	}
	
	public double getRotationRadians(Graphics g) {
		// Lookup order: a one-off tied to this Graphics, then a one-off for the current version,
		// then the stored field.
		Double dbl = (Double) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_ROTATION_RADIANS, g);
		if (dbl == null) {
			Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_ROTATION_RADIANS);
			if (o == null) return getRotationRadians();
			return (Double) o;
		}
		return dbl;
	}	
	
	public void setRotationRadians(double radians) {
		rotationRadians = radians;
	}

	protected String getImgName() {
		// The name combines the internal id with the current version id, or x when there is no
		// version. Internal id 7 at version 2 gives sh_7_2.png, so each version exports its own
		// image.
		String cvid = (this.getCurrVersion() == null) ? "x" : ("" + this.getCurrVersion().getId());
		String name =  "sh_" + this.getInternalId() + "_" + cvid  + ".png";
		return name;
	}	
	
	@Override
	protected void copyProperties(OvComponent copy) {
		super.copyProperties(copy);
		
		// The copy must be an OvShape; rotation is carried over along with whatever the superclass
		// copies.
		OvShape copyShape = (OvShape) copy;
		copyShape.rotationRadians = this.rotationRadians;
	}
	
}
