/*
 * Builds a site structure tree from a directory on disk and hands it to the NavMaker model.
 * executeImport() lists the root directory through a file filter chosen once from the options.
 * drillDown() then recurses into each entry, making a section node for a directory and a page node
 * for a file, and appends it as the last child of its parent. Node ids come from the counter
 * currId, which each created node takes and increments, so ids follow creation order. Titles come
 * from makeNodeTitle(), and the model is told a new document was loaded only after the whole tree
 * is built.
 */
package com.obnedor.clink.sitestructure;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeAttributes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StructureImporter {
    /**
     * Next node id, starting at 0 for this importer.
     */
    int currId = 0;
    private ImportStructureOptions isPrefs;
    private FileFilter fFilter;
    private File root;

    public StructureImporter(File root, ImportStructureOptions isp) {
        this.isPrefs = isp;
        this.fFilter = makeFileFilter(isp);
        this.root = root;
    }

    public void executeImport() {
        Node virtualRootNode = NavMaker.getModel().VIRTUAL_ROOT_NODE;
        Node.makeNode(Node.TYPE_SECTION,
                currId++, makeNodeTitle(root),
                root.getName(), new NodeAttributes());
        // listFiles returns null when root is not a readable directory, and then nothing is
        // attached; top-level entries go straight under the model's virtual root node.
        File[] kids = root.listFiles(fFilter);
        if (kids != null) {
            int numKids = kids.length;
            for (int i = 0; i < numKids; i++) {
                drillDown(kids[i], virtualRootNode);

            }
        }
        // Runs after every node is attached, so the model sees the finished tree.
        NavMaker.getModel().newDocumentLoaded();
    }

    private void drillDown(File file, Node parentNode) {
        // 1 = link, 0 = folder
        int type = Node.TYPE_PAGE;
        if (file.isDirectory()) {
            type = Node.TYPE_SECTION;
        }

        // make the node
        Node newNode = Node.makeNode(type, currId++,
                makeNodeTitle(file),
                file.getName(), new NodeAttributes());

        // attach it and cross-reference it
        Node parentChildNode = parentNode.getFirstChild();
        // An empty parent takes the node as its first child; otherwise the sibling chain is walked
        // to its end, so children keep the order listFiles returned, and each append costs time in
        // proportion to the existing children.
        if (parentChildNode == null) {
            parentNode.setFirstChild(newNode);
            newNode.setParent(parentNode);
        } else {
            Node finalChildNode;
            finalChildNode = parentChildNode;
            while (finalChildNode.getNextSibling() != null) {
                finalChildNode = finalChildNode.getNextSibling();
            }
            finalChildNode.setNextSibling(newNode);
            newNode.setPreviousSibling(finalChildNode);
            newNode.setParent(parentNode);
        }

        // Recursion is depth first: a directory's whole subtree is built, and its ids taken,
        // before its next sibling is visited.
        if (file.isDirectory()) {
            File[] kids = file.listFiles(fFilter);
            if (kids != null) {
                int numKids = kids.length;
                for (int i = 0; i < numKids; i++) {
                    File thisKid = kids[i];
                    drillDown(thisKid, newNode);
                }
            }
        }
    }

    private String makeNodeTitle(File f) {
        // first, let's check if we want to use a title value
        if (isPrefs.nameType == ImportStructureOptions.NAME_TYPE_TITLE) {
            String retVal = null;
            // matches() needs the whole line to match and the pattern is case-sensitive, so only a
            // line such as <TITLE>Home</TITLE>, with uppercase tags and nothing else, yields Home;
            // when several lines match, the last one wins.
            Pattern titlePattern = Pattern.compile("<TITLE[^>]*>(.*)</TITLE>");
            BufferedReader in = null;
            try {
                FileReader fis = new FileReader(f);
                in = new BufferedReader(fis);
                String currLine;
                while ((currLine = in.readLine()) != null) {
                    Matcher m = titlePattern.matcher(currLine);
                    if (m.matches()) {
                        retVal = m.group(1);
                    }
                }
                if (fis != null) {
                    fis.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ioe) {
                // fall back to the file name
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            if (retVal != null) {
                return retVal;
            }
        }

        // dude! use the filename
        String s = f.getName();
        // Only the last dot is cut: report.v2.html gives report.v2, and a name without a dot is
        // kept whole.
        int dotLoc = s.lastIndexOf(".");
        if (dotLoc != -1) {
            s = s.substring(0, dotLoc);
        }
        return s;
    }

    /**
     * Every filter accepts all directories so recursion can reach nested files; fileType is read
     * once here, in the constructor, so later changes to the options do not affect this importer.
     */
    private FileFilter makeFileFilter(ImportStructureOptions isp) {
        FileFilter ff = null;
        switch (isp.fileType) {
            case ImportStructureOptions.FILE_TYPE_INCLUDE:
                final String acceptableExts[] = makeExts(isp.fileTypeString);
                ff = new FileFilter() {
                    public boolean accept(File f) {
                        if (f.isDirectory()) {
                            return true;
                        }
                        String name = f.getName().toLowerCase();
                        int len = acceptableExts.length;
                        boolean retVal = false;
                        // An empty extension list accepts no files at all, only directories.
                        for (int i = 0; i < len; i++) {
                            if (name.endsWith(acceptableExts[i])) {
                                retVal = true;
                                break;
                            }
                        }
                        return retVal;
                    }
                };
                break;
            case ImportStructureOptions.FILE_TYPE_EXCLUDE:
                final String[] badExts = makeExts(isp.fileTypeString);
                ff = new FileFilter() {
                    public boolean accept(File f) {
                        if (f.isDirectory()) {
                            return true;
                        }
                        String name = f.getName().toLowerCase();
                        int len = badExts.length;
                        boolean retVal = true;
                        // With no extensions listed, every file passes.
                        for (int i = 0; i < len; i++) {
                            if (name.endsWith(badExts[i])) {
                                retVal = false;
                                break;
                            }
                        }
                        return retVal;
                    }
                };
                break;
            // Best guess, also used for any unknown code, skips hidden files and keeps only the
            // listed web page and text extensions, compared in lower case.
            case ImportStructureOptions.FILE_TYPE_GUESS:
            default:
                ff = new FileFilter() {
                    public boolean accept(File f) {
                        if (f.isDirectory()) {
                            return true;
                        }
                        if (f.isHidden()) {
                            return false;
                        }
                        String name = f.getName().toLowerCase();
                        if (name.endsWith(".htm")
                                || name.endsWith(".html")
                                || name.endsWith(".shtml")
                                || name.endsWith(".phtml")
                                || name.endsWith(".php")
                                || name.endsWith(".php3")
                                || name.endsWith(".jsp")
                                || name.endsWith(".aspx")
                                || name.endsWith(".txt")
                                ) {
                            return true;
                        }
                        return false;
                    }
                };
                break;
        }
        return ff;
    }

    /**
     * break a list of extensions into a string array
     */
    private String[] makeExts(String s) {
        // Commas, spaces and dots all separate tokens, and each token gets a leading dot, so
        // "HTML, .php" becomes .html and .php; the dot makes endsWith match whole extensions, so
        // "ml" gives .ml, which matches page.ml but not page.html.
        StringTokenizer tok = new StringTokenizer(s, ", .");
        String[] ss = new String[tok.countTokens()];
        int count = 0;
        while (tok.hasMoreTokens()) {
            ss[count++] = "." + tok.nextToken().toLowerCase();
        }
        return ss;
    }

}
