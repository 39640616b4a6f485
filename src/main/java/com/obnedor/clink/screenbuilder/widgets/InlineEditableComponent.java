/*
 * A component that can switch on in-place editing and resize its editor.
 */
package com.obnedor.clink.screenbuilder.widgets;

public interface InlineEditableComponent {

  public void enableInlineEditing();
  public void resizeInlineEditor();
  
}
