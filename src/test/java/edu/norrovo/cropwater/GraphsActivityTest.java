/*
 * Checks the Graphs tab: the chart series and labels built from a field's stored readings, the CSV
 * it writes and offers to send, the chart image saved to the gallery, and the sharing path used
 * when external storage cannot be written. Readings are stored through DatabaseHelper before the
 * app starts, and then the Graphs tab is selected. The tests read the chart's dataset and renderer
 * from private fields and follow each menu action through the Intents it starts.
 */
package edu.norrovo.cropwater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GraphsActivityTest {

	private CropWaterActivity activity;

	/**
	 * Stores one reading with the given one-, two- and three-foot values and capacity. isNew true
	 * creates the field; false adds to the field whose ID the bean already holds.
	 */
	private void save(FieldBean field, boolean isNew, String timestamp, float one, float two, float three, float capacity) {
		Context context = RuntimeEnvironment.getApplication();
		HistoryBean history = DatabaseHelperTest.reading(timestamp, one, capacity);
		history.setTwoFoot(two);
		history.setThreeFoot(three);
		new DatabaseHelper(context).addDataToHistory(context, history, field, isNew, false);
	}

	private void startOnGraphs() {
		activity = CropWaterActivityTest.startAnswered();
		// Tab 2 is Graphs, and idling lets it load the stored fields and draw.
		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(2));
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private GraphsActivity graphs() {
		// graphs is a private field of the activity, so it and the chart's internals are reached
		// by reflection.
		return ReflectionHelpers.getField(activity, "graphs");
	}

	/**
	 * Writes each series as its title followed by " x:y" pairs, one line per series, so a whole
	 * dataset compares as one string.
	 */
	private String seriesText(XYMultipleSeriesDataset dataset) {
		StringBuilder text = new StringBuilder();
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			text.append(series.getTitle());
			for (int i = 0; i < series.getItemCount(); i++) {
				text.append(' ').append(series.getX(i)).append(':').append(series.getY(i));
			}
			text.append('\n');
		}
		return text.toString();
	}

	private String exportCsv() throws Exception {
		shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.graphs_csv, 0);
		// The CSV action starts a chooser that wraps the send Intent, so the send is taken from
		// its EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send email...", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/csv", send.getType());
		// With writable external storage the file is CWTemp.csv in its root, shared as a file Uri,
		// and its content is read back as UTF-8.
		File file = new File(Environment.getExternalStorageDirectory(), "CWTemp.csv");
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void threeSensorFieldIsChartedAndExportedAsRunningSums() throws Exception {
		FieldBean field = DatabaseHelperTest.field("North", 3);
		save(field, true, "10", 0.5f, 0.25f, 0.125f, 3.5f);
		save(field, false, "11", 1f, 0.5f, 0.25f, 0f);
		startOnGraphs();

		Spinner names = (Spinner) activity.findViewById(R.id.selectFieldNameForGraph);
		assertEquals("North", names.getSelectedItem());
		LinearLayout graphView = (LinearLayout) activity.findViewById(R.id.graphView);
		assertTrue(graphView.getChildAt(0) instanceof GraphicalView);
		XYMultipleSeriesDataset dataset = ReflectionHelpers.getField(graphs(), "mDataset");
		// Running sums at reading 1: one foot 0.5, two feet 0.5 + 0.25 = 0.75, three feet 0.75 +
		// 0.125 = 0.875, shown as 0.88. At reading 2: 1, 1.5 and 1.75. Each x is the reading's
		// position counted from 1.
		assertEquals("One Feet 1.0:0.5 2.0:1.0\n"
				+ "Two Feet 1.0:0.75 2.0:1.5\n"
				+ "Three Feet 1.0:0.88 2.0:1.75\n"
				+ "Total Capacity 1.0:3.5 2.0:2.7\n", seriesText(dataset));
		XYMultipleSeriesRenderer renderer = ReflectionHelpers.getField(graphs(), "mRenderer");
		// The chart title names the field's soil, and x 2.0 is labelled with the second reading's
		// date.
		assertEquals("Water available for Loam", renderer.getChartTitle());
		assertEquals("6/11/24", renderer.getXTextLabels().get(2.0));
		assertEquals(Color.YELLOW, renderer.getSeriesRendererAt(2).getColor());
		assertEquals(Color.GREEN, renderer.getSeriesRendererAt(3).getColor());

		// The CSV has a quoted title, a blank line, a header row of dates and one row per series,
		// with values as charted.
		assertEquals("\"Field data for North with soil type Loam\"\n\n"
				+ " ,\"6/10/24\", \"6/11/24\"\n"
				+ "\"One Feet\",\"0.5\", \"1.0\"\n"
				+ "\"Two Feet\",\"0.75\", \"1.5\"\n"
				+ "\"Three Feet\",\"0.88\", \"1.75\"\n"
				+ "\"Total Capacity\",\"3.5\", \"2.7\"", exportCsv());

		shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.graphs_info, 0);
		assertEquals("Information", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void choosingATwoSensorFieldRedrawsWithoutDeeperRows() throws Exception {
		save(DatabaseHelperTest.field("North", 4), true, "10", 0.5f, 0.25f, 0.125f, 0f);
		save(DatabaseHelperTest.field("South", 2), true, "11", 1f, 0.5f, 0.25f, 2f);
		startOnGraphs();

		((Spinner) activity.findViewById(R.id.selectFieldNameForGraph)).setSelection(1);
		// Choosing index 1, South, the second saved field, redraws the chart after idling.
		idle();
		XYMultipleSeriesDataset dataset = ReflectionHelpers.getField(graphs(), "mDataset");
		// South has two sensors, so its stored three-foot value is not charted and no Three Feet
		// row appears; its sums are 1 and 1 + 0.5 = 1.5.
		assertEquals("One Feet 1.0:1.0\nTwo Feet 1.0:1.5\nTotal Capacity 1.0:2.0\n", seriesText(dataset));
		String csv = exportCsv();
		assertTrue(csv.startsWith("\"Field data for South"));
		assertFalse(csv.contains("Three Feet"));
		assertFalse(csv.contains("Four Feet"));
	}

	@Test
	public void savedImageGoesToTheGallery() {
		save(DatabaseHelperTest.field("North", 2), true, "10", 0.5f, 0.25f, 0f, 0f);
		startOnGraphs();

		shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.graph_image, 0);
		ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
		// The image is inserted into the external images collection under the display name
		// CropWaterGraph.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
		assertEquals("CropWaterGraph", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
		assertEquals("Image saved to Gallery", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exportWithoutWritableStorageSharesThePrivateFileThroughItsProvider() throws Exception {
		save(DatabaseHelperTest.field("North", 2), true, "10", 0.5f, 0.25f, 0f, 0f);
		// The external storage directory is placed under a file, so nothing can be created there
		// and the export takes its other path.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/dev/null/storage"));
		startOnGraphs();

		shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.graphs_csv, 0);
		// That path tells the user which mail app to use and shares a content Uri with a read
		// grant.
		assertEquals("Please use the native mail application to see the attachment", ShadowToast.getTextOfLatestToast());
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading the Uri through the content resolver goes through the app's provider and gives
		// the same CSV text.
		String csv = new String(activity.getContentResolver().openInputStream(stream).readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(csv.startsWith("\"Field data for North with soil type Loam\""));
	}

	@Test
	public void emptyTabOpensAndFillsWhenAFieldIsSaved() {
		startOnGraphs();
		// With no fields the chart area is empty and the CSV action starts nothing.
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.graphView)).getChildCount());
		shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.graphs_csv, 0);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		save(DatabaseHelperTest.field("North", 2), true, "10", 0.5f, 0.25f, 0f, 0f);
		// Idling after the save lets the already open tab pick North and draw it without the
		// activity restarting.
		idle();
		assertEquals("North", ((Spinner) activity.findViewById(R.id.selectFieldNameForGraph)).getSelectedItem());
		assertTrue(((LinearLayout) activity.findViewById(R.id.graphView)).getChildAt(0) instanceof GraphicalView);
	}
}
