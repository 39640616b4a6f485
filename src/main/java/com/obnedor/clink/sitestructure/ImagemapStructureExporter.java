/*
 * Writes a site as HTML pages, each showing a PNG rendering of one node plus an image map of
 * clickable rectangles over it. doExport sizes the status-bar progress and walks the tree on a
 * background thread from the first child of the virtual root with drillDown. exportNode writes the
 * default layout version of a node and then each other version it lists. Before each page it
 * switches the layout version on the node and all its parents, and afterwards it restores the
 * version that was set. appendImageInfo paints the image and writes the map areas, linking each
 * area to the page file of its target node. The first page node passed to exportNode also gets an
 * index.html that redirects to it.
 */
package com.obnedor.clink.sitestructure;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.artifacts.Images;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.PageNode;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.NodeWidgetCanvas;
import com.obnedor.clink.screenbuilder.CurrentDrawnNodeMap;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.filesystem.ImageLoader;
import com.obnedor.util.DataToTextUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.SwingUtilities;

import org.apache.batik.ext.awt.RenderingHintsKeyExt;

/**
 * Export a simpler linkset structure for image map
 * within images
 *
 */
public class ImagemapStructureExporter extends AbstractStructureExporter {

  int currId=0;

  /**
   * Set once the first PageNode reaching exportNode has its index.html written, so later pages
   * never overwrite it; it is per instance, so a new exporter writes the home page again.
   */
  private boolean hasPrintedHomePage = false;

  public ImagemapStructureExporter(File dir, ExportStructureOptions esp) {
    super(dir, esp);
  } //constructor

// --------------------------------------------------- Interface Methods --

  public void doExport() {
    //figure number of progressbar increments
    int numIncs = NavMaker.getModel().countNodes();
    // Progress total is one step per node, two more, one per image in the image map, and one more;
    // for example, 10 nodes and 3 images give a maximum of 16.
    numIncs += 2;
    numIncs += Images.getInstance().imagesMapSize(); //add 1 for each image
    numIncs+=1;
    final AppStatusBar statusBar = AppStatusBar.getInstance();
    statusBar.setUpProgress(1, numIncs, "Exporting...");
    // Swing components must be touched on the event thread, so the worker thread hands this
    // runnable to invokeAndWait rather than calling incrementProgress directly.
    final Runnable r = new Runnable() {
        public void run() {
          statusBar.incrementProgress();
        } //run
    };

    // A null first child means an empty model; then only the progress steps run and no files are
    // written.
    Node topNode = NavMaker.getModel().VIRTUAL_ROOT_NODE.getFirstChild();

    // The export runs off the event thread so the UI can repaint the progress bar; each
    // invokeAndWait blocks the worker until the step is shown, and its exceptions are ignored.
    Thread t = new Thread() {
        public void run() {
          //if path doesn't exist, make it.
          if (!rootDir.exists())  rootDir.mkdirs();
          try {
            SwingUtilities.invokeAndWait(r);
          } catch (Exception e) { }
          // r is passed on so the walk can advance the progress bar as it goes.
          if (topNode != null) drillDown(topNode, r);
          try {
            SwingUtilities.invokeAndWait(r);
          } catch (Exception e) { }
          try {
            SwingUtilities.invokeAndWait(r);
            // After the last increment the status bar is cleared; cancelStatus must come last or
            // later increments would refer to a finished progress run.
            SwingUtilities.invokeAndWait(
              new Runnable() {
                public void run() {
                  statusBar.cancelStatus();
                } //run
              } //runnable
            ); //invokeAndWait
          } catch (Exception e) { }
        } //run
    }; //thread
    // doExport returns as soon as the thread starts; callers cannot rely on the files existing
    // when it returns.
    t.start();
  } //doExport


  /**
   * Export this node to a file
   *
   * @param n  the node to export
   * @returns true if node is successfully exported
   * @see AbstractStructureExporter
   */
  protected boolean exportNode(Node n) {
    // Saved so the node and its parents end in the version they started with after all versions
    // have been rendered.
    LayoutVersion setLv = n.getCurrentLayoutVersion();
    silentlySetLayoutVersionUpTheChain(n, LayoutVersion.DEFAULT_LAYOUT_VERSION);
    // A null version writes the plain "<id>.html" page; the default version was set just above so
    // rendering matches that name.
    boolean allSuccess = exportNodeVersion(n, null);

    //If node is a PageNode, then create index.html to point to it
    if (n instanceof PageNode && !hasPrintedHomePage) {
      printHomePage((PageNode) n);
      hasPrintedHomePage = true;
    }

    // DEFAULT is skipped because it was exported above; each other non-null version gets its own
    // "<id>.<versionId>.html" page and image.
    if (n.getVersionList() != null) {
      for (LayoutVersion lytVrs : n.getVersionList()) {
        if (lytVrs!= null && lytVrs != LayoutVersion.DEFAULT_LAYOUT_VERSION) {
          silentlySetLayoutVersionUpTheChain(n, lytVrs);
          // Every version is exported even after one has failed; the result records any failure.
          allSuccess = exportNodeVersion(n, lytVrs) && allSuccess;
        }
      } //for
    } //if
    // Restores the starting version on the whole parent chain, undoing the switches made for each
    // exported version.
    silentlySetLayoutVersionUpTheChain(n, setLv);
    return allSuccess;
  } //exportNode


  /**
   * Silently sets the layout version on node and on the layout components
   * of all parents.  Call again with the previous version after rendering.
   *
   * @param n  node
   * @param lv the layout version
   */
  protected void silentlySetLayoutVersionUpTheChain(Node n, LayoutVersion lv) {
    n.silentlySetCurrentLayoutVersion(lv);
    // Each parent is cast to SectionNode, so the tree must hold only section nodes above any node;
    // the loop ends at the first null parent.
    SectionNode sn = (SectionNode) n.getParent();
    while(sn != null) {
      // Parents get the version too, because the node's image includes layout inherited from its
      // sections and it must match the version being exported.
      sn.getLayoutComponents().setCurrentLayoutVersion(lv);
      sn = (SectionNode)sn.getParent();
    } //while
  } //silentlySetLayoutVersionUpTheChain


  /**
   * Export a single version of a  node to a file
   *
   * @param n  the node to export
   * @lv the layout version (null or default for node itself)
   * @returns true if node is successfully exported
   * @see AbstractStructureExporter
   */
  protected boolean exportNodeVersion(Node n, LayoutVersion lv) {
    boolean allSuccess = true;
    // Sections get no page of their own and count as a success.
    if (n.getType() == Node.TYPE_SECTION) return allSuccess;
    FileOutputStream fos = null;
    try {
      String fn = null;
      fn = makeImagemapPageFileName(n,lv);
      File thisFile = new File(rootDirPath, fn);
      // An existing file with the same name is replaced.
      fos = new FileOutputStream(thisFile);
      BufferedOutputStream bos = new BufferedOutputStream(fos);
      StringBuilder sb = new StringBuilder();
      sb.append("<html>");
      sb.append(lineSep);
      sb.append("<head>");
      sb.append(lineSep);

      //set encoding if specified

      //note this should be first element, after "<head>"
      if (esPrefs != null && esPrefs.getEncoding() != null) {
        sb.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=");
        sb.append(esPrefs.getEncoding()).append("\">");
        sb.append(lineSep);
      } //if

      //styles!
      sb.append("<style type=\"text/css\">");
      sb.append(lineSep);
      sb.append("body { margin:0px; }");
      sb.append(lineSep);               
      sb.append(".menuitem_on { padding:2px; margin:0px; background-color: Highlight; color: HighlightText; cursor: pointer; }");
      sb.append(lineSep);
      sb.append(".menuitem_off { padding:2px; margin:0px; background-color: white; color: black; cursor: pointer; }");
      sb.append(lineSep);
      sb.append(".menuitem_shadow { padding:2px; margin:0px; background-color: #333333; color: #333333; cursor: pointer; }");
      sb.append(lineSep);
      sb.append("</style>");
      sb.append(lineSep);

      sb.append("<script language=\"javascript\">");
      sb.append(lineSep);
      sb.append("<!--");
      sb.append(lineSep);

      appendToolTipFunctions(sb);
      appendPopupFunctions(sb);
      sb.append(lineSep);
      sb.append(lineSep);
      sb.append("// -->");
      sb.append(lineSep);
      sb.append("</script>");

      sb.append("<title>");
      sb.append(n.getTitle());
      sb.append("</title>");
      sb.append("</head>");

      sb.append(lineSep);

      // Writes the body tag, image and map; its result replaces the initial true, so a failed
      // image write marks the whole page as failed.
      allSuccess = appendImageInfo(n, lv, thisFile.getParentFile(), sb);

      sb.append(lineSep);
      appendToolTipDivs(sb);
      appendPopupDivs(sb);
      sb.append("</body>");

      sb.append(lineSep);
      sb.append("</html> ");
      String outString = sb.toString();
      //the trailing space is left out
      outString = outString.substring(0, outString.length() - 1);
      // encodePage turns the page text into the bytes written to the file.
      byte[] outBytes = encodePage(outString);
      bos.write(outBytes);
      bos.flush();
      bos.close();
      fos.close();
    } catch (IOException e) {
      ExceptionManager.writeToLogFile("Error exporting node " + n.getDisplayLabel(), e);
      allSuccess = false;
    } catch (Exception e) {
      ExceptionManager.writeToLogFile("Error exporting node " + n.getDisplayLabel(), e);
      allSuccess = false;
    } finally {
      try {
        if (fos != null) fos.close();
      } catch (IOException ignore) { }
    }
    return allSuccess;
  } //exportNodeVersion

  
  /**
   * For node 12 and version 3 this gives "12.3.html"; a null or default version gives "12.html".
   */
  private String makeImagemapPageFileName(Node n, LayoutVersion lv) {
    String fn;
    if (lv != null && lv != LayoutVersion.DEFAULT_LAYOUT_VERSION)
      fn = n.getId() + "." + lv.getId() + ".html";
    else
      fn = n.getId() + ".html";
    return fn;
  } //makeImagemapPageFileName


  /**
   * Id-based twin of the method above, used for link targets; both must build names the same way
   * or links would point at files that were never written.
   */
  public static String makeImagemapPageFileName(int nodeId, int versionId) {
    String fn;
    if (versionId != LayoutVersion.DEFAULT_VERSION_ID)
      fn = nodeId + "." + versionId + ".html";
    else
      fn = nodeId + ".html";
    return fn;
  } //makeImagemapPageFileName


  /**
   * Grows d to cover this node's canvas placed at pt; a section then moves pt by its content
   * offset for its descendants. Example: root canvas 800x600 with offset (10,20), then page canvas
   * 700x500 gives max(800,710)=800 by max(600,520)=600.
   */
  private void buildSize(Dimension d, Point pt, Node n) {
    d.width = Math.max(d.width, n.getLayoutComponents().getCanvasWidth() + pt.x);
    d.height = Math.max(d.height, n.getLayoutComponents().getCanvasHeight() + pt.y);
    if (n instanceof SectionNode) {
      SectionNode sn = (SectionNode) n;
      pt.x += sn.getContentOffsetX();
      pt.y += sn.getContentOffsetY();
    }
  } //buildSize


  private boolean appendImageInfo(Node n, LayoutVersion lv, File dir, StringBuilder sb) {
    boolean allSuccess = true;
    
    // The version suffix matches the page name, so node 12 version 3 gets "img12.3.png" and the
    // default version gets "img12.png".
    String v = (lv != null && lv != LayoutVersion.DEFAULT_LAYOUT_VERSION) ? ("." + lv.getId()) : "";
    String filename = "img"+ n.getId() + v +".png";
    Dimension dim = new Dimension();

    Point pt = new Point();
    // The path is collected from the node up and reversed so buildSize sees the root first and
    // content offsets build up from the top down.
    List<Node> tmpNodeList = new LinkedList<Node>();
    Node tmpNode = n;
    while(tmpNode != null) {
      tmpNodeList.add(tmpNode);
      tmpNode = tmpNode.getParent();
    }
    Collections.reverse(tmpNodeList);
    for (Node node : tmpNodeList) {
      buildSize(dim, pt, node);
    }

    int w = dim.width;
    int h = dim.height;

    // A computed width or height of zero makes BufferedImage throw IllegalArgumentException, which
    // exportNodeVersion catches and reports as a failed page.
    Image image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);

    Graphics g = image.getGraphics();

    //hand a weak reference to the image to the renderer
    ((Graphics2D)g).setRenderingHint(RenderingHintsKeyExt.KEY_BUFFERED_IMAGE,
      new WeakReference<Image>(image)
    );

    // TYPE_INT_RGB has no alpha, so the image is filled with white first to give a defined
    // background wherever the canvas paints nothing.
    g.setColor(Color.WHITE);
    g.fillRect(0,0 , w,h);

    NodeWidgetCanvas nwc = new NodeWidgetCanvas(n, w, h);

    // Standard nodes are registered against this Graphics only while painting and removed right
    // after, so the map does not keep the graphics.
    if (n.isStandardNode())
      CurrentDrawnNodeMap.getInstance().putNode(g, n);
    nwc.paint(g);
    if (n.isStandardNode())
      CurrentDrawnNodeMap.getInstance().remove(g);

    // The canvas background colour becomes the body bgcolor so the page around the image matches
    // it.
    Color bgc = nwc.getBackgroundColor();

    String bgcStr = com.obnedor.util.DataToTextUtils.colorToJsString(bgc);

    sb.append("<body bgcolor='" + bgcStr + "'>");
    sb.append(lineSep);

    File thisFile = new File(dir, filename);
    try {
      // On OutOfMemoryError the write is retried once after asking for garbage collection; a
      // second OutOfMemoryError is not caught here.
      allSuccess = allSuccess && doImageExport(filename, image, thisFile);
    } catch (OutOfMemoryError oom) {
      //we'll try forcing garbage collection, then retry once
      System.gc();
      Thread.yield();
      allSuccess = allSuccess && doImageExport(filename, image, thisFile);
    }

    if (g != null)
      g.dispose();
    g = null;
    image = null;
    // The image graphics is disposed and replaced with the status bar's dummy graphics, which
    // writeHtml uses for visibility and position checks; it is disposed at the end.
    g = AppStatusBar.getInstance().getDummyGraphics();

    // Each page has one image, so the single map name "m" is enough for usemap to find it.
    sb.append("<img border=\"0\" usemap=\"#m\" src=\"").append(filename).append("\">");
    sb.append(lineSep);     
    sb.append("<map name=\"m\">");
    sb.append(lineSep);

    Map<Rectangle, NodeWidgetCanvas.NodeVersionHref> m = nwc.getRectToHrefMap();
    Map<Rectangle, OvComponent> rectToComponentMap = nwc.getRectToComponentMap();
    List<Rectangle> l = nwc.getRectList();

    List<Rectangle> revL = new ArrayList<Rectangle>(l);
    Collections.reverse(revL);

    // Areas are written in getRectList order; where areas overlap, browsers use the first matching
    // area.
    for (Iterator<Rectangle> iter = l.iterator(); iter.hasNext(); ) {
      Rectangle rect = iter.next();
      OvComponent ovc = rectToComponentMap.get(rect);
      writeHtml(sb, g, rect, m.get(rect), ovc);
    } //for

    sb.append("</map>");
    
    g.dispose();
    return allSuccess;
  } //appendImageInfo



  private void writeHtml(StringBuilder sb, Graphics g, Rectangle rect, NodeWidgetCanvas.NodeVersionHref nvh, OvComponent ovc)
    {
      int nodeIdHref = nvh.nodeHref;
      // Components not visible in the given graphics produce no area at all.
      if (!ovc.isVisible(g)) { //don't export if component isn't visible
	    return;
      }
  
      // "#" marks "no target"; while linkToFileName still equals it, no href attribute is written.
      String defaultLinkTo = "#";
      String linkToFileName = defaultLinkTo;
      NodeGraphicsContext ctx = new NodeGraphicsContext(ovc.getNode(), false);

      // Entire-image mode is turned on for this context before the tooltip and handler writers use
      // it.
      ctx.setEntireImageExportMode(true);

      //indicates that the rectangle is associated with a node
      if (nodeIdHref != Node.NULL_NODE_ID) {
        int vhref = nvh.vesionHref;
        linkToFileName = getLinkToFileName(nodeIdHref, vhref);
        // A target id missing from the model drops the whole area rather than writing a dead link.
        if (linkToFileName == null) return;
      }

	    // Coordinates are x1,y1,x2,y2; a rectangle at (10,20) with size 100x30 gives
	    // "10,20,110,50".
	    sb.append("<area shape=\"rect\" coords=\"");
	    sb.append(rect.x).append(",").append(rect.y).append(",");
	    sb.append(rect.x + rect.width).append(",").append(rect.y + rect.height);
      if (!defaultLinkTo.equals(linkToFileName)) {
        sb.append("\" href=\"").append(linkToFileName);
      }

      // Offsets give the rectangle's position relative to the component; both writers below get
      // the same values.
      int xOffset = rect.x - ovc.getX(g);
      int yOffset = rect.y - ovc.getY(g);
      // Tooltip handlers are written only when the export options ask for tooltips.
      if ((esPrefs.addToolTips())) {
    	ovc.appendNotesToolTip(sb, xOffset, yOffset, g, ctx); //append onmouseover/onmouseout:
      }
	    // This quote closes the attribute value left open above.
	    sb.append("\" ");

      //append javascript handlers for visible non-notes rollovers
      ovc.appendImageMapJavascriptHandlers(sb, xOffset, yOffset, g, ctx);
	    sb.append(">");
      sb.append(lineSep);

    } //writeHtml


    private String getLinkToFileName(int nodeIdHref, int versionIdHref) {
      Node newNodeToDisplay =
              NavMaker.getModel().getNodeForId(nodeIdHref);
      // Unknown ids return null, which makes writeHtml skip the area.
      if (newNodeToDisplay == null) return null;
      //translate SectionNodes to PageNodes
      if (newNodeToDisplay instanceof SectionNode) {
        PageNode pn = ((SectionNode)newNodeToDisplay).getFirstPageNode();
        if (pn  != null) {
          newNodeToDisplay = pn;
        }
      }
      nodeIdHref = newNodeToDisplay.getId();
      // The version id from the href is kept even when a section was swapped for its first page.
      String linkToFileName = makeImagemapPageFileName(nodeIdHref, versionIdHref);
      return linkToFileName;
    } //getLinkToFileName


  /**
   * Exports image to a file.
   * <p>Allows multiformat output feature based on extension.
   * @param filename  name of file to use for identifying image format through extension
   * @param image  the image to write as a stream to a file
   * @param f  the output file
   * @return false if writing the image failed
   */
  public static boolean doImageExport(String filename, Image image, File f) {
    // The format name comes from the file extension, so "img12.png" is written as PNG.
    String imgType = ImageLoader.getImageTypeFromFilename(filename);
    Iterator<ImageWriter> writers =
      ImageIO.getImageWritersByFormatName(imgType);
    // At least one writer must exist for the format; next() throws NoSuchElementException
    // otherwise.
    ImageWriter writer = writers.next();
    ImageOutputStream ios = null;
    try {
      ios = ImageIO.createImageOutputStream(f);
      writer.setOutput(ios);
      BufferedImage buffImage = null;

      // Images that are not already BufferedImages are drawn into a new one whose colour type is
      // chosen from the file name.
      if (image instanceof BufferedImage)
        buffImage = (BufferedImage) image;
      else {
        //translate to bufferedimage
        buffImage = new BufferedImage(image.getWidth(null), image.getHeight(null), ImageLoader.getImageColorTypeFromFilename(filename));
        Graphics g = buffImage.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
      } //if

      writer.write(buffImage);
    } catch (IOException e) {
      ExceptionManager.writeToLogFile("Error outputting image to " + filename, e);
      return false;
    } finally {
      try {
        // Errors while closing, including a null stream, are ignored so that the outcome depends
        // only on the write.
        ios.close();
      } catch (Exception ignore) { }
    } //if
    return true;
  } //doImageExport


  /**
   * Prints <root dir>/"index.html"
   * with reload to page at specified node.
   * @param n - node whose page to print
   */
  private void printHomePage(PageNode n) {
  	String fn = "index.html";
  	StringBuilder sb = new StringBuilder();
  	String pageName = makeImagemapPageFileName(n, null);
  	sb.append("<html><head><title>Start</title>");
  	sb.append(lineSep);
  	// index.html goes in the parent of rootDir and redirects at once; for rootDir "site" and page
  	// "12.html" the target is "site/12.html".
  	sb.append("<meta http-equiv=\"refresh\" content=\"0;url=").append(rootDir.getName()).append("/").append(pageName).append("\">");
  	sb.append("</head>");
  	sb.append(lineSep);
  	sb.append("<body>");
  	sb.append(lineSep);
  	sb.append("<p align=\"center\">Loading home page<br>");
  	sb.append( "(<a href=\"").append(rootDir.getName()).append("/").append(pageName).append("\">Click here if this page does not reload</a>)</p>");
  	sb.append("</body></html>");
  	
  	try {
      File thisFile = new File(rootDir.getParentFile(), fn);
      FileOutputStream fos = new FileOutputStream(thisFile);
      BufferedOutputStream bos = new BufferedOutputStream(fos);
      String outString = sb.toString();
      // getBytes uses the platform default charset, not encodePage, so this page ignores the
      // export encoding.
      byte[] outBytes = outString.getBytes();
      bos.write(outBytes);
      bos.flush();
      bos.close();
      fos.close();				
  	}
  	catch (Exception e) { /*we don't give up if exception*/ }
  } //printHomePage
  
  
  /**
   * Append popup javascript functions.
   * @param sb the js string buffer
   */
  protected void appendPopupFunctions(StringBuilder sb) {

    sb.append(lineSep);
    // The popup opens at x,y and its shadow 2px lower and to the right; each pair needs a label
    // and may have a file to open.
    sb.append("  function showpopup(x,y,fileLabelPairs) { ");
    sb.append(lineSep);
    sb.append("    if (document.getElementById) {");
    sb.append(lineSep);
    sb.append("      var popup=document.getElementById('pop');");
    sb.append(lineSep);
    sb.append("      var shadow=document.getElementById('popshadow');");
    sb.append(lineSep);
    sb.append("      var content=makePopupMenuItems(fileLabelPairs);");
    sb.append(lineSep);
    sb.append("      var contentShadow=makePopupMenuShadows(fileLabelPairs);");
    sb.append(lineSep);
    //open popup window
    sb.append("      popup.innerHTML=content;");
    sb.append(lineSep);
    sb.append("      popup.style.display='block';");
    sb.append(lineSep);
    sb.append("      popup.style.top=y+'px';");
    sb.append(lineSep);
    sb.append("      popup.style.left=x+'px';");
    //open shadow window as well
    sb.append(lineSep);
    sb.append("      shadow.innerHTML=contentShadow;");
    sb.append(lineSep);
    sb.append("      shadow.style.display='block';");
    sb.append(lineSep);
    sb.append("      shadow.style.top=(y+2)+'px';");
    sb.append(lineSep);
    sb.append("      shadow.style.left=(x+2)+'px';");
    sb.append(lineSep);
    // The body's mousedown handler hides the popup on the next click anywhere.
    sb.append("      document.body.onmousedown=hidepopup;");
    sb.append(lineSep);
    sb.append("    }");
    sb.append(lineSep);
    sb.append("  }");
    sb.append(lineSep);
    sb.append("  function makePopupMenuItems(fileLabelPairs) { ");
    sb.append(lineSep);
    sb.append("    var sb='';");
    sb.append(lineSep);
    sb.append("    for (pair in fileLabelPairs) {");
    sb.append(lineSep);
    sb.append("      sb += '<div class=\"menuitem_off\"';");
    sb.append(lineSep);
    // Entries without a file get no onmousedown, so they show a label but go nowhere.
    sb.append("      if (fileLabelPairs[pair].file) {");
    sb.append(lineSep);
    sb.append("        sb += ' onmousedown=\"document.location.href=\\'' + fileLabelPairs[pair].file + '\\'\"';");
    sb.append(lineSep);
    sb.append("      }");
    sb.append(lineSep);
    sb.append("      sb += ' onmouseover=\"this.className=\\'menuitem_on\\'\" onmouseout=\"this.className=\\'menuitem_off\\'\">' + fileLabelPairs[pair].label + '</div>';");
    sb.append(lineSep);
    sb.append("    }");
    sb.append("    return sb;");
    sb.append(lineSep);
    sb.append("  }");
    sb.append(lineSep);
    sb.append("  function makePopupMenuShadows(fileLabelPairs) { ");
    sb.append(lineSep);
    sb.append("    var sb='';");
    sb.append(lineSep);
    sb.append("    for (pair in fileLabelPairs) {");
    sb.append(lineSep);
    sb.append("      sb += '<div class=\"menuitem_shadow\" >' + fileLabelPairs[pair].label + '</div>';");
    sb.append(lineSep);
    sb.append("    }");
    sb.append(lineSep);
    sb.append("    return sb;");
    sb.append(lineSep);
    sb.append("  }");
    sb.append(lineSep);
    sb.append(lineSep);
    sb.append("  function hidepopup() { ");
    sb.append(lineSep);
    sb.append("    if (document.getElementById) {");
    sb.append(lineSep);
    sb.append("      var popup=document.getElementById('pop');");
    sb.append(lineSep);
    sb.append("      popup.style.display='none';");
    sb.append(lineSep);
    sb.append("      var shadow=document.getElementById('popshadow');");
    sb.append(lineSep);
    sb.append("      shadow.style.display='none';");
    sb.append(lineSep);
    //unregister the event handler
    sb.append("      document.body.onmousedown=null;");
    sb.append(lineSep);
    sb.append("    }");
    sb.append(lineSep);
    sb.append("  }");
    sb.append(lineSep);
  } //appendPopupFunctions


  /**
   * Append html elements to hold popup tooltip/layer.
   * @param sb the js string buffer
   */
  protected void appendPopupDivs(StringBuilder sb) {
    //shadow/popup windows
    sb.append("<div id=\"popshadow\" style='display:none;width:300px;position:absolute;font:9pt Verdana;color:#333333;background-color:#333333;opacity:0.5;filter:alpha(opacity=50);border:1px solid #666666;padding:0px;'></div>");
    sb.append(lineSep);
    sb.append("<div id=\"pop\" style='display:none;width:300px;position:absolute;font:9pt Verdana;color:black;background-color:#FFFFFF;border:1px solid black;padding:0px;margin:0px;'></div>");
  } //appendPopupDivs
  
  
} //class ImagemapStructureExporter
