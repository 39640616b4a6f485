/*
 * Renders the navigation for one document node as two cached strings: a slash-separated title path
 * and an HTML page whose body is a stack of nav rows. insertTopNav collects the node's ancestors
 * below the model's virtual root. It then writes one row per ancestor level from the top down,
 * each row listing that level's siblings. Nodes on the path are highlighted by taking the next
 * level's colours, and colours and font come per level from ClickThruAutoNavManager. getPath and
 * getContents compute once and keep their result until clearPath or clearContents resets it, so
 * callers must clear them after the tree or the nav settings change.
 */
package com.obnedor.clink.gui.clickthru;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

public class ClickThruPage
{
    /**
     * The node whose path and navigation are rendered; with null, getPath returns "/" and
     * insertTopNav writes no table.
     */
    protected Node node = null;
    /**
     * Cached results of getContents and getPath; null means the value is rebuilt on the next call.
     */
    private String contents = null;
    private String path = null;

    public ClickThruPage(Node n)
    {
        this.node = n;
    }
    
    public String getPath()
    {
        if (path==null)
        {
            // A missing node yields "/" without caching it, so this check runs again on every
            // call.
            if (node==null) return "/";
            // Builds the path leaf first, prepending each ancestor's title until the virtual root
            // or a parentless node is reached; for node C under B under A under the root this
            // gives "A/B/C".
            path = node.getTitle();
            Node n = node.getParent();
            while (n!=null && !n.equals(NavMaker.getModel().VIRTUAL_ROOT_NODE))
            {
                path = n.getTitle() + "/" + path;
                n = n.getParent();
            }
            
        }
        return path;
    }
    
    public void clearPath()
    {
        path = null;
    }

    public String getContents()
    {
        if (contents==null)
        {
            // Wraps the style block and the nav table in a minimal HTML document, kept until
            // clearContents is called.
            StringBuilder sb = new StringBuilder();
            sb.append("<html><head>");
            appendNavStyle(sb);
            sb.append("</head><body>");
            insertTopNav(sb);
            sb.append("</body></html>");
            contents = sb.toString();
        }
        return contents;
    }

    public void clearContents()
    {
        contents = null;
    }
    

    /**
     * Writes a CSS block that makes links bold white text without underline and sets the body
     * margin, font family and text colour; the inline styles written by insertTopNav take
     * precedence over the link colours here.
     */
    public void appendNavStyle(StringBuilder sb)
    {
        sb.append("<style type=\"text/css\">");
        sb.append("a{text-decoration:none;color:#ffffff;font-weight:bold;} ");
        sb.append("body{margin:5px;font-family:geneva,verdana,arial,helvetica;color:#eceaef");
        sb.append(";}</style>");
    }



    /**
     * Appends a table with one row per level of the node's path. pathList holds the node first and
     * its topmost ancestor below the virtual root last, and depth counts down from the last index
     * to 0, so rows run from the top level down to the node's own level. For node C with path
     * A/B/C, pathList is [C, B, A]: row one lists A and its siblings at colour level 0 with A at
     * level 1, row two lists B's siblings at level 1 with B at 2, and row three lists C's siblings
     * at level 2 with C at 3.
     */
    public void insertTopNav(StringBuilder sb)
    {
        List<Node> pathList = new ArrayList<Node>();
        Node n = node;
        int depth;
        while (n!=null && !n.equals(NavMaker.getModel().VIRTUAL_ROOT_NODE))
        {
            pathList.add(n);
            n = n.getParent();
        }
        
        // A null node, or one whose first step up is the virtual root, leaves nothing to render,
        // so no table is written.
        if (pathList==null || pathList.size()==0) return;
        int pathListSize = pathList.size();

        depth = pathListSize - 1;
        if (depth < 0)
            depth = 0;
        n = pathList.get(depth);
        sb.append("\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" bgcolor=\"#000000\" width=\"98%\" id=\"autonav\">");
        while (n != null)
        {

            // The row colour level equals the number of rows already written, so the top row uses
            // level 0.
            sb.append("\n<tr bgcolor=\"");sb.append(getHiBgColor(pathListSize-depth-1));sb.append("\">");
            sb.append("<td><table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"><tr>");
            // Each row lists the children of n's parent, which are n and its siblings; a node with
            // no parent gives an empty row.
            Node navElement = n.getParent()==null ? null : n.getParent().getFirstChild();
            while (navElement!=null)
            {
                sb.append("<td style=\"padding-top:5px\"><nobr>");
                // Sections and pages excluded from nav, and nodes of any other type, still produce
                // an empty cell.
                if (navElement.getType()==Node.TYPE_SECTION && !navElement.isExcludedFromNav())
                {
                    // link to the first child that is not a branch, if there is one
                    Node index = navElement.getFirstChild();
                    if (index!=null)
                    {
                        Node indexTmp = index;
                        // Skips child sections to reach the first non-section child; if every
                        // child is a section, index stays the first child.
                        while (indexTmp!=null && indexTmp.getType()==Node.TYPE_SECTION)
                        {
                            indexTmp = indexTmp.getNextSibling();
                        }
                        if (indexTmp!=null && !indexTmp.equals(index))
                            index = indexTmp;

                        sb.append("<a href=\"").append(getHrefValue(index)).append("\" style=\"");
                        sb.append("background-color:#");
                        // Items on the current path take the next level's colours, which marks the
                        // selected branch in each row.
                        sb.append(pathList.contains(navElement) ? getHiBgColor(pathListSize - depth) : getHiBgColor(pathListSize - depth - 1));
                        sb.append(";color:#");
                        sb.append(pathList.contains(navElement) ? getHiFgColor(pathListSize - depth) : getHiFgColor(pathListSize - depth - 1));
                        sb.append(";");
                        sb.append("font:");
                        Font f = ClickThruAutoNavManager.getInstance().getWebFont();
                        // The keyword is added only for a plain bold style; a bold italic font has
                        // a different style value and is written without it.
                        if (f.getStyle()==Font.BOLD)
                            sb.append(" bold ");
                        // Completes a CSS font shorthand of the form " bold <size>pt '<name>'".
                        sb.append(f.getSize()).append("pt ");
                        sb.append("'").append(f.getFontName()).append("'");
                        sb.append(";");
                        sb.append("\">");
                    }
                    else
                    {
                        // A section with no children gets the same styling on a span, so it is
                        // shown but does not link anywhere.
                        sb.append("<span style=\"");
                        sb.append("background-color:#");
                        sb.append(pathList.contains(navElement) ? getHiBgColor(pathListSize - depth) : getHiBgColor(pathListSize - depth - 1));
                        sb.append(";color:#");
                        sb.append(pathList.contains(navElement) ? getHiFgColor(pathListSize - depth) : getHiFgColor(pathListSize - depth - 1));
                        sb.append(";");
                        sb.append("font:");
                        Font f = ClickThruAutoNavManager.getInstance().getWebFont();
                        if (f.getStyle()==Font.BOLD)
                            sb.append(" bold ");
                        sb.append(f.getSize()).append("pt ");
                        sb.append("'").append(f.getFontName()).append("'");
                        sb.append(";");
                        sb.append("\">");

                       }
                    sb.append("&nbsp;&nbsp;<b>");
                    sb.append(navElement.getTitle());
                    sb.append("</b>&nbsp;&nbsp;");
                    // Closes whichever element was opened above; the choice depends on whether a
                    // child to link to was found.
                    if (index!=null)
                        sb.append("</a>");
                    else
                        sb.append("</span>");
                        
                }
                else if (navElement.getType()==Node.TYPE_PAGE && !navElement.isExcludedFromNav())
                {
                    // A page links to itself; its background always uses the row colour, and only
                    // its text colour shows whether it is on the path.
                    sb.append("<a href=\"").append(getHrefValue(navElement)).append("\" style=\"");
                    sb.append("background-color:#");
                    sb.append(getHiBgColor(pathListSize - depth-1));
                    sb.append(";color:#");
                    sb.append(pathList.contains(navElement) ? getHiFgColor(pathListSize - depth) : getHiFgColor(pathListSize - depth - 1));
                    sb.append(";");
                    sb.append("font:");
                    Font f = ClickThruAutoNavManager.getInstance().getWebFont();
                    if (f.getStyle()==Font.BOLD)
                        sb.append(" bold ");
                    sb.append(f.getSize()).append("pt ");
                    sb.append("'").append(f.getFontName()).append("'");
                    sb.append(";");
                    sb.append("\">");
                    sb.append("&nbsp;&nbsp;");
                    sb.append(navElement.getTitle());
                    sb.append("&nbsp;&nbsp;</a>");                    
                }
                sb.append("</nobr></td>");
                navElement = navElement.getNextSibling();
            }
            sb.append("</tr></table></td></tr>");
            // Moves one level down the path; after the node's own row, depth becomes negative and
            // the loop ends.
            depth--;
            if (depth < 0)
                break;
            n = pathList.get(depth);
        }
        sb.append("</table><br>");
    }

    
    private String getHiBgColor(int level)
    {
        Color clr =  ClickThruAutoNavManager.getInstance().getWebBgColor(level);
        return getColorHtmlHexString(clr);
    }

    private String getHiFgColor(int level)
    {
        Color clr = ClickThruAutoNavManager.getInstance().getWebFgColor(level);
        return getColorHtmlHexString(clr);
    }
    /**
     * Formats a colour as six lowercase hex digits without the leading '#', padding each channel
     * to two digits, so Color(10, 200, 5) gives "0ac805"; alpha is ignored.
     */
    private String getColorHtmlHexString(Color clr)
    {
        String redHex = Integer.toHexString(clr.getRed());
        if (redHex.length()==1)
            redHex = "0"+redHex;
        String greenHex = Integer.toHexString(clr.getGreen());
        if (greenHex.length()==1)
            greenHex = "0"+greenHex;
        String blueHex = Integer.toHexString(clr.getBlue());
        if (blueHex.length()==1)
            blueHex = "0"+blueHex;
        StringBuilder sb = new StringBuilder();
        sb.append(redHex).append(greenHex).append(blueHex);
        return sb.toString();
    }

    /**
     * The link target is the node id in decimal; subclasses can override this to produce other
     * hrefs.
     */
    protected String getHrefValue(Node n)
    {
        return String.valueOf(n.getId());
    }
}
