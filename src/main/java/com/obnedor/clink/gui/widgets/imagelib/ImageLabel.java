/*
 * Shows an image as a thumbnail with an HTML caption giving its pixel size and, optionally, how
 * many places in Images refer to the owning panel's key. Both the normal and the italic selected
 * captions are built when the image is set, so setSelected only swaps text.
 */
package com.obnedor.clink.gui.widgets.imagelib;

import com.obnedor.clink.artifacts.Images;
import com.obnedor.exception.ExceptionManager;

import java.awt.Font;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ImageLabel extends JLabel {
	
	private Image image;
	private ImagePanel imagePanel;
	/**
	 * Static, so every label shares the same 60 by 60 thumbnail box.
	 */
	private static double w = 60, h = 60;
	private String unselText, selText;
	private boolean includeNumUses = true;

	private final Font font = new Font("Dialog", Font.PLAIN, 9);


	public ImageLabel(ImagePanel ip) {
		super();
		if (ip != null) {
			imagePanel = ip;
			setImage(ip.getImage());
		}
		setFont(font);
	}
	public ImageLabel(ImagePanel ip, boolean includeNumUses) {
		super();
		this.includeNumUses = includeNumUses;
		if (ip != null) {
			imagePanel = ip;
			setImage(ip.getImage());
		}
		setFont(font);
	}

	public void setImage(Image img) {
	
		image = img;
		
		if (img != null) {
			// Scales to fit the box while keeping the aspect ratio, e.g. 120 by 80 gives scales
			// 0.5 and 0.75, so the smaller 0.5 yields 60 by 40.
			Image labelImg = new ImageResizer(w,h).resizeImage(image);
			setIcon(new ImageIcon(labelImg));
			unselText = makeText(false);
			setText(unselText);
			// A null image leaves the previous icon and both captions untouched.
			selText = makeText(true);
		}
	}
	public Image getImage() {
		return image;
	}

	private String makeText(boolean addSelectedClues) {
		
		StringBuilder sb = new StringBuilder("<html>");
		if (addSelectedClues) sb.append("<i>");
		if (includeNumUses) {
			// Needs imagePanel to be set whenever includeNumUses is true, since the key comes from
			// it.
			int numUses = Images.getInstance().getNumReferences(imagePanel.getImageKey());
			if (numUses == 0)
				ExceptionManager.writeToLogFile("ImageLabel warning: zero-references image loaded by image library");
			String places = (numUses == 1) ? " place" : " places";
			sb.append("Used in ").append(numUses).append(places).append("<br>");
		}
		int iw = image.getWidth(null);
		int ih = image.getHeight(null);
		sb.append(iw).append(" pixels x ").append(ih).append(" pixels");
		if (addSelectedClues) sb.append("</i>");
		sb.append("</html>");
		return sb.toString();
	}
	public ImagePanel getImagePanel() {
		return imagePanel;
	}
	public void setImagePanel(ImagePanel imagePanel) {
		this.imagePanel = imagePanel;
	}
	public void setSelected(boolean b) {
		setText(b ? selText : unselText);
	}
	public boolean isIncludeNumUses() {
		return includeNumUses;
	}
	public void setIncludeNumUses(boolean includeNumUses) {
		this.includeNumUses = includeNumUses;
	}

}
