/*
 * Shows a non-modal preview of one printed page at a time. A background thread asks a NavPrinter
 * to draw the current page into an off-screen image, and the thumbnail panel then paints that
 * image scaled to fit. The page combo box is the single place where navigation happens: the back
 * and forward buttons only change its selection, and its item listener updates currPage, the arrow
 * buttons and the rendering. setZoom turns the document size from the preferences and the panel
 * size into docWidth, docHeight and zoomFactor, so it has to run before a render uses them. The
 * first render is also what makes the dialog visible.
 */
package com.obnedor.clink.gui.output;

import com.obnedor.clink.AppState;
import com.obnedor.clink.NavMaker;
import com.obnedor.clink.actions.graphical.document.SettingsAction;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.widgets.BorderButton;
import com.obnedor.clink.prefs.document.DocumentPrefs;
import com.obnedor.exception.ExceptionManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class PrintPreviewFrame
   extends JDialog
   implements Runnable {

   /**
    * Page size in pixels, as setZoom sets it from the document preferences; run sizes the
    * off-screen image from these values, so these defaults only apply until setZoom has run.
    */
   private int docWidth = 580;
   private int docHeight = 480;
   /**
    * Scale from page pixels to panel pixels, chosen by setZoom so that the whole page fits.
    */
   private float zoomFactor = 1.0f;
   private int thumbsPanelBorderBuffer = 5;
   /**
    * Multiplier for the off-screen render resolution; run scales the graphics up by it and the
    * panel divides by it again, so 1 means the page is drawn at page size.
    */
   private int scaleForQuality = 1;
   /**
    * Last finished page image; it is assigned only on the event thread, and it is null while a
    * render is in progress or after a failed one.
    */
   private Image thumbImg;

      //
      // GUI
      //
      private JPanel thumbsPanel = new JPanel(new BorderLayout()) {
         // Every paint rebuilds the whole panel in a fresh buffer, the gray background plus the
         // thumbnail, and copies it to the screen in one drawImage call.
         public void paint(Graphics g) {

               // Render off-screen, then copy to the screen
            BufferedImage img = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics imgG = img.getGraphics();
            renderEntireImage(imgG);
            g.drawImage(img, 0, 0, this);
            imgG.dispose();            
         }

         private void renderEntireImage(Graphics g) {
            g.setColor(Color.lightGray);
            g.fillRect(0, 0, getWidth(), getHeight());

               // paint the page thumbnail
            if (thumbImg != null) {
               Graphics2D gg2 = (Graphics2D) g;
               // Width and height shrink by eight border widths (40 pixels), e.g. a 600-pixel
               // image at zoom 0.75 gives 450 - 40 = 410.
               int w = (int)(thumbImg.getWidth(this)*zoomFactor) - thumbsPanelBorderBuffer*8;
               int h = (int)(thumbImg.getHeight(this)*zoomFactor) - thumbsPanelBorderBuffer*8;
               // With a 590-wide panel and w = 410, startX is (590 - 410) / 8 = 22, so the page is
               // drawn at x = 27 after adding the border.
               int startX = (getWidth() - w/scaleForQuality)/8;

               gg2.setRenderingHint(
                  RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
               g.drawImage(thumbImg, 
                  startX+thumbsPanelBorderBuffer, thumbsPanelBorderBuffer, w/scaleForQuality, h/scaleForQuality,
                  null);
            }

         }
      };

      private JPanel toolbar = new JPanel();
      
         private JButton closeButton = new JButton("Close");

         private JComboBox pageComboBox;
         private BorderButton backButton = new BorderButton(new ImageIcon(ImageCan.backImage));
         private BorderButton forwardButton = new BorderButton(new ImageIcon(ImageCan.forwardImage));

         private JButton documentSettingsButton = new JButton("Document Settings...");
         private JButton printSettingsButton = new JButton("Print Settings...");
         private JButton printButton = new JButton("Print");

         private JLabel ofPagesLabel;

      //
      // Implementation
      //
      private NavPrinter printer;
      private int numPages;
      private int currPage = 0;
      private volatile boolean rendering = false;
   
   /**
    * init builds the components, and setZoom runs again after setSize so the zoom reflects the
    * final dialog size; the dialog is not shown here but by the first run.
    */
   public PrintPreviewFrame() {
      super(NavMaker.getFrame(), "Print Preview", false);
      init();
      setSize(600,500);
      setZoom();
      setLocationRelativeTo(NavMaker.getFrame());
   }

   private void init() {

         //
         // Init printer
         //
      printer = new NavPrinter();
      printer.setAnnounceStatus(false);
      printer.establishPrintSettings();
      // Sets numPages as a side effect, so this must happen before forwardButton is enabled from
      // numPages.
      Integer[] igrs = establishPageNumberOptions();

         //
         // Add components
         //
      pageComboBox = new JComboBox(igrs){
         // BoxLayout stretches a component up to its maximum size, so capping all three sizes at
         // 80 pixels stops the combo box from taking over the toolbar; each override copies the
         // Dimension rather than altering the one super returned.
         public Dimension getPreferredSize() {
            Dimension dim = super.getPreferredSize();
            dim = new Dimension(dim.width, dim.height);
            dim.width = Math.min(dim.width, 80);
            return dim;
         }
         public Dimension getMinimumSize() {
            Dimension dim = super.getMinimumSize();
            dim = new Dimension(dim.width, dim.height);
            dim.width = Math.min(dim.width, 80);
            return dim;
         }         
         public Dimension getMaximumSize() {
            Dimension dim = super.getMaximumSize();
            dim = new Dimension(dim.width, dim.height);
            dim.width = Math.min(dim.width, 80);
            return dim;
         }
      };
      pageComboBox.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent ie) {
            // A selection change fires both DESELECTED and SELECTED; only SELECTED is handled, so
            // each page change renders once, and the combo index is the 0-based page.
            if (ie.getStateChange() == ItemEvent.SELECTED) {
                  currPage = pageComboBox.getSelectedIndex();
                  backButton.setEnabled(currPage > 0);
                  forwardButton.setEnabled(currPage < (numPages-1));
                  execute();
            }
         }
      });

      backButton.addActionListener(
         new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               // Back and forward only move the combo selection, and the item listener does the
               // rest; at either end they do nothing.
               int i = pageComboBox.getSelectedIndex();
               if (i > 0) pageComboBox.setSelectedIndex(i-1);
            }
         }
      );
      backButton.setEnabled(false);
      forwardButton.setEnabled(numPages > 1);
      forwardButton.addActionListener(
         new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               int i = pageComboBox.getSelectedIndex();
               if (i < pageComboBox.getItemCount()-1) pageComboBox.setSelectedIndex(i+1);
            }
         }
      );
      printButton.addActionListener(
         new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               doPrint();
            }
         }
      );
      documentSettingsButton.addActionListener(
         new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               // The settings action can change the document size or units, so the zoom is
               // recomputed before the new render.
               SettingsAction.getInstance().actionPerformed(e);
               setZoom();                  // In case sizes changed
               execute();
            }
         }
      );
      printSettingsButton.addActionListener(
         new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               printer.establishPrintSettings();
               // The page count can change with the print settings, so the list is rebuilt from
               // 1-based numbers; once a page is selected, the item listener re-renders it.
               Integer[] igrs = establishPageNumberOptions();
               pageComboBox.removeAllItems();
               for (int i=0;i<numPages;i++) {
                  pageComboBox.addItem(igrs[i]);
               }
               currPage = 0;
               if (numPages > 0) pageComboBox.setSelectedIndex(0);
               ofPagesLabel.setText(" of " + numPages + " "); 
            }
         }
      );

      ofPagesLabel = new JLabel(" of " + numPages + " ");

      thumbsPanel.setBorder(new EmptyBorder(thumbsPanelBorderBuffer,thumbsPanelBorderBuffer,thumbsPanelBorderBuffer,thumbsPanelBorderBuffer));
      thumbsPanel.setOpaque(true);
      thumbsPanel.setBackground(Color.lightGray);
      add(thumbsPanel, BorderLayout.CENTER);

      toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.X_AXIS));
      toolbar.setBorder(new EmptyBorder(3,3,3,3));
      toolbar.add(backButton);
      toolbar.add(new JLabel(" Page "));
      toolbar.add(pageComboBox);
      toolbar.add(ofPagesLabel);
      toolbar.add(forwardButton);
      toolbar.add(Box.createHorizontalGlue());
      toolbar.add(printSettingsButton);
      toolbar.add(documentSettingsButton);
      toolbar.add(Box.createHorizontalStrut(6));
      toolbar.add(printButton);
      toolbar.add(Box.createHorizontalStrut(6));
      toolbar.add(closeButton);
      add(toolbar, BorderLayout.NORTH);

         //
         // Event handlers
         //
      closeButton.addActionListener(
         new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               bye();
            }
         }
      );

      setZoom();
   }

   /**
    * Reads the page count from the printer into numPages and returns labels 1..numPages, so a
    * combo box index i means page i; with zero pages the array is empty.
    */
   private Integer[] establishPageNumberOptions() {
      numPages = printer.getNumberOfPages();
      Integer[] igrs = new Integer[numPages];
      for (int i=0;i<numPages;i++) {
         igrs[i] = new Integer(i+1);
      }
      return igrs;
   }
   
   private void doPrint() {
      // Uses the same printer object as the preview, and runs it as a Runnable on its own thread
      // so the dialog stays responsive while printing.
      new Thread(printer).start();
   }

   private void setZoom() {

         //
         // Figure out zoom
         //
      Dimension thumbsPanelDim = thumbsPanel.getSize();
      // Before layout the panel has no size, so a fixed 575x450 area stands in for the zoom
      // calculation.
      if (thumbsPanelDim.height == 0 || thumbsPanelDim.width == 0) {
         thumbsPanelDim.width = 575;
         thumbsPanelDim.height = 450;
      }
      DocumentPrefs docPrefs = NavMaker.getDocumentPrefs();
      float dpWidth = docPrefs.getDocumentWidth();
      float dpHeight = docPrefs.getDocumentHeight();
      int units = docPrefs.getSizeUnits();
         // Convert document size to points
      switch (units) {
         case DocumentPrefs.UNIT_INCH: {
            dpWidth *= DocumentPrefs.multInchToPixel;
            dpHeight *= DocumentPrefs.multInchToPixel;
            break;
         }
         case DocumentPrefs.UNIT_CM: {
            dpWidth *= DocumentPrefs.multCmToPixel;
            dpHeight *= DocumentPrefs.multCmToPixel;
            break;
         }
      }
      // The smaller ratio wins so that both sides fit, e.g. a 575x450 panel and a 600x800 page
      // give 0.958 and 0.5625, so the zoom is 0.5625.
      float diffW = (float)thumbsPanelDim.width/dpWidth;
      float diffH = (float)thumbsPanelDim.height/dpHeight;

      zoomFactor = Math.min(diffW, diffH);

      // Truncated to whole pixels, and these sizes become the off-screen image dimensions in run.
      docWidth = (int) dpWidth;
      docHeight = (int) dpHeight;
   }

   /**
    * Each call starts a new thread; run's rendering flag makes a call that overlaps an active
    * render return at once.
    */
   public void execute() {
      new Thread(this).start();
   }

   public void run() {
      // Only the check and the set are synchronized, so at most one render runs at a time.
      synchronized (this) {
         if (rendering) return;
         rendering = true;
      }

      // Detached during the render so that a resize cannot call setZoom and change the sizes or
      // the zoom halfway through; it is re-attached in finally.
      removeComponentListener(resizeListener);
      int myPage = currPage;
      // True only before the dialog is first shown, so only that first render reports progress,
      // marks the application busy and opens the dialog at the end.
      boolean notifyGui = !isVisible();
      if (notifyGui) {
         AppStatusBar.getInstance().setUpProgress(0, 1, "Preparing to print preview...");
         AppState.getInstance().setBusy();
      }

      try {
         // These repeated checks drop the work as soon as the user picks another page; finally
         // then starts a render for the new page.
         if (myPage != currPage) return;

         int imgWidth = docWidth*scaleForQuality;
         int imgHeight = docHeight*scaleForQuality;
         if (myPage != currPage) return;

         final BufferedImage img = new BufferedImage(
            imgWidth, 
            imgHeight, 
            BufferedImage.TYPE_INT_RGB);

         if (myPage != currPage) return;

         final Graphics g = img.getGraphics();
         g.setColor(Color.white);
         g.fillRect(0, 0, imgWidth, imgHeight);
         if (myPage != currPage) {
            g.dispose();
            return;
         }

         PageFormat pageFormat = printer.getPageFormat(currPage);
         Graphics2D g2 = (Graphics2D)g;

         g2.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         g2.scale(scaleForQuality, scaleForQuality);
         if (myPage != currPage) {
            g.dispose();
            return;
         }

         // Clearing the old image first means a repaint during printing shows only the gray
         // background, not a stale page.
         thumbImg = null;
         int res = printer.print(g, pageFormat, currPage);
         // Any result other than PAGE_EXISTS, such as an index past the last page, leaves no
         // thumbnail.
         if (res != Printable.PAGE_EXISTS) {
            g.dispose();
            return;
         }
         if (myPage != currPage) {
            g.dispose();
            return;
         }

         // The finished image is handed over on the event thread, which assigns it, disposes of
         // the graphics and repaints.
         SwingUtilities.invokeLater(
            new Runnable() {
               public void run() {
                  thumbImg = img;
                  g.dispose();
                  repaint();            
               }
            }
         );
         
      } catch (PrinterException pe) {
         ExceptionManager.writeToLogFile("Error printing", pe);
      } finally {
         if (notifyGui) {
            AppState.getInstance().setUnbusy();
            AppStatusBar.getInstance().cancelStatus();
         }
         // The flag is cleared before the page check, so the execute call below is not turned away
         // by this render's own flag.
         addComponentListener(resizeListener);
         rendering = false;
         if (myPage != currPage) execute();
      }

      // Shows the dialog after the first render, whether or not that render produced an image;
      // a later render leaves it as the user left it, closed or not.
      SwingUtilities.invokeLater(
         new Runnable() {
            public void run() {
               if (notifyGui) setVisible(true);
            }
         }
      );
   }

   /**
    * A resize recomputes the zoom for the new panel size and renders the page again.
    */
   private ComponentListener resizeListener =
      new ComponentAdapter() {
         public void componentResized(ComponentEvent e) {
            setZoom();
            execute();
         }
      };
   
   /**
    * Hides the dialog and releases its native resources; the preview is not reused after this.
    */
   private void bye() {
      setVisible(false);
      dispose();
   }
}
