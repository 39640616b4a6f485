package com.obnedor.clink.gui.output;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.artifacts.Images;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.PageNode;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.clink.gui.notes.NotesLayoutModel;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

/**
 * Responsible for outputting the document.
 */
public abstract class DocumentOutputter  {

  /**
   * Subclasses perform the actual output and supply the dialog title.
   */
  public abstract void handleOutput();
  public abstract String getTitle();
  
  protected boolean printGraphical;
  protected boolean printNotesAndWireframes;
  protected boolean omitNotes;
  protected boolean printNoteVersions;
  /**
   * Holds one of the NOTES_* values and is set only when notes and wireframes are included.
   */
  protected int notesToInclude; // all, range, or specified
  protected static final int NOTES_ALL = 1;
  protected static final int NOTES_RANGE = 2;
  protected static final int NOTES_SPECIFY = 3;
  protected int pageCount;
  /**
   * Inclusive bounds on the 1-based node numbers assigned by drillDown.
   */
  protected int noteNodeRangeFrom;
  protected int noteNodeRangeTo;
  /**
   * Read only in NOTES_SPECIFY mode; it must be non-null there.
   */
  protected List<Node> specifiedNodes; // list of Nodes that are specified in PrePrintDialog
  
  // contains the nodes whose Notes pages are printed, filled by prepareNotes.
  protected List<Node> nodesToPrint = new ArrayList<Node>();

  /**
   * Contains a list of Notes pages to output. Each entry describes
   * one page of one particular version of one Node.
   */
  protected List<NodeAndVersionAndNotePageIndex> nodeAndVersionAndNodePageIndexList = 
    new ArrayList<NodeAndVersionAndNotePageIndex>();

  /**
   * Prompts user for print options.
   * @return true if user did not cancel, false if user cancelled.
   */
  protected boolean promptForPrintSettings() {
    PrePrintDialog ppd = new PrePrintDialog(getTitle(), getVerb(), getAccessory());
    ppd.setVisible(true);
    // cancelled() is read after setVisible returns, so the dialog must block until the user
    // answers.
    if (ppd.cancelled()) {
      return false;
    }
    printGraphical = ppd.includeGraphical();
    omitNotes = ppd.omitNotes();
    printNoteVersions = ppd.printNoteVersions();
    printNotesAndWireframes = ppd.includeNotesAndWireframes();
    // When notes are excluded, notesToInclude and the range fields keep their earlier values.
    if (printNotesAndWireframes) {
      notesToInclude = NOTES_ALL;
      // A range takes precedence over specified nodes; with neither chosen, all notes are
      // included.
      if (ppd.includeNoteRage()) {
        notesToInclude = NOTES_RANGE;
        noteNodeRangeFrom = ppd.getNodeRangeFrom();
        noteNodeRangeTo = ppd.getNodeRangeTo();
      }
      else if (ppd.includeSpecifiedNotes()) {
        notesToInclude = NOTES_SPECIFY; // specific notes
        specifiedNodes = ppd.getSpecifiedNodes();
      }
        
      // make sure all images are loaded before the notes pages are laid out
      Images.getInstance().forceImagesLoad();
    }
    return true;
  }

  public String getVerb() {
    return "Print";
  }

  public JComponent getAccessory() {
    return null;
  }

  protected class PageCounter {
    public int count = 0;
  }

  public void setPageCount(int i) {
    pageCount = i;
  }
  
  /**
   * Determines the number of pages and sets
   * up nodesToPrint and the nodeAndVersionAndNodePageIndexList.
   *
   * @return page count.
   */
  protected int prepareNotes() {
    // counter sums pages and currIndex numbers the visited nodes; holder objects let the recursion
    // update both.
    PageCounter counter = new PageCounter();
    PageCounter currIndex = new PageCounter();
    // The virtual root itself is never counted, so node 1 is its first child. The lists are
    // cleared first, so a second call lists only the new choice.
    nodesToPrint.clear();
    nodeAndVersionAndNodePageIndexList.clear();
    Node topNode = NavMaker.getModel().VIRTUAL_ROOT_NODE.getFirstChild();
    drillDown(topNode, counter, currIndex);
    return counter.count;
  }

  /**
   * Preorder walk: node, then its subtree, then later siblings. Siblings are reached by recursion,
   * so depth grows with sibling count too. With A having children B and C, A=1, B=2, C=3.
   */
  protected void drillDown(Node n, PageCounter counter, PageCounter currIndex) {
    if (n == null) {
      return;
    }
    // Every node is numbered, PageNode or not, so ranges count all nodes.
    currIndex.count ++; // increment which node we are on
    countNotesPages(n, counter, currIndex);
    // do children
    Node firstChild = n.getFirstChild();
    drillDown(firstChild, counter, currIndex);
    // do sibling
    Node sib = n.getNextSibling();
    drillDown(sib, counter, currIndex);
  }

  protected class NodeAndVersionAndNotePageIndex {
    public Node node;
    public LayoutVersion version;
    public int notePageIndex;

    public NodeAndVersionAndNotePageIndex(Node n, LayoutVersion lv, int i) {
      node = n;
      version = lv;
      notePageIndex = i;
    }
  }

  /**
   * Should a Notes page for the given Node be printed
   * given the settings made in the PrePrintDialog.
   */
  protected boolean shouldPrintNotePage(Node n, PageCounter currIndex) {
    boolean retVal = false;
    // Non-PageNodes never print, and an unrecognised notesToInclude yields false.
    if (n instanceof PageNode) {
    	switch(notesToInclude) {
			case NOTES_ALL :
				retVal = true;
			    break;
			case NOTES_RANGE:
				// check if current Node number is within range
				retVal = (currIndex.count >= noteNodeRangeFrom) && (currIndex.count <= noteNodeRangeTo);
				break;
			case NOTES_SPECIFY:
				retVal = specifiedNodes.contains(n); 
		    break;
    	}
    }
    return retVal;
  }

  protected void countNotesPages(Node n, PageCounter counter, PageCounter currIndex) {
    if ( (n instanceof PageNode) && (shouldPrintNotePage(n, currIndex))) {
      // make sure we are in the default view before we start
      LayoutVersion origLv = n.getCurrentLayoutVersion();
      // Measuring starts in the default layout; the original version is restored at the end.
      if (origLv != LayoutVersion.DEFAULT_LAYOUT_VERSION) {
        n.silentlySetCurrentLayoutVersion(LayoutVersion.DEFAULT_LAYOUT_VERSION);
      }
  
      NotesLayoutModel model = new NotesLayoutModel();
      model.setOmitNotes(omitNotes);
      Graphics g = AppStatusBar.getInstance().getDummyGraphics();
      model.setCurrNode(n, g);
      model.calculate(g); // determines how many pages will be spanned
      int numPages = model.getNumberOfPages();
      // E.g. 2 default pages plus 3 in one other version adds 5, with entries indexed 0,1 then
      // 0,1,2.
      counter.count += numPages;
      // A node is listed once, however many versions it has.
      nodesToPrint.add(n);
      for (int i = 0; i < numPages; i++) {
        NodeAndVersionAndNotePageIndex ni;
        ni = new NodeAndVersionAndNotePageIndex(n, LayoutVersion.DEFAULT_LAYOUT_VERSION, i);
        nodeAndVersionAndNodePageIndexList.add(ni);
      }
      
      // now repeat the model check for all the Versions, if they are included
      List<LayoutVersion> versionList = n.getVersionList();
      if (printNoteVersions && versionList != null && !versionList.isEmpty()) {
        Iterator<LayoutVersion> iter = versionList.iterator();
        while (iter.hasNext()) {
          LayoutVersion lv = iter.next();
          // Versions are compared by identity; the default was already counted above.
          if (lv == LayoutVersion.DEFAULT_LAYOUT_VERSION) {
            // skip this check, it was covered above
            continue;
          }
          n.silentlySetCurrentLayoutVersion(lv);
          model.setCurrNode(n, g);
          model.calculate(g); // determines how many pages will be spanned
          numPages = model.getNumberOfPages();
          counter.count += numPages;
          for (int i = 0; i < numPages; i++) {
            NodeAndVersionAndNotePageIndex ni;
            ni = new NodeAndVersionAndNotePageIndex(n, lv, i);
            nodeAndVersionAndNodePageIndexList.add(ni);
          }
        }
      }
      n.silentlySetCurrentLayoutVersion(origLv); // revert to previous layout version
      if (g != null) {
        g.dispose();
      }

    }
  }

}
