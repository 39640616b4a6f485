/*
 * Shows the selected node, its layout version, a short info message and a progress bar in one
 * strip along the bottom of the main frame, as a single shared instance. The constructor registers
 * the bar with NavMaker for document close and reset events. Each reset subscribes it to the new
 * document's node events, so selection changes arrive through selectedNodeChanged, which also
 * refreshes the version label. Callers drive progress: setUpProgress shows the bar with a range,
 * incrementProgress or setProgressValue move it, and cancelStatus hides it. A popup-trigger click
 * on the node or version label opens a menu for changing it.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.StaticProperties;
import com.obnedor.clink.document.DocumentCloseListener;
import com.obnedor.clink.document.DocumentResetListener;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class AppStatusBar extends JPanel implements NodeListener,
        DocumentCloseListener, DocumentResetListener {

    // Constants
    private final Font STATUS_FONT = new Font("Dialog", Font.PLAIN, 11);
    /**
     * Built once when the class loads and appended to both label tooltips; it starts with a space,
     * and its wording depends on GuiStatics.isMac.
     */
    private static final String TTT_CHANGE_INSTRUCTIONS = ((GuiStatics.isMac) ? " Control-click"
            : " Right-click") + " to change.";
    private final String DEFAULT_VERSION_DESC = "(Default)";
    /**
     * Shown at the left of the version label, with a separate image under the full Mac look and
     * feel.
     */
    private final Icon VERSION_ICON = new ImageIcon(
            (GuiStatics.isMacFullLnf) ? ImageCan.versionImageMac
                    : ImageCan.versionImage);

    private final int BUFFER = 2;
    /**
     * Also used as the width of the panel that holds the bar in init, so the bar and its slot are
     * the same width.
     */
    private final int PROGRESS_WIDTH = 75;
    private final int PROGRESS_HEIGHT = 12;

    // Members
    private JLabel infoLabel = (GuiStatics.isMacFullLnf) ? new EmphasizedLabel(
            " ") : new JLabel(" ");
    private JLabel currNodeLabel = (GuiStatics.isMacFullLnf) ? new EmphasizedLabel(
            " ") : new JLabel(" ");
    private JLabel currVersionLabel = (GuiStatics.isMacFullLnf) ? new EmphasizedLabel(
            " ", VERSION_ICON, JLabel.LEFT) : new JLabel(" ", VERSION_ICON,
            JLabel.LEFT);
    private JLabel progressLabel = (GuiStatics.isMacFullLnf) ? new EmphasizedLabel(
            " ") : new JLabel(" ");
    /**
     * The size overrides give a preferred size of 75x12, and both minimum and maximum sizes of
     * 75x24.
     */
    private JProgressBar progressBar = new JProgressBar(JProgressBar.HORIZONTAL) {
        private Dimension dimPref = new Dimension(PROGRESS_WIDTH,
                PROGRESS_HEIGHT);

        private Dimension dimMax = new Dimension(PROGRESS_WIDTH,
                2 * PROGRESS_HEIGHT);

        public Dimension getPreferredSize() {
            return dimPref;
        }

        public Dimension getMaximumSize() {
            return dimMax;
        }

        public Dimension getMinimumSize() {
            return dimMax;
        }
    };
    /**
     * A 1x1 label placed in the first grid column; getDummyGraphics and getDummyComponent hand it
     * out, and Swing's getGraphics returns null until the component is displayable.
     */
    private JComponent dummyComponent = new JLabel("") {
        private Dimension prSz = new Dimension(1, 1);

        public Dimension getPreferredSize() {
            return prSz;
        }
    };

    /**
     * Created eagerly when the class is first loaded, so the listener registration in the private
     * constructor happens once.
     */
    private static AppStatusBar instance = new AppStatusBar();

    public static AppStatusBar getInstance() {
        return instance;
    }

    private AppStatusBar() {
        init();
        NavMaker.addDocumentCloseListener(this);
        NavMaker.addDocumentResetListener(this);
    }

    /**
     * Builds a single-row GridBagLayout with these columns from left to right: dummy, node,
     * version, separator, info, separator, progress label, progress panel, and on Mac a strut. One
     * constraints object is reused, and each step changes only what differs from the previous one.
     * The weights 0.25, 0.25, 0.5, 0.25 and 0.25 add up to 1.5, so the info label gets a third of
     * any extra width and each of the other four gets a sixth.
     */
    private void init() {
        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        Insets normalInsets = new Insets(1, 1, 1, 1);
        gbc.insets = normalInsets;
        // Because gbc is reused, this fill and the WEST anchor carry over to every later component
        // unless a step overrides them.
        gbc.fill = GridBagConstraints.BOTH;

        // Create status label
        affixSizeAndFont(infoLabel, 120, 14);

        // Create current node label
        currNodeLabel.setBorder(makeBorder());
        affixSizeAndFont(currNodeLabel, 120, 14);

        // Create current version label
        currVersionLabel.setBorder(makeBorder());
        affixSizeAndFont(currVersionLabel, 110, 14);

        // Create progress labels, progress bar and panel
        affixSizeAndFont(progressLabel, 90, 14);

        // The bar stays hidden until setUpProgress is called.
        progressBar.setVisible(false);

        JPanel progressPanel = new JPanel();
        // The panel has its own fixed size, so its column keeps its 75-pixel slot even while the
        // bar inside is hidden.
        affixSizeAndFont(progressPanel, PROGRESS_WIDTH, 14);
        progressPanel.setBorder(null);
        progressPanel.setLayout(new GridLayout(1, 1));
        progressPanel.add(progressBar);

        // Dummy component
        layout.setConstraints(dummyComponent, gbc);
        add(dummyComponent);

        // Add components to panel
        gbc.insets = new Insets(0, 0, 0, 0);
        // The node label is laid out with zero insets; the insets are set back to 1 pixel just
        // below.
        gbc.weightx = 0.25;
        gbc.gridx++;
        layout.setConstraints(currNodeLabel, gbc);
        add(currNodeLabel);

        gbc.insets = normalInsets;
        gbc.weightx = 0.25;
        gbc.gridx++;
        layout.setConstraints(currVersionLabel, gbc);
        add(currVersionLabel);

        Component sep1 = makeSeparator();
        gbc.weightx = 0.0;
        gbc.gridx++;
        layout.setConstraints(sep1, gbc);
        add(sep1);

        gbc.weightx = 0.5;
        gbc.gridx++;
        layout.setConstraints(infoLabel, gbc);
        add(infoLabel);

        Component sep2 = makeSeparator();
        gbc.weightx = 0.0;
        gbc.gridx++;
        layout.setConstraints(sep2, gbc);
        add(sep2);

        gbc.weightx = 0.25;
        gbc.gridx++;
        // The progress text is anchored east so it sits against the bar; the anchor is set back to
        // WEST for the next column.
        gbc.anchor = GridBagConstraints.EAST;
        layout.setConstraints(progressLabel, gbc);
        add(progressLabel);

        gbc.weightx = 0.25;
        gbc.gridx++;
        gbc.anchor = GridBagConstraints.WEST;
        layout.setConstraints(progressPanel, gbc);
        add(progressPanel);

        // On Mac only, a fixed 14-pixel empty column is added at the right end.
        if (StaticProperties.isMac) {
            Component strut = Box.createHorizontalStrut(14);
            gbc.weightx = 0.0;
            gbc.gridx++;
            layout.setConstraints(strut, gbc);
            add(strut);
        }
        setBorder(new EmptyBorder(2, 2, 2, 2));
        setOpaque(true);

        // Add mouse listeners
        currNodeLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                handle(e);
            }

            public void mouseReleased(MouseEvent e) {
                handle(e);
            }

            // Both press and release are passed here because platforms differ on which of them is
            // the popup trigger. A new menu is built on each trigger and opened at the label's
            // top-left corner.
            public void handle(MouseEvent e) {
                if (GuiStatics.getInstance().isOsPopupTrigger(e)) {
                    NodePopupMenu nodePopup = new NodePopupMenu();
                    nodePopup.show(currNodeLabel, 0, 0);
                }
            }
        });
        currVersionLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                handle(e);
            }

            public void mouseReleased(MouseEvent e) {
                handle(e);
            }

            public void handle(MouseEvent e) {
                if (GuiStatics.getInstance().isOsPopupTrigger(e)) {
                    NodeLayoutVersionPopupMenu nodePopup = new NodeLayoutVersionPopupMenu();
                    nodePopup.show(currVersionLabel, 0, 0);
                }
            }
        });
    }

    /**
     * Sets the preferred, minimum and maximum sizes to the same value and applies the 11-point
     * status font. GridBagLayout does not honour maximum size, so fill and weight can still widen
     * the component.
     */
    private void affixSizeAndFont(JComponent c, int width, int height) {
        Dimension dim = new Dimension(width, height);
        c.setPreferredSize(dim);
        c.setMinimumSize(dim);
        c.setMaximumSize(dim);
        c.setFont(STATUS_FONT);
    }

    private JComponent makeSeparator() {
        JSeparator js = new JSeparator(JSeparator.VERTICAL);
        affixSizeAndFont(js, 5, 14);
        return js;
    }

    /**
     * Adds 1 pixel of padding on the left and right only.
     */
    private Border makeBorder() {
        return new EmptyBorder(0, 1, 0, 1);
    }

    /**
     * Keeps the layout's height but forces the width to the frame's current width, so
     * NavMaker.getFrame must return a frame whenever the layout asks for a size.
     */
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        d.width = NavMaker.getFrame().getSize().width;
        return d;
    }

    /**
     * @param from
     * @param to
     * @param text
     */
    public void setUpProgress(int from, int to, String text) {
        // The minimum and maximum are set before the value, so the bar starts empty: from 0 and to
        // 10 gives an empty bar with ten steps.
        progressBar.setMinimum(from);
        progressBar.setMaximum(to);
        progressBar.setValue(from);
        // A null text leaves the previous progress label text in place.
        if (text != null) {
            progressLabel.setText(text);
        }
        progressBar.setVisible(true);
    }

    /**
     * Blanks the progress text and hides the bar; the bar's range and value are kept until the
     * next setUpProgress.
     */
    public void cancelStatus() {
        progressLabel.setText(" ");
        progressBar.setVisible(false);
    }

    public void incrementProgress() {
        int currVal = progressBar.getValue();
        // Stops at the maximum: with a range of 0 to 10, calls made after the value reaches 10
        // leave it at 10.
        if (currVal < progressBar.getMaximum()) {
            progressBar.setValue(currVal + 1);
        }
    }

    public void setProgressValue(int value) {
        // Values above the maximum are ignored rather than clamped. Values below the minimum go to
        // the JProgressBar model, which clamps them into its range.
        if (value <= progressBar.getMaximum()) {
            progressBar.setValue(value);
        }
    }

    public void setProgressText(String s) {
        progressLabel.setText(s);
    }

    /**
     * Visibility stands for an active progress session, since only setUpProgress and cancelStatus
     * change it.
     */
    public boolean isShowingProgressBar() {
        return progressBar.isVisible();
    }

    public void nodeChanged(Node n) {
        // Not interested
    }

    /**
     * newSelectedNode must not be null, because its label is read at once. The method updates the
     * node label's text, tooltip and type icon, then passes the node's current version on with a
     * null old version so that the version label matches the new node.
     */
    public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode) {
        currNodeLabel.setText(newSelectedNode.getDisplayLabel());
        currNodeLabel.setToolTipText("<html>Currently-selected node: <i>"
                + newSelectedNode.getDisplayLabel() + "</i><br>"
                + TTT_CHANGE_INSTRUCTIONS + "</html>");
        currNodeLabel.setIcon(newSelectedNode.getTypeImage());
        // Also change version
        selectedNodeVersionChanged(newSelectedNode, null,
                newSelectedNode.getCurrentLayoutVersion());
    }

    public void selectedNodeVersionChanged(Node node,
            LayoutVersion oldVersion, LayoutVersion newVersion) {
        // Compares by identity, so only the DEFAULT_LAYOUT_VERSION constant takes the else branch.
        // A null version takes the first branch but gets the same "(Default)" text, because of the
        // null check there.
        if (newVersion != LayoutVersion.DEFAULT_LAYOUT_VERSION) {
            String name = (newVersion == null) ? DEFAULT_VERSION_DESC
                    : newVersion.getName();
            currVersionLabel.setText(name);
            currVersionLabel.setToolTipText("<html>Currently-selected version: <i>"
                    + name + "</i><br>" + TTT_CHANGE_INSTRUCTIONS + "</html>");
        } else {
            currVersionLabel.setText(DEFAULT_VERSION_DESC);
            currVersionLabel.setToolTipText("<html>Currently-selected version: <i>"
                    + DEFAULT_VERSION_DESC
                    + "</i><br>"
                    + TTT_CHANGE_INSTRUCTIONS + "</html>");

        }

    }

    /**
     * Blanks the node label's text and tooltip and the version label's text while the document is
     * closing.
     */
    public void documentClosing() {
        currNodeLabel.setText(" ");
        currNodeLabel.setToolTipText(null);
        currVersionLabel.setText(" ");
    }

    public void documentClosed() {
        // Do nothing
    }

    public Graphics getDummyGraphics() {
        return dummyComponent.getGraphics();
    }

    public Component getDummyComponent() {
        return dummyComponent;
    }

    /**
     * Subscribes to the document that NavMaker currently holds, so that node selection events from
     * it reach this bar; this runs once per reset.
     */
    public void documentReset() {
        NavMaker.getDocument().addNodeListener(this);
    }

    /**
     * @param text
     */
    public void setDiscretionaryText(String text) {
        // The text stays until another call replaces it.
        infoLabel.setText(text);
    }

    /**
     * @param text
     * @param numSeconds
     */
    public void setDiscretionaryText(String text, final int numSeconds) {
        // Starts a background thread that sleeps numSeconds times 1000 ms (for example, 5 gives
        // 5000 ms) and then uses invokeLater to empty the label on the event thread, because Swing
        // components must only be changed there. An interrupted sleep is swallowed, and in that
        // case the label is not cleared.
        infoLabel.setText(text);
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(numSeconds * 1000);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            infoLabel.setText("");
                        }
                    });
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }.start();
    }
}
