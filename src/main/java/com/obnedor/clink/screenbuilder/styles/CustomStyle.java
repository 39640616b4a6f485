package com.obnedor.clink.screenbuilder.styles;

/**
 * A style the user creates and names. It holds bundles only for the component classes added to
 * it, and its id comes from StyleManager.getNextAvailableId or from the saved document.
 */
public class CustomStyle extends AbstractStyle {

  private String displayName;
  private int id;

  public CustomStyle(String displayName, int id) {
    this.displayName = displayName;
    this.id = id;
  }

  /**
   * Takes a raw Class so that callers holding a Class&lt;?&gt;, such as StyleManager with the
   * classes from StyleCreator, can add it; the class must still be an OvComponent subclass.
   */
  @SuppressWarnings("unchecked")
  public StyleElementBundle addComponentClass(Class componentClass) {
    return super.addComponentClass(componentClass);
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public int getId() {
    return id;
  }

  /**
   * Gives the style a new id, used when an imported style's id is already taken.
   */
  public void fixId(int newId) {
    this.id = newId;
  }
}
