/*
 * Reuses the parent removal edit unchanged and only reports its presentation name as Cut.
 */
package com.obnedor.clink.edits.pagelayout;

public class CutComponentCompoundEdit extends RemoveComponentsCompoundEdit{

	@Override
	public String getPresentationName() {
		return "Cut";
	}

}
