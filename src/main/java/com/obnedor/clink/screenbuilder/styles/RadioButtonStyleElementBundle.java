package com.obnedor.clink.screenbuilder.styles;

/**
 * Radio buttons take the texted style unchanged.
 */
public class RadioButtonStyleElementBundle extends TextedStyleElementBundle {
}
