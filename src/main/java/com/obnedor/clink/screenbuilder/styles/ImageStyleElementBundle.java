/*
 * Image style that adds nothing to the base bundle.
 */
package com.obnedor.clink.screenbuilder.styles;

public class ImageStyleElementBundle extends StyleElementBundle {
}
