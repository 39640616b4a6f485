/*
 * Pairs a spinner limited to 0 to 359 with an AngleIcon dial and keeps the two in step. Spinner
 * changes, whether typed or made through setDegrees, update degree and go to the registered
 * AngleListeners, which include the dial added in init. Dial changes arrive through angleChanged
 * and only update the spinner, so code that must see dial drags should use addChangeListener,
 * which attaches directly to the spinner. getDegrees reads the spinner, not the degree field.
 */
package com.obnedor.clink.gui;

import com.obnedor.exception.ExceptionManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AnglePicker extends JPanel implements AngleListener
{
    private JSpinner degreeSpinner;
    private AngleIcon angleIcon;
    /**
     * Last value sent to listeners. spinnerListener compares against it, so setting an unchanged
     * value does not notify again.
     */
    private int degree;

    private List<AngleListener> angleListenerList = new ArrayList<AngleListener>();

    private ChangeListener spinnerListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e)
        {
            int newDegree = ((Integer) degreeSpinner.getValue()).intValue();
            if (newDegree != degree) {
                degree = newDegree;
                notifyListeners();
            }
        }
    };

    public AnglePicker()
    {
        super();
        init();
    }

    public AnglePicker(int degree)
    {
        super();
        // This value must lie within 0 to 359, because it becomes the spinner model's initial
        // value, and SpinnerNumberModel rejects values outside its bounds. The dial receives it
        // unwrapped.
        this.degree = degree;
        init();
    }

    private void init()
    {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        degreeSpinner = new JSpinner(new SpinnerNumberModel(degree, 0, 359, 1));
        add(degreeSpinner);
        degreeSpinner.addChangeListener(spinnerListener);
        add(Box.createHorizontalStrut(6));
        angleIcon = new AngleIcon(degree);
        angleIcon.setOpaque(true);
        // The icon is both a listener and a source here. Spinner changes reach it through this
        // list, and its own mouse changes come back through angleChanged.
        addAngleListener(angleIcon);
        angleIcon.addAngleListener(this);
        add(angleIcon);
    }

    public void addAngleListener(AngleListener al)
    {
        angleListenerList.add(al);
    }

    public void removeAngleListener(AngleListener al)
    {
        angleListenerList.remove(al);
    }

    public void notifyListeners()
    {
        int deg = getDegrees();
        for (AngleListener al : angleListenerList) {
            try {
                al.angleChanged(deg);
            } catch (Throwable t) {
                ExceptionManager.writeToLogFile("Error notifying angle listener " + al, t);
            }
        }
    }

    public void setDegrees(int deg)
    {
        // Uses the same wrapping as AngleIcon.setDegrees, so -10 becomes 350. Setting the spinner
        // then fires spinnerListener, which notifies listeners when the value differs from degree.
        if (deg<0) {
            if (deg < 359) deg %= 360;
            deg = 360+deg;
        }
        if (deg>359) deg %= 360;
        degreeSpinner.setValue(new Integer(deg));
    }

    public int getDegrees()
    {
        Integer igr = (Integer) degreeSpinner.getValue();
        return igr.intValue();
    }

    public void setEnabled(boolean b)
    {
        // Only the spinner is disabled; the dial keeps its mouse handling.
        degreeSpinner.setEnabled(b);
    }

    public void addChangeListener(ChangeListener cl)
    {
        degreeSpinner.addChangeListener(cl);
    }

    public void angleChanged(int newDegrees)
    {
        // Detaching spinnerListener keeps a change coming from the dial from being re-sent to the
        // listeners, including the dial itself. The degree field is kept in step with the spinner.
        degreeSpinner.removeChangeListener(spinnerListener);
        setDegrees(newDegrees);
        degree = getDegrees();
        degreeSpinner.addChangeListener(spinnerListener);
    }


}
