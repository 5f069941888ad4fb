// Stand-in for the chart library (org.achartengine), which no reachable registry serves.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The series of one chart, in the order added. */
public class XYMultipleSeriesDataset {

	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries s) {
		series.add(s);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public XYSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
