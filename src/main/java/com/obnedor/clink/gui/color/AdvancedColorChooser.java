/*
 * Customises the Swing colour chooser. Every constructor calls subInit, which drops the swatches
 * panel, moves the HSB panel to the end and appends CMYK and custom panels. It also replaces the
 * preview with a plain colour label that a selection listener keeps up to date. setEnabled reaches
 * into the child components of the RGB and HSB panels, while every other panel receives setEnabled
 * directly. Panels are recognised only by their lower-cased display names, so a panel with any
 * other name is handled as an ordinary one.
 */
package com.obnedor.clink.gui.color;

import com.obnedor.exception.ExceptionManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.border.LineBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AdvancedColorChooser extends JColorChooser
{
    public AdvancedColorChooser()
    {
        super();
        subInit();
    }

    public AdvancedColorChooser(Color initialColor)
    {
        super(initialColor);
        subInit();
    }

    @SuppressWarnings({"OverridableMethodCallInConstructor"})
    public AdvancedColorChooser(ColorSelectionModel model)
    {
        super(model);
        subInit();
    }

    private void subInit()
    {
        AbstractColorChooserPanel[] chooserPanels = getChooserPanels();
        // iterate and determine the size of the new array (minus "swatches")
        int panelCount = 0;
        for (int i=0; i<chooserPanels.length; i++)
        {
            AbstractColorChooserPanel p = chooserPanels[i];
            if (!"swatches".equals(p.getDisplayName().toLowerCase()))
                panelCount++;
        }
        // add 2 more for the CMYK and Custom panels
        int numChooserPanels = panelCount + 2;
        // The HSB panel is counted in panelCount but placed after the loop, so the second loop and
        // the three later assignments fill all panelCount + 2 slots; with four panels, one of them
        // swatches, the array holds 3 + 2 = 5.
        AbstractColorChooserPanel[] chooserPanels2 = new AbstractColorChooserPanel[numChooserPanels];
        // move all the first chooser panels over (except for hsb, which we'll deal with last)
        int count = 0;
        AbstractColorChooserPanel hsbPanel = null;
        for (int i=0; i<chooserPanels.length; i++)
        {
            AbstractColorChooserPanel p = chooserPanels[i];
            if ("swatches".equals(p.getDisplayName().toLowerCase()))
                continue;
            else if ("hsb".equals(p.getDisplayName().toLowerCase()))
                hsbPanel = p;
            else
                chooserPanels2[count++] = p;
        }
        // put HSB panel at the end
        if (hsbPanel!=null)
            chooserPanels2[count++] = hsbPanel;
        // finally, add CMYK and Custom
        chooserPanels2[count++] = new CmykColorChooserPanel();
        chooserPanels2[count++] = new CustomColorChooserPanel();
        setChooserPanels(chooserPanels2);

        setPlainPreviewPanel();
    }

    private void setPlainPreviewPanel()
    {
        // A blank label in a large font gives the preview a fixed area; making it opaque lets its
        // background colour show, and it starts at the chooser's current colour.
        final JLabel previewLabel = new JLabel("               ", JLabel.CENTER);
        previewLabel.setFont(new Font("Serif", Font.BOLD | Font.ITALIC, 32));
        previewLabel.setSize(previewLabel.getPreferredSize());

        previewLabel.setBorder(new LineBorder(Color.black));

        previewLabel.setOpaque(true);
        previewLabel.setBackground(getColor());
        previewLabel.add(new JLabel("Hi"));
        setPreviewPanel(
            previewLabel
        );
        // Listening on the selection model means a colour change made in any panel recolours the
        // preview.
        getSelectionModel().addChangeListener(
            new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    Color newColor = AdvancedColorChooser.this.getColor();
                    previewLabel.setBackground(newColor);
                }
            }
        );


    }

    /**
     * Calls the superclass first, then enables each panel by the route its name calls for; the HSB
     * step is wrapped so that a failure is logged and the remaining panels are still processed.
     */
    public void setEnabled(boolean b)
    {
        super.setEnabled(b);

        for (AbstractColorChooserPanel accp : getChooserPanels())
        {
            if ("rgb".equals(accp.getDisplayName().toLowerCase()))   // rgb chooser does not respond to setEnabled!
            {
                setComponentsEnabled(b, accp);
            }
            else if ("hsb".equals(accp.getDisplayName().toLowerCase()))    // hsb chooser does not respond to setEnabled either!
            {
                try
                {
                    setHsbComponentsEnabled(b, accp);
                }
                catch (Exception e)
                {
                    ExceptionManager.writeToLogFile("Error configuring HSB panel", e);
                    e.printStackTrace();
                }
            }
            else
            {
                accp.setEnabled(b);
            }
        }

    }

    /**
     * Recurses through every nested container, enabling or disabling each Swing component it
     * reaches.
     */
    private void setComponentsEnabled(boolean b, Container accp)
    {
        for (Component cmp : accp.getComponents())
        {
            if (cmp instanceof JComponent)
                cmp.setEnabled(b);
            if (cmp instanceof Container)
                setComponentsEnabled(b, (Container) cmp);
        }
    }

    /**
     * Changes only radio buttons, spinners and sliders, and descends only into JPanels, so other
     * HSB children keep their state.
     */
    private void setHsbComponentsEnabled(boolean b, Container accp)
    {
        for (Component cmp : accp.getComponents())
        {
            if (cmp instanceof JRadioButton || cmp instanceof JSpinner || cmp instanceof JSlider)
                cmp.setEnabled(b);
            if (cmp instanceof JPanel)
                setHsbComponentsEnabled(b, ((JPanel) cmp));
        }
    }
}
