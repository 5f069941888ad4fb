/*
 * Draws a line chart of stored water values for one chosen field across its sample history, and
 * lets the user export those numbers as CSV or save the chart to the gallery. onCreateView fills a
 * spinner with field names read through DatabaseHelper. Each selection runs layoutGraph, which
 * loads that field's records, builds cumulative depth series plus a total-capacity series, and
 * keeps the same values in the one..four, dates and totalCapacity lists. The menu handlers read
 * that state, so CSV export and image saving produce output only after a chart has been drawn. A
 * local "DataChanged" broadcast reloads the spinner, and onDestroy removes that receiver.
 */
package edu.norrovo.cropwater;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * <p>
 * This activity allows the user to see the graph of historical
 * as well as current water availability levels in his/her field.
 * The graph presents comparison of the values of current water
 * availability with historical water availability levels for a
 * given field. 
 * </p> <p>
 * The data is indexed by 2 parameters: Time and Depth.
 * </p>
 *
 */
public class GraphsActivity extends Fragment {
	
	// data members
	private FragmentActivity context;
	private LinearLayout mainView; //where the graph will be chilling
	private View view; // the main View passed to us by the Android runtime

	private DatabaseHelper helper; // for interacting with the database
	
	/**
	 * Capacity per soil type, indexed by position in R.array.soilTypesList. layoutGraph multiplies
	 * the matching entry by 1.5 to get the default total, so 2.2f gives 3.30.
	 */
	private float[] waterHoldingCapacity = {2.0f, 2.0f, 2.2f, 2.0f, 1.8f, 1.4f, 1.1f, 1.0f};
	
	private Spinner fieldNames; // to carry field names
	/**
	 * layoutGraph sets it to the drawn field's soil type in R.array.soilTypesList, 0 where none matches.
	 */
	private int selectedIndex;  // index into waterHoldingCapacity
	
	private GraphicalView graph; // Achart engine view which displays the graph
	
	private String[] names = null;
	private List<FieldBean> listOfFields = new ArrayList<FieldBean>(); // to carry a list of all fields in database

	/**
	 * Per-record chart values for the charted field, filled by layoutGraph in record order and
	 * read by getFieldAsCSV. Each deeper list holds running sums, so two is one foot plus two
	 * foot.
	 */
	private ArrayList<Float> one;
	private ArrayList<Float> two;
	private ArrayList<Float> three;
	private ArrayList<Float> four;
	/**
	 * Stays null until the first chart is drawn; exportAsCSV checks this to tell that there is
	 * nothing to export yet.
	 */
	private ArrayList<String> dates = null;
	private ArrayList<Float> totalCapacity;
	/**
	 * Spinner position of the charted field, used to pick its name and soil type for the CSV
	 * heading.
	 */
	private int currentField = 0;
	
	/**
	 * Both are rebuilt on every layoutGraph call, so no series or label from a previously chosen
	 * field carries over.
	 */
	private XYMultipleSeriesDataset mDataset;
	private XYMultipleSeriesRenderer mRenderer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Without this, onCreateOptionsMenu is not called for this fragment and the info, CSV and
		// image items never appear.
		setHasOptionsMenu(true);
		super.onCreateView(inflater, container, savedInstanceState);
		context = getActivity();
		
		helper = new DatabaseHelper(getActivity());
		view = inflater.inflate(R.layout.graphs_activity, container, false);
		
		// Must run after inflation, because it looks up the spinner and the chart container inside
		// view.
		setupSpinners();
				
		// register broadcast receiver
		LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, new IntentFilter("DataChanged"));
				
		
		return view;
		
	}
	
	/**
	 * Contains core logic for the view. This method updates
	 * the UI whenever any relevant change is made in the 
	 * database.
	 */
	private void setupSpinners(){
		
		// A new helper is made on every call, including each broadcast refresh.
		helper = new DatabaseHelper(context);
		fieldNames = (Spinner) view.findViewById(R.id.selectFieldNameForGraph);
		// Positions in names match positions in listOfFields, which layoutGraph and getFieldAsCSV
		// rely on when they index both by the spinner position.
		listOfFields = helper.getFieldNames();
		names = new String[listOfFields.size()];

		int i = 0;
		for(FieldBean b : listOfFields) {
			names[i] = b.getFieldName();
			i++;
		}
		
		// On a first load with no stored fields, the spinner gets no adapter and mainView stays
		// unset, so no chart can be drawn.
		if(names != null && names.length > 0) {
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names);
			fieldNames.setAdapter(adapter);
			// Each selection the spinner reports redraws the chart for that position.
			fieldNames.setOnItemSelectedListener(refreshGraphs);		
			mainView = (LinearLayout) view.findViewById(R.id.graphView);
	
		}
		
	}
	
	/**
	 * Broadcast Listener invoked whenever there is a change in the 
	 * database. This method invokes {@link #setupSpinners()} method 
	 * in order to update the UI.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Re-reading the field list lets a field added or changed elsewhere be chosen without
			// reopening the screen.
			GraphsActivity.this.setupSpinners();
			
		}
	}; 
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.graphs, menu);
		menu.findItem(R.id.graphs_info).setOnMenuItemClickListener(helpClicked);
		menu.findItem(R.id.graphs_csv).setOnMenuItemClickListener(exportAsCSV);
		menu.findItem(R.id.graph_image).setOnMenuItemClickListener(saveImage);
	}

	private MenuItem.OnMenuItemClickListener helpClicked = new MenuItem.OnMenuItemClickListener() {
		
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			
			AlertDialog dialog = new AlertDialog.Builder(GraphsActivity.this.getActivity()).create();
			dialog.setTitle("Information");
			dialog.setMessage("This feature will allow you to chart your fields’ " +
					"soil water status over time and show total soil water or " +
					"capacity as well as levels remaining for each of the three depths.");
			DialogInterface.OnClickListener listener = null;
			
			dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Dismiss", listener);
			dialog.show();
			
			// Returning false leaves the click unconsumed, so normal menu dispatch still runs.
			return false;
		}
	};
	
	private MenuItem.OnMenuItemClickListener exportAsCSV =  new MenuItem.OnMenuItemClickListener() {
		
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			
			// With no field stored nothing has been charted, so there is nothing to export.
			if(dates == null) return false;
			
			File root = Environment.getExternalStorageDirectory();
			root.mkdir();
			// When external storage is writable, the CSV is written there and shared by file URI.
			// Otherwise it goes to app-private storage and is shared by content URI.
			if(root.canWrite()) {
				File file = new File(root,"CWTemp.csv");
				// Any earlier export is deleted first, so the new content replaces it entirely.
				if(file.exists()) {
					file.delete();
				}
				
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(file);
					out.write(getFieldAsCSV().toString().getBytes());
					out.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// An incomplete file is closed and reported below, not shared.
					try { out.close(); } catch (IOException closeFailed) { }
					out = null;
				}
				
				// out is non-null here only when the open, write and close all succeeded. A failed
				// open leaves it null, and the IOException path sets it to null.
				if(out != null) {
					Intent i = new Intent(Intent.ACTION_SEND);
					i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					i.setType("text/csv");
					startActivity(Intent.createChooser(i, "Send email..."));
				}
				else {
					Toast t = Toast.makeText(GraphsActivity.this.context, "Error while attaching to email", Toast.LENGTH_LONG);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}
				
			}
			else {
				Toast t = Toast.makeText(GraphsActivity.this.context, "Please use the native mail application to see the attachment", Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				File file = null;
				FileOutputStream out = null;
				try {
					// The file stays private; CsvExportProvider lets the mail app that the share
					// grants it to read it.
					out = context.openFileOutput("CWTemp.csv", Context.MODE_PRIVATE);
					out.write(getFieldAsCSV().toString().getBytes());
					// file is set only after a successful write, and the null check on out keeps a
					// failed export from reaching the URI built below.
					file = context.getFileStreamPath("CWTemp.csv");
					out.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// An incomplete file is closed and reported below, not shared.
					try { out.close(); } catch (IOException closeFailed) { }
					out = null;
				}
				if(out != null) {
					Intent i = new Intent(Intent.ACTION_SEND);
					// The URI is the provider authority followed by the bare file name, and the
					// flag below lets the chosen mail app read it.
					i.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + CsvExportProvider.AUTHORITY + "/" + file.getName()));
					i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					i.setType("text/csv");
					startActivity(Intent.createChooser(i, "Send email..."));
				}
				else {
					t = Toast.makeText(GraphsActivity.this.context, "Error while attaching to email", Toast.LENGTH_LONG);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}
			}
			
			
			return false;
		}

	};
	
	private MenuItem.OnMenuItemClickListener saveImage = new MenuItem.OnMenuItemClickListener() {
		
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			
			// graph is null until a field has been charted, and then the item does nothing.
			if(graph != null) {
				Bitmap b = graph.toBitmap();
				
				MediaStore.Images.Media.insertImage(context.getContentResolver(), b, "CropWaterGraph", "Graph for Crop Water Exported as Image");
				Toast t = Toast.makeText(context, "Image saved to Gallery", Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}
			
			
			
			return false;
		}
	};
	
	private AdapterView.OnItemSelectedListener refreshGraphs = new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View selectedView, int index, long id) {
			
			// index is the spinner position, which matches the position in listOfFields.
			layoutGraph(index);
			
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {	}
	};
	
	/**
	 * Builds the export text from the lists layoutGraph filled, so it must run only after a chart
	 * has been drawn. The text is a quoted heading, a blank line, a date row led by an empty cell,
	 * one row per depth and a total-capacity row. Values are quoted and separated by ", ", so two
	 * records give the row "One Feet","0.5", "0.8".
	 */
	private StringBuffer getFieldAsCSV() {
		
		StringBuffer csv = new StringBuffer();
		
		csv.append("\"Field data for " + names[currentField] + " with soil type "
				+ listOfFields.get(currentField).getSoilType() + "\"\n\n");
		csv.append(" ,");
		
		// The last item gets no trailing separator, which keeps rows free of an empty final cell.
		for(int i = 0; i < dates.size(); i++) {
			if(i == dates.size() - 1)
				csv.append("\"" + dates.get(i) + "\"");
			else 
				csv.append("\"" + dates.get(i) + "\", ");
		}
		
		csv.append("\n\"One Feet\",");
		
		for(int i = 0; i < one.size(); i++) {
			if(i == one.size() - 1)
				csv.append("\"" + String.valueOf(one.get(i)) + "\"");
			else 
				csv.append("\"" + String.valueOf(one.get(i)) + "\", ");
		}
		
		csv.append("\n\"Two Feet\",");
		
		for(int i = 0; i < two.size(); i++) {
			if(i == two.size() - 1)
				csv.append("\"" + String.valueOf(two.get(i)) + "\"");
			else 
				csv.append("\"" + String.valueOf(two.get(i)) + "\", ");
		}
		
		// These rows appear only when the lists hold values, and layoutGraph fills them only for
		// three- or four-sensor fields (zero counts as three). The four-foot row is nested because
		// a four-sensor field also always has three-foot values.
		if(three.size() > 0) {
		
			csv.append("\n\"Three Feet\",");
			
			for(int i = 0; i < three.size(); i++) {
				if(i == three.size() - 1)
					csv.append("\"" + String.valueOf(three.get(i)) + "\"");
				else 
					csv.append("\"" + String.valueOf(three.get(i)) + "\", ");
			}
			
			if(four.size() > 0) {
				
				csv.append("\n\"Four Feet\",");
				
				for(int i = 0; i < four.size(); i++) {
					if(i == four.size() - 1)
						csv.append("\"" + String.valueOf(four.get(i)) + "\"");
					else 
						csv.append("\"" + String.valueOf(four.get(i)) + "\", ");
				}
			
			}
			
		}
		
		csv.append("\n\"Total Capacity\",");
		
		for(int i = 0; i < totalCapacity.size(); i++) {
			if(i == totalCapacity.size() - 1)
				csv.append("\"" + String.valueOf(totalCapacity.get(i)) + "\"");
			else 
				csv.append("\"" + String.valueOf(totalCapacity.get(i)) + "\", ");
		}
		
		return csv;
		
	}
	
	/**
	 * Rebuilds the chart for the field at the given spinner position and refreshes every list the
	 * CSV export reads from.
	 */
	private void layoutGraph(int index) {	
		
		graph = null;
		// The container is emptied so that only the newly built chart view is shown.
		mainView.removeAllViews();
		
		mDataset = new XYMultipleSeriesDataset();
		mRenderer = new XYMultipleSeriesRenderer();
		
		// data structures to contain the data
		one = new ArrayList<Float>();
		two = new ArrayList<Float>();
		three = new ArrayList<Float>();
		four = new ArrayList<Float>();
		dates = new ArrayList<String>();
		totalCapacity = new ArrayList<Float>();
		
		FieldBean fieldSelected = listOfFields.get(index);
		currentField = index;
		
		List<HistoryBean> all = helper.getAllRecordsForFieldName(fieldSelected.getFieldID());
		mRenderer.setBarSpacing(5.0);
		mRenderer.setChartTitle("Water available for " + fieldSelected.getSoilType());
		// Numeric x labels are turned off, so only the date text labels added per record appear on
		// the axis.
		mRenderer.setXLabels(0);
		
		XYSeries oneFoot = new XYSeries("One Feet");
		XYSeries twoFoot = new XYSeries("Two Feet");
		XYSeries threeFoot = new XYSeries("Three Feet");
		XYSeries fourFoot = new XYSeries("Four Feet");
		XYSeries total = new XYSeries("Total Capacity");
		
		Integer sensors = fieldSelected.getNumOfSensors();
		
		// A field with zero sensors is charted as a three-depth field.
		if(sensors.intValue() == 0) sensors = 3;
		
		String[] soilTypes = getResources().getStringArray(R.array.soilTypesList);
		selectedIndex = 0;
		// Case-insensitive match on soil type; the last match wins. No match leaves index 0, so an
		// unknown soil uses 2.0f and a default total of 3.00.
		for(int i = 0; i < soilTypes.length; i++) {
			if(soilTypes[i].equalsIgnoreCase(fieldSelected.getSoilType())) selectedIndex = i;
		}
		// A BigDecimal built from a float keeps its binary error (2.2f * 1.5f is slightly above
		// 3.3), so rounding half-up to two places gives 3.30.
		BigDecimal totalBD = new BigDecimal(waterHoldingCapacity[selectedIndex] * 1.5f);
		totalBD = totalBD.setScale(2, BigDecimal.ROUND_HALF_UP);
		
		double totalAdd = totalBD.doubleValue();
		float totalAddF = totalBD.floatValue();
		
		// Records are plotted at x = 1, 2, 3 and so on in list order, so the order
		// getAllRecordsForFieldName returns decides the order from left to right.
		for(int i=0; i<all.size(); i++) {
						
			HistoryBean h = all.get(i);

			BigDecimal bd = new BigDecimal(h.getOneFoot());
			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
			oneFoot.add(i+1, bd.doubleValue());
			one.add(bd.floatValue());

			// Each deeper series is a running sum. With one foot at 0.5 and two foot at 0.7, the
			// two-foot point is 1.20.
			BigDecimal bd1 = new BigDecimal(h.getOneFoot() + h.getTwoFoot());
			bd1 = bd1.setScale(2, BigDecimal.ROUND_HALF_UP);
			twoFoot.add(i+1, bd1.doubleValue());
			two.add(bd1.floatValue());

			if(sensors >= 3) {
				
				BigDecimal bd2 = new BigDecimal(h.getOneFoot() + h.getTwoFoot() + h.getThreeFoot());
				bd2 = bd2.setScale(2, BigDecimal.ROUND_HALF_UP);
				threeFoot.add(i+1, bd2.doubleValue());
				three.add(bd2.floatValue());

				if(sensors == 4) {
				
					BigDecimal bd3 = new BigDecimal(h.getOneFoot() + h.getTwoFoot() + h.getThreeFoot() + h.getFourFeet());
					bd3 = bd3.setScale(2, BigDecimal.ROUND_HALF_UP);
					fourFoot.add(i+1, bd3.doubleValue());
					four.add(bd3.floatValue());
					
				}
			}
			
			// A stored capacity of exactly 0.0f is replaced by the soil default computed above,
			// for example 3.00 for the first soil type.
			if(h.getCurrentCapacity() == 0.0f) {
				
				total.add(i+1, totalAdd);
				totalCapacity.add(totalAddF);
			
			}
			else {
				
				BigDecimal bd2 = new BigDecimal(h.getCurrentCapacity());
				bd2 = bd2.setScale(2, BigDecimal.ROUND_HALF_UP);
				total.add(i+1, bd2.doubleValue());
				totalCapacity.add(bd2.floatValue());
			
			}
		
			// Each record's date labels its x position and is also kept for the CSV date row.
			mRenderer.addXTextLabel(i+1, h.getCanonicalDate());
			dates.add(h.getCanonicalDate());
		}

		mDataset.addSeries(oneFoot);
		mDataset.addSeries(twoFoot);

		// Renderers are added in the same order as their series because the chart pairs them by
		// index. Adding a series without its renderer would give the following series the wrong
		// colors.
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(Color.WHITE);
		r.setFillPoints(true);
		r.setPointStyle(PointStyle.CIRCLE);
		r.setDisplayChartValues(true);
		mRenderer.addSeriesRenderer(r);

		XYSeriesRenderer r1 = new XYSeriesRenderer();
		r1.setColor(Color.CYAN);
		r1.setFillPoints(true);
		r1.setPointStyle(PointStyle.CIRCLE);
		r1.setDisplayChartValues(true);
		mRenderer.addSeriesRenderer(r1);

		if(sensors >= 3) {
			mDataset.addSeries(threeFoot);
			XYSeriesRenderer r2 = new XYSeriesRenderer();
			r2.setColor(Color.YELLOW);
			r2.setFillPoints(true);
			r2.setPointStyle(PointStyle.CIRCLE);
			r2.setDisplayChartValues(true);
			mRenderer.addSeriesRenderer(r2);
			if(sensors == 4) {
				mDataset.addSeries(fourFoot);
				XYSeriesRenderer r3 = new XYSeriesRenderer();
				r3.setColor(Color.rgb(232, 153, 78));
				r3.setFillPoints(true);
				r3.setPointStyle(PointStyle.CIRCLE);
				r3.setDisplayChartValues(true);
				mRenderer.addSeriesRenderer(r3);
			}
		}
		
		// The total series is added last so that the green renderer below pairs with it.
		mDataset.addSeries(total);
		
		XYSeriesRenderer r2 = new XYSeriesRenderer();
		r2.setColor(Color.GREEN);
		r2.setFillPoints(true);
		r2.setPointStyle(PointStyle.CIRCLE);
		r2.setDisplayChartValues(true);
		mRenderer.addSeriesRenderer(r2);
				
		// Builds a line chart from the paired series and renderers, which then fills mainView.
		graph = ChartFactory.getLineChartView(getActivity(), mDataset, mRenderer);
		graph.setBackgroundColor(Color.DKGRAY);

		graph.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mainView.addView(graph);
		
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		// Matches the registration in onCreateView, so no broadcast reaches this fragment after it
		// is destroyed.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
		
	}
	
}
