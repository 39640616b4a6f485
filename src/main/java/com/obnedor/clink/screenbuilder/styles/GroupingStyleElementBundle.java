/*
 * Grouping style that turns on rounded corners and buffers, with a buffer of 5 on each of the four
 * sides.
 */
package com.obnedor.clink.screenbuilder.styles;

/**
 * Style class for OvGroupings.
 */
public class GroupingStyleElementBundle extends SelfDrawnStyleElementBundle {
    public GroupingStyleElementBundle() {
        setUsesRoundCorners(true);
        setUsesBuffer(true);
        setRoundCorners(true);

        setTopBuffer(5);
        setBottomBuffer(5);
        setLeftBuffer(5);
        setRightBuffer(5);
    }
}
