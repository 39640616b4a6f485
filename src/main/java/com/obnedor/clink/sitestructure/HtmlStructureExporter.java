/*
 * Writes the navigation tree out as a folder of static HTML pages with a shared stylesheet and
 * images, reporting progress on the status bar. doExport starts a background thread that marks the
 * application busy and passes the first real node to the inherited drillDown; exportNode overrides
 * the per-node hook and writes one node. The thread then writes the CSS, exports the image map
 * and, when the current registration check fails, a generated background image. Each page node
 * becomes one HTML file with inline scripts for links, tooltips, group resizing and version
 * switching, and the first page exported also yields an index.html redirect beside the export
 * root.
 */
package com.obnedor.clink.sitestructure;

import com.obnedor.clink.AppState;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.artifacts.Images;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.PageNode;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.clink.gui.clickthru.ClickThruPage;
import com.obnedor.clink.prefs.reginfo.RegInfoManagerFactory;
import com.obnedor.clink.screenbuilder.styles.StyleManager;
import com.obnedor.exception.ExceptionManager;
import com.obnedor.util.DataToTextUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class HtmlStructureExporter extends AbstractStructureExporter {
  
  int currId = 0;
  /**
   * These folder and file names are used both when files are written and when pages build relative
   * links to them, so changing one changes both.
   */
  public static final String CSS_DIR = "css";
  public static final String IMG_DIR = "img";
  public static final String CSS_FILE = "style.css";
  public static final String UNREG_BG_FILENAME = "unreg_bg.png";
  /**
   * Makes only the first page node exported write index.html. The flag lives as long as this
   * exporter, so a second doExport on the same instance writes no redirect.
   */
  private boolean hasPrintedHomePage = false;
  
  public HtmlStructureExporter(File dir, ExportStructureOptions esp) { super(dir, esp);   }
  
  @Override
  public void doExport() { 

    // Progress total is one tick per model node, plus one per image, plus two for the ticks posted
    // after the CSS and after the images. For example, 10 nodes and 3 images give 15.
    int numIncs = NavMaker.getModel().countNodes() + 2;
    numIncs += Images.getInstance().imagesMapSize();
    final AppStatusBar statusBar = AppStatusBar.getInstance();
    statusBar.setUpProgress(1, numIncs, "Exporting...");
    // Posted through invokeAndWait so the status bar is only touched on the Swing event thread.
    final Runnable r = new Runnable() { public void run() { statusBar.incrementProgress(); } }; 
    // The virtual root itself is not exported. A null first child means an empty model, and then
    // only CSS and images are written.
    final Node topNode = NavMaker.getModel().VIRTUAL_ROOT_NODE.getFirstChild();
    
    // invokeAndWait cannot be called from the event dispatch thread, so the export work runs on
    // its own thread and blocks only that thread for each progress tick.
    Thread t = new Thread() {
      @Override
      public void run() {
        AppState.getInstance().setBusy();
        Images.getInstance().forceImagesLoad();
        if(topNode != null) { drillDown(topNode, r); }
        // do CSS
        exportCss();
        try {  
          SwingUtilities.invokeAndWait(r);
        }
        catch (Exception e) { }
        
        // Do images AFTER drillDown
        File imgsDir = new File(rootDirPath + fileSep + IMG_DIR);
        // Images land in the img folder under the root, the same folder that unregistered page
        // backgrounds link to.
        Images.getInstance().exportImages(imgsDir, r);
        try {
          // The background image is generated under the same registration test that exportNode
          // uses to decide whether pages reference it.
          if (!RegInfoManagerFactory.getCurrRegInfoManager().isRegistered()) {
            exportGlobalImages(imgsDir);
          }
          SwingUtilities.invokeAndWait(r);
          SwingUtilities.invokeAndWait(new Runnable() { public void run() { statusBar.cancelStatus(); } });
        }
        catch (Exception e) { }
        finally {
          // The finally block clears the busy state and the status bar even when an image or
          // registration step throws. On the normal path cancelStatus therefore runs twice.
          AppState.getInstance().setUnbusy();
          try {
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { statusBar.cancelStatus(); } });
          }
          catch (Exception e) { }
        }
      }
    };
    t.start();
  }
  
  /**
   * Renders the fixed text in light grey bold onto a transparent PNG sized to that text.
   * Unregistered pages use this PNG as their body background image, which browsers tile.
   */
  private void exportGlobalImages(File imgDir) {
    Font unregFont = new Font("Dialog", Font.BOLD, 90);
    Color unregColor = new Color(230,230,230);
    String s = "UNREGISTERED";
    // A 1x1 scratch image exists only to obtain a Graphics for font metrics. The real image is
    // created once the text width and height are known.
    BufferedImage bImg = new BufferedImage(1,1, BufferedImage.TYPE_INT_ARGB);
    Graphics g = bImg.getGraphics();
    FontMetrics fm = g.getFontMetrics(unregFont);
    int h = fm.getHeight();
    int w = fm.stringWidth(s);
    int lh = fm.getHeight();
    // Adds two pixels to the width, one pixel of margin on each side of the text drawn at x = 1.
    // The height is one full line height.
    bImg = new BufferedImage(w+2,h,BufferedImage.TYPE_INT_ARGB);
    
    g = bImg.getGraphics();
    g.setColor(unregColor);
    g.setFont(unregFont);
    // The y argument of drawString is the baseline, placed here one pixel above the image's bottom
    // edge.
    g.drawString(s,1,lh-1);
    File f = new File(imgDir, UNREG_BG_FILENAME);
    f.setReadOnly();
    Images.doImageExport(UNREG_BG_FILENAME, bImg, f);
    if(g != null) { g.dispose(); }
  }
  
  
  /**
   * Writes the stylesheet from StyleManager to css/style.css under the root, creating the folder
   * first. Failures are only printed, so the export carries on without it.
   */
  private void exportCss() {
    File thisDir = new File(rootDirPath + fileSep + CSS_DIR);
    if ( ! thisDir.exists()) {
      thisDir.mkdirs();
    }
    File thisFile = new File(thisDir, CSS_FILE);
    try {
      FileOutputStream fos = new FileOutputStream(thisFile);
      BufferedOutputStream bos = new BufferedOutputStream(fos);
      String outString = StyleManager.getInstance().getCssHtml();
      // getBytes uses the platform default charset, whereas page text goes through encodePage.
      byte[] outBytes = outString.getBytes();
      bos.write(outBytes, 0, outBytes.length - 1);
      bos.flush();
      bos.close();
      fos.close();
    }
    catch (IOException e) { e.printStackTrace(); }
    catch (Exception e) {e.printStackTrace(); }
  }
  
  @Override
  protected boolean exportNode(Node n) {
    // Stays true for sections. It becomes false only when building or writing a page file throws.
    boolean allSuccess = true;
    File thisFile = new File(rootDirPath + fileSep + n.getPathFromRoot(true));
    // type 0: the node is a directory
    if(n.getType() == Node.TYPE_SECTION) {
      // mkdirs also creates any missing ancestor folders of the section.
      if ( ! thisFile.exists()) {
        thisFile.mkdirs();
      }
    } else {
      // Parent folders are created here too, so a page can be written whether or not its section
      // folder already exists.
      File parentFile = thisFile.getParentFile();
      if (! parentFile.exists()) {
        parentFile.mkdirs();
      }
      // The redirect is written before the page itself, so index.html exists even if writing this
      // page fails.
      if (n instanceof PageNode && ! hasPrintedHomePage) {
        printHomePage((PageNode)n);
        hasPrintedHomePage = true;
      }
      
      try {
        StringBuilder sb = new StringBuilder();
        
        Color bgColor = n.getRenderedBackgroundColor();
        // Nodes with no rendered background default to white.
        if (bgColor == null ) {
          bgColor = Color.white;
        }
        String bgColorStr = DataToTextUtils.colorToJsString(bgColor);
        
        sb.append("<html>");
        sb.append(lineSep);
        sb.append("<head>");
        sb.append(lineSep);
        // The charset meta tag is emitted only when preferences name an encoding.
        if(esPrefs != null && esPrefs.getEncoding() != null) {
          sb.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=");
          sb.append(esPrefs.getEncoding());
          sb.append("\">");
          sb.append(lineSep);
        }
        
        sb.append("<script language=\"javascript\">");
        sb.append(lineSep);
        
        // needed not only for link functions, but also alignment functions
        sb.append("  var gidToCid=new Array()"); sb.append(lineSep);  // global var for our dynamic group data
        sb.append("  function getloc(u) { "); sb.append(lineSep);
        sb.append("    document.location.href = u; "); sb.append(lineSep);
        sb.append("  }"); sb.append(lineSep);
        // When a click lands on container s, this first scans its direct children titled 'link'.
        // If one child's box contains the click's page coordinates, it fires that child's onclick
        // and stops. It goes to u only when no child matches, so nested link areas win over the
        // container's own link.
        sb.append("  function ccgetloc(u, s, e) { "); sb.append(lineSep);
        sb.append("    var cns = s.childNodes;"); sb.append(lineSep);
        sb.append("    var cl = cns.length;"); sb.append(lineSep);
        sb.append("    for (var i=0; i<cl; i++) {"); sb.append(lineSep);
        sb.append("      var cn=cns[i];"); sb.append(lineSep);
        sb.append("      if (cn.title && cn.title == 'link' && cn.offsetLeft <= e.pageX && cn.offsetTop <= e.pageY && cn.offsetLeft+cn.offsetWidth >= e.pageX && cn.offsetTop+cn.offsetHeight >= e.pageY) { "); sb.append(lineSep);
        sb.append("        cn.onclick();"); sb.append(lineSep);
        sb.append("        return false;"); sb.append(lineSep);
        sb.append("      }"); sb.append(lineSep);
        sb.append("    }"); sb.append(lineSep);
        sb.append("    getloc(u);"); sb.append(lineSep);
        sb.append("  } "); 
        appendToolTipFunctions(sb); sb.append(lineSep); 
        // Turns "12px" into 12. A value with no "px" after its first character, such as "" or
        // "auto", becomes 0, which doResize treats as unset.
        sb.append("  function makeNum(npx) { "); sb.append(lineSep);
        sb.append("    var idx=npx.indexOf(\"px\");"); sb.append(lineSep);
        sb.append("    if (idx>0) {"); sb.append(lineSep);
        sb.append("      return parseInt(npx.substring(0,npx.length-2));"); sb.append(lineSep);
        sb.append("    }"); sb.append(lineSep);
        sb.append("    return 0;"); sb.append(lineSep);
        sb.append("  }"); sb.append(lineSep);
        // Records a group element id against a colon-separated list of component ids. initPage
        // later calls initResize, which runs doResize for each recorded group.
        sb.append("  function regResize(gid, cid) { "); sb.append(lineSep);
        sb.append("    gidToCid[gid]=cid;"); sb.append(lineSep);
        sb.append("  }"); sb.append(lineSep);
        sb.append("  function initResize() { "); sb.append(lineSep);
        sb.append("    for (var i = 0 in gidToCid) {"); sb.append(lineSep);
        sb.append("      doResize(i, gidToCid[i]);"); sb.append(lineSep);
        sb.append("    }"); sb.append(lineSep);
        sb.append("  }"); sb.append(lineSep);
        // Sizes a group box to enclose its components. For each component it takes the right edge
        // as left + width + horizontal padding, does the same for the bottom edge, and keeps the
        // maxima. It then shifts the group up and left by its border and padding and stretches it
        // to those maxima. Example: components at left 10 with width 100 and at left 50 with width
        // 200 give maxW 250; a group at left 20 with padding-left 5 and border 1 moves to 14px
        // with width 236px.
        sb.append("  function doResize(gid, cid) { "); sb.append(lineSep);
        sb.append("    var g=document.getElementById(gid);"); sb.append(lineSep);
        sb.append("    if (!gid) return;"); sb.append(lineSep);
        sb.append("    var cids = cid.split(\":\");"); sb.append(lineSep);
        sb.append("    var cl = cids.length;"); sb.append(lineSep);
        sb.append("    var maxW = 0;"); sb.append(lineSep);
        sb.append("    var maxH = 0;"); sb.append(lineSep);
        sb.append("    for (var i=0; i<cl; i++) {"); sb.append(lineSep);
        sb.append("      var cmp=document.getElementById(cids[i]);"); sb.append(lineSep);
        sb.append("      if (cmp) { "); sb.append(lineSep);
        sb.append("        var clW = makeNum(cmp.style.width);"); sb.append(lineSep);
        sb.append("        var clH = makeNum(cmp.style.height);"); sb.append(lineSep);
        sb.append("        var padL = makeNum(cmp.style.paddingLeft);"); sb.append(lineSep);
        sb.append("        var padR = makeNum(cmp.style.paddingRight);"); sb.append(lineSep);
        sb.append("        var padT = makeNum(cmp.style.paddingTop);"); sb.append(lineSep);
        sb.append("        var padB = makeNum(cmp.style.paddingBottom);"); sb.append(lineSep);
        // A zero or missing style size falls back to the rendered client size.
        sb.append("        clW=(clW==0)?cmp.clientWidth:clW;"); sb.append(lineSep);
        sb.append("        clH=(clH==0)?cmp.clientHeight:clH;"); sb.append(lineSep);
        sb.append("        var cmpX = makeNum(cmp.style.left) + clW + padL + padR;"); sb.append(lineSep);
        sb.append("        var cmpY = makeNum(cmp.style.top) + clH + padT + padB;"); sb.append(lineSep);
        sb.append("        maxW = Math.max(maxW, cmpX);"); sb.append(lineSep);
        sb.append("        maxH = Math.max(maxH, cmpY);"); sb.append(lineSep);
        sb.append("      }"); sb.append(lineSep);
        sb.append("    }"); sb.append(lineSep);
        sb.append("    var tm=makeNum(g.style.paddingTop);"); sb.append(lineSep);
        sb.append("    var bm=makeNum(g.style.paddingBottom);"); sb.append(lineSep);
        sb.append("    var lm=makeNum(g.style.paddingLeft);"); sb.append(lineSep);
        sb.append("    var rm=makeNum(g.style.paddingRight);"); sb.append(lineSep);
        sb.append("    var bdr=makeNum(g.style.borderWidth);"); sb.append(lineSep);
        sb.append("    g.style.left=makeNum(g.style.left) - bdr - lm + 'px'"); sb.append(lineSep);
        sb.append("    g.style.top=makeNum(g.style.top) - bdr - tm+ 'px'"); sb.append(lineSep);
        sb.append("    g.style.width=maxW - makeNum(g.style.left) + 'px'"); sb.append(lineSep);
        sb.append("    g.style.height=maxH - makeNum(g.style.top) + 'px'"); sb.append(lineSep);
        sb.append("  }"); 
        sb.append("</script>");
        sb.append(lineSep);
        sb.append("<style type=\"text/css\">");
        sb.append(" body { margin:0px; }");
        sb.append(lineSep);
        sb.append("</style>");
        sb.append(lineSep);
        sb.append("<link rel=\"StyleSheet\" href=\"");
        // Adds one "../" per level below the top, so a node whose getDeepness() is 3 links to
        // ../../css/style.css.
        for (int i=0; i<n.getDeepness() - 1; i++) { sb.append("../"); }
        sb.append(CSS_DIR).append("/").append(CSS_FILE);
        sb.append("\" type=\"text/css\">");
        sb.append(lineSep);
        sb.append("<title>");
        sb.append(n.getTitle());
        sb.append("</title>");
        sb.append(lineSep);
        appendNodeVersionInfo(n, sb);
        sb.append(lineSep);
        sb.append("</head>");
        sb.append(lineSep);
        
        // initPage is defined by the script that appendNodeVersionInfo adds to the head, so the
        // two must stay together.
        sb.append("<body onload=\"initPage();\"");
        if(!RegInfoManagerFactory.getCurrRegInfoManager().isRegistered()) {
          // Unregistered pages also reference the generated image, using the same relative prefix
          // as the stylesheet link.
          sb.append(" bgcolor=\"").append(bgColorStr).append("\" background=\"");
          for (int i=0; i<n.getDeepness() - 1; i++) { sb.append("../"); }
          sb.append(IMG_DIR).append("/").append(UNREG_BG_FILENAME);
          sb.append("\"");
        }
        else {
          sb.append(" bgcolor=\"").append(bgColorStr).append("\"");
        }
        
        sb.append(">");
        sb.append(lineSep);
        appendAutoNav(n, sb);
        // The node writes its own markup into this absolutely positioned wrapper, given the root
        // path and export preferences.
        sb.append("<div style=\"position:absolute\">");
        sb.append(lineSep);
        n.startAppendHtml(sb, rootDirPath, esPrefs);
        sb.append(lineSep);
        sb.append("</div>");
        sb.append(lineSep);
        appendToolTipDivs(sb);
        sb.append("</body>");
        sb.append(lineSep);
        sb.append("</html> ");
        String outString = sb.toString();
        // The trailing space after "</html>" is left out.
        byte[] outBytes = encodePage(outString.substring(0, outString.length() - 1));
        // FileOutputStream replaces any existing file at this path.
        FileOutputStream fos = new FileOutputStream(thisFile);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        bos.write(outBytes);
        bos.flush();
        bos.close();
        fos.close();
      }
      catch (IOException e) {
        // Failures are logged with the node's label and reported through the return value instead
        // of stopping the export.
        allSuccess = false;
        ExceptionManager.writeToLogFile("Error exporting node " + n.getDisplayLabel(), e);
      }
      catch (Exception e) {
        allSuccess = false;
        ExceptionManager.writeToLogFile("Error exporting node " + n.getDisplayLabel(), e);
        e.printStackTrace();
      }
    }
    return allSuccess;
  }
  
  /**
   * When preferences ask for it, writes a navigation bar through a ClickThruPage whose link
   * targets are overridden to relative file paths. The nav style is written first, then the top
   * navigation.
   */
  private void appendAutoNav(Node n, StringBuilder sb) {
    if (esPrefs.autoGenerateNavBar()) {
      ClickThruPage ctp = new ClickThruPage(n) {
        @Override
        protected String getHrefValue(Node n) {
          StringBuilder sb = new StringBuilder();
          
          // A link to a section resolves to that section's first page. A section with no page
          // keeps its own filename.
          if (n instanceof SectionNode) {
            PageNode pn = ((SectionNode)n).getFirstPageNode();
            if (pn != null) { n = pn; }
          }
          // for local files, prefix "../" to node path for all parents
          int thisIndentLevel = node.getDeepness();
          // The depth comes from node, the page being written, not from the link target n. This
          // lets the prefix climb from the current file back to the export root.
          for (int i=0; i<(thisIndentLevel-1); i++) {
            sb.append("../");
          }
          List<Node> pathList = new ArrayList<Node>();
          
          // collect the ancestors up to the virtual root, then write them root-first
          Node n2;
          for (n2 = n.getParent(); n2 != null && n2 != NavMaker.getModel().VIRTUAL_ROOT_NODE; n2 = n2.getParent()) {
            pathList.add(n2);
          }
          int len = pathList.size();
          // Example: target c under b under a, linked from a page of depth 2. pathList is [b, a],
          // and the result is "../a/b/" followed by c's filename.
          for (int i=len-1; i>=0; i--) {
            n2 = pathList.get(i);
            sb.append(n2.getFilename()).append("/");
          }

          sb.append(n.getFilename());
          return sb.toString();
        }
      };
      ctp.appendNavStyle(sb); 
      ctp.insertTopNav(sb);
      sb.append(lineSep);
    }
  }

  /**
   * Emits a script that parses the query string into qsParm and defines initPage. Calling parseQs
   * before its definition works because JavaScript hoists function declarations.
   */
  private void appendNodeVersionInfo(Node n, StringBuilder sb) {
    sb.append("<script language=\"javascript\">");
    sb.append(lineSep);
    sb.append("<!--");
    sb.append(lineSep);
    sb.append("var qsParm = new Array();");
    sb.append("parseQs();");
    sb.append(lineSep);
    sb.append("function parseQs() {");
    sb.append(lineSep);
    sb.append("  var query = window.location.search.substring(1);");
    sb.append(lineSep);
    sb.append("  var parms = query.split('&');");
    sb.append(lineSep);
    sb.append("  for (var i=0; i<parms.length; i++) {");
    sb.append(lineSep);
    sb.append("    var pos = parms[i].indexOf('=');");
    sb.append(lineSep);
    // pos > 0 skips parameters with no '=' and those with an empty key.
    sb.append("    if (pos > 0) {");
    sb.append(lineSep);
    sb.append("      var key = parms[i].substring(0,pos);");
    sb.append(lineSep);
    sb.append("      var val = parms[i].substring(pos+1);");
    sb.append(lineSep);
    sb.append("      qsParm[key] = val;");
    sb.append(lineSep);
    sb.append("    }");
    sb.append(lineSep);
    sb.append("  }");
    sb.append(lineSep);
    sb.append("}");
    sb.append(lineSep);
    sb.append("function initPage() {"); sb.append(lineSep);
    // With ?v=N for any N other than 0, initPage hides element v0 and shows vN when both exist.
    // For example, page.html?v=2 shows v2. It then gives every element titled 'link' a pointer
    // cursor and runs the group resizes.
    sb.append("  var qv = qsParm['v'];"); sb.append(lineSep);
    sb.append("  if (qv != null && qv != '0') {"); sb.append(lineSep);
    sb.append("    orV = document.getElementById('v0');").append(lineSep);
    sb.append("    nwV = document.getElementById('v' + qv);").append(lineSep);
    sb.append("    if (orV && nwV) { orV.style.display='none';nwV.style.display='block'; }").append(lineSep);
    sb.append("  }").append(lineSep);
    sb.append("  var da = document.getElementsByTagName('*');").append(lineSep);
    sb.append("  var dl = da.length;").append(lineSep);
    sb.append("  for (var i=0;i<dl;i++) {").append(lineSep);
    sb.append("    var tdl = da[i];").append(lineSep);
    sb.append("    if (tdl.title && tdl.title=='link') {").append(lineSep);
    sb.append("      tdl.style.cursor='pointer';").append(lineSep);
    sb.append("    }").append(lineSep);
    sb.append("  }").append(lineSep);
    sb.append("  initResize();").append(lineSep);
    sb.append("}");
    sb.append(lineSep);
    sb.append("// -->");
    sb.append(lineSep);
    sb.append("</script>");
  }
  
  /**
   * Writes index.html into the parent of the export root, with a zero-delay meta refresh and a
   * fallback link to the first exported page.
   */
  private void printHomePage(PageNode n) {
    String fn = "index.html";
    StringBuilder sb = new StringBuilder();
    String pageName = n.getPathFromRoot(true);
    // Backslashes become forward slashes and a leading slash is dropped so the URL stays relative.
    // For example, "\a\b.html" becomes "a/b.html", then "<root folder name>/a/b.html".
    pageName = pageName.replace('\\', '/');
    if (pageName.startsWith("/")) {
      pageName = pageName.substring(1);
    }
    sb.append("<html><head><title>Start</title>");sb.append(lineSep);
    sb.append("<meta http-equiv=\"refresh\" content=\"0;url=").append(rootDir.getName()).append("/").append(pageName).append("\">");
    sb.append("</head>");sb.append(lineSep);
    sb.append("<body>");sb.append(lineSep);
    sb.append("<p align=\"center\">Loading home page<br>");
    sb.append("(<a href=\"").append(rootDir.getName()).append("/").append(pageName).append("\">");
    sb.append("Click here if this page does not reload</a>)</p>");
    sb.append("</body></html>");
    try {
      File thisFile = new File(rootDir.getParentFile(), fn);
      FileOutputStream fos = new FileOutputStream(thisFile);
      BufferedOutputStream bos = new BufferedOutputStream(fos);
      String outString = sb.toString();
      byte[] outBytes = outString.getBytes();
      bos.write(outBytes);
      bos.flush();
      bos.close();
      fos.close();
    }
    catch (Exception e) { }
  }
}
