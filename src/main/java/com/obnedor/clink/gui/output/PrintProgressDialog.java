/*
 * Modal "Printing..." dialog centred on the main frame, showing one status line that callers
 * update with setText and then close with goAway.
 */
package com.obnedor.clink.gui.output;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.gui.MainEditorLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class PrintProgressDialog extends JDialog {

   private JLabel label;
   
   public PrintProgressDialog() {
      super(NavMaker.getFrame(), "Printing...", true);
      init();
      pack();
      setLocationRelativeTo(NavMaker.getFrame());
   }

   private void init() {
      JPanel mainPanel = new JPanel(new MainEditorLayout(10, true));
      mainPanel.setBorder(new EmptyBorder(10,10,10,10));
      // The blank text gives pack() a wide enough label before any real status arrives.
      label = new JLabel("                                    ");
      mainPanel.add(label);
      getContentPane().add(mainPanel);
   }

   public void setText(String s) {
      label.setText(s);
   }

   public void goAway() {
      setVisible(false);
      dispose();
   }
}
