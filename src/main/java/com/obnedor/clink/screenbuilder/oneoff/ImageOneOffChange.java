/*
 * Keeps an image's reference count in step with a one-off change whose value is an image key:
 * setup adds a reference and teardown removes one.
 */
package com.obnedor.clink.screenbuilder.oneoff;

import com.obnedor.clink.artifacts.Images;

public class ImageOneOffChange extends OneOffChange {

	public ImageOneOffChange(int compId, String key, Object value){
		super(compId, key, value);
	}
	
	/**
	 * Setup method; maintains reference counting for image.
	 */
	public void setup(){
		Images.getInstance().addReferenceToImage((String)getValue());
	}

	public void teardown(){
		Images.getInstance().removeReferenceFromImage((String)getValue());
	}
}
