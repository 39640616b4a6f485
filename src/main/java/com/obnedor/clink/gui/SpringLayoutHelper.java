package com.obnedor.clink.gui;

import java.awt.Component;

import javax.swing.Spring;
import javax.swing.SpringLayout;

// Some common-sense helpers for working with SpringLayout

public class SpringLayoutHelper
{
	/**
	 * Static helpers only; there are no instances.
	 */
	private SpringLayoutHelper()
	{
	}

	/**
	 * Place the first component within the second.
	 */
	public static void placeComponentWithin (SpringLayout spring,
		Component placed, Component relative, int distance)
	{

		// The same distance is used on both axes: 5 puts placed 5 px right of and 5 px below
		// relative's top-left corner.
		spring.putConstraint (SpringLayout.WEST, placed, distance,
					SpringLayout.WEST, relative);
		spring.putConstraint (SpringLayout.NORTH, placed, distance,
					SpringLayout.NORTH, relative);

	}

	/**
	 * Place the first component offset by distance pixels from the left
	 * and bottom edges of the second.
	 */
	public static void placeComponentWithinBottomOf (SpringLayout spring,
		Component placed, Component relative, int distance)
	{

		spring.putConstraint (SpringLayout.WEST, placed, distance,
					SpringLayout.WEST, relative);
		// placed's bottom = relative's bottom + distance. A positive value puts it below
		// relative's bottom, and an inset needs a negative one.
		spring.putConstraint (SpringLayout.SOUTH, placed, distance,
					SpringLayout.SOUTH, relative);

	}


	/**
	 * Place the first component just below the second, offset by distance pixels.
	 */
	public static void placeComponentBelow (SpringLayout spring,
		Component placed, Component relative, int distance)
	{
		// Left edges are aligned with zero offset. Only the vertical gap uses distance.
		spring.putConstraint (SpringLayout.WEST, placed, 0,
					SpringLayout.WEST, relative);
		spring.putConstraint (SpringLayout.NORTH, placed, distance,
					SpringLayout.SOUTH, relative);

	}

	/**
	 * Place the first component just above the second, offset by distance pixels.
	 */
	public static void placeComponentAbove (SpringLayout spring,
		Component placed, Component relative, int distance)
	{
		spring.putConstraint (SpringLayout.WEST, placed, 0,
					SpringLayout.WEST, relative);
		// placed's bottom = relative's top + distance. For example, -4 leaves a 4 px gap, while 4
		// overlaps by 4 px.
		spring.putConstraint (SpringLayout.SOUTH, placed, distance,
					SpringLayout.NORTH, relative);

	}


	/**
	 * placed's left = relative's right + distance, and the top edges are aligned.
	 */
	public static void placeComponentNextTo (SpringLayout spring,
		Component placed, Component relative, int distance)
	{
		spring.putConstraint (SpringLayout.WEST, placed, distance,
					SpringLayout.EAST, relative);
		spring.putConstraint (SpringLayout.NORTH, placed, 0,
					SpringLayout.NORTH, relative);

	}

	/**
	 * Place the first component within the second, offset by at least minDistance but no more than
	 * maxDistance pixels.
	 */
	public static void placeComponentWithin (SpringLayout spring,
		Component placed, Component relative, int minDistance, int prefDistance, int maxDistance)
	{

		// Each edge gets its own spring. The values must satisfy min <= pref <= max, e.g. (2, 5,
		// 10).
		spring.putConstraint (SpringLayout.WEST, placed,
					Spring.constant(minDistance, prefDistance, maxDistance),
					SpringLayout.WEST, relative);
		spring.putConstraint (SpringLayout.NORTH, placed,
					Spring.constant(minDistance, prefDistance, maxDistance),
					SpringLayout.NORTH, relative);

	}

	public static void placeComponentWithinBottomOf (SpringLayout spring,
		Component placed, Component relative, int minDistance, int prefDistance, int maxDistance)
	{

		spring.putConstraint (SpringLayout.WEST, placed,
					Spring.constant(minDistance, prefDistance, maxDistance),
					SpringLayout.WEST, relative);
		// Same sign rule as the fixed-distance version: positive values put the bottom edge below
		// relative's bottom.
		spring.putConstraint (SpringLayout.SOUTH, placed,
					Spring.constant(minDistance, prefDistance, maxDistance),
					SpringLayout.SOUTH, relative);

	}



	/**
	 * Place the first component below the second, offset by at least minDistance but no more than
	 * maxDistance pixels.
	 */
	public static void placeComponentBelow (SpringLayout spring,
		Component placed, Component relative, int minDistance, int prefDistance, int maxDistance)
	{
		spring.putConstraint (SpringLayout.WEST, placed, 0,
					SpringLayout.WEST, relative);
		spring.putConstraint (SpringLayout.NORTH, placed,
					Spring.constant(minDistance, prefDistance, maxDistance),
					SpringLayout.SOUTH, relative);

	}


	/**
	 * Place the first component above the second, offset by at least minDistance but no more than
	 * maxDistance pixels.
	 */
	public static void placeComponentAbove (SpringLayout spring,
		Component placed, Component relative, int minDistance, int prefDistance, int maxDistance)
	{
		spring.putConstraint (SpringLayout.WEST, placed, 0,
					SpringLayout.WEST, relative);
		// placed's bottom is relative's top plus the spring, so a gap needs negative values.
		spring.putConstraint (SpringLayout.SOUTH, placed,
					Spring.constant(minDistance, prefDistance, maxDistance),
					SpringLayout.NORTH, relative);

	}

	/**
	 * Place the first component to the right of the second,
	 * offset by at least minDistance but no more than maxDistance pixels.
	 */
	public static void placeComponentNextTo (SpringLayout spring,
		Component placed, Component relative, int minDistance, int prefDistance, int maxDistance)
	{
		spring.putConstraint (SpringLayout.WEST, placed,
					Spring.constant(minDistance, prefDistance, maxDistance),
					SpringLayout.EAST, relative);
		spring.putConstraint (SpringLayout.NORTH, placed, 0,
					SpringLayout.NORTH, relative);

	}

	/**
	 * Sets the destination component's EAST spring to distance pixels past the rightmostChild's
	 * EAST position.
	 */
	public static void setAsRightmostComponent (SpringLayout spring,
		Component rightmostChild, Component container, int distance)
	{
		// container's right edge = child's right edge + distance. SpringLayout derives the
		// container's width from this constraint.
		spring.putConstraint (SpringLayout.EAST, container, distance,
					SpringLayout.EAST, rightmostChild);
	}

	/**
	 * Sets the destination component's SOUTH spring to distance pixels past the given child's
	 * SOUTH position.
	 */
	public static void setAsBottommostComponent (SpringLayout spring,
		Component rightmostChild, Component container, int distance)
	{
		// Here the child passed as rightmostChild sets the container's bottom edge, and so its
		// height.
		spring.putConstraint (SpringLayout.SOUTH, container, distance,
					SpringLayout.SOUTH, rightmostChild);
	}



}
