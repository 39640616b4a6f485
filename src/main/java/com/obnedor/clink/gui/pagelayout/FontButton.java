/*
 * Button that shows a font's name and, when pressed, opens a FontPickerDialog seeded with the
 * current font. A non-null choice replaces the stored font, updates the label and tooltip, and is
 * passed to each registered FontChangedListener. The font lives in its own field behind overridden
 * setFont and getFont.
 */
package com.obnedor.clink.gui.pagelayout;

import com.obnedor.clink.gui.font.FontPickerDialog;
import com.obnedor.exception.ExceptionManager;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;

/**
 * A JButton for editing java.awt.Font
 * 
 * @see FontPickerDialog 
 */
public class FontButton extends JButton{

	/**
	 * Backing field for the overridden setFont and getFont; null when the button was built with no
	 * font.
	 */
	private Font font;
	
	private List<FontChangedListener> fontChangedListeners = new ArrayList<FontChangedListener>();
	
	/**
	 * A null font gives the label "Font" and no tooltip. The action listener field is set before
	 * this body runs, since field initializers run right after super, so it is non-null here.
	 */
	public FontButton(Font f) {
		super(f==null?"Font":f.getName());
		this.font = f;
		this.setToolTipText(f==null?null:f.getName());
		addActionListener(fontButtonActionListener);
	}

	private ActionListener fontButtonActionListener = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
			FontPickerDialog fpd = new FontPickerDialog(font);
			fpd.setVisible(true);
			// The selection is read once setVisible returns; a null result leaves the font, label
			// and listeners untouched.
			Font newFont = fpd.getSelectedFont();
			if (newFont!=null) {
				setFont(newFont);
				setText(font.getName());
				setToolTipText(font.getName());
				FontButton.this.invalidate();
				notifyListeners();
			}
		}
	};
	
	@Override
	public void setFont(Font f) {
		this.font = f;
	}
	
	@Override
	public Font getFont() {
		return font;
	}
	
	public void addFontChangedListener(FontChangedListener fl) {
		fontChangedListeners.add(fl);
	}

	public void removeFontChangedListener(FontChangedListener fl) {
		fontChangedListeners.remove(fl);
	}

	/**
	 * Each listener gets its own try, so a listener that throws is logged and the rest are still
	 * notified.
	 */
	private void notifyListeners() {
		Iterator<FontChangedListener> iter = fontChangedListeners.iterator();
		while (iter.hasNext()) {
			FontChangedListener l = iter.next();
			try {
				l.fontChanged(this.font);
			} catch (Throwable t) {
				ExceptionManager.writeToLogFile("Error notifying font listener " + l, t);
			}
		}
	}
	
    public interface FontChangedListener {
    	public void fontChanged(Font f);
    }
}
