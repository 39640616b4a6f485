/*
 * Drives the site tree and map through the model on the event thread and checks the result as
 * outline text. Each test starts from a new document: AppHarness.start, then
 * NavMaker.resetDocument on the event thread. It builds pages from indented text through
 * AppHarness.buildSite, edits them, and reads the tree back through outline, which walks sibling
 * chains from the first child of the virtual root. Undo and redo run through the shared action
 * instances, so the tests also check how much one undo step covers.
 */
package com.obnedor.clink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obnedor.clink.actions.edit.RedoAction;
import com.obnedor.clink.actions.edit.UndoAction;
import com.obnedor.clink.document.NavModel;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.graphical.GraphicalContainer;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatManager;

import org.junit.Before;
import org.junit.Test;

/** Building the site tree from indented text, and moving pages in it and on the map, with undo and redo. */
public class SiteTreeEditTest {

    @Before
    public void startWithNewDocument() throws Exception {
        AppHarness.start();
        AppHarness.onEdt(() -> NavMaker.resetDocument());
    }

    /** The tree as "title(child,child)" text, children in order. */
    static String outline(Node first) {
        StringBuilder sb = new StringBuilder();
        // Walks the sibling chain and recurses into each first child, so Home with children About
        // and Products, and Widget under Products, gives Home(About,Products(Widget)). An empty
        // tree gives the empty string.
        for (Node n = first; n != null; n = n.getNextSibling()) {
            // The model's virtual first-sibling node can appear in a chain but is not a page, so
            // it is left out of the text.
            if (n == NavModel.VIRTUAL_FIRST_SIBLING_NODE) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(n.getTitle());
            if (n.getFirstChild() != null) {
                sb.append('(').append(outline(n.getFirstChild())).append(')');
            }
        }
        return sb.toString();
    }

    private static String siteOutline() {
        return outline(NavMaker.getModel().getVirtualRootNode().getFirstChild());
    }

    @Test
    public void rapidStructureBuildsTreeFromIndentedLinesAndUndoes() throws Exception {
        AppHarness.onEdt(() -> {
            // A trailing slash marks a section, and each tab goes one level deeper. Home/ gets
            // About, Products/ and Contact, Widget goes under Products, and Legal, back at no
            // indent, is a top-level page beside Home.
            AppHarness.buildSite("Home/\n\tAbout\n\tProducts/\n\t\tWidget\n\tContact\nLegal\n");
        });
        assertEquals("Home(About,Products(Widget),Contact),Legal", siteOutline());
        Node home = NavMaker.getModel().getVirtualRootNode().getFirstChild();
        assertEquals(Node.TYPE_SECTION, home.getType());
        // The whole build is one undoable step: one undo empties the tree and one redo restores
        // all of it.
        AppHarness.onEdt(() -> UndoAction.getInstance().actionPerformed(null));
        assertEquals("", siteOutline());
        AppHarness.onEdt(() -> RedoAction.getInstance().actionPerformed(null));
        assertEquals("Home(About,Products(Widget),Contact),Legal", siteOutline());
    }

    @Test
    public void rapidStructureDedentGoesBackToTheSectionAtThatIndent() throws Exception {
        AppHarness.onEdt(() -> {
            AppHarness.buildSite("Home/\n \n\tAbout\n\t\tTeam\n\tContact\nLegal\n");
        });
        // A line of one space does not cause the whole entry to be refused.
        String site = siteOutline();
        // Team, indented under About, which has no slash, lands beside About inside Home, and
        // Contact dedents to Home's children. Only the start and the end are fixed, so anything
        // the one-space line adds between them is allowed.
        assertTrue(site, site.startsWith("Home(About,Team,Contact),") && site.endsWith(",Legal"));
    }

    @Test
    public void droppingAPageBeforeThePageAfterItKeepsTheOrder() throws Exception {
        AppHarness.onEdt(() -> {
            AppHarness.buildSite("A\nB\nC\n");
        });
        Node a = NavMaker.getModel().getVirtualRootNode().getFirstChild();
        Node b = a.getNextSibling();
        // The drop asks for A to go just before B, which is where A already stands. The order must
        // stay A,B,C, and B's back link must still point to A.
        AppHarness.onEdt(() -> NavMaker.getModel().setNodeBeforeSibling(b, a));
        assertEquals("A,B,C", siteOutline());
        assertSame(a, b.getPreviousSibling());
    }

    @Test
    public void mapMovesUndoAndRedoAsOneStepEachWay() throws Exception {
        AppHarness.onEdt(() -> {
            AppHarness.buildSite("Home/\n\tAbout\n");
        });
        Node about = NavMaker.getModel().getVirtualRootNode().getFirstChild().getFirstChild();
        GraphicalFormatManager map = GraphicalContainer.getStaticGraphicalPanel().getFormatManager();
        NavModel model = NavMaker.getModel();
        AppHarness.onEdt(() -> {
            // Two vertical moves of 1 and horizontal moves of -10 and -1 give offsets 2 and -11.
            // After endOpenCompoundNodeMoves closes the open group, moves in the same direction
            // have merged into one undo step. The first undo clears only the horizontal -11, the
            // second clears the vertical 2, and two redos restore both.
            model.moveNodeVert(about, 1);
            model.moveNodeVert(about, 1);
            model.moveNodeHoriz(about, -10);
            model.moveNodeHoriz(about, -1);
            model.endOpenCompoundNodeMoves();
        });
        assertEquals(2, map.getVertOffset(about));
        assertEquals(-11, map.getHorizOffset(about));
        AppHarness.onEdt(() -> UndoAction.getInstance().actionPerformed(null));
        assertEquals(2, map.getVertOffset(about));
        assertEquals(0, map.getHorizOffset(about));
        AppHarness.onEdt(() -> UndoAction.getInstance().actionPerformed(null));
        assertEquals(0, map.getVertOffset(about));
        AppHarness.onEdt(() -> {
            RedoAction.getInstance().actionPerformed(null);
            RedoAction.getInstance().actionPerformed(null);
        });
        assertEquals(2, map.getVertOffset(about));
        assertEquals(-11, map.getHorizOffset(about));
        // The moves change only map offsets, not the tree.
        assertEquals("Home(About)", siteOutline());
    }
}
