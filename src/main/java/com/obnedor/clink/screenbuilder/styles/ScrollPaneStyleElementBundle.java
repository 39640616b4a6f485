package com.obnedor.clink.screenbuilder.styles;

/**
 * Scroll panes take the container style unchanged.
 */
public class ScrollPaneStyleElementBundle extends ContainerStyleElementBundle {
}
