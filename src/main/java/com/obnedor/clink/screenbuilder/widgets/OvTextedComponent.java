/*
 * Base for layout components that draw one text string with repeat, underline, alignment and
 * padding settings. Getters resolve each value in layers: the Graphics overloads first check a
 * one-off bound to that Graphics, then a version one-off, then the stored field or style bundle.
 * prepareEditorsHook builds the Swing property editors and savePropertiesHook turns them into
 * undoable edits inside a CompoundEdit, nulling the editor references, so it must follow
 * prepareEditorsHook. A separate inline editor is added to the active layout panel on double-click
 * or enableInlineEditing, committed by key or on deselect through saveLabelEdit, and removed by
 * hideLabelEditTextField. XML output writes the text as a body element and the other settings as
 * attributes.
 */
package com.obnedor.clink.screenbuilder.widgets;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.confirm.ConfirmMediator;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.edits.pagelayout.ComponentChangeListEdit;
import com.obnedor.clink.edits.pagelayout.properties.TextAlignPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.TextPaddingPropertyEdit;
import com.obnedor.clink.edits.pagelayout.properties.TextPropertyEdit;
import com.obnedor.clink.gui.AppStatusBar;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.TextComponentTextEditor;
import com.obnedor.clink.gui.font.FontPickerPanel;
import com.obnedor.clink.gui.pagelayout.AlignmentPicker;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.pagelayout.PropertyEditorField;
import com.obnedor.clink.gui.pagelayout.TextReplacementsChooser;
import com.obnedor.clink.gui.widgets.BorderButton;
import com.obnedor.clink.gui.widgets.DynamicTextField;
import com.obnedor.clink.screenbuilder.CurrentDrawnNodeMap;
import com.obnedor.clink.screenbuilder.TextReplacements;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChangeList;
import com.obnedor.util.XmlEntityEncoder;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CompoundEdit;

import org.xml.sax.Attributes;

public abstract class OvTextedComponent extends OvSelfDrawnComponent implements InlineEditableComponent {
	/**
	 * Alignment codes used by findTextStartX and the CSS output; setAlign accepts only these three
	 * values.
	 */
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;
	
	protected static final Font TEXT_REPLACEMENT_BUTTON_FONT = new Font("Dialog", Font.BOLD, 11);
	
	public static final String INLINE_TIP_SINGLE = "<html>Press <i>Enter</i> to commit changes.<br>Press <i>Esc</i>, or click outside, to cancel.<br>Press <i>F1</i> to open the dynamic text dialog.</html>";
	public static final String INLINE_TIP_MULTI = "<html>Hold <i>Shift</i> and press <i>Enter</i> to commit changes.<br>Pressing <i>Enter</i> without holding <i>Shift</i> will add a line break.<br>Press <i>Esc</i>, or click outside, to cancel.<br>Press <i>F1</i> to open the dynamic text dialog.</html>";
	
	public final static String XML_TAG_TEXT = "text";
	
	/**
	 * Base text for the default version; getText lets a version one-off override it, while XML
	 * output, copying and getDerivedInfo use this raw value.
	 */
	protected String text = "";
	protected boolean textRepeats = false;
	/**
	 * Only written to XML and copied; isUnderlined reads the style bundle and one-offs, never this
	 * field.
	 */
	protected boolean underlined;
	protected int align = ALIGN_LEFT;
	/**
	 * Inset from the component edge, applied by findTextStartX for left and right alignment.
	 */
	protected int padding = 4;
	
	/**
	 * These editor references exist only between prepareEditorsHook and savePropertiesHook, which
	 * sets them back to null.
	 */
	protected JTextComponent textPropertyEditorTf;
	protected AlignmentPicker alignmentPicker;
	protected JSpinner paddingEditor;
	
	protected JTextArea multiTextTa;
	protected JTextField textField;
	protected FontPickerPanel fontPropertyEditor;
	protected JCheckBox textRepeatsEditorCb;
	protected JScrollPane multiTextScroller;
	protected JComponent parentTextComponent;
	
	/**
	 * The inline editor is created once in baseInit: a wrapping text area for multiline
	 * components, otherwise a DynamicTextField.
	 */
	protected JTextComponent labelEditTextField;
	/**
	 * Reacts on both press and release and consumes handled keys so they go no further. Enter
	 * commits when Shift is held or the editor is a JTextField, so in a text area a plain Enter
	 * still inserts a line break; Escape hides the editor without saving.
	 */
	protected KeyListener labelEditTextFieldKeyListener = new KeyAdapter() {
		@Override
		public void keyReleased(KeyEvent e) { handleDoneEdit(e); }
		@Override
		public void keyPressed(KeyEvent e) { handleDoneEdit(e); }
		private void handleDoneEdit(KeyEvent e) {
			int code = e.getKeyCode();
			if(code == KeyEvent.VK_ENTER && (e.isShiftDown() || (OvTextedComponent.this.labelEditTextField instanceof JTextField))) {
				saveLabelEdit();
				hideLabelEditTextField();
				e.consume();
			} else if(code == KeyEvent.VK_ESCAPE) {
				hideLabelEditTextField();
				e.consume();
			}
		}
	};
	/**
	 * Lets handleLabelEditTextFieldOnDeselect prompt only while the inline editor is actually on
	 * screen.
	 */
	protected boolean labelEditTextFieldShowing = false; 
	
	/**
	 * A new component starts with its description as text; the id constructor keeps the empty
	 * default.
	 */
	public OvTextedComponent() {
		this.text = getDescription();
		baseInit();
	}
	
	public OvTextedComponent(Integer id) {
		super(id);
		baseInit();
	}
	
	/**
	 * Runs from the constructors, so a subclass override of isMultilineText executes before the
	 * subclass's own fields are initialized and must not depend on them.
	 */
	private void baseInit() {
		if(isMultilineText()) {
			JTextArea ta = new JTextArea();
			ta.setWrapStyleWord(true);
			ta.setLineWrap(true);
			this.labelEditTextField = ta;
		} else {
			this.labelEditTextField = new DynamicTextField();
			((DynamicTextField) labelEditTextField).setParentFrame(NavMaker.getFrame());
		}
		labelEditTextField.addKeyListener(labelEditTextFieldKeyListener);		
	}
	
	@Override
	protected void appendHtmlStylePositioning(StringBuilder sb, int xOffset, int yOffset, Graphics g, NodeGraphicsContext ctx) {
		super.appendHtmlStylePositioning(sb, xOffset, yOffset, g, ctx);
		
		sb.append("text-align:");
		switch(getAlign(g)) {
		case ALIGN_LEFT:
			sb.append("left");
			break;
		case ALIGN_CENTER:
			sb.append("center");
			break;
		case ALIGN_RIGHT:
			sb.append("right");
			break;
		}
		sb.append(";");	
	}
	
	@Override
	protected void prepareEditorsHook(List<PropertyEditorField> propertyEditorList) {
		super.prepareEditorsHook(propertyEditorList);
		
		if(hasSingleText()) {
			if(isMultilineText()) {
				// Chained assignment: parentTextComponent becomes the scroll pane while
				// textPropertyEditorTf and multiTextTa both point at the same text area.
				parentTextComponent = multiTextScroller = new JScrollPane(textPropertyEditorTf = multiTextTa = OvComponentFactory.newMultiTextEditor(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				textRepeatsEditorCb = OvComponentFactory.newMultiTextRepeatsSelector();
				textRepeatsEditorCb.setSelected(textRepeats);
			} else {
				parentTextComponent = textPropertyEditorTf = textField = OvComponentFactory.newTextEditor();
			}
			
			// Redirects focus requests on the panel to the actual text component.
			TextComponentTextEditor textEditorPanel = new TextComponentTextEditor() {
				@Override
				public void requestFocus() {
					parentTextComponent.requestFocus();
				}
			};
			if(isMultilineText()) {
				textEditorPanel.add(textRepeatsEditorCb, BorderLayout.SOUTH);
			}
			
			BorderButton dynamicTextButton = new BorderButton(new ImageIcon(ImageCan.magicTextImage));
			dynamicTextButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					(new TextReplacementsChooser(textPropertyEditorTf)).setVisible(true);
				}
			});
			dynamicTextButton.setToolTipText("Dynamic Text");
			textEditorPanel.setDynamicTextButton(dynamicTextButton);
			textEditorPanel.setParentTextComponent(parentTextComponent);
				
			PropertyEditorField pef = new PropertyEditorField("Text", textEditorPanel);
			pef.setStretchEditorHorizontally(isMultilineText());
			pef.setStretchEditorVertically(isMultilineText());
			propertyEditorList.add(pef);	
		
			// Seeds the editor with the raw stored text, not the version-resolved getText value.
			textPropertyEditorTf.setText(text);
		}
		
		alignmentPicker = OvComponentFactory.newAlignEditor();
		alignmentPicker.setSelectedAlignment(align);

		paddingEditor = OvComponentFactory.newPaddingEditor();
		paddingEditor.setValue(padding);
				
		propertyEditorList.add( new PropertyEditorField("Alignment", alignmentPicker));
		propertyEditorList.add( new PropertyEditorField("Padding", paddingEditor));
	}
	
	@Override
	protected void savePropertiesHook(CompoundEdit cEdit) {
		boolean repeat = false;
		if(hasSingleText()) {
			if(isMultilineText()) {
				repeat = textRepeatsEditorCb.isSelected();
				textRepeatsEditorCb = null;
			}
			TextPropertyEdit tEdit = new TextPropertyEdit(this, textPropertyEditorTf.getText(), repeat);
			cEdit.addEdit(tEdit);
			textPropertyEditorTf = null;
		}
		
		TextAlignPropertyEdit taEdit = new TextAlignPropertyEdit(this, alignmentPicker.getSelectedAlignment());
		cEdit.addEdit(taEdit);
		alignmentPicker = null;
		
		TextPaddingPropertyEdit tpEdit = new TextPaddingPropertyEdit(this, ((Integer) paddingEditor.getValue()).intValue());
		cEdit.addEdit(tpEdit);
		paddingEditor = null;
		
		super.savePropertiesHook(cEdit);
	}
	
	/**
	 * Example with componentX 10, componentWidth 100, textWidth 40, pad 4: left gives 14, center
	 * gives 10 + (50 - 20) = 40 ignoring pad, right gives 10 + (100 - 40 - 4) = 66.
	 */
	protected int findTextStartX(int componentX, int componentWidth, int textWidth, int pad, Graphics g) {
		int startX;
		int align = getAlign(g);
		
		if(align == ALIGN_LEFT) {
			startX = componentX + pad;
		} else if(align == ALIGN_CENTER) {
			startX = componentX + (componentWidth/2 - textWidth/2);
		} else{
			startX = componentX + (componentWidth - textWidth - pad);
		}

		return startX;
	}
	
	/**
	 * Null is stored as an empty string, so text is never null.
	 */
	public void setText(String s) {
		if(s == null) {
			this.text = "";
		} else {
			this.text = s;
		}
	}
	
	public String getText() {
		String s = this.text;
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_TEXT);
		if(o != null) {
			s = (String) o;
		}
		return s;
	}
	
	/**
	 * Drawing variant: a one-off bound to this Graphics wins; otherwise falls back to the
	 * version-resolved text.
	 */
	public String getText(Graphics g) {
		String txt = (String) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_TEXT, g);
		if(txt == null) {
			return getText();
		} else {
			return txt;
		}
	}
	
	/**
	 * For a non-standard node the active layout panel's current node is used when there is one, so
	 * replacements resolve against it.
	 */
	public String getTextWithReplacements() {
		Node n = getNode();
		if(!n.isStandardNode()) {
			Node n2 = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
			if(n2 != null) {
				n = n2;
			}
		}
		return TextReplacements.doAllReplacements(getText(),n,this);
	}
	
	/**
	 * Drawing variant: starts from the context's drawn node and, when that is non-standard, swaps
	 * in the node mapped to this Graphics if any.
	 */
	public String getTextWithReplacements(Graphics g, NodeGraphicsContext ctx) {
		Node n = ctx.getCurrentlyDrawnNode();
		if(!n.isStandardNode()) {
			Node n2 = CurrentDrawnNodeMap.getInstance().getNode(g);
			if(n2 != null) {
				n =  n2;
			}
		}
		return TextReplacements.doAllReplacements(getText(g),n,this);
	}
	
	public boolean isTextRepeats() {
		boolean b = textRepeats;
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_TEXT_REPEATS);
		if(o != null) {
			b = (Boolean) o;
		}
		return b;
	}
	
	public boolean isTextRepeats(Graphics g) {
		Boolean bool = (Boolean) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_TEXT_REPEATS, g);
		if(bool == null) {
			return isTextRepeats();
		} else {
			return bool;
		}
	} 
	
	public void setTextRepeats(boolean textRepeats) {
		this.textRepeats = textRepeats;
	}
	
	public int getAlign() {
		int i = align;
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_TEXT_ALIGN);
		if(o != null) {
			i = (Integer) o;
		}
		return i;
	}
	
	public int getAlign(Graphics g) {
		Integer msg = (Integer) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_TEXT_ALIGN, g);
		if(msg == null) {
			return getAlign();
		} else {
			return msg.intValue();
		}
	}
	
	/**
	 * Out-of-range values are ignored and the previous alignment kept; for example align="5" from
	 * XML changes nothing.
	 */
	public void setAlign(int i) {
		if(i == 0 || i == 1 || i == 2) {
			align = i;
		}
	}
	
	/**
	 * Unlike the other getters, the base value comes from the style bundle, overridden by a
	 * version one-off.
	 */
	public boolean isUnderlined() {
		boolean b = getDrawnStyleElementBundle().isUnderlined();
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_TEXT_UNDERLINED);
		if(o != null) {
			b = (Boolean) o;
		}
		return b;
	}
	
	/**
	 * Order here is Graphics one-off, then version one-off, then the bundle for this Graphics.
	 */
	public boolean isUnderlined(Graphics g) {
		Boolean bln = (Boolean) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_TEXT_UNDERLINED, g);
		if(bln == null) {
			bln = new Boolean(getDrawnStyleElementBundle(g).isUnderlined());
			// OK we need to look for a version-specific value too
			Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_TEXT_UNDERLINED);
			if(o != null) {
				bln = (Boolean) o;
			}
			return bln.booleanValue();
		} else {
			return bln.booleanValue();
		}
	}
	
	public void setUnderlined(boolean b) {
		underlined = b;
	}
			
	public int getPadding() {
		int i = padding;
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_TEXT_PADDING);
		if(o != null) {
			i = (Integer) o;
		}
		return i;
	}
	
	public int getPadding(Graphics g) {
		Integer msg = (Integer) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_TEXT_PADDING, g);
		if(msg == null) {
			return getPadding();
		} else {
			return msg.intValue();
		}
	}
	
	public void setPadding(int i) {
		padding = i;
	}
	
	public Font getDrawnFont() {
		Font f = getDrawnStyleElementBundle().getFont();
		Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_FONT);
		if(o != null) {
			f = (Font) o;
		}
		return f;
	}
	
	/**
	 * Same layering as isUnderlined(Graphics): Graphics one-off, then version one-off, then the
	 * Graphics-specific style bundle font.
	 */
	public Font getDrawnFont(Graphics g) {
		Font font = (Font) getOneOffObjectForGraphics(OneOffChange.CHANGE_KEY_FONT, g);
		if(font == null) {
			font = getDrawnStyleElementBundle(g).getFont();
			// OK we need to look for a version-specific value too
			Object o = getVersionOneOffForKey(OneOffChange.CHANGE_KEY_FONT);
			if(o != null) {
				font = (Font) o;
			}
			return font;
		} else {
			return font;
		}
	}
	
	/**
	 * Subclasses override this; it picks the inline editor type, the property editor type, the
	 * commit key and whether the repeat attribute is written.
	 */
	public boolean isMultilineText() {
		return false;
	}
	
	public boolean hasSingleText() {
		return true;
	}
	
	public void cleanUp() {
		hideLabelEditTextField();
		super.cleanUp();
	}
	
	public String getDerivedInfo() {
		return text;
	}
	
	/**
	 * Opens the inline editor only for exactly two clicks.
	 */
	public void mouseMultiClicked(MouseEvent e) {
		if(e.getClickCount() == 2) {
			showLabelEditTextField(e);
		}
	}
	
	public void resizeInlineEditor() {
		boundsChanged();
	}
	
	protected void boundsChanged() {
		resetLabelEditTextFieldBounds();
	}
	
	/**
	 * Scales the component's bounds by the panel zoom and insets them by one pixel each side.
	 * Example with zoom 2, width 100, height 20, x 30, y 40 and preferred height 22: width 200,
	 * height max(22, 38) = 38, bounds (61, 81, 198, 38).
	 */
	private void resetLabelEditTextFieldBounds() {
		int minHeight = labelEditTextField.getPreferredSize().height;
		
		// A dummy Graphics from the status bar is enough for measuring size and position here.
		Graphics g = AppStatusBar.getInstance().getDummyGraphics();
		NodeGraphicsContext ctx = new NodeGraphicsContext(getNode());
		
		// zoom
		PageLayoutPanel plp = PageLayoutPanel.getActivePageLayoutPanel();
		// Without an active layout panel the zoom is taken as 1.
		double zf = (plp == null)?1:plp.getZoomFactor();
		ctx.setZoomFactor(zf);
		Font font = this.getDrawnFont();
		// The font is enlarged only when zoomed in; at zoom below 1 it keeps its drawn size.
		if(zf > 1.0) {
			font = font.deriveFont(font.getSize2D()*(float)zf);
		}
		labelEditTextField.setFont(font);
		
		int myW = 0, myH = 0;
		if(isAutosize(g)) {
			Dimension d = getAutosize(g, ctx);
			myW = d.width;
			myH = d.height;
		} else {
			myW = getWidth(g, ctx);
			myH = getHeight(g, ctx);
		}
		myW = (int)(myW*zf);
		// Height never drops below the editor's preferred height, so the text stays legible in
		// short components.
		myH = (int)Math.max(minHeight,myH*zf - 2);
		int myX = (int)(getX(g)*zf);
		int myY = (int)(getY(g)*zf);
		
		labelEditTextField.setBounds(myX+1, myY+1, myW-2, myH);
	}
	
	/**
	 * Deselecting may prompt to save pending inline text before the editor is hidden.
	 */
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if(!selected) {
			handleLabelEditTextFieldOnDeselect();
		}
	}
	
	public void setSelected(boolean selected, int xPress, int yPress) {
		super.setSelected(selected, xPress, yPress);
		if(!selected) {
			handleLabelEditTextFieldOnDeselect();
		}
	}
	
	@Override
	public void enableInlineEditing() {
		showLabelEditTextField(null);
	}
	
	protected void handleLabelEditTextFieldOnDeselect() {
		// Prompts only when the inline editor is showing and its text differs from the
		// version-resolved text. The dialog has no cancel and can remember the decision; only YES
		// saves, and the editor is hidden either way.
		if(labelEditTextFieldShowing && (!labelEditTextField.getText().equals(getText()))) {
			ConfirmMediator mediator = new ConfirmMediator(ConfirmMediator.MODE_USER_CHOICE);
			mediator.setUsesCancel(false);
			mediator.setRememberText("Remember this decision");
			int doSave = mediator.getChoice(ConfirmMediator.CONFIRM_KEY_SAVE_DESELECTED_LABEL_TEXT);
			if(doSave == ConfirmMediator.YES_OPTION) {
				saveLabelEdit();
			}					
		}
		hideLabelEditTextField();
	}
	
	/**
	 * Bounds are set before the editor is added to the panel; all text is selected and focus
	 * requested so typing replaces the old text.
	 */
	protected void showLabelEditTextField(MouseEvent e) {
		resetLabelEditTextFieldBounds();
		labelEditTextField.setText(getText());
		labelEditTextField.setToolTipText(isMultilineText()?INLINE_TIP_MULTI:INLINE_TIP_SINGLE);
		
		PageLayoutPanel.getActivePageLayoutPanel().add(labelEditTextField);
		labelEditTextField.selectAll();
		labelEditTextFieldShowing = true;
		labelEditTextField.requestFocus();
	}
	
	/**
	 * When the editor has no parent this only clears the showing flag.
	 */
	protected void hideLabelEditTextField() {
		Container container = labelEditTextField.getParent();
		if(container != null) {
			container.remove(labelEditTextField);
			container.repaint();
		}
		labelEditTextFieldShowing = false;
	}
	
	protected void showDynamicTextDialog() {
		// Opens the replacements chooser on the inline editor, parented to the application frame.
		TextReplacementsChooser textReplacementsChooser = new TextReplacementsChooser(labelEditTextField, NavMaker.getFrame());
		textReplacementsChooser.setVisible(true);
	}
	
	/**
	 * Trailing CR and LF characters are stripped, so "ab\r\n" saves as "ab"; an empty string skips
	 * the loop.
	 */
	protected void saveLabelEdit() { 
		String text = labelEditTextField.getText();
		
		// strip trailing line breaks
		boolean searching = true;
		int cursor = text.length()-1;
		while((cursor > -1) && searching) {
			char c = text.charAt(cursor);
			if(c == '\r' || c == '\n') {
				text = text.substring(0, cursor);
				cursor--;
			} else {
				searching = false;
			}
		}

		// The default version changes the base text through a TextPropertyEdit keeping the current
		// repeat flag. Any other version records a one-off text change in its change list instead.
		if(isCurrentlyDefaultVersion()) {
			TextPropertyEdit edit = new TextPropertyEdit(this, text, textRepeats);
			// apply the edit before posting it
			edit.redo();
			PageLayoutPanel.getActivePageLayoutPanel().getUndoDispatcher().postEdit(edit);
		} else {
			// The deep clone is taken before the one-off is put, so the edit holds the before and
			// after lists for undo.
			OneOffChangeList origCl = currVersion.getChangeList().makeDeepClone();
			currVersion.getChangeList().putOneOffChange(new OneOffChange(getInternalId(), OneOffChange.CHANGE_KEY_TEXT, text));	
			ComponentChangeListEdit edit = new ComponentChangeListEdit();
			edit.add(this, origCl, currVersion.getChangeList());
			edit.setPresentationName("Version Text Edit");
			NavMaker.getModel().getUndoDispatcher().postEdit(edit);
		}
	}

	/**
	 * Writes an indented nav:text element holding the entity-encoded raw text.
	 */
	protected void appendXmlBodyHook(StringBuilder sb, int indentLevel) {
		super.appendXmlBodyHook(sb, indentLevel);
		
		for(int i=0; i<indentLevel; i++) {
			sb.append("\t");
		}			
		sb.append("<nav:").append(XML_TAG_TEXT).append(">");
		sb.append(XmlEntityEncoder.encodeEntities(text));
		sb.append("</nav:").append(XML_TAG_TEXT).append(">");
		sb.append("\n");
	}
	
	/**
	 * The repeat attribute is written only for multiline components; under, align and pad are
	 * always written from the raw fields.
	 */
	protected void appendXmlAttsHook(StringBuilder sb) {
		super.appendXmlAttsHook(sb);
		
		if(isMultilineText()) {
			sb.append(" repeat=\"");
			sb.append(textRepeats);
			sb.append("\" ");
		}
		sb.append(" under=\"").append(underlined).append("\" ");
		sb.append(" align=\"").append(align).append("\" ");
		sb.append(" pad=\"").append(padding).append("\" ");
	}
	
	/**
	 * The text element goes through setText, so a null value becomes empty text.
	 */
	public void addPropertyFromXml(String tag, String value, Attributes atts) {
		super.addPropertyFromXml(tag, value, atts);
		
		if(XML_TAG_TEXT.equals(tag)) {
			setText(value);
		}
	}
	
	/**
	 * Each attribute is parsed on its own and any exception is swallowed, so a bad pad="abc"
	 * leaves the current padding; a repeat or under value other than "true" in any case parses as
	 * false.
	 */
	public void addAttributesFromXml(Attributes atts) {
		super.addAttributesFromXml(atts);

		String rptStr = atts.getValue("repeat");
		if(rptStr != null) {
			try {
				setTextRepeats((new Boolean(rptStr)).booleanValue());
			} catch(Exception e) {}
		}
		String alStr = atts.getValue("align");
		if(alStr != null) {
			try {
				setAlign((new Integer(alStr)).intValue());
			} catch(Exception e) {}
		}
		String undStr = atts.getValue("under");
		if(undStr != null) {
			try {
				setUnderlined((new Boolean(undStr)).booleanValue());
			} catch(Exception e) {}
		}
		String padStr = atts.getValue("pad");
		if(padStr != null) {
			try {
				setPadding((new Integer(padStr)).intValue());
			} catch(Exception e) {}
		}
	}

	/**
	 * The copy must be an OvTextedComponent; raw fields are copied, not one-off resolved values.
	 */
	protected void copyProperties(OvComponent copy) {
		super.copyProperties(copy);
		
		OvTextedComponent copyTc = (OvTextedComponent) copy;
		copyTc.text = text;
		copyTc.textRepeats = textRepeats;
		copyTc.underlined = underlined;
		copyTc.align = align;
		copyTc.padding = padding;
	}
	
	public boolean usesMultipleTextCells() {
		return false;
	}
}
