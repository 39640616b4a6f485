package com.obnedor.clink.screenbuilder.styles;

/**
 * {@code StyleElementBundle} for {@link AbstractTextField}.
 *
 */
public class TextFieldStyleElementBundle extends TextedStyleElementBundle {
 
}
