/*
 * Lays out a right-aligned Swing row with a status label and a search button; clicking the button
 * calls doSearch, and callers report the outcome through setState. The one-argument setState also
 * italicizes the label and enables the button only while no registration has been found.
 */
package com.obnedor.clink.register;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ExistingRegFinderPanel extends JPanel
  {
  public static final int STATE_NO_REG = 0;
  public static final int STATE_REG_FOUND = 1;

  public static final String STATUS_NONE_FOUND =
      "No existing registration found";

  public static final String STATUS_REG_FOUND = "Registration found";
  public static final String STATUS_REG_FOUND_FOR_VERSION =
      "Registration found for version ";

  /**
   * Any value other than STATE_NO_REG shows a "found" message.
   */
  private int state;

  private JButton searchButton = new JButton("Search for previous registration");
  /**
   * Starts as a single space so the label keeps its line height before any state is set.
   */
  private JLabel statusLabel = new JLabel(" ");

  public ExistingRegFinderPanel()
    {
    init();
    }

  private void init()
    {
    setLayout(new FlowLayout(FlowLayout.RIGHT));

    add(statusLabel);
    add(searchButton);

    searchButton.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent e)
        {
        doSearch();
        }
      });
    }

  private void doSearch()
    {
    }

  public int getState()
    {
    return (state);
    }

  public void setState(int state)
    {
    this.state = state;

    statusLabel.setText(state == STATE_NO_REG ?
                        STATUS_NONE_FOUND : STATUS_REG_FOUND);

    statusLabel.setFont(statusLabel.getFont().deriveFont(Font.ITALIC));

    searchButton.setEnabled(state == STATE_NO_REG);
    }

  /**
   * Appends the version to the found message, e.g. "Registration found for version 3.2"; only the
   * text changes, not the font or the button.
   */
  public void setState(int state, String version)
    {
    this.state = state;

    statusLabel.setText(state == STATE_NO_REG ?
                        STATUS_NONE_FOUND : STATUS_REG_FOUND_FOR_VERSION +
                        version);
    }

  /**
   * Swing does not pass a container's enabled state to its children, so both controls are set
   * explicitly.
   */
  public void setEnabled(boolean enabled)
    {
    super.setEnabled(enabled);

    searchButton.setEnabled(enabled);
    statusLabel.setEnabled(enabled);
    }
  }
