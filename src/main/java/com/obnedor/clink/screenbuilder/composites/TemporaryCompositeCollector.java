package com.obnedor.clink.screenbuilder.composites;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of <code>CompositeCollector</code> that simply stores
 * all added composites in a list.
 */
public class TemporaryCompositeCollector implements CompositeCollector {

	/**
	 * Keeps insertion order and duplicates; getCompositeList returns this live list, not a copy.
	 */
	List<Composite> compositeList = new ArrayList<Composite>();
	
	public void addComposite(Composite c) {
		compositeList.add(c);
	}

	public List<Composite> getCompositeList() {
		return compositeList;
	}
	
}
