/*
 * Carries per-draw state that rendering code passes around together: which node is being drawn,
 * whether drawing is for editing, printing or whole-image export, and the zoom factor. It is a
 * mutable, serializable holder with no logic. Defaults are edit mode on, print and export off, and
 * zoom 1.0. The no-argument constructor leaves the node null until setCurrentlyDrawnNode is
 * called.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.document.Node;

import java.io.Serializable;

public class NodeGraphicsContext implements Serializable {

	/**
	 * Fixed so serialized instances stay readable while the field layout is compatible.
	 */
	private static final long serialVersionUID = 4018446177212496656L;
	private Node currentlyDrawnNode;
	private boolean isEditMode = true;
	private boolean isPrintMode = false;
	private boolean isEntireImageExportMode = false;
	/**
	 * Scale applied to drawing; 1.0 means unscaled.
	 */
	private double zoomFactor = 1.0d;
	
	public NodeGraphicsContext(Node currentlyDrawnNode) {
		this.currentlyDrawnNode = currentlyDrawnNode;
	}

	/**
	 * Same as the one-argument form but lets the caller turn edit mode off, for example for
	 * read-only drawing.
	 */
	public NodeGraphicsContext(Node currentlyDrawnNode, boolean editMode) {
		this.currentlyDrawnNode = currentlyDrawnNode;
		this.isEditMode = editMode;
	}
	
	public NodeGraphicsContext() {
	}

	/**
	 * @return Returns the currentlyDrawnNode.
	 */
	public Node getCurrentlyDrawnNode() {
		return currentlyDrawnNode;
	}

	/**
	 * @param currentlyDrawnNode The currentlyDrawnNode to set.
	 */
	public void setCurrentlyDrawnNode(Node currentlyDrawnNode) {
		this.currentlyDrawnNode = currentlyDrawnNode;
	}

	/**
	 * @return Returns the isEditMode.
	 */
	public boolean isEditMode() {
		return isEditMode;
	}

	/**
	 * @param isEditMode The isEditMode to set.
	 */
	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

	/**
	 * @return Returns the zoomFactor.
	 */
	public double getZoomFactor() {
		return zoomFactor;
	}

	/**
	 * @param zoomFactor The zoomFactor to set.
	 */
	public void setZoomFactor(double zoomFactor) {
		this.zoomFactor = zoomFactor;
	}

	public boolean isPrintMode() {
		return isPrintMode;
	}

	public void setPrintMode(boolean isPrintMode) {
		this.isPrintMode = isPrintMode;
	}

	public boolean isEntireImageExportMode() {
		return isEntireImageExportMode;
	}

	public void setEntireImageExportMode(boolean isEntireImageExportMode) {
		this.isEntireImageExportMode = isEntireImageExportMode;
	}
	
}
