/*
 * A modal dialog, owned by the main frame, for choosing the font and the foreground and background
 * colors of badges. OK and save copy the font picker and both color buttons into the selected
 * fields before closing; cancel closes without copying. The getters therefore return null unless
 * OK or save ran, and callers read them after the modal dialog closes.
 */
package com.obnedor.clink.gui.notes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.gui.color.ColorButton;
import com.obnedor.clink.gui.font.FontPickerPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PlotStyleDialog extends JDialog implements WindowUtils.Cancelable, WindowUtils.Saveable
{

	private FontPickerPanel fontPickerPanel;
	private Font origFont;
	private Font selectedFont;
	
	private ColorButton fgColorButton;
	private Color origFgColor;
	private Color selectedFgColor;
	private ColorButton bgColorButton;
	private Color origBgColor;
	private Color selectedBgColor;
	
	private JButton cancelButton = new JButton("Cancel");
	private JButton okButton = new JButton(" OK ");
	
	public PlotStyleDialog(Font f)
	{
		// Defaults to a white foreground on a black background.
		this(f, Color.white, Color.black);
	}
	public PlotStyleDialog(Font f, Color fg, Color bg)
	{
		super(NavMaker.getFrame(), "Badges Style", true);
		
		// The originals are stored before init because init builds the color buttons and font
		// picker from them.
		origFont = f;
		origFgColor = fg;
		origBgColor = bg;
		
		getRootPane().putClientProperty( "Window.style", "small" );
		
		init();
		// pack follows init so the window size fits the finished contents.
		pack();
		WindowUtils.addCloseListeners(this);
		setLocationRelativeTo(NavMaker.getFrame());
	}
	
	private void init()
	{
		fgColorButton = new ColorButton(origFgColor);
		bgColorButton = new ColorButton(origBgColor);

		fontPickerPanel = new FontPickerPanel(origFont);
		
		JPanel mainPanel = new JPanel();
		BoxLayout bxlyt = new BoxLayout(mainPanel, BoxLayout.X_AXIS);
		mainPanel.setLayout(bxlyt);
		
		JPanel colorPanel = makeColorPanel2();
		
		
		mainPanel.add(colorPanel);
		mainPanel.add(fontPickerPanel);
		
		// OK copies the choices and then closes; as the root pane's default button it also answers
		// the Enter key.
		okButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					okPressed();
					cancel();
				}
			});
		cancelButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					cancel();
				}
			});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);
		

		getRootPane().setDefaultButton(okButton);
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
	}
	
	private JPanel makeColorPanel2()
	{
		// The fixed 60 by 14 size is set as preferred, minimum and maximum so the vertical
		// BoxLayout cannot stretch the color buttons; the glue at the bottom takes any extra
		// height.
		Dimension cbDim = new Dimension(60, 14);
		
		JPanel colorPanel = new JPanel();
		BoxLayout bxlyt = new BoxLayout(colorPanel, BoxLayout.Y_AXIS);
		colorPanel.setLayout(bxlyt);
		colorPanel.setBorder(WindowUtils.makeFancyBorder("Color"));
		
		colorPanel.add(Box.createVerticalStrut(5));
		
		JLabel l = new JLabel(" Foreground ");
		colorPanel.add(l);
		colorPanel.add(fgColorButton);
		fgColorButton.setPreferredSize(cbDim);
		fgColorButton.setMinimumSize(cbDim);
		fgColorButton.setMaximumSize(cbDim);
		
		colorPanel.add(Box.createVerticalStrut(5));
		
		l = new JLabel(" Background ");
		colorPanel.add(l);
		colorPanel.add(bgColorButton);
		bgColorButton.setPreferredSize(cbDim);
		bgColorButton.setMinimumSize(cbDim);
		bgColorButton.setMaximumSize(cbDim);

		colorPanel.add(Box.createVerticalGlue());
		
		return colorPanel;
	}
	
	public Font getSelectedFont()
	{
		return selectedFont;
	}
	
	public Color getSelectedForegroundColor()
	{
		return selectedFgColor;
	}
	public Color getSelectedBackgroundColor()
	{
		return selectedBgColor;
	}
	
	public void okPressed()
	{
		selectedFont = fontPickerPanel.getSelectedFont();
		selectedFgColor = fgColorButton.getColor();
		selectedBgColor = bgColorButton.getColor();
	}
	
	/**
	 * Has the same effect as pressing OK.
	 */
	public void save()
	{
		okPressed();
		cancel();
	}

	/**
	 * Savable exactly when the OK button is enabled.
	 */
	public boolean canSave()
	{
		return okButton.isEnabled();
	}

	/**
	 * Hides and disposes the window without touching the selected fields.
	 */
	public void cancel()
	{
		setVisible(false);
		dispose();
	}
	

}
