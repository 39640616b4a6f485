/*
 * Callback told when an OvComponent moves, given its new and old top-left positions.
 */
package com.obnedor.clink.screenbuilder.widgets.util;

import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.awt.Point;

public interface OvComponentChangeListener {
	public void componentMoved(OvComponent senderComponent, Point lefttopNewPosition, Point lefttopOldPosition);
}
