// Stand-in for the chart library (org.achartengine), which no reachable registry serves.
package org.achartengine.chart;

/** The shape drawn at each point of a series. */
public enum PointStyle {
	CIRCLE
}
