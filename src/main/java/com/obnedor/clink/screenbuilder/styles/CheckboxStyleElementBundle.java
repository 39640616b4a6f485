/*
 * Checkbox style bundle that adds nothing to the texted bundle it extends.
 */
package com.obnedor.clink.screenbuilder.styles;

@SuppressWarnings("serial")
public class CheckboxStyleElementBundle extends TextedStyleElementBundle {

}
