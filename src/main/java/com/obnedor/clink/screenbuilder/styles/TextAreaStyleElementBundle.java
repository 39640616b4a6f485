package com.obnedor.clink.screenbuilder.styles;

/**
 * {@code StyleElementBundle} for {@link TextArea}.
 *
 */
public class TextAreaStyleElementBundle extends TextedStyleElementBundle {
 
}
