// Stand-in for the chart library (org.achartengine), which no reachable registry serves.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** How a whole chart is drawn: title, x labels, bar spacing and one renderer per series. */
public class XYMultipleSeriesRenderer {

	private String chartTitle = "";
	private int xLabels;
	private double barSpacing;
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();

	public String getChartTitle() {
		return chartTitle;
	}

	public void setChartTitle(String chartTitle) {
		this.chartTitle = chartTitle;
	}

	public void setXLabels(int xLabels) {
		this.xLabels = xLabels;
	}

	public void setBarSpacing(double barSpacing) {
		this.barSpacing = barSpacing;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public Map<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}
}
