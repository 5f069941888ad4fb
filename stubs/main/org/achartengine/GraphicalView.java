// Stand-in for the chart library (org.achartengine), which no reachable registry serves.
package org.achartengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * A line chart: each series is a line through its points in its own renderer's colour, scaled
 * to the view, under the chart title and above the x text labels.
 */
public class GraphicalView extends View {

	private static final float MARGIN = 40f;
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/**
	 * Draws only the title, the x text labels, the lines, the dots and the point values; there are
	 * no axes, grid, numeric axis labels or legend, which AChartEngine's line chart draws by
	 * default.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = 0, maxY = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				minY = Math.min(minY, series.getY(i));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		paint.setTextSize(20f);
		paint.setColor(Color.WHITE);
		canvas.drawText(renderer.getChartTitle(), MARGIN, MARGIN / 2, paint);
		if (maxX < minX) {
			return;
		}
		float width = getWidth() - 2 * MARGIN, height = getHeight() - 2 * MARGIN;
		double spanX = Math.max(maxX - minX, 1), spanY = Math.max(maxY - minY, 1);
		for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
			float x = MARGIN + (float) ((label.getKey() - minX) / spanX * width);
			canvas.drawText(label.getValue(), x, getHeight() - MARGIN / 4, paint);
		}
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer r = renderer.getSeriesRendererAt(s);
			paint.setColor(r.getColor());
			paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
			float lastX = 0, lastY = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = MARGIN + (float) ((series.getX(i) - minX) / spanX * width);
				float y = MARGIN + height - (float) ((series.getY(i) - minY) / spanY * height);
				if (i > 0) {
					canvas.drawLine(lastX, lastY, x, y, paint);
				}
				canvas.drawCircle(x, y, 4f, paint);
				if (r.isDisplayChartValues()) {
					canvas.drawText(String.valueOf(series.getY(i)), x, y - 8f, paint);
				}
				lastX = x;
				lastY = y;
			}
		}
	}

	/** Draws the view into a bitmap of its size. */
	public Bitmap toBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		return bitmap;
	}
}
