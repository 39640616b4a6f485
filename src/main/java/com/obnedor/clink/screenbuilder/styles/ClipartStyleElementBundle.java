/*
 * Clipart style bundle that keeps every setting of the base bundle.
 */
package com.obnedor.clink.screenbuilder.styles;

@SuppressWarnings("serial")
public class ClipartStyleElementBundle extends StyleElementBundle {

}
