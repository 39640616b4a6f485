/*
 * Supplies the page-level storage behind the shared one-off details editor: each override either
 * reads a value from the node's own one-off entries or builds a Runnable that writes or deletes
 * such entries on the node. The Runnables are handed to a ComponentOneOffCheckBox as its selected
 * and unselected actions. Each selected Runnable reads the widget's value when it runs, not when
 * it is built, so the stored value is whatever the widget holds at that moment. Keys that belong
 * together (composite id with composite version id, text with its repeat flag, list options with
 * the chosen label) are written and removed as pairs.
 */
package com.obnedor.clink.gui.pagelayout.component;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.pagelayout.oneoffs.ComponentOneOffCheckBox;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueAdjustable;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueColorWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueCompositeWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueImageWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueListOptionWidget;
import com.obnedor.clink.gui.pagelayout.oneoffs.OneOffValueTextWidget;
import com.obnedor.clink.screenbuilder.oneoff.ImageOneOffChange;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.widgets.MultiListOptionComponent;
import com.obnedor.clink.screenbuilder.widgets.OvImage;
import com.obnedor.clink.screenbuilder.widgets.containers.MultiTextUtils;
import com.obnedor.clink.screenbuilder.widgets.util.ListOption;

/**
 * Edits one-off changes to component appearance at the level of a
 * particular page. Changes are written directly to the node.
 */
public class ComponentViewExceptionDetailsPanel extends ComponentViewDetailsPanel {

	/**
	 * Reads straight from the node by component id and key, with no layout-version lookup, so it
	 * sees only page-level one-offs.
	 */
	@Override
    protected Object getOneOffObject(Node node, int componentId, String key) {
	    Object locObj;
		
		/* get one-off is from page exceptions list */
		locObj = node.getChangeFor(componentId, key);
		return locObj;
	}

	/**
	 * Without Runnables the page-level checkbox is bound only to the component id, key, node and
	 * value widget.
	 */
	@Override
    protected ComponentOneOffCheckBox makeOneOffCheckBox(int compId, String key,
            Node node, OneOffValueAdjustable widget) {
        ComponentOneOffCheckBox doVizCb = new ComponentOneOffCheckBox(compId, key, node, widget);
        return doVizCb;
    }

	/**
	 * Same page-level checkbox, also carrying the Runnables built by the factory methods below.
	 */
	@Override
    protected ComponentOneOffCheckBox makeOneOffCheckBox(int compId, String key,
            Node node, OneOffValueAdjustable widget, Runnable selectedRunnable,
            Runnable unselectedRunnable) {
        ComponentOneOffCheckBox doVizCb = new ComponentOneOffCheckBox(compId, key, node, widget,
                selectedRunnable, unselectedRunnable);
        return doVizCb; 
    }

	/**
	 * Removes both composite keys so neither half of the pair is left behind on the node.
	 */
	@Override
    protected Runnable makeCompositeUnselectedRunnable(final Node node, final int compId) {
        Runnable unselectedRunnable = new Runnable() {
            public void run() {
              node.removeChangeFor(compId, OneOffChange.CHANGE_KEY_COMPOSITE_ID);
              node.removeChangeFor(compId, OneOffChange.CHANGE_KEY_COMPOSITE_VERSION_ID);
            }};
        return unselectedRunnable;
    }

	/**
	 * Takes the composite id and its version id from the widget at run time and stores them as two
	 * separate entries under the same component id.
	 */
	@Override
    protected Runnable makeCompositeSelectedRunnable(final Node node, final int compId,
            final OneOffValueCompositeWidget compositeWidget) {
        Runnable selectedRunnable = new Runnable() {
            public void run() {
                OneOffChange ooc = new OneOffChange(compId, OneOffChange.CHANGE_KEY_COMPOSITE_ID, 
                        compositeWidget.getSelectedCompositeId());
              node.putOneOffChange(ooc);
                ooc = new OneOffChange(compId, OneOffChange.CHANGE_KEY_COMPOSITE_VERSION_ID, 
                        compositeWidget.getSelectedVersionId());
              node.putOneOffChange(ooc); 
            }};
        return selectedRunnable;
    }
    
	/**
	 * The text is always stored; the repeat flag is stored, boxed as a Boolean, only when the
	 * widget is multi-line, so a single-line widget writes just one entry.
	 */
	@Override
    protected Runnable makeTextSelectedRunnable(final Node node, final int compId,
            final OneOffValueTextWidget textWidget) {
        Runnable selectedRunnable = new Runnable() {
            public void run() {
                OneOffChange ooc = new OneOffChange(compId, OneOffChange.CHANGE_KEY_TEXT, 
                        textWidget.getText());
              node.putOneOffChange(ooc);
                if(textWidget.isMultiLine()) {
                    ooc = new OneOffChange(compId, OneOffChange.CHANGE_KEY_TEXT_REPEATS, 
                            new Boolean(textWidget.getTextRepeats()));
                  node.putOneOffChange(ooc); 
                }
        }};
        return selectedRunnable;
    }

	/**
	 * Removes the repeat flag along with the text even when the widget was single-line.
	 */
	@Override
    protected Runnable makeTextUnselectedRunnable(final Node node, final int compId) {
        Runnable unselectedRunnable = new Runnable() {
            public void run() {
              node.removeChangeFor(compId, OneOffChange.CHANGE_KEY_TEXT);
              node.removeChangeFor(compId, OneOffChange.CHANGE_KEY_TEXT_REPEATS);
            }};
        return unselectedRunnable;
    }

	/**
	 * The per-cell key is rebuilt from row and col, so the removal matches the entry only if the
	 * same row and col were used by the write.
	 */
	@Override
    protected Runnable makeCellTextUnselectedRunnable(final Node node, final int compId, 
            final int row, final int col) {
        Runnable unselectedRunnable = new Runnable() {
            public void run() {
              node.removeChangeFor(compId, MultiTextUtils.makeMultiTextOneOffKey(row, col));
            }};
        return unselectedRunnable;
    }

	/**
	 * Stores the widget's text under the key derived from row and col, one entry per cell.
	 */
	@Override
    protected Runnable makeCellTextSelectedRunnable(final Node node, final int compId, 
            final int row, final int col, final OneOffValueTextWidget textWidget) {
        Runnable selectedRunnable = new Runnable() {
            public void run() {
                OneOffChange ooc = new OneOffChange(compId, MultiTextUtils.makeMultiTextOneOffKey(
                        row, col), textWidget.getText());
                node.putOneOffChange(ooc);
        }};
        return selectedRunnable;
    }

	/**
	 * Removal goes by a key the caller supplies, so any per-cell key scheme can be undone here.
	 */
	@Override
    protected Runnable makeCellUnselectedRunnable(final Node node, final int compId, 
            final String oneOffKey) {
        Runnable unselectedRunnable = new Runnable() {
            public void run() {
              node.removeChangeFor(compId, oneOffKey);
        }};
        return unselectedRunnable;
    }
    
	/**
	 * Stores the colour widget's value under the caller's key; the Runnable itself is the argument
	 * passed to getOneOffValue.
	 */
	@Override
    protected Runnable makeCellColorSelectedRunnable(final Node node, final int compId, 
            final String oneOffKey, final OneOffValueColorWidget colorWidget) {
        Runnable selectedRunnable = new Runnable() {
            public void run() {
                OneOffChange ooc = new OneOffChange(compId, oneOffKey, 
                        colorWidget.getOneOffValue(this));
                node.putOneOffChange(ooc);
        }};
        return selectedRunnable;
    }
    
	/**
	 * Keyed by the image's internal id rather than a separate component id parameter, and written
	 * as an ImageOneOffChange; clearDisplayImageCache is called after the write.
	 */
	@Override
    protected Runnable makeImageSelectedRunnable(final Node node, final OvImage img, 
            final OneOffValueImageWidget imageWidget) {
        Runnable selectedRunnable = new Runnable() {
            public void run() {
                ImageOneOffChange ooc = new ImageOneOffChange(img.getInternalId(),
                        OneOffChange.CHANGE_KEY_IMAGE, 
                        imageWidget.getOneOffValue(null));
              node.putOneOffChange(ooc);
                img.clearDisplayImageCache();
        }};
		return selectedRunnable;
	}
	
	/**
	 * Removes the image entry and also calls clearDisplayImageCache, matching the selected action.
	 */
	@Override
    protected Runnable makeImageUnselectedRunnable(final Node node, final OvImage img) {
		Runnable unselectedRunnable = new Runnable() {
            public void run() {
              node.removeChangeFor(img.getInternalId(), 
                        OneOffChange.CHANGE_KEY_IMAGE);
                img.clearDisplayImageCache();
        }};
		return unselectedRunnable;
	}

	/**
	 * Stores the whole option array, then also stores the label of the first option marked as
	 * selected as a text entry.
	 */
	@Override
    protected Runnable makeListOptionSelectedRunnable(final Node node,
            final MultiListOptionComponent img, final OneOffValueListOptionWidget optionsWidget) {
        Runnable selectedRunnable = new Runnable() {
            public void run() {
                ListOption[] los = (ListOption[])optionsWidget.getOneOffValue(null);
                OneOffChange ooc = new OneOffChange(img.getInternalId(), 
                        OneOffChange.CHANGE_KEY_LIST_OPTIONS, los);
                node.putOneOffChange(ooc);
                String lbl = null;
                int len = los.length;
                // Stops at the first flagged option; for options A, B (flagged), C the text entry
                // becomes "B".
                for(int i = 0; i < len; i++) {
                    ListOption lo = los[i];
                    if(lo.isTheSelectedOption) {
                    	lbl = lo.label;
                    	break;
                    }
                }
                // With no flagged option no text entry is written, and any text entry already on
                // the node is left as it was.
                if(lbl != null) {
                    OneOffChange ooc2 = new OneOffChange(img.getInternalId(), 
                            OneOffChange.CHANGE_KEY_TEXT, lbl);
                    node.putOneOffChange(ooc2);
                }
        }};
		return selectedRunnable;
	}

	/**
	 * Removes the text entry as well, undoing both writes the selected action may have made.
	 */
	@Override
    protected Runnable makeListOptionUnselectedRunnable(final Node node,
            final MultiListOptionComponent img) {
		Runnable unselectedRunnable = new Runnable() {
            public void run() {
              node.removeChangeFor(img.getInternalId(), OneOffChange.CHANGE_KEY_LIST_OPTIONS);
                node.removeChangeFor(img.getInternalId(), OneOffChange.CHANGE_KEY_TEXT);
        }};
		return unselectedRunnable;
	}


}
