// Stand-in for the chart library (org.achartengine), which no reachable registry serves.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/** How one series is drawn: its colour, point style and flags. */
public class XYSeriesRenderer {

	private int color;
	private boolean fillPoints;
	private PointStyle pointStyle;
	private boolean displayChartValues;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}

	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}

	public void setPointStyle(PointStyle pointStyle) {
		this.pointStyle = pointStyle;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	public void setDisplayChartValues(boolean displayChartValues) {
		this.displayChartValues = displayChartValues;
	}
}
