/*
 * Modal dialog wrapping a FontPickerPanel with Cancel and OK buttons, centred on the application
 * frame. OK copies the panel's font into a field and closes the dialog. Cancel, closing the window
 * or bye leave that field null, so callers read getSelectedFont after the modal dialog returns.
 */
package com.obnedor.clink.gui.font;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.gui.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class FontPickerDialog extends JDialog implements WindowUtils.Cancelable, WindowUtils.Saveable
{
    private FontPickerPanel fontPickerPanel;
    private Font font;

    public FontPickerDialog(Font defaultFont)
    {
        this(defaultFont, null);
    }

    public FontPickerDialog(Font defaultFont, String whoFontIsFor)
    {
        // The title is prefixed with the caller's label and a space, so "Heading" gives "Heading
        // Font"; null gives just "Font".
        super(NavMaker.getFrame(), (whoFontIsFor == null ? "" : (whoFontIsFor + " ")) + "Font", true);

        // Client property that asks look-and-feels honouring it for a small-style window.
        getRootPane().putClientProperty("Window.style", "small");

        fontPickerPanel = new FontPickerPanel(defaultFont);

        JPanel buttonPanel = new JPanel();
        JButton cancelButton = new JButton("Cancel");
        JButton saveButton = new JButton("  OK  ");

        cancelButton.addActionListener(new ActionListener()
                                       {
                public void actionPerformed(ActionEvent e)
                {
                    bye();
                }
            });
        
        saveButton.addActionListener(new ActionListener()
                                     {
                public void actionPerformed(ActionEvent e)
                {
                    save();
                }
            });

        buttonPanel.add(cancelButton);
        buttonPanel.add(saveButton);

        getContentPane().add(fontPickerPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        pack();

        WindowUtils.addCloseListeners(this);
        
        setLocationRelativeTo(NavMaker.getFrame());
    }

    public void bye()
    {
        setVisible(false);
        dispose();
    }

    ///
    /// Saveable/Cancelable
    ///
    public void cancel()
    {
        bye();
    }

    public boolean canSave()
    {
        // Any state of the panel is accepted, so save is always allowed.
        return true;
    }

    public void save()
    {
        // The font is read before bye disposes the dialog.
        font = fontPickerPanel.getSelectedFont();
        bye();
    }

    public Font getSelectedFont()
    {
        // Null unless save ran, which lets callers tell OK apart from cancel or close.
        return font;
    }
}
