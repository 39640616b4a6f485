/*
 * Components owning popup components: callers list them, remove one or all, and read height.
 */
package com.obnedor.clink.screenbuilder.widgets;

import com.obnedor.clink.screenbuilder.widgets.util.OvPopupComponent;

import java.util.List;

public interface PopuppableComponent {
	public List<OvPopupComponent> getPopupComponents();
	public void removePopupComponent(OvPopupComponent ovp);
	public void obliteratePopupComponents();
	public int getHeight();
}
