package com.obnedor.clink.gui.graphical.paints;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is the static factory of MapPainters for the current system.
 * The list of all MapPainters and the index of the default MapPainter
 * are stored here.
 */
public class MapPainterManager {
	/**
	 * The list order is the order shown in MapPainterPopup, and indexOfDefaultPainter refers to a
	 * position in it.
	 */
	private static List<MapPainter> painterList = new ArrayList<MapPainter>();
	/**
	 * The index of the default MapPainter.
	 * @see com.obnedor.clink.gui.graphical.paints.MapPainterManager#getDefaultPainter()
	 */
	private static int indexOfDefaultPainter;

	// Add all of our MapPainters here
	static {
		// Each painter exists once and is shared by every caller, so its color caches are shared
		// too. Reordering these lines changes which painter index 1 selects as the default.
		painterList.add(new FlatMapPainter());
		painterList.add(new ShadedMapPainter());
		painterList.add(new MatteMapPainter());
		painterList.add(new ShinyMapPainter());
		painterList.add(new GlassMapPainter());
		
		// This is going to be ShadedMapPainter
		indexOfDefaultPainter = 1;
	}
	
	/**
	 * Returns an iterator of all available MapPainters. 
	 * @return an iterator of all available MapPainters
	 */
	public static Iterator<MapPainter> painterIterator() {
		// This iterates the shared list itself, so calling remove() on the iterator changes the
		// painters for the whole program.
		return painterList.iterator();
	}
	
	/**
	 * Returns the <code>getId()</code> of the default MapPainter.
	 * @return the <code>getId()</code> of the default MapPainter
	 */
	public static String getDefaultPainterId() {
		return MapPainterManager.getDefaultPainter().getId();
	}
	
	/**
	 * Returns the default MapPainter.
	 * @return the default MapPainter
	 */
	public static MapPainter getDefaultPainter() {
		MapPainter painter = painterList.get(indexOfDefaultPainter);
		return painter;
	}
	
	/**
	 * Finds the MapPainter with the passed getId().  If not found, returns
	 * <code>MapPainterManager.getDefaultPainter()</code>.
	 * @param id the id of the MapPainter to search for
	 * @return a MapPainter with a matching <code>getId()</code> if one exists,
	 * or the default MapPainter
	 * @see com.obnedor.clink.gui.graphical.paints.MapPainter#getId()
	 */
	public static MapPainter getPainterById(String id) {
		// A null id skips the loop. Both null and unknown ids return the default painter.
		for(Iterator<MapPainter> iter = painterIterator(); id != null && iter.hasNext();) {
			MapPainter mp = iter.next();
			// The id match is exact and case-sensitive.
			if(mp.getId().equals(id))
				return mp;
		}
		return getDefaultPainter();
	}
	
}
