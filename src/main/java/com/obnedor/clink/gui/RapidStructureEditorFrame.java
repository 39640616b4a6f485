/*
 * A modal dialog where the user types an indented outline of sections and pages for
 * RapidStructureCreator to parse. Each time Enter is released, the previous line's leading indent
 * characters are copied onto the new line and the whole text is parsed again; errors appear in a
 * red status label through exceptionHandler. Text can also be loaded from a file. Apply Structure
 * and Cancel both close through bye, which asks for confirmation while typed edits are unsaved.
 * isCancelled starts true and only save sets it false. The divider position and the frame's size
 * and location are stored in Prefs as they change.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.NullParentRapidStructureException;
import com.obnedor.clink.RapidStructureCreator;
import com.obnedor.clink.RapidStructureExceptionHandler;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.gui.widgets.nodes.NodeImageIcon;
import com.obnedor.clink.prefs.Prefs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.text.html.HTMLEditorKit;

public class RapidStructureEditorFrame
		extends JDialog implements WindowUtils.Cancelable, WindowUtils.Saveable {

	/**
	 * Opening font tag placed before each paragraph of the instructions HTML.
	 */
	private final String fontStr = "<font face=\"geneva,verdana,arial\">";

	/**
	 * The example mirrors the parsing rules: tabs indent children under a section, and a trailing
	 * slash marks a section.
	 */
	private final String instructions =
			""+
					fontStr + "The Rapid Structure Creator (RSC) allows you to very quickly create the general structure of your site or application, simply by typing in the names of your sections and pages. " +
					"It works by recognizing two concepts. The first is indentation. Any page (or subsection) within a section should be indented from that section with a tab or a space. Second, names of sections should be followed by slashes (<code>/</code>).</font></p>" +

					"<p>" + fontStr + "For example, a simple site with a homepage and two sections, each containing a single page and a nested subsection which in turn contains two pages, might look like this:</font></p>" +
					"<pre>\n" +
					"Home\n" +
					"Products/\n" +
					"\tSpec Sheet\n" +
					"\tConsumer/\n" +
					"\t\tProduct A\n" +
					"\t\tProduct B\n" +
					"About Us/\n" +
					"\tOur History\n" +
					"\tContact/\n" +
					"\t\tContact Information\n" +
					"\t\tOnline Form" +
					"</pre>" +

					"<p>" + fontStr +
					"Use the panel to the right to type in your structure. When you're finished, click the <i>Apply Structure</i> button." + "</font>" +
					"</html>";

	private final String lineBreak = "\n";

	/**
	 * A monospaced font keeps tab and space indentation visually aligned.
	 */
	private static Font textFont = new Font("Monospaced", Font.PLAIN, 12);
	private static Font instructionsFont = new Font("Dialog", Font.PLAIN, 11);

	private JTextArea textArea = new JTextArea(30, 50);
	private JScrollPane textScroller = new JScrollPane(textArea,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	private JEditorPane instructionsArea = new JEditorPane();
	private JScrollPane instructionsScroller = new JScrollPane(instructionsArea,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	private JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

	private final int SPLITPANE_DIVIDER_SIZE = 3;

	/**
	 * Saves the divider position whenever the divider moves. It is attached only while
	 * instructions are visible, so collapsing the pane to zero does not overwrite the saved
	 * position.
	 */
	private ComponentAdapter dividerResizeListener = new ComponentAdapter() {
		@Override
		public void componentMoved(ComponentEvent e) {
			Prefs.getInstance().setRscDividerLocation(splitPane.getDividerLocation());
		}
	};

	private JToggleButton instructionsButton = new JToggleButton("Help");

	private JLabel statusLabel = new JLabel(" ");

	private JButton fileButton = new JButton("Open File...");
	private JButton cancelButton = new JButton("Cancel");
	private JButton okButton = new JButton("Apply Structure");

	private boolean isCancelled = true;

	/**
	 * Set by any typed key and cleared only by save; loading a file does not set it.
	 */
	private boolean dirty = false;

	/**
	 * Set by getContents when the last read did not complete.
	 */
	private boolean readFailed = false;


	/**
	 * Placeholder root handed to the creator. It shows the home section image and has an empty
	 * public identifier.
	 */
	private Node emptyNode = new SectionNode(-101, " ", null, null) {
		@Override
		public ImageIcon getTypeImage() {
			return new NodeImageIcon(ImageCan.homeSectionImage, null);
		}

		@Override
		public String getPublicIdentifier() {
			return "";
		}
	};

	RapidStructureCreator creator = new RapidStructureCreator(emptyNode);

	/**
	 * Every failure path writes to the status label. The Throwable overload falls back to the
	 * generic message, and the null-parent case adds the child's title.
	 */
	private RapidStructureExceptionHandler exceptionHandler =
			new RapidStructureExceptionHandler() {


				public void run() {
					statusLabel.setText("Your structure contains an error");
				}

				public void run(NullParentRapidStructureException npe) {
					Node child = npe.getChildNode();
					statusLabel.setText("Your structure contains an error; no parent node exists for " + child.getTitle());
				}

				public void run(Throwable t) {
					run();
				}
			};

	public RapidStructureEditorFrame() {
		super(NavMaker.getFrame(), "Rapid Structure Creator", true);
		init();
		WindowUtils.addCloseListeners(this);
		textArea.addKeyListener(keyListener);
		// Closing the window does nothing by itself; the listener below routes it through cancel,
		// which may prompt.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
	}

	public void setText(String s) {
		textArea.setText(s);
	}

	/**
	 * The work happens on key release, because by then the newline is already in the text and the
	 * caret sits at the start of the new line.
	 */
	private KeyListener keyListener = new KeyListener() {
		public void keyTyped(KeyEvent e) {
			dirty = true;
		}

		public void keyPressed(KeyEvent e) {
		}

		public void keyReleased(KeyEvent e) {
			perform(e);
		}

		public void perform(KeyEvent e) {
			int code = e.getKeyCode();
			if (code == KeyEvent.VK_ENTER) {

				statusLabel.setText(" ");

				String allText = textArea.getText();
				int caretPos = textArea.getCaretPosition();

				// Carry the previous line's indentation over to the new line
				int br1 = allText.lastIndexOf(lineBreak, caretPos - 1);
				if (br1 != -1) {

					int br2 = allText.lastIndexOf(lineBreak, br1 - 1);
					// When the previous line is the first line, there is no earlier break, so
					// nothing is inserted.
					if (br2 != -1) {
						String indents = allText.substring(br2 + 1, br1);
						StringBuilder sb = new StringBuilder();
						char[] cc = indents.toCharArray();
						int len = cc.length;
						boolean found = true;
						// Stops at the first character that is not an indent prefix, so only
						// leading indentation is copied.
						for (int i = 0; i < len && found; i++) {
							found = false;
							char c = cc[i];
							for (int j = 0; j < RapidStructureCreator.numIndentPrefixes; j++) {
								if (c == RapidStructureCreator.indentPrefixes[j]) {
									sb.append(c);
									found = true;
									break;
								}
							}
						}

						String insertedString = sb.toString();

						String newText = allText.substring(0, caretPos) +
								insertedString +
								allText.substring(caretPos);

						textArea.setText(newText);
						// The caret is moved past the inserted indent so typing continues after
						// it.
						textArea.setCaretPosition(caretPos + insertedString.length());

					}
				}

				// The virtual parent is reset and the full text is parsed again on every Enter.
				creator.resetVirtualParentNode();
				creator.beginParse(textArea.getText(), exceptionHandler);
			}
		}

	};

	private void init() {

		// The HTML kit makes the instructions string render as HTML instead of raw tags.
		instructionsArea.setEditorKit(new HTMLEditorKit());

		instructionsArea.setFont(instructionsFont);
		instructionsArea.setText(instructions);
		instructionsArea.setEditable(false);
		instructionsArea.setCaretPosition(0);

		textArea.setFont(textFont);

		splitPane.setLeftComponent(instructionsScroller);
		splitPane.setRightComponent(textScroller);

		splitPane.setDividerLocation(Prefs.getInstance().getRscDividerLocation());
		splitPane.setDividerSize(SPLITPANE_DIVIDER_SIZE);

		// The cast to BasicSplitPaneUI is what gives access to the divider component that receives
		// the move listener.
		BasicSplitPaneDivider divider = ((BasicSplitPaneUI) splitPane.getUI()).getDivider();
		divider.addComponentListener(dividerResizeListener);

		getContentPane().add(splitPane, BorderLayout.CENTER);

		fileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getFile();
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});

		statusLabel.setForeground(new Color(204, 0, 0));

		JPanel bottomPanel = new JPanel();
		BoxLayout bottomLayout = new BoxLayout(bottomPanel, BoxLayout.X_AXIS);
		bottomPanel.setLayout(bottomLayout);

		bottomPanel.add(instructionsButton);
		bottomPanel.add(statusLabel);

		instructionsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setInstructionsVisible(instructionsButton.isSelected());
			}
		});

		bottomPanel.add(Box.createHorizontalGlue());

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		buttonPanel.add(fileButton);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);

		bottomPanel.add(buttonPanel);

		getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		setSize(Prefs.getInstance().getRscFrameSize());

		setLocation(Prefs.getInstance().getRscFrameLocation());

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				Prefs.getInstance().setRscFrameSize(getSize());
			}

			@Override
			public void componentMoved(ComponentEvent e) {
				Prefs.getInstance().setRscFrameLocation(getLocation());
			}
		});

		getRootPane().setDefaultButton(okButton);

		// The dialog opens with instructions hidden; the Help toggle shows them.
		setInstructionsVisible(false);

	}

	public boolean isCancelled() {
		return isCancelled;
	}

	public String getText() {
		return textArea.getText();
	}

	/**
	 * Instructions are hidden by collapsing the divider to location 0 and size 0. The listener is
	 * removed first so that forced position is not saved to Prefs.
	 */
	private void setInstructionsVisible(boolean b) {

		if (b) {
			splitPane.setDividerSize(SPLITPANE_DIVIDER_SIZE);
			splitPane.setDividerLocation(Prefs.getInstance().getRscDividerLocation());

			BasicSplitPaneDivider divider = ((BasicSplitPaneUI) splitPane.getUI()).getDivider();
			divider.addComponentListener(dividerResizeListener);
		}
		else {
			getContentPane().invalidate();

			BasicSplitPaneDivider divider = ((BasicSplitPaneUI) splitPane.getUI()).getDivider();
			divider.removeComponentListener(dividerResizeListener);

			splitPane.setDividerLocation(0);
			splitPane.setDividerSize(0);

			getContentPane().invalidate();
		}
	}

	private void getFile() {
		// The file dialog returns null names when the user cancels, and nothing is loaded then.
		FileDialog fd = new FileDialog(NavMaker.getFrame(), "Architecture File", FileDialog.LOAD);
		fd.setVisible(true);
		String fileName = fd.getFile();
		String dirName = fd.getDirectory();
		if (dirName != null && fileName != null) {
			File file = new File(dirName, fileName);
			String s = getContents(file);
			// readFailed is checked after getContents; on failure the current text is left
			// unchanged.
			if (readFailed) {
				JOptionPane.showMessageDialog(this, "The file could not be read.", "Open File", JOptionPane.ERROR_MESSAGE);
			}
			else {
				textArea.setText(s);
			}
		}
	}

	/**
	 * Only prompts when there are typed edits; answering No keeps the dialog open.
	 */
	private void bye() {
		if (dirty) {
			int option = JOptionPane.showConfirmDialog(this, "You have uncommitted changes that will be lost if you close the window.\nClose it anyway?", "Confirm Close", JOptionPane.YES_NO_OPTION);
			if (option == JOptionPane.YES_OPTION) {
				setVisible(false);
				dispose();
			}
		}
		else {
			setVisible(false);
			dispose();
		}
	}

	private void commit() {
		isCancelled = false;
	}


	/**
	 * Read errors are printed and set readFailed. Whatever was read before the error is returned,
	 * and a missing file yields an empty string.
	 */
	public String getContents(File aFile) {
		StringBuilder contents = new StringBuilder();
		// readFailed is reset first so an earlier failure does not stick. Errors while closing are
		// printed but do not set it.
		readFailed = false;

		BufferedReader input = null;
		try {
			input = new BufferedReader(new FileReader(aFile));
			String line = null;
			while ((line = input.readLine()) != null) {
				contents.append(line);
				// readLine strips line terminators, so each line is re-terminated with the system
				// separator; an empty file gives "".
				contents.append(System.getProperty("line.separator"));
			}
		}
		catch (FileNotFoundException ex) {
			readFailed = true;
			ex.printStackTrace();
		}
		catch (IOException ex) {
			readFailed = true;
			ex.printStackTrace();
		}
		finally {
			try {
				if (input != null) input.close();
			}
			catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return contents.toString();
	}

	// WindowUtils.Saveable Interface
	public boolean canSave() {
		// Reports the Apply Structure button's enabled state.
		return okButton.isEnabled();
	}

	public void save() {
		// dirty is cleared before bye, so applying never triggers the unsaved-changes prompt.
		commit();
		dirty = false;
		bye();
	}

	// WindowUtils.Cancelable Interface
	public void cancel() {
		// isCancelled stays true on this path.
		bye();
	}
}
