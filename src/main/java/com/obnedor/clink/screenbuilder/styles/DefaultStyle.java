/*
 * Provides the built-in style as a single instance created when the class loads. Its constructor
 * fills the map with a factory bundle for every registered component class. It then overrides
 * background colours and fonts for six widget kinds with values read from the Swing look and feel,
 * falling back to a fixed grey, white or an 11-point Arial. reset rebuilds the same state, and the
 * instance registers itself for document close events.
 */
package com.obnedor.clink.screenbuilder.styles;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.DocumentCloseListener;
import com.obnedor.clink.screenbuilder.widgets.OvButton;
import com.obnedor.clink.screenbuilder.widgets.OvCheckBox;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;
import com.obnedor.clink.screenbuilder.widgets.OvList;
import com.obnedor.clink.screenbuilder.widgets.OvRadioButton;
import com.obnedor.clink.screenbuilder.widgets.OvTextArea;
import com.obnedor.clink.screenbuilder.widgets.OvTextField;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;

import javax.swing.UIManager;

public class DefaultStyle extends AbstractStyle implements DocumentCloseListener {

  public static final int DEFAULT_STYLE_ID = -1;
  
  private static final Color DEFAULT_GREY = new Color(0xcccccc);
  /**
   * Each lookup falls back when the current look and feel has no value for that key. All these
   * constants are read once at class load, so a later look-and-feel change does not reach them,
   * and reset reapplies the same values.
   */
  private static final Color DEFAULT_BUTTON_BG = UIManager.getColor("Button.background") == null ? DEFAULT_GREY : UIManager.getColor("Button.background");
  private static final Color DEFAULT_CHECKBOX_BG = UIManager.getColor("CheckBox.background") == null ? DEFAULT_GREY : UIManager.getColor("CheckBox.background");
  private static final Color DEFAULT_RADIO_BG = UIManager.getColor("RadioButton.background") == null ? DEFAULT_GREY : UIManager.getColor("RadioButton.background");
  private static final Color DEFAULT_LIST_BG = UIManager.getColor("ComboBox.background") == null ? DEFAULT_GREY : UIManager.getColor("ComboBox.background");
  private static final Color DEFAULT_TEXTFIELD_BG = UIManager.getColor("TextField.background") == null ? Color.WHITE : UIManager.getColor("TextField.background");
  private static final Color DEFAULT_TEXTAREA_BG = UIManager.getColor("TextArea.background") == null ? Color.WHITE : UIManager.getColor("TextArea.background");

  private static final Color DEFAULT_TITLEBAR_FG = UIManager.getColor("OptionPane.questionDialog.titlePane.foreground") == null ? Color.WHITE : UIManager.getColor("OptionPane.questionDialog.titlePane.foreground");
  private static final Color DEFAULT_TITLEBAR_BG = UIManager.getColor("OptionPane.questionDialog.titlePane.background") == null ? Color.WHITE : UIManager.getColor("OptionPane.questionDialog.titlePane.background");

  private static final Font DEFAULT_FONT = new Font("Arial", Font.PLAIN, 11);
  private static final Font DEFAULT_BUTTON_FONT = UIManager.getFont("Button.font") == null ? DEFAULT_FONT : UIManager.getFont("Button.font");
  private static final Font DEFAULT_CHECKBOX_FONT = UIManager.getFont("CheckBox.font") == null ? DEFAULT_FONT : UIManager.getFont("CheckBox.font");
  private static final Font DEFAULT_RADIO_FONT = UIManager.getFont("RadioButton.font") == null ? DEFAULT_FONT : UIManager.getFont("RadioButton.font");
  private static final Font DEFAULT_LIST_FONT = UIManager.getFont("ComboBox.font") == null ? DEFAULT_FONT : UIManager.getFont("ComboBox.font");
  private static final Font DEFAULT_TEXTFIELD_FONT = UIManager.getFont("TextField.font") == null ? DEFAULT_FONT : UIManager.getFont("TextField.font");
  private static final Font DEFAULT_TEXTAREA_FONT = UIManager.getFont("TextArea.font") == null ? DEFAULT_FONT : UIManager.getFont("TextArea.font");
  
  /**
   * This field must stay below the colour and font constants: static fields initialise in order,
   * and the constructor already reads them in customizeComponentStyles, so moving this line up
   * would apply null colours and fonts.
   */
  private static DefaultStyle instance = new DefaultStyle();
  
  public static DefaultStyle getInstance() {
    return instance;
  }
  
  private DefaultStyle() {
    init();
    // The listener registered is this same instance, whose two callbacks take no action.
    NavMaker.addDocumentCloseListener(this);
  }

  
  private void init() {
    // The order matters, because customizeComponentStyles edits bundles that loadNewStyleElements
    // must already have put in the map.
    loadNewStyleElements();
    customizeComponentStyles();
  }

  private void loadNewStyleElements() {
    Iterator<Class<? extends OvComponent>> iter = OvComponentFactory.componentClassList.iterator();
    while(iter.hasNext()) {
      Class<? extends OvComponent> componentClass = iter.next();
      // A class the factory returns no bundle for is left unmapped.
      addComponentClass(componentClass);
    }
  }
  
  private void customizeComponentStyles() {
    StyleElementBundle seb = getStyleElementBundleForClass(OvButton.class);
    seb.setBackgroundColor(DEFAULT_BUTTON_BG);
    seb.setFont(DEFAULT_BUTTON_FONT);
    
    seb = getStyleElementBundleForClass(OvCheckBox.class);
    seb.setBackgroundColor(DEFAULT_CHECKBOX_BG);
    seb.setFont(DEFAULT_CHECKBOX_FONT);

    seb = getStyleElementBundleForClass(OvList.class);
    seb.setBackgroundColor(DEFAULT_LIST_BG);
    seb.setFont(DEFAULT_LIST_FONT);

    seb = getStyleElementBundleForClass(OvRadioButton.class);
    seb.setBackgroundColor(DEFAULT_RADIO_BG);
    seb.setFont(DEFAULT_RADIO_FONT);

    seb = getStyleElementBundleForClass(OvTextArea.class);
    seb.setBackgroundColor(DEFAULT_TEXTAREA_BG);
    seb.setFont(DEFAULT_TEXTAREA_FONT);

    seb = getStyleElementBundleForClass(OvTextField.class);
    seb.setBackgroundColor(DEFAULT_TEXTFIELD_BG);
    seb.setFont(DEFAULT_TEXTFIELD_FONT);
    // Only text fields also get title bar colours, taken from the question dialog title pane keys
    // with white as the fallback for both.
    seb.setTitleBarBackgroundColor(DEFAULT_TITLEBAR_BG);
    seb.setTitleBarForegroundColor(DEFAULT_TITLEBAR_FG);
  }
  
  public StyleElementBundle getStyleElementBundleForClass(Class<? extends OvComponent>c) {
    return super.getStyleElementBundleForClass(c);
  }
  
  /**
   * Reloads factory bundles and reapplies customizeComponentStyles, so look-and-feel colours
   * and fonts are restored.
   */
  public void reset() {
    // Clearing first means addComponentClass finds no entries to replace, so the reload logs
    // nothing.
    styleElementForClassMap.clear();
    loadNewStyleElements();
    customizeComponentStyles();
  }
  
  public String getDisplayName() {
    return "Platform Default";
  }


  public int getId() {
    return DEFAULT_STYLE_ID;
  }

  public void documentClosing() {    
  }

  public void documentClosed() {
  }

}
