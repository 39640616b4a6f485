/*
 * Checks the help search in two ways: a page indexed into a temporary file is found by a word on
 * it, with its page name and anchor, while a skip word finds nothing. It also checks that in the
 * live help window, Back after a link followed from a page reached by Back returns to that page.
 * The searcher reports through a SearchTarget callback that copies the tallies into the results
 * field, so the assertions read that list after doSearch returns.
 */
package com.obnedor.helpfiles.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnedor.clink.AppHarness;
import com.obnedor.clink.actions.help.HelpAction;
import com.obnedor.helpfiles.HelpFrame;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The help search: a page indexed by SimpleSearchIndexer is found by SimpleSearcher; and Back in the help window. */
public class HelpSearchTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled only by the callback below; each test gets a new instance and so an empty list.
     */
    private final List<Tally> results = new ArrayList<Tally>();

    private SimpleSearcher indexedSearcher() throws Exception {
        File index = folder.newFile("help.idx");
        // The anchor "tree" sits before the heading, so a hit on the page's text is expected to
        // carry "tree" as its ref.
        new SimpleSearchIndexer(index).index("Editor",
                "<html><body><a name=\"tree\"></a><h1>Tree view</h1> Drag pages up and down. </body></html>");
        return new SimpleSearcher(new SearchTarget() {
            public void setFinding(boolean b) {
            }

            public void showSearchResults(List<Tally> tallyList, String origTerm) {
                // Clearing first makes the list hold only the latest search's tallies.
                results.clear();
                results.addAll(tallyList);
            }
        }, index);
    }

    @Test
    public void findsWordOfIndexedPage() throws Exception {
        // One indexed page holds the word, so exactly one tally is expected.
        assertTrue(indexedSearcher().doSearch("Drag"));
        assertEquals(1, results.size());
        assertEquals("Editor", results.get(0).getPage());
        assertEquals("tree", results.get(0).getRef());
    }

    @Test
    public void skipWordIsNotIndexed() throws Exception {
        // The search still reports true, but "and" is a skip word and was never indexed, so no
        // tallies arrive.
        assertTrue(indexedSearcher().doSearch("and"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void backAfterALinkFromAPageReachedByBackReturnsToThatPage() throws Exception {
        AppHarness.start();
        AppHarness.onEdt(() -> HelpAction.getInstance().prepareAndLaunch(null));
        HelpFrame help = AppHarness.showing(HelpFrame.class);
        JTabbedPane tabs = AppHarness.find(help, JTabbedPane.class).get(0);
        // The Back button is found by its label text.
        AbstractButton back = AppHarness.find(help, AbstractButton.class).stream()
                .filter(b -> b.getText().contains("Back")).findFirst().get();
        // Links as the help pages' hyperlinks follow them; null presses Back.
        for (String link : new String[] {"Wireframe", "Styles", null, "Notes", null}) {
            // Each step runs on the event thread, one after another, like a user's clicks.
            AppHarness.onEdt(() -> {
                if (link == null) {
                    back.doClick();
                } else {
                    help.activateSelection(link);
                }
            });
        }
        // Trace: Wireframe, Styles, Back to Wireframe, Notes, then Back must return to Wireframe
        // and not to Styles.
        assertEquals("Wireframe", AppHarness.onEdt(() -> tabs.getTitleAt(tabs.getSelectedIndex())));
    }
}
