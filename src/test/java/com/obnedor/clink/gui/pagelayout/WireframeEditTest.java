/*
 * Drives the wireframe editor of a one-page site through synthetic mouse and key events and
 * through the edit, style, composite and clip-art actions. Each test then checks the page's
 * components, their bounds and looks, and the undo history. Setup selects the Home page, opens the
 * wireframe view and waits for its panel to show; the helpers dispatch events straight to that
 * panel on the event thread. components copies the page's component iterator into a list, so tests
 * can compare whole lists before and after undo in the iterator's order.
 */
package com.obnedor.clink.gui.pagelayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obnedor.clink.AppHarness;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.edit.CopyAction;
import com.obnedor.clink.actions.edit.CutAction;
import com.obnedor.clink.actions.edit.PasteAction;
import com.obnedor.clink.actions.edit.RedoAction;
import com.obnedor.clink.actions.edit.UndoAction;
import com.obnedor.clink.actions.pagelayout.DeleteCompositeAction;
import com.obnedor.clink.actions.pagelayout.DeleteStyleAction;
import com.obnedor.clink.actions.pagelayout.EditStyleAction;
import com.obnedor.clink.actions.pagelayout.RemoveComponentAction;
import com.obnedor.clink.actions.view.ViewPageLayoutAction;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.clipart.ClipartFrame;
import com.obnedor.clink.clipart.ClipartGetter;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.edits.AddVersionToNodeEdit;
import com.obnedor.clink.gui.color.ColorSelector;
import com.obnedor.clink.gui.font.FontPickerSmallWidget;
import com.obnedor.clink.gui.pagelayout.listoption.OptionsComponent;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.composites.CompositeManager;
import com.obnedor.clink.screenbuilder.styles.CustomStyle;
import com.obnedor.clink.screenbuilder.styles.StyleManager;
import com.obnedor.clink.screenbuilder.tools.PlaceComponentTool;
import com.obnedor.clink.screenbuilder.widgets.OvButton;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;
import com.obnedor.clink.screenbuilder.widgets.OvCompositeComponent;
import com.obnedor.clink.screenbuilder.widgets.OvLabel;
import com.obnedor.clink.screenbuilder.widgets.util.ListOption;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/** Placing, moving, cutting, pasting, restyling and deleting components on a page's wireframe. */
public class WireframeEditTest {

    /**
     * The Home page whose components every test reads, set during setup.
     */
    private Node page;
    /**
     * The wireframe panel of the view; every synthetic mouse and key event is dispatched to it.
     */
    private PageLayoutPanel panel;

    /** A page selected in the site and the wireframe view showing it, as a user gets there. */
    @Before
    public void showWireframeOfAPage() throws Exception {
        AppHarness.start();
        AppHarness.onEdt(() -> {
            NavMaker.resetDocument();
            AppHarness.buildSite("Home\n");
            page = NavMaker.getModel().getVirtualRootNode().getFirstChild();
            NavMaker.getDocument().setSelectedNode(page);
            ViewPageLayoutAction.getInstance().actionPerformed(null);
        });
        panel = PageLayoutContainer.getInstance().getPageLayoutPanel();
        AppHarness.waitFor("the wireframe panel", () -> panel.isShowing());
        AppHarness.idle();
    }

    private void mouse(int id, int x, int y, int modifiers) throws Exception {
        // The click count is 0 for drags and 1 otherwise, and the button is always BUTTON1. The
        // event is dispatched directly to the panel, so no real pointer or focus is involved.
        AppHarness.onEdt(() -> panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(),
                modifiers, x, y, id == MouseEvent.MOUSE_DRAGGED ? 0 : 1, false, MouseEvent.BUTTON1)));
    }

    /** Press, release and click at one point, as a plain mouse click arrives. */
    private void click(int x, int y, int modifiers) throws Exception {
        // Only the press carries BUTTON1_DOWN_MASK, since the button is held at that moment.
        // Release and click carry just the caller's modifiers, such as Shift to extend the
        // selection.
        mouse(MouseEvent.MOUSE_PRESSED, x, y, modifiers | InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, modifiers);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, modifiers);
    }

    /** Picks the button from the component palette and clicks it onto the canvas. */
    private OvComponent placeButton(int x, int y) throws Exception {
        // Triggers the palette action for OvButton, so the following click places a new button
        // with its top-left corner at the click point; the first test checks this at (100, 80).
        AppHarness.onEdt(() -> OvComponentFactory.newComponentActionMap.get(OvButton.class).actionPerformed(null));
        click(x, y, 0);
        List<OvComponent> all = components();
        // The new button is taken as the last entry of the page's list, which matches the page's
        // order only if placing a component appends it.
        return all.get(all.size() - 1);
    }

    private List<OvComponent> components() throws Exception {
        return AppHarness.onEdt(() -> {
            List<OvComponent> list = new ArrayList<OvComponent>();
            Iterator<OvComponent> iter = page.getComponentIterator();
            while (iter.hasNext()) {
                list.add(iter.next());
            }
            return list;
        });
    }

    private static Rectangle bounds(OvComponent c) {
        return new Rectangle(c.getX(), c.getY(), c.getWidth(), c.getHeight());
    }

    /** Runs a delete that asks first, and answers its question with Yes. */
    private static void deleteAnsweringYes(Runnable delete) throws Exception {
        SwingUtilities.invokeLater(delete);
        AppHarness.waitFor("the delete question", () -> {
            try {
                return AppHarness.press("Yes");
            } catch (Exception e) {
                return false;
            }
        });
        AppHarness.idle();
    }

    private static void undo() throws Exception {
        AppHarness.onEdt(() -> UndoAction.getInstance().actionPerformed(null));
    }

    private static void redo() throws Exception {
        AppHarness.onEdt(() -> RedoAction.getInstance().actionPerformed(null));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Component> T find(Container root, Class<T> type, String buttonText) {
        for (Component child : root.getComponents()) {
            // A child is tested before its own children are searched, so an outer match wins over
            // a nested one of the same type.
            if (type.isInstance(child) && (buttonText == null || hasButton((Container) child, buttonText))) {
                return (T) child;
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, buttonText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean hasButton(Container c, String text) {
        for (Component child : c.getComponents()) {
            // Because && binds tighter than ||, a child matches either as a button with exactly
            // this text or as a container holding such a button at any depth.
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())
                    || child instanceof Container && hasButton((Container) child, text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same depth-first search, but by tooltip text, for icon buttons such as Bold that have no
     * label to match.
     */
    private static AbstractButton findByTip(Container root, String tip) {
        for (Component child : root.getComponents()) {
            if (child instanceof AbstractButton && tip.equals(((AbstractButton) child).getToolTipText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = findByTip((Container) child, tip);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void placedButtonMovesByDragUndoesAndComesBackByCutAndPaste() throws Exception {
        OvComponent button = placeButton(100, 80);
        assertEquals(1, components().size());
        assertTrue(button instanceof OvButton);
        assertEquals(100, button.getX());
        assertEquals(80, button.getY());
        Rectangle placed = bounds(button);

        // The press lands 5 pixels inside the button placed at (100, 80), so it grabs the button.
        // The two drags add up to 50 pixels to the right, giving x 150 while y stays 80.
        int x = 100 + 5;
        int y = 80 + 5;
        mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_DRAGGED, x + 20, y, InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_DRAGGED, x + 50, y, InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_RELEASED, x + 50, y, 0);
        assertEquals(150, button.getX());
        assertEquals(80, button.getY());
        // One undo must restore the bounds from before the drag, so the two intermediate drag
        // steps must not be separate undo entries.
        undo();
        assertEquals(placed, bounds(button));

        // Cut acts on the current selection, which still holds the placed button, so the page must
        // be left empty.
        AppHarness.onEdt(() -> CutAction.getInstance().actionPerformed(null));
        AppHarness.idle();
        assertEquals(0, components().size());
        AppHarness.onEdt(() -> PasteAction.getInstance().actionPerformed(null));
        AppHarness.idle();
        List<OvComponent> after = components();
        assertEquals(1, after.size());
        OvComponent pasted = after.get(0);
        assertTrue(pasted instanceof OvButton);
        assertEquals(((OvButton) button).getText(), ((OvButton) pasted).getText());
        // Only the text and size are compared; the position of the pasted copy is not checked. The
        // copy must also end up as the panel's selection.
        assertEquals(placed.getSize(), bounds(pasted).getSize());
        assertEquals(panel.getSelectedComponents(), after);
    }

    /**
     * Collects, in the fixed order font, background and border, the three looks held in the
     * component's own style bundle, so lists can be compared whole or by index.
     */
    private static List<Object> looks(OvComponent c) {
        List<Object> l = new ArrayList<Object>();
        l.add(c.getOwnStyleElementBundle().getFont());
        l.add(c.getOwnStyleElementBundle().getBackgroundColor());
        l.add(c.getOwnStyleElementBundle().getBorderColor());
        return l;
    }

    @Test
    public void fontColourAndBorderChangesOnTwoComponentsUndoAndRedoAsOneStepEach() throws Exception {
        OvComponent a = placeButton(40, 40);
        OvComponent b = placeButton(200, 40);
        // A plain click on the first button and a Shift-click on the second select both, so the
        // side panel's controls then apply to both.
        click(45, 45, 0);
        click(205, 45, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(2, panel.getSelectedComponents().size());
        List<Object> aBefore = looks(a);
        List<Object> bBefore = looks(b);
        boolean wasBold = ((Font) aBefore.get(0)).isBold();

        Container side = PageLayoutContainer.getInstance().getSideEditPanel();
        FontPickerSmallWidget fontPicker = find(side, FontPickerSmallWidget.class, null);
        ColorSelector background = find(side, ColorSelector.class, "Background");
        ColorSelector border = find(side, ColorSelector.class, "Border");
        AppHarness.onEdt(() -> {
            AbstractButton bold = findByTip(fontPicker, "Bold");
            // Setting Bold to the current state before doClick makes the click flip it to the
            // opposite state, whatever the starting font is.
            bold.setSelected(wasBold);
            bold.doClick();
            background.setColor(new Color(200, 10, 10));
            border.setColor(new Color(0, 0, 255));
        });
        List<Object> aAfter = looks(a);
        List<Object> bAfter = looks(b);
        assertEquals(!wasBold, ((Font) aAfter.get(0)).isBold());
        assertEquals(new Color(200, 10, 10), aAfter.get(1));
        assertEquals(new Color(0, 0, 255), bAfter.get(2));
        assertEquals(aAfter, bAfter);

        // Three changes were made, so each undo reverts one. The first undo restores only the
        // border (index 2) while font and background stay changed; the next two restore background
        // and font.
        undo();
        assertEquals(aBefore.get(2), looks(a).get(2));
        assertEquals(bBefore.get(2), looks(b).get(2));
        assertEquals(aAfter.subList(0, 2), looks(a).subList(0, 2));
        undo();
        undo();
        assertEquals(aBefore, looks(a));
        assertEquals(bBefore, looks(b));
        assertEquals(2, components().size());
        // Three redos reapply all three changes, each covering both components, so a and b match
        // their after state again.
        redo();
        redo();
        redo();
        assertEquals(aAfter, looks(a));
        assertEquals(bAfter, looks(b));
    }

    @Test
    public void deletingTwoComponentsUndoesWithBothBackInTheirPlaces() throws Exception {
        placeButton(40, 40);
        placeButton(200, 40);
        placeButton(40, 200);
        List<OvComponent> before = components();
        List<Rectangle> placed = new ArrayList<Rectangle>();
        for (OvComponent c : before) {
            placed.add(bounds(c));
        }
        click(45, 45, 0);
        click(205, 45, InputEvent.SHIFT_DOWN_MASK);
        // The first two buttons are selected and deleted once the question is answered Yes, so
        // only the third, at (40, 200), must remain.
        deleteAnsweringYes(() -> RemoveComponentAction.getInstance().actionPerformed(null));
        assertEquals(before.subList(2, 3), components());

        // A single undo brings both back at their old list positions and bounds, so the restore
        // keeps the original order rather than appending.
        undo();
        assertEquals(before, components());
        for (int i = 0; i < before.size(); i++) {
            assertEquals(placed.get(i), bounds(before.get(i)));
        }
    }

    @Test
    public void cutOfTwoNeighboursUndoesInTheirOrder() throws Exception {
        placeButton(40, 40);
        placeButton(200, 40);
        placeButton(40, 200);
        placeButton(200, 200);
        List<OvComponent> before = components();
        // The second and third of four buttons are selected. After the cut, one undo must put them
        // back between the first and fourth in their old order.
        click(205, 45, 0);
        click(45, 205, InputEvent.SHIFT_DOWN_MASK);
        AppHarness.onEdt(() -> CutAction.getInstance().actionPerformed(null));
        AppHarness.idle();
        assertEquals(2, components().size());
        undo();
        assertEquals(before, components());
    }

    @Test
    public void dragWithSnapToGridLandsOnTheGridAndUndoesAsOneStep() throws Exception {
        AppHarness.onEdt(() -> Prefs.getInstance().setSnapToGrid(true));
        try {
            // The expected points fit rounding to the nearest multiple of 25: (103, 78) becomes
            // (100, 75). The drag by (37, 11) gives (137, 86), which becomes (125, 75).
            OvComponent button = placeButton(103, 78);
            assertEquals(new Point(100, 75), new Point(button.getX(), button.getY()));
            mouse(MouseEvent.MOUSE_PRESSED, 105, 80, InputEvent.BUTTON1_DOWN_MASK);
            mouse(MouseEvent.MOUSE_DRAGGED, 142, 91, InputEvent.BUTTON1_DOWN_MASK);
            mouse(MouseEvent.MOUSE_RELEASED, 142, 91, 0);
            assertEquals(new Point(125, 75), new Point(button.getX(), button.getY()));
            undo();
            assertEquals(new Point(100, 75), new Point(button.getX(), button.getY()));
            assertEquals(1, components().size());
        } finally {
            // Snapping is turned off in finally, so later tests place components at the exact
            // click points even if an assertion fails.
            AppHarness.onEdt(() -> Prefs.getInstance().setSnapToGrid(false));
        }
    }

    @Test
    public void arrowKeysNudgeTheSelectionAndUndoAsOneStep() throws Exception {
        OvComponent a = placeButton(40, 40);
        OvComponent b = placeButton(200, 40);
        click(45, 45, 0);
        click(205, 45, InputEvent.SHIFT_DOWN_MASK);
        // Each row is a key code followed by modifiers: Right twice, then Shift+Down. Going from
        // (40, 40) to (42, 45) means a plain arrow moves 1 pixel and Shift+arrow moves 5, applied
        // to both selected components.
        for (int[] key : new int[][] { { KeyEvent.VK_RIGHT, 0 }, { KeyEvent.VK_RIGHT, 0 },
                { KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK } }) {
            AppHarness.onEdt(() -> panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), key[1], key[0], KeyEvent.CHAR_UNDEFINED)));
        }
        assertEquals(new Point(42, 45), new Point(a.getX(), a.getY()));
        assertEquals(new Point(202, 45), new Point(b.getX(), b.getY()));
        // One undo reverts all three nudges for both components.
        undo();
        assertEquals(new Point(40, 40), new Point(a.getX(), a.getY()));
        assertEquals(new Point(200, 40), new Point(b.getX(), b.getY()));
    }

    @Test
    public void draggingOneOfTwoSelectedMovesBoth() throws Exception {
        OvComponent a = placeButton(40, 40);
        OvComponent b = placeButton(200, 40);
        click(45, 45, 0);
        click(205, 45, InputEvent.SHIFT_DOWN_MASK);
        // Pressing on a and dragging 30 pixels down moves the whole selection, so b also ends at y
        // 70 and one undo returns both to y 40.
        mouse(MouseEvent.MOUSE_PRESSED, 45, 45, InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_DRAGGED, 45, 75, InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_RELEASED, 45, 75, 0);
        assertEquals(70, a.getY());
        assertEquals(70, b.getY());
        undo();
        assertEquals(40, a.getY());
        assertEquals(40, b.getY());
    }

    @Test
    public void eachPasteOfACopyLandsAStepFurtherAndUndoes() throws Exception {
        OvComponent button = placeButton(40, 40);
        click(45, 45, 0);
        AppHarness.onEdt(() -> CopyAction.getInstance().actionPerformed(null));
        AppHarness.idle();
        // Each paste of the copied button lands 10 pixels further down and right than the one
        // before: (50, 50), then (60, 60). Only the latest copy stays selected.
        AppHarness.onEdt(() -> PasteAction.getInstance().actionPerformed(null));
        AppHarness.idle();
        AppHarness.onEdt(() -> PasteAction.getInstance().actionPerformed(null));
        AppHarness.idle();
        List<OvComponent> all = components();
        assertEquals(3, all.size());
        assertEquals(new Point(50, 50), new Point(all.get(1).getX(), all.get(1).getY()));
        assertEquals(new Point(60, 60), new Point(all.get(2).getX(), all.get(2).getY()));
        // The copy must get its own internal id rather than share the original's.
        assertNotEquals(button.getInternalId(), all.get(1).getInternalId());
        assertEquals(all.subList(2, 3), panel.getSelectedComponents());
        undo();
        // One undo removes only the last paste and leaves the original and the first copy.
        assertEquals(all.subList(0, 2), components());
    }

    @Test
    public void colourChangeInAVersionIsAOneOffOfBothComponentsThatUndoesAndRedoes() throws Exception {
        OvComponent a = placeButton(40, 40);
        OvComponent b = placeButton(200, 40);
        Color ownBorder = a.getOwnStyleElementBundle().getBorderColor();
        AppHarness.onEdt(() -> {
            // Adding a version through the edit makes it the page's current layout version, which
            // must differ from the default one.
            AddVersionToNodeEdit edit = new AddVersionToNodeEdit(page, "Logged in");
            edit.redo();
            NavMaker.getModel().getUndoDispatcher().postEdit(edit);
        });
        LayoutVersion version = page.getCurrentLayoutVersion();
        assertNotEquals(LayoutVersion.DEFAULT_LAYOUT_VERSION, version);
        click(45, 45, 0);
        click(205, 45, InputEvent.SHIFT_DOWN_MASK);
        ColorSelector border = find(PageLayoutContainer.getInstance().getSideEditPanel(), ColorSelector.class, "Border");
        // In a non-default version, the new border colour is recorded in the version's change list
        // under each component's internal id and the key brdclr. The components' own style keeps
        // its original border.
        AppHarness.onEdt(() -> border.setColor(new Color(0, 128, 0)));
        assertEquals(new Color(0, 128, 0), version.getChangeList().getChangeFor(a.getInternalId(), "brdclr"));
        assertEquals(new Color(0, 128, 0), version.getChangeList().getChangeFor(b.getInternalId(), "brdclr"));
        assertEquals(ownBorder, a.getOwnStyleElementBundle().getBorderColor());
        undo();
        // One undo clears both entries and leaves the version current; redo then restores them.
        assertEquals(null, version.getChangeList().getChangeFor(a.getInternalId(), "brdclr"));
        assertEquals(null, version.getChangeList().getChangeFor(b.getInternalId(), "brdclr"));
        assertEquals(version, page.getCurrentLayoutVersion());
        redo();
        assertEquals(new Color(0, 128, 0), version.getChangeList().getChangeFor(b.getInternalId(), "brdclr"));
    }

    @Test
    public void cancelledStyleEditKeepsTheStylesComponentsAndADeletedStyleComesBackOnUndo() throws Exception {
        // A custom style for buttons is added directly to the style manager and then edited
        // through the dialog.
        CustomStyle style = AppHarness.onEdt(() -> {
            CustomStyle s = new CustomStyle("Fancy", StyleManager.getInstance().getNextAvailableId());
            s.addComponentClass(OvButton.class);
            StyleManager.getInstance().addStyle(s);
            return s;
        });
        SwingUtilities.invokeLater(() -> new EditStyleAction(style).actionPerformed(null));
        StyleEditor editor = AppHarness.showing(StyleEditor.class);
        // The + button opens the selector for adding a component class. Choosing Label adds a
        // Label bundle to the style at once, so Cancel must take it out again while the Button
        // bundle stays.
        SwingUtilities.invokeLater(() -> AppHarness.button(editor, "+").doClick());
        StyleComponentSelector selector = AppHarness.showing(StyleComponentSelector.class);
        AppHarness.onEdt(() -> {
            AppHarness.find(selector, JList.class).get(0).setSelectedValue("Label", false);
            AppHarness.button(selector, " OK ").doClick();
        });
        AppHarness.idle();
        assertTrue(style.containsStyleElementBundleForClass(OvLabel.class));
        AppHarness.onEdt(() -> AppHarness.button(editor, "Cancel").doClick());
        assertFalse(style.containsStyleElementBundleForClass(OvLabel.class));
        assertTrue(style.containsStyleElementBundleForClass(OvButton.class));

        // Deleting the only style leaves none, and undo must bring back the same instance, not an
        // equal copy.
        deleteAnsweringYes(() -> new DeleteStyleAction(style).actionPerformed(null));
        assertEquals(0, StyleManager.getInstance().styleCount());
        undo();
        assertEquals(1, StyleManager.getInstance().styleCount());
        assertSame(style, StyleManager.getInstance().styleIterator().next());
    }

    @Test
    public void deletedCompositeIsDetachedFromItsInstancesInAClosedSection() throws Exception {
        Composite header = AppHarness.onEdt(() -> {
            // Replaces the document with a section Products holding Widget, adds a Header
            // composite, and selects Widget so the active wireframe panel shows it.
            NavMaker.resetDocument();
            AppHarness.buildSite("Products/\n\tWidget\n");
            Composite c = new Composite(CompositeManager.getInstance().getNextAvailableId(), "Header");
            CompositeManager.getInstance().addComposite(c);
            Node widget = NavMaker.getModel().getVirtualRootNode().getFirstChild().getFirstChild();
            NavMaker.getDocument().setSelectedNode(widget);
            return c;
        });
        AppHarness.idle();
        OvCompositeComponent instance = AppHarness.onEdt(() -> {
            PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
            // The instance is placed by calling the placement tool's mouse listener directly with
            // a click at (40, 40). The section is then closed, and the instance is read back
            // through the section's first child.
            new PlaceComponentTool(new OvCompositeComponent(header)).getMouseListener().mouseClicked(
                    new MouseEvent(plp, MouseEvent.MOUSE_CLICKED, 0, 0, 40, 40, 1, false, MouseEvent.BUTTON1));
            Node products = NavMaker.getModel().getVirtualRootNode().getFirstChild();
            NavMaker.getModel().toggleNodeClosed((SectionNode) products);
            return (OvCompositeComponent) products.getFirstChild().getComponentIterator().next();
        });
        assertSame(header, instance.getBlueprintComposite());

        deleteAnsweringYes(() -> new DeleteCompositeAction(header).actionPerformed(null));
        assertEquals(0, CompositeManager.getInstance().compositeCount());
        // After the composite is deleted, the instance in the closed section must point to a
        // different blueprint than the removed one.
        assertNotSame(header, instance.getBlueprintComposite());
    }

    @Test
    public void optionsTypedInQuickEditKeepTheLinksOfTheirLabels() throws Exception {
        ListOption[] options = AppHarness.onEdt(() -> {
            OptionsComponent editor = new OptionsComponent();
            // The first option links to the page and the second has no link. Clicking the button
            // with the type-in tooltip switches to text entry, and reading the options back must
            // keep the first link and give NULL_NODE_ID to the second.
            editor.setOptions(new ListOption[] {new ListOption("Home", page.getId(), 0), new ListOption("Other")});
            for (AbstractButton b : AppHarness.find(editor, AbstractButton.class)) {
                if ("Type in options as a line-separated list".equals(b.getToolTipText())) {
                    b.doClick();
                }
            }
            return editor.getOptions();
        });
        assertEquals(2, options.length);
        assertEquals(page.getId(), options[0].nodeIdHref);
        assertEquals(Node.NULL_NODE_ID, options[1].nodeIdHref);
    }

    @Test
    public void clipArtButtonInAFrameTellsItsListenersOnlyOfAChoice() throws Exception {
        AtomicInteger heard = new AtomicInteger();
        // The getter sits in a frame of its own, and its first button opens the clip-art frame.
        // Neither opening that frame nor pressing Cancel may fire the getter's listeners, whose
        // calls are counted in heard.
        JFrame frame = AppHarness.onEdt(() -> {
            JFrame f = new JFrame();
            ClipartGetter getter = new ClipartGetter();
            getter.addActionListener(e -> heard.incrementAndGet());
            f.add(getter);
            f.pack();
            f.setVisible(true);
            AppHarness.find(getter, AbstractButton.class).get(0).doClick();
            return f;
        });
        AppHarness.showing(ClipartFrame.class);
        AppHarness.idle();
        assertEquals(0, heard.get());
        assertTrue(AppHarness.press("Cancel"));
        AppHarness.idle();
        assertEquals(0, heard.get());
        // The test's own frame is disposed on the event thread once the checks are done.
        AppHarness.onEdt(() -> frame.dispose());
    }
}
