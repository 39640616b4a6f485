/*
 * A modal options dialog collects what to print or export: the map view, the notes/wireframe view,
 * whether to omit notes, whether to include versions, and which nodes' notes to cover (all nodes,
 * a numbered range, or nodes picked from a list). The four checkboxes start from Prefs and are
 * written back whenever the dialog closes, by OK, Cancel or save. A caller constructs the dialog,
 * shows it (it is modal), then checks cancelled() and reads the getters. The node list is filled
 * once, at construction, by walking the model tree. Picked nodes are copied into the specified
 * list only on OK, and only PageNode instances are kept.
 */
package com.obnedor.clink.gui.output;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.PageNode;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.gui.widgets.nodes.NonSectionNodeRenderer;
import com.obnedor.clink.prefs.Prefs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Pre-print dialog.
 */
public class PrePrintDialog extends JDialog implements WindowUtils.Cancelable, WindowUtils.Saveable {

  /**
   * Shared preferences: they seed the checkbox states below, and bye writes those four states
   * back.
   */
  Prefs prefs = Prefs.getInstance();

  /**
   * Initial selections come from stored preferences, and init may replace the text of the first
   * two.
   */
  private JCheckBox printGraphicalCb = new JCheckBox("Print map/graphical view", prefs.printGraphical());
  private JCheckBox printNotesAndWireframesCb = new JCheckBox("Print notes/wireframe view", prefs.printNotesAndWireframes());
  private JCheckBox omitNotesCb = new JCheckBox("Omit notes (wireframes only)", prefs.omitNotes());
  private JCheckBox printNoteVersionsCb = new JCheckBox("Include versions of nodes", prefs.printVersions());
  private JRadioButton allNoteNodesRb = new JRadioButton("All nodes");
  private JRadioButton noteNodeRangeRb = new JRadioButton("Node range:");
  private JRadioButton specifyNoteNodesRb = new JRadioButton("Specify nodes:");

  /**
   * Integer-formatted fields, but the range getters parse the displayed text rather than the
   * field's value.
   */
  private JTextField nodeRangeFromTf = new JFormattedTextField(NumberFormat.getIntegerInstance());
  private JTextField nodeRangeToTf = new JFormattedTextField(NumberFormat.getIntegerInstance());
  /**
   * Assigned in makeNoteOptions; the panel's overridden setEnabled finds these labels by identity.
   */
  private JLabel fromLabel, toLabel;
  private JList nodeList = new JList();
  /**
   * Created in makeNodeList, which runs inside makeNoteOptions before any radio listener can touch
   * it.
   */
  private JScrollPane nodeListScroller;

  private JButton okButton = new JButton(" OK ");
  private JButton cancelButton = new JButton("Cancel");

  /**
   * Set only by cancel; ok leaves it false.
   */
  private boolean cancelled = false;

  /**
   * Filled only by ok when "Specify nodes" is selected, so it is empty in every other case.
   */
  private List<Node> specifiedNodeList = new ArrayList<Node>();

  /**
   * When non-null, replaces the leading word of the first two checkbox labels, e.g. "Export" gives
   * "Export map/graphical view"; the other labels are unchanged.
   */
  private String verb;
  private JComponent accessory;

  /**
   * Builds and packs the dialog, owned by the main frame, but does not show it.
   */
  public PrePrintDialog(String title, String verb) {
    super(NavMaker.getFrame(), title, true);
    this.verb = verb;
    init();
  }

  /**
   * Same as the two-argument form, plus an accessory component placed in an extra row under the
   * note options.
   */
  public PrePrintDialog(String title, String verb, JComponent accessory) {
    super(NavMaker.getFrame(), title, true);
    this.verb = verb;
    this.accessory = accessory;
    init();
  }

  /**
   * Lays out one grid-bag column: graphical checkbox, notes checkbox, indented omit checkbox,
   * note-options panel, then the optional accessory.
   */
  private void init() {
    if(verb != null) {
      printGraphicalCb.setText(verb + " map/graphical view");
      printNotesAndWireframesCb.setText(verb + " notes/wireframe view");
    }
    nodeRangeFromTf.setColumns(4);
    nodeRangeToTf.setColumns(4);

    JPanel includePanel = new JPanel();
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    includePanel.setLayout(gbl);
    Insets normalInsets = new Insets(1, 1, 1, 1);
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = normalInsets;
    gbl.setConstraints(printGraphicalCb, gbc);
    includePanel.add(printGraphicalCb);
    gbc.gridy++;
    gbl.setConstraints(printNotesAndWireframesCb, gbc);
    includePanel.add(printNotesAndWireframesCb);
    gbc.gridy++;
    // The 10-pixel left inset shows that omitting notes depends on the notes/wireframe checkbox
    // above it.
    gbc.insets = new Insets(1, 10, 1, 1);
    gbl.setConstraints(omitNotesCb, gbc);
    includePanel.add(omitNotesCb);
    gbc.gridy++;
    gbc.insets = normalInsets;
    final JComponent noteOptions = makeNoteOptions();
    gbl.setConstraints(noteOptions, gbc);
    includePanel.add(noteOptions);
    includePanel.setBorder(new EmptyBorder(8, 8, 8, 8));
    // Keeps the note options and the omit checkbox usable only while the notes/wireframe view is
    // selected.
    printNotesAndWireframesCb.addChangeListener(new ChangeListener(){
      public void stateChanged(ChangeEvent e){
        noteOptions.setEnabled(printNotesAndWireframesCb.isSelected());
        omitNotesCb.setEnabled(printNotesAndWireframesCb.isSelected());
      }
    });
    // Initialize
    noteOptions.setEnabled(printNotesAndWireframesCb.isSelected());
    // The note-options call above goes through the panel's override, so it also settles the range
    // widgets and the node list for the initial radio choice.
    omitNotesCb.setEnabled(printNotesAndWireframesCb.isSelected());

    if(accessory != null) {
      gbc.gridy++;
      gbl.setConstraints(accessory, gbc);
      includePanel.add(accessory);
    }

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    okButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        ok();
      }
    });
    cancelButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        cancel();
      }
    });
    buttonPanel.add(cancelButton);
    buttonPanel.add(okButton);
    getContentPane().add(includePanel, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    // pack comes before setLocationRelativeTo so the dialog's final size is known when it is
    // centred on the frame.
    WindowUtils.addCloseListeners(this);
    pack();
    setLocationRelativeTo(NavMaker.getFrame());
    // Pressing Enter triggers OK.
    getRootPane().setDefaultButton(okButton);
  }

  /**
   * Builds a five-column grid with these rows: versions checkbox, "All nodes", range radio with
   * From/To fields, "Specify nodes", and the node list.
   */
  private JComponent makeNoteOptions() {
    @SuppressWarnings("serial")
    JPanel p = new JPanel(){
      // Enabling the panel does not blindly enable every child. The range label and fields follow
      // the range radio, and the list follows the specify radio. For example, with the notes
      // checkbox on and "All nodes" selected, both stay disabled.
      @Override
      public void setEnabled(boolean b) {
        super.setEnabled(b);
        Component[] cc = getComponents();
        for(int i = 0, len = cc.length; i < len; i++) {
          Component c = cc[i];
          if(c == fromLabel || c == toLabel || c == nodeRangeFromTf || c == nodeRangeToTf) {
            c.setEnabled(b && noteNodeRangeRb.isSelected());
          }
          else if(c == nodeListScroller) {
            c.setEnabled(b && specifyNoteNodesRb.isSelected());
          }
          else {
            c.setEnabled(b);
          }
        }
      }

      // Minimum equals preferred, so GridBagLayout will not squeeze this panel smaller than it
      // wants.
      @Override
      public Dimension getMinimumSize() {
        return getPreferredSize();
      }
    };
    Insets normalInsets = new Insets(0, 0, 0, 0);
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    p.setLayout(gbl);
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.gridwidth = 5;
    gbc.insets = normalInsets;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.WEST;
    gbl.setConstraints(printNoteVersionsCb, gbc);
    p.add(printNoteVersionsCb);
    gbc.gridy++;
    gbc.insets = normalInsets;
    gbl.setConstraints(allNoteNodesRb, gbc);
    p.add(allNoteNodesRb);
    gbc.gridy++;
    gbc.gridwidth = 1;
    gbl.setConstraints(noteNodeRangeRb, gbc);
    p.add(noteNodeRangeRb);
    gbc.gridx++;
    fromLabel = new JLabel("  From ");
    gbl.setConstraints(fromLabel, gbc);
    p.add(fromLabel);
    gbc.gridx++;
    gbl.setConstraints(nodeRangeFromTf, gbc);
    p.add(nodeRangeFromTf);
    gbc.gridx++;
    toLabel = new JLabel("  To ");
    gbl.setConstraints(toLabel, gbc);
    p.add(toLabel);
    gbc.gridx++;
    gbl.setConstraints(nodeRangeToTf, gbc);
    p.add(nodeRangeToTf);
    gbc.gridy++;
    gbc.gridx = 0;
    gbc.gridwidth = 5;
    gbl.setConstraints(specifyNoteNodesRb, gbc);
    p.add(specifyNoteNodesRb);
    gbc.gridy++;
    JComponent nodeListComponent = makeNodeList();
    gbl.setConstraints(nodeListComponent, gbc);
    p.add(nodeListComponent);
    // The group makes the three scope radios mutually exclusive.
    ButtonGroup bg = new ButtonGroup();
    bg.add(allNoteNodesRb);
    bg.add(noteNodeRangeRb);
    bg.add(specifyNoteNodesRb);
    // Each listener recomputes from isSelected, so extra change events, such as rollover or
    // arming, repeat the same result harmlessly.
    noteNodeRangeRb.addChangeListener(new ChangeListener(){
      public void stateChanged(ChangeEvent e){
        nodeRangeFromTf.setEnabled(noteNodeRangeRb.isSelected());
        nodeRangeToTf.setEnabled(noteNodeRangeRb.isSelected());
        fromLabel.setEnabled(noteNodeRangeRb.isSelected());
        toLabel.setEnabled(noteNodeRangeRb.isSelected());
      }
    });
    specifyNoteNodesRb.addChangeListener(new ChangeListener(){
      public void stateChanged(ChangeEvent e){
        nodeListScroller.setEnabled(specifyNoteNodesRb.isSelected());
      }
    });
    // The scroller is not disabled here; init's setEnabled call on this panel disables it, because
    // "Specify nodes" is not selected.
    allNoteNodesRb.setSelected(true);
    nodeRangeFromTf.setEnabled(false);
    nodeRangeToTf.setEnabled(false);
    fromLabel.setEnabled(false);
    toLabel.setEnabled(false);
    p.setBorder(WindowUtils.makeFancyBorder("Print notes/wireframes for nodes"));
    return p;
  }


  /**
   * The scroller's override forwards enabled state to the list, so a disabled scroller also blocks
   * list selection.
   */
  private JComponent makeNodeList() {
    nodeListScroller = new JScrollPane(nodeList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED){
      @Override
      public void setEnabled(boolean b) {
        super.setEnabled(b);
        nodeList.setEnabled(b);
      }
    };
    Vector<Node> listItems = new Vector<Node>();
    // Starting from the virtual root's first child lists every top-level node and its siblings; if
    // there is none, the list stays empty.
    Node topNode = NavMaker.getModel().VIRTUAL_ROOT_NODE.getFirstChild();
    if(topNode != null) {
      drillDown(topNode, listItems);
    }
    nodeList.setListData(listItems);
    nodeList.setCellRenderer(new NonSectionNodeRenderer());
    return nodeListScroller;
  }

  /**
   * Preorder walk: add the node, descend into its children if it is an open section, then continue
   * with the next sibling. For example, open section A holding B and C, followed by D, gives A, B,
   * C, D; if A is closed, it gives A, D.
   */
  private void drillDown(Node n, Vector<Node> listItems) {
    if(n == null) return;
    listItems.add(n);
    if(n instanceof SectionNode) {
      SectionNode sn = (SectionNode)n;
      if(!sn.isClosed()) {
        Node firstChild = sn.getFirstChild();
        drillDown(firstChild, listItems);
      }
    }
    Node sib = n.getNextSibling();
    drillDown(sib, listItems);
  }

  public boolean cancelled() {
    return cancelled;
  }

  public boolean includeGraphical() {
    return printGraphicalCb.isSelected();
  }

  public boolean includeNotesAndWireframes() {
    return printNotesAndWireframesCb.isSelected();
  }

  public boolean printNoteVersions() {
    return printNoteVersionsCb.isSelected();
  }

  public boolean includeAllNotes() {
    return allNoteNodesRb.isSelected();
  }

  public boolean includeNoteRage() {
    return noteNodeRangeRb.isSelected();
  }

  public boolean includeSpecifiedNotes() {
    return specifyNoteNodesRb.isSelected();
  }

  public boolean omitNotes() {
    return omitNotesCb.isSelected();
  }

  /**
   * A blank From falls back to To, then to "1". For example, From blank and To "7" gives 7; both
   * blank gives 1; text that Integer.parseInt rejects gives 0.
   */
  public int getNodeRangeFrom() {
    String s = nodeRangeFromTf.getText();
    if(s.trim().equals("")) s = nodeRangeToTf.getText();
    if(s.trim().equals("")) s = "1";
    try{
      int i = Integer.parseInt(s);
      return i;
    }catch(NumberFormatException nfe) {
      return 0;
    }
  }

  /**
   * Mirrors getNodeRangeFrom, so entering only one value yields a one-node range, e.g. From "3"
   * gives 3 to 3.
   */
  public int getNodeRangeTo() {
    String s = nodeRangeToTf.getText();
    if(s.trim().equals("")) s = nodeRangeFromTf.getText();
    if(s.trim().equals("")) s = "1";
    try{
      int i = Integer.parseInt(s);
      return i;
    }catch(NumberFormatException nfe) {
      return 0;
    }
  }
  /**
   * Returns the field itself, so the caller sees and can change the dialog's list.
   */
  public List<Node> getSpecifiedNodes() {
    return specifiedNodeList;
  }

  /**
   * Cancel goes through the same close path as OK, so the checkbox preferences are saved even when
   * the user cancels.
   */
  public void cancel() {
    cancelled = true;
    bye();
  }

  public void save() {
    ok();
  }

  /**
   * Reports whether the OK button is enabled.
   */
  public boolean canSave() {
    return okButton.isEnabled();
  }

  /**
   * The list shows section nodes too; the PageNode check drops them, so choosing only sections
   * yields an empty list.
   */
  private void ok() {
    if(specifyNoteNodesRb.isSelected()) {
      Object[] oo = nodeList.getSelectedValues();
      for(int i = 0, len = oo.length; i < len; i++) {
        Object o = oo[i];
        if(o instanceof PageNode) {
          specifiedNodeList.add((PageNode)o);
        }
      }
    }
    bye();
  }

  /**
   * Hides and disposes the dialog, then stores the four checkbox states. The radio choice, the
   * range and the list selection are not saved, but the getters still read them from the
   * components after disposal.
   */
  private void bye() {
    setVisible(false);
    dispose();
    // Save choices
    prefs.setPrintGraphical(printGraphicalCb.isSelected());
    prefs.setPrintNotesAndWireframes(printNotesAndWireframesCb.isSelected());
    prefs.setPrintVersions(printNoteVersionsCb.isSelected());
    prefs.setOmitNotes(omitNotesCb.isSelected());
  }
}
