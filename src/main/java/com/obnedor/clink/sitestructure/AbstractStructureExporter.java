/*
 * Base for exporters that write a tree of Nodes under a root directory; each subclass supplies
 * doExport and the per-node exportNode. drillDown walks the tree depth-first, calling exportNode
 * on each node, counting failures and optionally running a Runnable on the Swing event thread
 * after each node. The other helpers turn page text into bytes in the chosen encoding and write
 * the JavaScript functions and div elements for HTML tooltips, which must be placed in the same
 * page because the script looks up the divs by id.
 */
package com.obnedor.clink.sitestructure;

import com.obnedor.clink.document.Node;

import java.io.File;
import java.io.UnsupportedEncodingException;

import javax.swing.SwingUtilities;

public abstract class AbstractStructureExporter {
    protected static final String fileSep = System.getProperty("file.separator");
    protected static final String lineSep = System.getProperty("line.separator");

    protected ExportStructureOptions esPrefs;
    protected File rootDir;
    protected String rootDirPath;
    /**
     * Grows with each node whose exportNode returns false, across every drillDown call, and is
     * never reset here.
     */
    protected int errorsReported = 0;

    /**
     * dir must not be null, since its path is read at once.
     */
    public AbstractStructureExporter(File dir, ExportStructureOptions esp) {
        esPrefs = esp;
        rootDir = dir;
        rootDirPath = rootDir.getPath();
    }

    public abstract void doExport();
    
    /**
     * Pre-order walk: the node, then the whole subtree of its first child, then its next sibling.
     * For root A with children B and C, where B has child D, the order is A, B, D, C. Recursion
     * goes one level deeper for each child level and also for each following sibling.
     */
    protected void drillDown(Node n, Runnable r) {
        if(n==null)
            return;

        boolean success=exportNode(n);
        if(!success) {
            errorsReported++;
        }
        if (r != null && !SwingUtilities.isEventDispatchThread()) { // invokeAndWait cannot be called from the event dispatch thread
            try {
                // Blocks the walk until r has run on the event thread; when drillDown itself runs
                // on that thread, r is never run at all.
                SwingUtilities.invokeAndWait(r);
            } catch(Exception e) {
            }
        }
        Node firstChild=n.getFirstChild();
        drillDown(firstChild, r);
        Node sib=n.getNextSibling();
        drillDown(sib, r);
    }
    
    protected abstract boolean exportNode(Node n);

    /**
     * The page in the chosen encoding, or in the platform's where none is chosen or Java cannot
     * write the chosen one.
     */
    protected byte[] encodePage(String page) {
        try {
            if (esPrefs != null && esPrefs.getEncoding() != null) {
                return page.getBytes(esPrefs.getEncoding());
            }
        } catch (UnsupportedEncodingException | UnsupportedOperationException e) {
        }
        return page.getBytes();
    }

    protected void appendToolTipFunctions(StringBuilder sb)
    {
      // esPrefs must be set here, unlike in encodePage. The script opens with a line separator and
      // has none after its last brace.
      if(esPrefs.addToolTips()) {
        sb.append(lineSep);
        sb.append("  function showtip(tp,x,y) { ");
        sb.append(lineSep);
        sb.append("    if (document.getElementById) {");
        sb.append(lineSep);
        sb.append("      var oy=0;");
        sb.append(lineSep);
        sb.append("      var tipster=document.getElementById('tip');");
        sb.append(lineSep);
        sb.append("      var shadow=document.getElementById('tipshadow');");
        sb.append(lineSep);
        sb.append("      var anav=document.getElementById('autonav');");
        sb.append(lineSep);
        // Moves the tip down by the height of an 'autonav' element when the page has one, so the
        // tip still lands at the given point under that bar.
        sb.append("      if (anav) { oy+=anav.offsetHeight; }");
        sb.append(lineSep);
        sb.append("      tipster.innerHTML=tp;");
        sb.append(lineSep);
        sb.append("      tipster.style.display='block';");
        sb.append(lineSep);
        sb.append("      tipster.style.top=(y+oy)+'px';");
        sb.append(lineSep);
        sb.append("      tipster.style.left=x+'px';");
        sb.append(lineSep);
        sb.append("      shadow.innerHTML=tp;");
        sb.append(lineSep);
        sb.append("      shadow.style.display='block';");
        sb.append(lineSep);
        // The shadow copy is set 2 pixels down and right of the tip, giving a drop-shadow effect.
        sb.append("      shadow.style.top=(y+2+oy)+'px';");
        sb.append(lineSep);
        sb.append("      shadow.style.left=(x+2)+'px';");
        sb.append(lineSep);
        sb.append("    }");
        sb.append(lineSep);
        sb.append("  }");
        sb.append(lineSep);
        sb.append("  function hidetip() { ");
        sb.append(lineSep);
        sb.append("    if (document.getElementById) {");
        sb.append(lineSep);
        sb.append("      var tipster=document.getElementById('tip');");
        sb.append(lineSep);
        sb.append("      tipster.style.display='none';");
        sb.append(lineSep);
        sb.append("      var shadow=document.getElementById('tipshadow');");
        sb.append(lineSep);
        sb.append("      shadow.style.display='none';");
        sb.append(lineSep);
        sb.append("    }");
        sb.append(lineSep); 
        sb.append("  }");
        
      }

    }
    
    /**
     * The divs are written whether or not tooltips are enabled, both hidden. The shadow comes
     * first so the tip, which is later in document order, paints above it, because both are
     * absolutely positioned without a z-index.
     */
    protected void appendToolTipDivs(StringBuilder sb)
    {
      sb.append("<div id=\"tipshadow\" style='display:none;width:300px;position:absolute;font:9pt Verdana;color:#333333;background-color:#333333;opacity:0.5;filter:alpha(opacity=50);border:1px solid #666666;padding:4px;'></div>");
      sb.append(lineSep);
      // The background color from the options is inserted into the style as given, unchecked.
      sb.append("<div id=\"tip\" style='display:none;width:300px;position:absolute;font:9pt Verdana;color:black;background-color:"+esPrefs.getToolTipBgColorHex()+";border:1px solid black;padding:4px;'></div>");             
    }
  
}
