package com.obnedor.clink.gui.notes;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.util.StringUtils;

/**
 * Defines a sort of "row" in an editing table.
 * <p>Title: DetailEntry</p>
 * <p>Description: Holds the id, type and note text of a component (or page),
 * along with the component itself and whether the row is selected.</p>
 */
public class DetailEntry implements Comparable<DetailEntry> {
	/**
	 * Natural order of entries goes by id only; the other fields play no part in compareTo.
	 */
	public String id = null;
	public boolean isPageEntry = false;
	public String type = null;
	public String note = null;
	public OvComponent component = null;
	public boolean isSelected = false;

	/**
	 * Orders entries naturally by id; entries without an id come first.
	 *
	 * @param o DetailEntry
	 * @return int
	 */
	public int compareTo(DetailEntry o) {
		// A null argument compares as equal rather than throwing.
		if (o == null) return 0;
		// Entries with a null id sort before all others, and two null ids are equal.
		if (this.id == null) {
			if (o.id == null) return 0;
			return -1;
		} else {
			if (o.id == null) return 1;
		}
		return StringUtils.compareNatural(this.id, o.id);
	}
}
