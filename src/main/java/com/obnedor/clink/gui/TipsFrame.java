/*
 * Shows a window of tip text for one category, chosen in a combo box filled from TipManager's
 * category set. Picking a category asks TipManager to show all tips in it, while setCategory and
 * setText let outside code set the selection and the text without repeating that request. Closing
 * by the window button or by the Close button both run cleanUp, which tells FrameTracker the frame
 * is gone; cancel also hides and disposes the frame.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.tips.TipManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TipsFrame extends JFrame implements WindowUtils.Cancelable
{
  private JTextArea textArea = new JTextArea(5, 30);
  private JScrollPane scroller = new JScrollPane(textArea, 
      JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  private JComboBox categoryCombo;

  public TipsFrame()
  {
    super("Tips");
    setIconImage(iconImage);
    
    init();
    WindowUtils.addCloseListeners(this);
    
    setSize(600, 400);
    setLocationRelativeTo(NavMaker.getFrame());
  }
  
  private void init()
  {
    getContentPane().add(scroller, BorderLayout.CENTER);

    textArea.setWrapStyleWord(true);
    textArea.setLineWrap(true);
    textArea.setEditable(false);
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton doneButton = new JButton("Close");
    buttonPanel.add(doneButton);
    doneButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { cancel(); } });
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    
    Set<String> s = TipManager.getInstance().getCategorySet();
    // Combo order follows the set's iteration order; an empty set gives an empty combo.
    Object[] oo = s.toArray();
    categoryCombo = new JComboBox(oo);
    categoryCombo.addItemListener(categoryListener);
    JPanel topPanel = new JPanel();
    topPanel.add(new JLabel("Tips for "));
    topPanel.add(categoryCombo);
    getContentPane().add(topPanel, BorderLayout.NORTH);
    
    addWindowListener(
    new WindowAdapter()
    {
      // The window-close path only reports to FrameTracker; the Close button goes through cancel()
      // instead.
      public void windowClosing(WindowEvent e) { cleanUp(); }
    });
  }
  
  private ItemListener categoryListener = new ItemListener() 
  {
    public void itemStateChanged(ItemEvent event)
    {
      String s = (String)categoryCombo.getSelectedItem();
      TipManager.getInstance().showAllTips(s);
    }
  };
  
  public void setCategory(String cat)
  {
    // Detaches the listener while selecting so a programmatic change does not call showAllTips
    // again.
    categoryCombo.removeItemListener(categoryListener);
    categoryCombo.setSelectedItem(cat);
    categoryCombo.addItemListener(categoryListener);
  }
  
  public void setText(String s)
  {
    textArea.setText(s);
    // Moves the caret to the start so a long text is shown from its top rather than scrolled to
    // its end.
    textArea.setCaretPosition(0);
  }
  
  private void cleanUp()
  {
    FrameTracker.getInstance().nullMe(this);
  }
  
  public void cancel()
  {
    cleanUp();
    setVisible(false);
    dispose();
  }
  
  /**
   * Created once at class load, before any frame's constructor uses it.
   */
  private static Image iconImage = makeIconImage();
  private static Image makeIconImage()
  {
    // A 16x16 transparent canvas with the tip image drawn at offset (3, 1), so the frame icon
    // keeps a fixed size with a small margin.
    Image img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    Graphics g = img.getGraphics();
    g.drawImage(ImageCan.tipImage, 3, 1, null);
    return img;
  }
  
}
