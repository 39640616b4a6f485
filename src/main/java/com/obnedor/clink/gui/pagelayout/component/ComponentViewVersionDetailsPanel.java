/*
 * Supplies the layout-version storage behind the shared one-off details editor, with the same
 * overrides as the page-level panel, but every read and write goes through the change list of the
 * node's current layout version. Reads return null when there is no current version or it is the
 * default version, so the default version shows no one-offs here. Each Runnable calls
 * getCurrentLayoutVersion again every time it runs, so it acts on whichever version is current
 * then, not the one current when the Runnable was built. Keys that belong together are written and
 * removed as pairs, and selected actions take the widget's value only when they run.
 */
package com.obnedor.clink.gui.pagelayout.component;

import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.pagelayout.oneoffs.ComponentOneOffCheckBox;
import com.obnedor.clink.gui.pagelayout.oneoffs.ComponentVersionOneOffCheckBox;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueAdjustable;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueColorWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueCompositeWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueImageWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueListOptionWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueTextWidget;
import com.obnedor.clink.screenbuilder.oneoff.ImageOneOffChange;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChangeList;
import com.obnedor.clink.screenbuilder.widgets.MultiListOptionComponent;
import com.obnedor.clink.screenbuilder.widgets.OvImage;
import com.obnedor.clink.screenbuilder.widgets.containers.MultiTextUtils;
import com.obnedor.clink.screenbuilder.widgets.util.ListOption;

/**
 * Edits one-off changes to component appearance at the level of a
 * layout version. Changes are written to the change list of the node's
 * current layout version.
 * 
 * @see com.obnedor.clink.gui.pagelayout.component.ComponentVersionsFrame
 */
public class ComponentViewVersionDetailsPanel extends ComponentViewDetailsPanel {

	/**
	 * Reads only from the current version's change list; nothing falls back to the node's
	 * page-level entries.
	 */
	@Override
    protected Object getOneOffObject(Node node, int componentId, String key) {
	    Object locObj;
		LayoutVersion lv = node.getCurrentLayoutVersion();
		// The default version is matched by identity; both it and a null version give null,
		// meaning no one-off is present.
		if(lv != null && lv != LayoutVersion.DEFAULT_LAYOUT_VERSION) {
			OneOffChangeList changeList = lv.getChangeList();
			/* get one-off is from versions change list */
			locObj = changeList.getChangeFor(componentId, key);
			return locObj;
		} else {
			return null;
		}
	}

	/**
	 * Returns the version-level checkbox subtype, typed as the base checkbox the caller expects.
	 */
	@Override
    protected ComponentOneOffCheckBox makeOneOffCheckBox(int compId, String key,
            Node node, OneOffValueAdjustable widget) {
        ComponentOneOffCheckBox doVizCb = new ComponentVersionOneOffCheckBox(compId, key,
                node, widget);
        return doVizCb;
    }

	/**
	 * Same version-level checkbox, also carrying the selected and unselected Runnables.
	 */
	@Override
    protected ComponentOneOffCheckBox makeOneOffCheckBox(int compId, String key,
            Node node, OneOffValueAdjustable widget, Runnable selectedRunnable,
            Runnable unselectedRunnable) {
        ComponentOneOffCheckBox doVizCb = new ComponentVersionOneOffCheckBox(compId, key,
                node, widget, selectedRunnable, unselectedRunnable);
        return doVizCb; 
    }

	/**
	 * Both composite keys are removed from the current version's list; each statement looks up the
	 * current version again rather than holding a reference.
	 */
	@Override
    protected Runnable makeCompositeUnselectedRunnable(final Node node, final int compId) {
        Runnable unselectedRunnable = new Runnable() {
            public void run() {
              node.getCurrentLayoutVersion().getChangeList().removeChangeFor(compId, OneOffChange.CHANGE_KEY_COMPOSITE_ID);
              node.getCurrentLayoutVersion().getChangeList().removeChangeFor(compId, OneOffChange.CHANGE_KEY_COMPOSITE_VERSION_ID);
            }};
        return unselectedRunnable;
    }

	/**
	 * Reads the composite id and version id from the widget at run time and writes them as two
	 * entries into the current version's list.
	 */
	@Override
    protected Runnable makeCompositeSelectedRunnable(final Node node, final int compId,
            final OneOffValueCompositeWidget compositeWidget) {
        Runnable selectedRunnable = new Runnable() {
            public void run() {
                OneOffChange ooc = new OneOffChange(compId, OneOffChange.CHANGE_KEY_COMPOSITE_ID, 
                        compositeWidget.getSelectedCompositeId());
              node.getCurrentLayoutVersion().getChangeList().putOneOffChange(ooc);
                ooc = new OneOffChange(compId, OneOffChange.CHANGE_KEY_COMPOSITE_VERSION_ID, 
                        compositeWidget.getSelectedVersionId());
              node.getCurrentLayoutVersion().getChangeList().putOneOffChange(ooc); 
            }};
        return selectedRunnable;
    }
    
	/**
	 * Text is always written; the Boolean repeat flag only for a multi-line widget, so a
	 * single-line widget adds one entry.
	 */
	@Override
    protected Runnable makeTextSelectedRunnable(final Node node, final int compId,
            final OneOffValueTextWidget textWidget) {
        Runnable selectedRunnable = new Runnable() {
            public void run() {
                OneOffChange ooc = new OneOffChange(compId, OneOffChange.CHANGE_KEY_TEXT, 
                        textWidget.getText());
              node.getCurrentLayoutVersion().getChangeList().putOneOffChange(ooc);
                if(textWidget.isMultiLine()) {
                    ooc = new OneOffChange(compId, OneOffChange.CHANGE_KEY_TEXT_REPEATS, 
                            new Boolean(textWidget.getTextRepeats()));
                  node.getCurrentLayoutVersion().getChangeList().putOneOffChange(ooc); 
                }
        }};
        return selectedRunnable;
    }

	/**
	 * The cell key is rebuilt from row and col; removal finds the entry only when the same row and
	 * col were used to write it.
	 */
	@Override
    protected Runnable makeCellTextUnselectedRunnable(final Node node, final int compId, 
            final int row, final int col) {
        Runnable unselectedRunnable = new Runnable() {
            public void run() {
              node.getCurrentLayoutVersion().getChangeList().removeChangeFor(compId, 
                        MultiTextUtils.makeMultiTextOneOffKey(row, col));
            }};
        return unselectedRunnable;
    }

	/**
	 * Writes the cell text into the current version's list under the row and col key.
	 */
	@Override
    protected Runnable makeCellTextSelectedRunnable(final Node node, final int compId, 
            final int row, final int col, final OneOffValueTextWidget textWidget) {
        Runnable selectedRunnable = new Runnable() {
            public void run() {
                OneOffChange ooc = new OneOffChange(compId, MultiTextUtils.makeMultiTextOneOffKey(
                        row, col), textWidget.getText());
                node.getCurrentLayoutVersion().getChangeList().putOneOffChange(ooc);
        }};
        return selectedRunnable;
    }

	/**
	 * Removes by the caller's key from whichever version is current when this runs.
	 */
	@Override
    protected Runnable makeCellUnselectedRunnable(final Node node, final int compId, 
            final String oneOffKey) {
        Runnable unselectedRunnable = new Runnable() {
            public void run() {
              node.getCurrentLayoutVersion().getChangeList().removeChangeFor(compId, oneOffKey);
        }};
        return unselectedRunnable;
    }
    
	/**
	 * Stores the colour widget's value under the caller's key; the Runnable itself is passed to
	 * getOneOffValue.
	 */
	@Override
    protected Runnable makeCellColorSelectedRunnable(final Node node, final int compId, 
            final String oneOffKey, final OneOffValueColorWidget colorWidget) {
        Runnable selectedRunnable = new Runnable() {
            public void run() {
                OneOffChange ooc = new OneOffChange(compId, oneOffKey, 
                        colorWidget.getOneOffValue(this));
                node.getCurrentLayoutVersion().getChangeList().putOneOffChange(ooc);
        }};
        return selectedRunnable;
    }

	/**
	 * Removes the repeat flag together with the text, whether or not a flag was ever written.
	 */
	@Override
    protected Runnable makeTextUnselectedRunnable(final Node node, final int compId) {
        Runnable unselectedRunnable = new Runnable() {
            public void run() {
              node.getCurrentLayoutVersion().getChangeList().removeChangeFor(compId, OneOffChange.CHANGE_KEY_TEXT);
              node.getCurrentLayoutVersion().getChangeList().removeChangeFor(compId, OneOffChange.CHANGE_KEY_TEXT_REPEATS);
            }};
        return unselectedRunnable;
    }

	/**
	 * Built as an ImageOneOffChange keyed by the image's internal id, then clearDisplayImageCache
	 * is called on the image.
	 */
	@Override
    protected Runnable makeImageSelectedRunnable(final Node node, final OvImage img, 
            final OneOffValueImageWidget imageWidget) {
        Runnable selectedRunnable = new Runnable() {
            public void run() {
                OneOffChange ooc = new ImageOneOffChange(img.getInternalId(), 
                        OneOffChange.CHANGE_KEY_IMAGE, 
                        imageWidget.getOneOffValue(null));
              node.getCurrentLayoutVersion().getChangeList().putOneOffChange(ooc);
                img.clearDisplayImageCache();
        }};
		return selectedRunnable;
	}
	
	/**
	 * Removes the image entry from the current version's list, keyed by the image's internal id.
	 */
	@Override
    protected Runnable makeImageUnselectedRunnable(final Node node, final OvImage img) {
		Runnable unselectedRunnable = new Runnable() {
            public void run() {
              node.getCurrentLayoutVersion().getChangeList().removeChangeFor(img.getInternalId(), 
                        OneOffChange.CHANGE_KEY_IMAGE);
        }};
		return unselectedRunnable;
	}

	/**
	 * Stores the full option array, then the label of the first option marked as selected as a
	 * text entry for the same component.
	 */
	@Override
    protected Runnable makeListOptionSelectedRunnable(final Node node,
            final MultiListOptionComponent img, final OneOffValueListOptionWidget optionsWidget) {
        Runnable selectedRunnable = new Runnable() {
            public void run() {
                ListOption[] los = (ListOption[])optionsWidget.getOneOffValue(null);
                OneOffChange ooc = new OneOffChange(img.getInternalId(), 
                        OneOffChange.CHANGE_KEY_LIST_OPTIONS, 
                        los);
                node.getCurrentLayoutVersion().getChangeList().putOneOffChange(ooc);
                String lbl = null;
                int len = los.length;
                // Only the first flagged option counts; for A, B (flagged), C the stored text is
                // "B".
                for(int i = 0; i < len; i++) {
                    ListOption lo = los[i];
                    if(lo.isTheSelectedOption) {
                    	lbl = lo.label;
                    	break;
                    }
                }
                // When no option is flagged no text entry is written and any earlier text entry in
                // the list stays.
                if(lbl != null) {
                    OneOffChange ooc2 = new OneOffChange(img.getInternalId(), 
                            OneOffChange.CHANGE_KEY_TEXT, lbl);
                    node.getCurrentLayoutVersion().getChangeList().putOneOffChange(ooc2);
                }
        }};
		return selectedRunnable;
	}

	/**
	 * Removes the text entry too, so both writes of the selected action are undone.
	 */
	@Override
    protected Runnable makeListOptionUnselectedRunnable(final Node node,
            final MultiListOptionComponent img) {
		Runnable unselectedRunnable = new Runnable() {
            public void run() {
              node.getCurrentLayoutVersion().getChangeList().removeChangeFor(img.getInternalId(), OneOffChange.CHANGE_KEY_LIST_OPTIONS);
                node.getCurrentLayoutVersion().getChangeList().removeChangeFor(img.getInternalId(), OneOffChange.CHANGE_KEY_TEXT);
        }};
		return unselectedRunnable;
	}


}
