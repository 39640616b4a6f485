package com.obnedor.clink.screenbuilder.composites;

/**
 * Receives the Composite objects created by a CompositeContentHandler,
 * so that some external object can be informed of them.
 */
public interface CompositeCollector {

	/**
	 * This is called at each composite start tag, before that composite's components and versions
	 * are parsed.
	 */
	void addComposite(Composite newComposite);
	
}
