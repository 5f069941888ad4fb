/*
 * Fragment screen that takes soil-moisture sensor readings for a field and turns each reading into
 * inches of depleted water, using a polynomial curve for each soil type. It shows the results and,
 * on request, saves them with the field through DatabaseHelper. onCreateView inflates the layout,
 * wires each listener to its widget and loads the stored field names. Picking a known name fills
 * in and locks the soil type, sensor count and GPS text, and editing the name unlocks them.
 * Handlers share state through fields such as numberOfSensors, the selected date, fieldSelected
 * and availableVals: calcResults fills availableVals and the save dialog's OK handler reads it, so
 * results must be calculated before saving.
 */
package edu.norrovo.cropwater;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;

/**
 * All handlers are anonymous listener fields that share this fragment's state, so they only work
 * once onCreateView has set table and resultsTable.
 */
public class DataEntryActivity extends Fragment{
	
	/**
	 * Host activity, captured in onCreateView; used for toasts, dialogs, adapters and system
	 * services.
	 */
	private Context context;
	/**
	 * Root of the input widgets; every handler looks its views up through this table, so it must
	 * be set before updateNamesList or any listener runs.
	 */
	private TableLayout table;
	/**
	 * Number of sensor depths in use, from 2 to 4, changed only by sensorsChanged; it bounds the
	 * loops in calcResults and decides which readings the save stores.
	 */
	private int numberOfSensors = 2;
	/**
	 * Output table; calcResults makes it visible, and addClicked offers the save only while it is
	 * visible.
	 */
	private TableLayout resultsTable = null;
	/**
	 * Selected date, with the month zero-based as Calendar uses it; it starts at today and drives
	 * the date button, the maturity date and the saved timestamp.
	 */
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;
	/**
	 * Crop spinner position set by cropNameSelected: 0, 1 and 2 pick the corn, sorghum and soybean
	 * tables, and anything else picks the dry bean one.
	 */
	private int cropSelected = 0;
	/**
	 * Four times the soil's holding capacity, scaled by the allowable depletion percent; computed
	 * in calcResults and saved with the history record.
	 */
	private float currentCapacityTotal = 0.0f;
	/**
	 * Index into list of the stored field picked from the suggestions, or -1 when the name was
	 * typed or edited, which makes the save build a new field.
	 */
	private int fieldSelected = -1;
	/**
	 * Field names in the same order as list, used for the name suggestions.
	 */
	private ArrayList<String> names = null;
	/**
	 * Fetched on each location button press; onLocationChanged and the timeout both use it to stop
	 * updates.
	 */
	private LocationManager locationManager;
	/**
	 * Available water per foot from the last calculation: four entries after calcResults, with
	 * zeros past numberOfSensors, read by index when saving.
	 */
	private ArrayList<Float> availableVals;
	/**
	 * Wait dialog built on the first location request and reused; the first fix or the timeout
	 * dismisses it.
	 */
	private AlertDialog pleaseWait;
	/**
	 * Latest fix; set to null before each live request so the timeout can tell whether one
	 * arrived.
	 */
	private Location location;
	
	// Our handler for received Intents. This will be called whenever an Intent
	// with an action named "DataChanged" is broadcasted.
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

	  @Override
	  public void onReceive(Context context, Intent intent) {
		// The list is reloaded before the text is cleared, so the suggestions match the new list.
		// If an earlier pick attached the watcher, clearing the text also sets fieldSelected back
		// to -1, so a stale index into the old list is not used.
		updateNamesList();
		AutoCompleteTextView fieldName = (AutoCompleteTextView)table.findViewById(R.id.dataEntry_fieldNameEntry);
		fieldName.setText("");
	  }
	};
	
	/**
	 * Fills in days to maturity, water requirement and maturity date from the crop's values table
	 * for the chosen growth stage.
	 */
	private AdapterView.OnItemSelectedListener growthStageSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			TextView maturity = (TextView)table.findViewById(R.id.dataEntry_daysToMature);
			TextView waterUse = (TextView)table.findViewById(R.id.dataEntry_waterRequirement);
			TextView maturityDate = (TextView)table.findViewById(R.id.dataEntry_maturityDate);
			float[] values;
			
			// cropSelected is set by cropNameSelected before this listener is attached, so the
			// table matches the stage list on screen.
			if(cropSelected == 0){
				values = Constants.cornValues;
			}else if(cropSelected == 1){
				values = Constants.sorghumValues;
			}else if(cropSelected == 2){
				values = Constants.soybeanValues;
			}else{
				values = Constants.dryBeanValues;
			}
			
			//Values are stored as pairs of days to maturity and water requirement
			position = position + position;
			// Each stage takes two slots, so position was doubled: stage 3 reads days from index 6
			// and the water requirement from index 7. A stage with no pair in the table leaves the
			// three views unchanged.
			if(position < values.length){
				float days = values[position];
				float waterReq = values[position + 1];
				
				// Days are shown without decimals. The water requirement uses Locale.US so its dot
				// decimal still parses in getFloatFromString when calcResults reads it back.
				maturity.setText(String.format("%.0f", days));
				waterUse.setText(String.format(Locale.US, "%.2f", waterReq));
				
				// The maturity date counts from the selected date, not from today; with June 1
				// selected and 30 days it shows July 1 in the short date format.
				String displayDate = addDaysToDate((int) days);
				maturityDate.setText(displayDate);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	private AdapterView.OnItemSelectedListener cropNameSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Stored before the stage list is swapped, because growthStageSelected reads it to
			// pick the matching values table.
			cropSelected = position;
			Spinner spinner = (Spinner)table.findViewById(R.id.dataEntry_growthStageSpinner);
			// Dry bean stages are the default for any position past 2, matching the values choice
			// in growthStageSelected.
			String[] list = Constants.dryBeanStages;
			if(position == 0){
				list = Constants.cornStages;
			}else if(position == 1){
				list = Constants.sorghumStages;
			}else if(position == 2){
				list = Constants.soybeanStages;
			}
			
			// Each crop change gives the stage spinner a new adapter, and the stage listener is
			// attached again with it.
			ArrayAdapter<String> growthStageAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, list);
	 		spinner.setAdapter(growthStageAdapter);
	 		spinner.setOnItemSelectedListener(growthStageSelected);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	};
	
	private CompoundButton.OnCheckedChangeListener enterLastIrrigationListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The four rows that hold the last-irrigation inputs are shown or hidden together;
			// calcResults checks the same toggle to show its matching result rows.
			if(isChecked){
				TableRow r = (TableRow)table.findViewById(R.id.dataEntry_lastIrrigationRow1);
				r.setVisibility(View.VISIBLE);
				TableRow r1 = (TableRow)table.findViewById(R.id.dataEntry_lastIrrigationRow2);
				r1.setVisibility(View.VISIBLE);
				TableRow r2 = (TableRow)table.findViewById(R.id.dataEntry_lastIrrigationRow3);
				r2.setVisibility(View.VISIBLE);
				TableRow r3 = (TableRow)table.findViewById(R.id.dataEntry_lastIrrigationRow4);
				r3.setVisibility(View.VISIBLE);
			}else{
				TableRow r = (TableRow)table.findViewById(R.id.dataEntry_lastIrrigationRow1);
				r.setVisibility(View.GONE);
				TableRow r1 = (TableRow)table.findViewById(R.id.dataEntry_lastIrrigationRow2);
				r1.setVisibility(View.GONE);
				TableRow r2 = (TableRow)table.findViewById(R.id.dataEntry_lastIrrigationRow3);
				r2.setVisibility(View.GONE);
				TableRow r3 = (TableRow)table.findViewById(R.id.dataEntry_lastIrrigationRow4);
				r3.setVisibility(View.GONE);
			}
		}		
	};
	
	private AdapterView.OnItemSelectedListener soilTypeChanged = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Holding capacity per foot for the soil at this position. Positions 0 to 6 match the
			// first seven entries of waterHoldingCapacity in calcResults, and any other position
			// shows 1.0, which is also entry 7 there.
			float val = 1.0f;
			
			if(position == 0 || position == 1 || position == 3){
				val = 2.0f;
			}else if(position == 2){
				val = 2.2f;
			}else if(position == 4){
				val = 1.8f;
			}else if(position == 5){
				val = 1.4f;
			}else if(position == 6){
				val = 1.1f;
			}
			
			TextView soilCapacity = (TextView)table.findViewById(R.id.dataEntry_soilCapacity);
			// Display only: calcResults takes the capacity from its own table by spinner position,
			// not from this text.
			soilCapacity.setText(String.format("%.2f", val));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	/*
	 * This is the radio button listener. When the radio button is changed,
	 * the appropriate views are swapped.
	 */
	private RadioGroup.OnCheckedChangeListener sensorsChanged = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// These hold the third and fourth readings. Hidden ones are INVISIBLE rather than
			// GONE, so the row keeps its layout.
			EditText two = (EditText)table.findViewById(R.id.dataEntry_three);
			EditText three = (EditText)table.findViewById(R.id.dataEntry_four);
			
			// numberOfSensors follows the checked button. fieldEntered also fires this listener
			// when it checks the stored count, and any id other than the two- and three-sensor
			// buttons counts as four.
			if(checkedId == R.id.dataEntry_sensors_two){
				two.setVisibility(View.INVISIBLE);
				three.setVisibility(View.INVISIBLE);
				
				numberOfSensors = 2;
			}else if(checkedId == R.id.dataEntry_sensors_three){
				two.setVisibility(View.VISIBLE);
				three.setVisibility(View.INVISIBLE);
				
				numberOfSensors = 3;
			}else{
				two.setVisibility(View.VISIBLE);
				three.setVisibility(View.VISIBLE);
				
				numberOfSensors = 4;
			}
		}
		
	};
	
	//This function copies the gps coordinates to the clipboard
	private View.OnClickListener copyToClip = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Button b = (Button)v;
			
			//This checks to see if there is a pair of gps coordinates to copy to the clipboard
			if(b.getText().toString().contains(",")){
				// Only text that holds a comma is copied, as written by the location code in the
				// form latitude,longitude; placeholder text is ignored.
				ClipboardManager manager = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("GPS Coordinates", b.getText().toString());
				manager.setPrimaryClip(clip);
				
				Toast t = Toast.makeText(context, "GPS coordinates copied to clipboard", Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}
		}
	};
	
	/**
	 * Takes one fix: after the first callback it stops updates and closes the wait dialog, so each
	 * button press gives at most one reading.
	 */
	private LocationListener locationFound = new LocationListener() {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			
		}
		
		@Override
		public void onLocationChanged(Location loc) {
			// A non-null location also tells the pending timeout not to show its error.
			if(loc != null){
				location = loc;
			    double locationLatitude = location.getLatitude();
			    double locationLongitude = location.getLongitude();
			    TextView gpsCoords = (TextView)table.findViewById(R.id.dataEntry_gpsTextField);
			    gpsCoords.setText(locationLatitude + "," + locationLongitude);
			}else{
				Toast t = Toast.makeText(context, "Unable to get location information. Please try again later.", Toast.LENGTH_LONG);
	 			t.setGravity(Gravity.CENTER, 0, 0);
	 			t.show();
			}
			
			// Removing itself here stops the provider from writing more fixes into the coordinate
			// field.
			locationManager.removeUpdates(this);
			pleaseWait.dismiss();
		}
	};
	
	//This listener checks to see if gps is enabled and if it is then it executes a call to try to get location information
	private View.OnClickListener useCurrentLoc = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The wait dialog is built once and reused on later presses.
			if(pleaseWait == null){
				pleaseWait = new AlertDialog.Builder(context).create();
		    	pleaseWait.setTitle("Getting location information..");
		    	pleaseWait.setMessage("Please wait while we get your location information");
			}
			
			//Get location data
			locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			
			// satellitesFound only records whether the GPS status lists at least one satellite;
			// signal strength is not checked.
			GpsStatus status = locationManager.getGpsStatus(null);
			Iterable<GpsSatellite> list = status.getSatellites();
			boolean satellitesFound = false;
			Iterator<GpsSatellite> iterator = list.iterator();
			if(iterator.hasNext() == true)
				satellitesFound = true;
			
			boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER );
			boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER );
						
			String provider = null;
			
			// The network provider is preferred when both providers are enabled and a connection is
			// active.
			if(networkEnabled){
				provider = LocationManager.NETWORK_PROVIDER;
			}else if(gpsEnabled){
				provider = LocationManager.GPS_PROVIDER;
			}
			
			// The network provider is used for a live request only when a connection is active;
			// without one, the request goes to GPS.
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			
			// A live request runs when the network provider is on with a connection, or when GPS
			// is on and satellites are listed. Otherwise an enabled provider only allows the last
			// known fix, and with no provider enabled the user is asked to turn one on.
			if((networkEnabled && info != null) || (gpsEnabled && satellitesFound)){
				//First clear the GPS cache
				try{
					// Any failure of this provider command is ignored, so the request still goes
					// ahead.
					locationManager.sendExtraCommand("gps", "delete_aiding_data", null);
				}catch(Exception e){
					
				}
				// Without an active connection only GPS can give the fix. An earlier fix is cleared so
				// the timeout below sees whether this request got one.
				location = null;
				// Distance and time thresholds of 0 ask for updates as often as the provider gives
				// them; locationFound stops after the first one.
				locationManager.requestLocationUpdates(info != null ? provider : LocationManager.GPS_PROVIDER, 0, 0, locationFound);
				pleaseWait.show();
				// The handler is created on the click's thread, the UI thread, so the timeout runs
				// there too.
				Handler handler = new Handler();
				
				//Time out and show error message after 1 minute
				handler.postDelayed(new Runnable(){
				    public void run(){
				    	// A fix that arrived within the 60000 ms has already dismissed the dialog
				    	// and removed updates, so this only acts when none came.
				    	if(location == null){
				    		Toast t = Toast.makeText(context, "Request timed out! Unable to get location information. Please try again later.", Toast.LENGTH_LONG);
				 			t.setGravity(Gravity.CENTER, 0, 0);
				 			t.show();
				 			pleaseWait.dismiss();
				 			
				 			locationManager.removeUpdates(locationFound);
				    	}
				    }
				}, 60000);
		}else if(provider != null){
			// Cached fixes are tried network first, then GPS; this path requests nothing and shows
			// no wait dialog.
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			
			if(location == null)
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			
			if(location != null){
				double locationLatitude = location.getLatitude();
			    double locationLongitude = location.getLongitude();
			    TextView gpsCoords = (TextView)table.findViewById(R.id.dataEntry_gpsTextField);
			    gpsCoords.setText(locationLatitude + "," + locationLongitude);
			}else{
				Toast t = Toast.makeText(context, "Unable to get location information. Either try walking around to get a good GPS signal or try again later.", Toast.LENGTH_LONG);
	 			t.setGravity(Gravity.CENTER, 0, 0);
	 			t.show();
			}
		}else{
				Toast t = Toast.makeText(context, "Please enable location services (via GPS and/or wireless network) on your device", Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}
		}
	};
	
	//When a field name is entered into the field autotext listener this listener fires
	//The purpose of the listener is to populate other fields given a field has already been entered previously to the db
	private AdapterView.OnItemClickListener fieldEntered = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			//Disable soil type spinner and other spinners if a field name is entered
			
			TextView t = (TextView)view;
			
			// The clicked suggestion is matched against list by exact name. The first match wins,
			// and counter ends at its index.
			String fieldName = t.getText().toString();
			FieldBean field = null;
			int counter = 0;
			for(FieldBean bean: list){
				if(bean.getFieldName().equals(fieldName)){
					field = bean;
					break;
				}
				counter++;
			}
			
			// The soil spinner moves to the entry whose text matches the stored soil type,
			// ignoring case; with no match it stays where it was.
			String soilName = field.getSoilType();
			Spinner spinner = (Spinner)table.findViewById(R.id.dataEntry_soilType);
			ArrayAdapter<CharSequence> adapter = (ArrayAdapter<CharSequence>)spinner.getAdapter();
			for(int counter2 = 0; counter2 < adapter.getCount(); counter2++){
				
				if(adapter.getItem(counter2).toString().equalsIgnoreCase(soilName)){
					spinner.setSelection(counter2, true);
					break;
				}
			}
			
			String coords = field.getGpsCoord();
			
			// Stored, non-empty coordinates replace the shown ones and hide the location button.
			// Empty or null coordinates leave both as they are.
			if(coords != null){
				if(coords.length() != 0 && coords.equalsIgnoreCase("") == false){
					Button b = (Button)table.findViewById(R.id.dataEntry_useCurrLoc);
					b.setVisibility(View.INVISIBLE);
					
					TextView gpsCoords = (TextView)table.findViewById(R.id.dataEntry_gpsTextField);
			    	gpsCoords.setText(coords);
				}
			}
			
			// Soil type and sensor count are locked to the stored field; the watcher unlocks them
			// when the name is edited.
			spinner.setEnabled(false);
			
			RadioGroup radio = (RadioGroup)table.findViewById(R.id.dataEntry_numOfSensorsGroup);
			
			int sensors = field.getNumOfSensors();
			
			int checkID;
			
			// A stored count other than 2 or 3, including 0, checks the four-sensor button.
			if(sensors == 2)
				checkID = R.id.dataEntry_sensors_two;
			else if(sensors == 3)
				checkID = R.id.dataEntry_sensors_three;
			else
				checkID = R.id.dataEntry_sensors_four;
				
			// Checking fires sensorsChanged, which updates numberOfSensors and the input
			// visibility before the buttons are disabled below.
			radio.check(checkID);
			
			AutoCompleteTextView fieldEntry = (AutoCompleteTextView)table.findViewById(R.id.dataEntry_fieldNameEntry);
			// The watcher is attached only after a pick, so the unlock runs on edits made after a
			// pick.
			fieldEntry.addTextChangedListener(watcher);
			
			// Index of the picked bean in list; the save reuses that field instead of building a
			// new one.
			fieldSelected = counter;
			
			int numChildren = radio.getChildCount();
			for(int counter3 = 0; counter3 < numChildren; counter3++){
				View child = radio.getChildAt(counter3);
				child.setEnabled(false);
			}
		}
	};
	
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Any edit to the name undoes a pick. The location button returns, fieldSelected goes
			// back to -1 so the save builds a new field, and the soil and sensor controls can be
			// used again.
			Button b = (Button)table.findViewById(R.id.dataEntry_useCurrLoc);
			b.setVisibility(View.VISIBLE);
			
			fieldSelected = -1;
			Spinner spinner = (Spinner)table.findViewById(R.id.dataEntry_soilType);
			spinner.setEnabled(true);
			
			RadioGroup radio = (RadioGroup)table.findViewById(R.id.dataEntry_numOfSensorsGroup);
			radio.setActivated(true);
			
			int numChildren = radio.getChildCount();
			for(int counter3 = 0; counter3 < numChildren; counter3++){
				View child = radio.getChildAt(counter3);
				child.setEnabled(true);
			}
		}
	};
	
	/**
	 * Reads the sensor inputs and fills the results table; it also refreshes availableVals and
	 * currentCapacityTotal for the save.
	 */
	private View.OnClickListener calcResults = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Parallel id arrays indexed by sensor position 0 to 3: available-water values, their
			// labels, and depleted-water values.
			Integer[] available = {R.id.dataEntry_available1Foot, R.id.dataEntry_available2Foot, 
					R.id.dataEntry_available3Foot, R.id.dataEntry_available4Foot};
			
			Integer[] availableLabels = {R.id.dataEntry_available1FootLabel, R.id.dataEntry_available2FootLabel, 
					R.id.dataEntry_available3FootLabel, R.id.dataEntry_available4FootLabel};
			
			Integer[] idArray = {R.id.dataEntry_depletedOneFoot, R.id.dataEntry_depletedTwoFoot, 
					R.id.dataEntry_depletedThreeFoot, R.id.dataEntry_depletedFourFoot};
			
			resultsTable.setVisibility(View.VISIBLE);
			EditText one = (EditText)table.findViewById(R.id.dataEntry_one);
			
			// The list is reused across calculations and cleared first, so it holds only this
			// run's four values.
			if(availableVals != null)
				availableVals.clear();
			else
				availableVals = new ArrayList<Float>();
			
			// Holding capacity per foot, indexed by soil spinner position; it must stay in the
			// order of the soil list and of soilTypeChanged.
			float[] waterHoldingCapacity = {2.0f, 2.0f, 2.2f, 2.0f, 1.8f, 1.4f, 1.1f, 1.0f};
			
			float depthCurrentFoot;
			float depletedCurrentFoot;
			
			float fieldCapacity;
			
			float currentDepth;
			float allowableDepletion;
			float totalAvailableH20;
			float weatherIrrigation = 0.0f;
			
			EditText two = (EditText)table.findViewById(R.id.dataEntry_two);
			EditText three = (EditText)table.findViewById(R.id.dataEntry_three);
			EditText four = (EditText)table.findViewById(R.id.dataEntry_four);
						
			float temp1 = 0.0f;
			float temp2 = 0.0f;
			float temp3 = 0.0f;
			float temp4 = 0.0f;
			float temp5 = 0.0f;
			float temp6 = 0.0f;
			
			// Empty or unparsable inputs read as 0 through getFloatFromString.
			temp1 = getFloatFromString(one.getText().toString());
			temp2 = getFloatFromString(two.getText().toString());
			temp3 = getFloatFromString(three.getText().toString());
			temp4 = getFloatFromString(four.getText().toString());
			
			// depths copies the four readings here, so the soil branches below can reuse temp1 to
			// temp6 as scratch values without changing them.
			float[] depths = {temp1, temp2, temp3, temp4};
			float avg;
			
			// avg uses only the readings in use: readings of 10, 20 and 30 with three sensors give
			// 20.
			if(numberOfSensors == 2)
				avg = (temp1+temp2) / 2.0f;
			else if(numberOfSensors == 3)
				avg = (temp1+temp2+temp3) / 3.0f;
			else
				avg = (temp1+temp2+temp3+temp4) / 4.0f;
			
			// Up to two decimals, with trailing zeros dropped: 0.771444 shows as 0.77 and 1.0
			// shows as 1.
			DecimalFormat twoDecimals = new DecimalFormat("#.##");
			
			Spinner spinner = (Spinner)table.findViewById(R.id.dataEntry_soilType);
			float[] depletionArray = new float[4];
			
			int selectedSoil = spinner.getSelectedItemPosition();
			
			//Each soil type has its own curve for converting sensor readings into depleted water
			if(selectedSoil == 0){
				// Soil 0: readings below 21 count as no depletion, 200 and over as 1.0, and
				// between them a cubic in the reading is used. A reading of 100 gives 0.271 -
				// 1.272 + 2.148 - 0.376 = 0.77.
				for(int counter=0; counter < numberOfSensors;counter++){
					depthCurrentFoot = depths[counter];
					
					if(depthCurrentFoot < 21.0f){
						depletionArray[counter] = 0.0f;
					}else if(depthCurrentFoot >= 21.0f && depthCurrentFoot < 200.0f){
						temp1 = (float)(2.71e-7 * Math.pow(depthCurrentFoot, 3));
						temp2 = (float)(1.272e-4 * Math.pow(depthCurrentFoot, 2));
						temp3 = (float)(2.14804e-2 * depthCurrentFoot);
						temp5 = 3.75596e-1f;
						temp6 = (temp1 - temp2 + temp3 - temp5);
						depletionArray[counter] = temp6;
					}else if(depthCurrentFoot >= 200.0f){
						depletionArray[counter] = 1.0f;
					}
				}
			}else if(selectedSoil == 1){
				// Soil 1 uses the same 21 and 200 limits with its own cubic, and caps at 0.95 from
				// 200 up.
				for(int counter=0; counter < numberOfSensors;counter++){
					depthCurrentFoot = depths[counter];
					
					if(depthCurrentFoot < 21.0f){
						depletionArray[counter] = 0.0f;
					}else if(depthCurrentFoot >= 21.0f && depthCurrentFoot < 200.0f){
						temp1 = 1.14e-7f * (float)Math.pow(depthCurrentFoot, 3);
						temp2 = 6.76e-5f * (float)Math.pow(depthCurrentFoot, 2);
						temp3 = 1.5104e-2f * depthCurrentFoot;
						temp5 = 2.75009e-1f;
						temp6 = (temp1 - temp2 + temp3 - temp5);
						depletionArray[counter] = temp6;
					}else if(depthCurrentFoot >= 200.0f){
						depletionArray[counter] = 0.95f;
					}
				}
			}else if(selectedSoil == 2){
				// Soil 2 starts depletion at 34, and 200 and over gives 1.2.
				for(int counter=0; counter < numberOfSensors;counter++){
					depthCurrentFoot = depths[counter];
					
					if(depthCurrentFoot < 34.0f){
						depletionArray[counter] = 0.0f;
					}else if(depthCurrentFoot >= 34.0f && depthCurrentFoot < 200.0f){
						temp1 = 3.36e-7f * (float)Math.pow(depthCurrentFoot, 3);
						temp2 = 1.68e-4f * (float)Math.pow(depthCurrentFoot, 2);
						temp3 = 3.0227e-2f * depthCurrentFoot;
						temp5 = 8.19973e-1f;
						temp6 = (temp1 - temp2 + temp3 - temp5);
						depletionArray[counter] = temp6;
					}else if(depthCurrentFoot >= 200.0f){
						depletionArray[counter] = 1.2f;
					}
				}
			}else if(selectedSoil == 3){
				// Soil 3 has a lower upper limit: from 150 up the depletion is fixed at 1.2.
				for(int counter=0; counter < numberOfSensors;counter++){
					depthCurrentFoot = depths[counter];
					
					if(depthCurrentFoot < 34.0f){
						depletionArray[counter] = 0.0f;
					}else if(depthCurrentFoot >= 34.0f && depthCurrentFoot < 150.0f){
						temp1 = 6.87e-7f * (float)Math.pow(depthCurrentFoot, 3);
						temp2 = 2.21e-4f * (float)Math.pow(depthCurrentFoot, 2);
						temp3 = 3.09663e-2f * depthCurrentFoot;
						temp5 = 7.971394e-1f;
						temp6 = (temp1 - temp2 + temp3 - temp5);
						depletionArray[counter] = temp6;
					}else if(depthCurrentFoot >= 150.0f){
						depletionArray[counter] = 1.2f;
					}
				}
			}else if(selectedSoil == 4){
				// Soils 4 to 7 start at a reading of 1. Soil 4 uses a quartic: a reading of 50
				// gives 0.4206 - 1.7125 + 2.1575 - 0.0306 - 0.0045 = 0.83, and 101 and over gives
				// 1.6.
				for(int counter=0; counter < numberOfSensors;counter++){
					depthCurrentFoot = depths[counter];
					
					if(depthCurrentFoot < 1.0f){
						depletionArray[counter] = 0.0f;
					}else if(depthCurrentFoot >= 1.0f && depthCurrentFoot < 101.0f){
						temp1 = 6.73e-8f * (float)Math.pow(depthCurrentFoot, 4);
						temp2 = 1.37e-5f * (float)Math.pow(depthCurrentFoot, 3);
						temp3 = 8.63e-4f * (float)Math.pow(depthCurrentFoot, 2);
						temp4 = 6.11e-4f * depthCurrentFoot;
						temp5 = 4.52e-3f;
						temp6 = (temp1 - temp2 + temp3 - temp4 - temp5);
						depletionArray[counter] = temp6;
					}else if(depthCurrentFoot >= 101.0f){
						depletionArray[counter] = 1.6f;
					}
				}
			}else if(selectedSoil == 5){
				// Soil 5 uses a cubic from 1 up to 101, and a fixed 1.4 beyond that.
				for(int counter=0; counter < numberOfSensors;counter++){
					depthCurrentFoot = depths[counter];
					
					if(depthCurrentFoot < 1.0f){
						depletionArray[counter] = 0.0f;
					}else if(depthCurrentFoot >= 1.0f && depthCurrentFoot < 101.0f){
						temp1 = 1.86e-6f * (float)Math.pow(depthCurrentFoot, 3);
						temp2 = 2.6592e-4f * (float)Math.pow(depthCurrentFoot, 2);
						temp3 = 2.2135e-2f * depthCurrentFoot;
						temp5 = 1.27e-2f;
						temp6 = (temp1 - temp2 + temp3 - temp5);
						depletionArray[counter] = temp6;
					}else if(depthCurrentFoot >= 101.0f){
						depletionArray[counter] = 1.4f;
					}
				}
			}else if(selectedSoil == 6){
				// Soil 6 uses a cubic from 1 up to 101, and a fixed 1.1 beyond that.
				for(int counter=0; counter < numberOfSensors;counter++){
					depthCurrentFoot = depths[counter];
					
					if(depthCurrentFoot < 1.0f){
						depletionArray[counter] = 0.0f;
					}else if(depthCurrentFoot >= 1.0f && depthCurrentFoot < 101.0f){
						temp1 = 4.63e-7f * (float)Math.pow(depthCurrentFoot, 3);
						temp2 = 9.05e-5f * (float)Math.pow(depthCurrentFoot, 2);
						temp3 = 1.556e-2f * depthCurrentFoot;
						temp5 = 7.287e-3f;
						temp6 = (temp1 - temp2 + temp3 - temp5);
						depletionArray[counter] = temp6;
					}else if(depthCurrentFoot >= 101.0f){
						depletionArray[counter] = 1.1f;
					}
				}
			}else if(selectedSoil == 7){
				// Soil 7 uses a quartic up to 80 and adds its linear term, where soil 4 subtracts
				// it; 80 and over gives 1.0.
				for(int counter=0; counter < numberOfSensors;counter++){
					depthCurrentFoot = depths[counter];
					
					if(depthCurrentFoot < 1.0f){
						depletionArray[counter] = 0.0f;
					}else if(depthCurrentFoot >= 1.0f && depthCurrentFoot < 80.0f){
						temp1 = 1.77e-7f * (float)Math.pow(depthCurrentFoot, 4);
						temp2 = 2.66e-5f * (float)Math.pow(depthCurrentFoot, 3);
						temp3 = 1.13e-3f * (float)Math.pow(depthCurrentFoot, 2);
						temp4 = 1.842e-3f;
						temp4 = temp4 * depthCurrentFoot;
						temp5 = 5.69e-4f;
						temp6 = (temp1 - temp2 + temp3 + temp4 - temp5);
						depletionArray[counter] = temp6;
					}else if(depthCurrentFoot >= 80.0f){
						depletionArray[counter] = 1.0f;
					}
				}
			}
			
			// Depletion per foot is shown for each sensor in use and added to the total; rows for
			// unused depths are hidden.
			float totalWaterDepleted = 0.0f;
			
			//Now set the row labels for output by looping through
			for(int counter = 0; counter < numberOfSensors; counter++){
				depletedCurrentFoot = depletionArray[counter];
				TextView t = (TextView)resultsTable.findViewById(idArray[counter]);
				t.setText("  @" + (counter + 1) + " Foot: " + twoDecimals.format(depletedCurrentFoot));
				totalWaterDepleted = totalWaterDepleted + depletedCurrentFoot;
				t.setVisibility(View.VISIBLE);
			}
			
			//Make invisible the rows that don't have a value
			for(int i = numberOfSensors; i < 4; i++){
				TextView t = (TextView)resultsTable.findViewById(idArray[i]);
				t.setVisibility(View.GONE);
			}
			
			TextView t = (TextView)resultsTable.findViewById(R.id.dataEntry_totalDepleted);
			t.setText(twoDecimals.format(totalWaterDepleted));
			
			RadioGroup depletion = (RadioGroup)table.findViewById(R.id.dataEntry_waterDepletionGroup);
			int radioId = depletion.getCheckedRadioButtonId();
			RadioButton selectedRadioButton = (RadioButton)depletion.findViewById(radioId);
			String radioText = selectedRadioButton.getText().toString();
						
			//The radio button text is a percentage, so drop the trailing percent sign
			allowableDepletion = Integer.parseInt(radioText.substring(0, radioText.length() - 1));
			TextView t1 = (TextView)resultsTable.findViewById(R.id.dataEntry_readilyAvailCropWaterPercent);
			t1.setText("Readily crop available soil water left at " + radioText + " of the field capacity as irrigation threshold");
			
			// currentDepth starts as the soil's capacity per foot and is then cut to the readily
			// available part. Soil 0 at 50% gives 2.0 * 0.5 = 1.0 per foot, and
			// currentCapacityTotal = 4 * 2.0 * 0.5 = 4.0, whatever the sensor count.
			currentDepth = waterHoldingCapacity[selectedSoil];
			fieldCapacity = waterHoldingCapacity[selectedSoil];
			currentCapacityTotal = (4.0f * currentDepth) * (allowableDepletion/100);
			
			currentDepth = currentDepth * (allowableDepletion/100);
			totalAvailableH20 = 0.0f;
			
			// Available water per foot is the readily available depth minus that foot's depletion,
			// floored at 0: 1.0 - 0.77 leaves 0.23. Only positive values add to the total.
			for(int index = 0; index < numberOfSensors; index++){
				temp2 = depletionArray[index];
				temp3 = currentDepth - temp2;
				TextView t2 = (TextView)resultsTable.findViewById(available[index]);
				if(temp3 > 0){
					t2.setText(twoDecimals.format(temp3));
					totalAvailableH20 = totalAvailableH20 + temp3;
					// The value is rounded to two decimals through the formatter before it is
					// stored, so history holds what the table shows; the same formatter reads it
					// back, whatever the locale's decimal separator.
					availableVals.add(twoDecimals.parse(twoDecimals.format(temp3), new ParsePosition(0)).floatValue());
				}else{
					availableVals.add(0.0f);
					t2.setText("0");
				}
				
				t2.setVisibility(View.VISIBLE);
				
				t2 = (TextView)resultsTable.findViewById(availableLabels[index]);
				t2.setVisibility(View.VISIBLE);
			}
			
			//Hide any values that we don't need
			for(int i = numberOfSensors; i < 4; i++){
				// Unused depths are hidden and padded with 0 in availableVals, so the save can
				// read indices 0 to 3 whatever the sensor count.
				TextView t2 = (TextView)resultsTable.findViewById(available[i]);
				t2.setVisibility(View.GONE);
				
				availableVals.add(0.0f);
				
				t2 = (TextView)resultsTable.findViewById(availableLabels[i]);
				t2.setVisibility(View.GONE);
			}
			
			TextView t2 = (TextView)resultsTable.findViewById(R.id.dataEntry_totalAvailable);
			t2.setText(twoDecimals.format(totalAvailableH20));
			
			TextView t3 = (TextView)resultsTable.findViewById(R.id.dataEntry_avgToThreeFeet);
			t3.setText("Average reading down to " + numberOfSensors + " feet: " + twoDecimals.format(avg));
			
			TextView t4 = (TextView)resultsTable.findViewById(R.id.dataEntry_resultsFor);
			// The heading names the soil currently selected in the spinner.
			t4.setText("Results for " + spinner.getSelectedItem().toString());
			
			ToggleButton lastIrrigationOption = (ToggleButton)table.findViewById(R.id.dataEntry_lastIrrigationToggleButton);
			
			TableRow row1 = (TableRow)resultsTable.findViewById(R.id.dataEntry_LIRow1);
			TableRow row2 = (TableRow)resultsTable.findViewById(R.id.dataEntry_LIRow2);
			TableRow row3 = (TableRow)resultsTable.findViewById(R.id.dataEntry_LIRow3);
			TableRow row4 = (TableRow)resultsTable.findViewById(R.id.dataEntry_LIRow4);
			
			TextView rainPlusIrrigation = (TextView)resultsTable.findViewById(R.id.dataEntry_rainPlusIrrigation);
			
			// The water-balance rows apply only when the last-irrigation toggle is on; otherwise
			// they are hidden and the message is cleared.
			if(lastIrrigationOption.isChecked()){
				row1.setVisibility(View.VISIBLE);
				row2.setVisibility(View.VISIBLE);
				row3.setVisibility(View.VISIBLE);
				row4.setVisibility(View.VISIBLE);
				
				TextView t5 = (TextView)table.findViewById(R.id.dataEntry_waterRequirement);
				String waterReq = t5.getText().toString();
				// The requirement text was written by growthStageSelected; empty text reads as 0.
				float waterRequirementTillMaturity = getFloatFromString(waterReq);
				t5 = (TextView)resultsTable.findViewById(R.id.dataEntry_water4Maturity);
				t5.setText(waterReq);
		 		
				// Remaining water is full capacity over the measured depths minus total depletion:
				// 3 sensors, capacity 2.0 and depletion 1.5 give 4.5. Taking off a requirement of
				// 6.0 gives a balance of -1.5.
				currentDepth = (numberOfSensors * fieldCapacity) - totalWaterDepleted;
				t5 = (TextView)resultsTable.findViewById(R.id.dataEntry_remaingReadilyAvail);
				t5.setText(twoDecimals.format(currentDepth));
				
				weatherIrrigation = currentDepth - waterRequirementTillMaturity;
				t5 = (TextView)resultsTable.findViewById(R.id.dataEntry_waterBalance);
				t5.setText(twoDecimals.format(weatherIrrigation));
				
				// Next, the water that must stay in the soil at the threshold is taken off: 3 *
				// (2.0 - 2.0 * 50/100) = 3.0, so -1.5 becomes -4.5 and the message asks for 4.5
				// inches.
				float tempval = (numberOfSensors * (fieldCapacity - (fieldCapacity * allowableDepletion/100)));
				weatherIrrigation = weatherIrrigation - tempval;
				t5 = (TextView)resultsTable.findViewById(R.id.dataEntry_remWaterAtMaturity);
				t5.setText(twoDecimals.format(weatherIrrigation));
				
				// Only a negative result means water is needed, and its size is shown; zero or
				// more shows 0 inches with a different background color.
				if(weatherIrrigation < 0){
					weatherIrrigation = weatherIrrigation * -1;
					rainPlusIrrigation.setText("Rain plus irrigation need to equal " + twoDecimals.format(weatherIrrigation) + " inches");
					rainPlusIrrigation.setBackgroundColor(Color.rgb(92, 137, 132));
				}else{
					rainPlusIrrigation.setText("Rain plus irrigation need to equal 0 inches");
					rainPlusIrrigation.setBackgroundColor(Color.rgb(182, 96, 56));
				}
			}else{
				row1.setVisibility(View.GONE);
				row2.setVisibility(View.GONE);
				row3.setVisibility(View.GONE);
				row4.setVisibility(View.GONE);
				
				rainPlusIrrigation.setText("");
				rainPlusIrrigation.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	};
	
	private DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			selectedYear = year;
			// monthOfYear is zero-based like Calendar, so selectedMonth can go straight into
			// GregorianCalendar.
			selectedMonth = monthOfYear;
			selectedDay = dayOfMonth;
			
			// The button text follows the date and is also the canonical date saved with the
			// record.
			updateButtonTitle();
		}
	};
	
	private View.OnClickListener changeDate = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The picker opens on the current selection and blocks dates later than now.
			DatePickerDialog datePicker = new DatePickerDialog(getActivity(), onDateSet, selectedYear, selectedMonth, selectedDay);
			datePicker.getDatePicker().setMaxDate((new Date()).getTime());
			datePicker.show();
		}
	};
	
	private void updateButtonTitle(){
		// Short date in the device locale; selectedMonth is zero-based, which matches
		// GregorianCalendar.
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		CharSequence st = df.format(new GregorianCalendar(selectedYear, selectedMonth, selectedDay).getTime());
		Button dateTitle = (Button)table.findViewById(R.id.dataEntry_date);
		dateTitle.setText(st);
	}
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState){
		
		// Retaining the instance keeps this fragment object and its fields across configuration
		// changes, while this method still rebuilds the view; the options menu comes from
		// onCreateOptionsMenu.
		this.setHasOptionsMenu(true);
		this.setRetainInstance(true);
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		context = getActivity();
		
		View view = inflater.inflate(R.layout.data_entry_fragment, container, false);
 
		// table must be set before updateNamesList, which looks up the name entry through it.
		table = (TableLayout)view.findViewById(R.id.dataEntry_dataEntryTable);
		resultsTable = (TableLayout)view.findViewById(R.id.dataEntry_resultsTable);
		
		updateNamesList();
		
		Spinner spinner = (Spinner)view.findViewById(R.id.dataEntry_soilType);
		// The soil list order comes from the soilTypesList resource and must match the position
		// tables in soilTypeChanged and calcResults.
		ArrayAdapter<CharSequence> soilAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.soilTypesList, android.R.layout.simple_spinner_dropdown_item);
      	spinner.setAdapter(soilAdapter);
      	spinner.setOnItemSelectedListener(soilTypeChanged);
      	
      	Button dateTitle = (Button)view.findViewById(R.id.dataEntry_date);
    	dateTitle.setOnClickListener(changeDate);
    	
    	TextView gpsCoords = (TextView)view.findViewById(R.id.dataEntry_gpsTextField);
    	gpsCoords.setOnClickListener(copyToClip);
    	
    	Button useCurLoc = (Button)view.findViewById(R.id.dataEntry_useCurrLoc);
    	useCurLoc.setOnClickListener(useCurrentLoc);
      	
		Button calc = (Button)view.findViewById(R.id.dataEntry_calc);
		calc.setOnClickListener(calcResults);
		
		// The date starts at today each time the view is created, and the button title is set only
		// after all three parts are set.
		Calendar c = Calendar.getInstance();
		selectedDay = c.get(Calendar.DAY_OF_MONTH);
		selectedMonth = c.get(Calendar.MONTH);
		selectedYear = c.get(Calendar.YEAR);
				
		updateButtonTitle();
		
    	RadioGroup sensors = (RadioGroup)view.findViewById(R.id.dataEntry_numOfSensorsGroup);
    	sensors.setOnCheckedChangeListener(sensorsChanged);
    	
    	ToggleButton toggle = (ToggleButton)view.findViewById(R.id.dataEntry_lastIrrigationToggleButton);
    	toggle.setOnCheckedChangeListener(enterLastIrrigationListener);
    	
    	// The crop spinner's listener fills the growth stage spinner, whose own listener fills in
    	// maturity and water requirement.
    	spinner = (Spinner)view.findViewById(R.id.dataEntry_cropTypeSpinner);
    	ArrayAdapter<String> nameAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, Constants.cropNames);
 		spinner.setAdapter(nameAdapter);
 		spinner.setOnItemSelectedListener(cropNameSelected);
    	    	
    	//Register listener so the field names are refreshed when the stored data changes
    	LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(mMessageReceiver,
				new IntentFilter("DataChanged"));
		
		return view;
	}
	
	@Override
	public void onDestroy(){
	  super.onDestroy();
	  
	  // Unregister since the fragment is being destroyed.
	  LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(mMessageReceiver);
	}
	/**
	 * Stored fields from the last load; fieldSelected indexes into it and names follows its order.
	 */
	private ArrayList<FieldBean> list;
	/**
	 * Reads the fields through DatabaseHelper, rebuilds names, and gives the name entry a new
	 * suggestion adapter with fieldEntered as its click handler.
	 */
	private void updateNamesList(){
		DatabaseHelper db = new DatabaseHelper(getActivity());
		list = db.getFieldNames();
		names = new ArrayList<String>();
		for(FieldBean bean: list){
			names.add(bean.getFieldName());
		}
		
		AutoCompleteTextView fieldEntry = (AutoCompleteTextView)table.findViewById(R.id.dataEntry_fieldNameEntry);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names);
		fieldEntry.setAdapter(adapter);
		fieldEntry.setOnItemClickListener(fieldEntered);
	}
	
	/**
	 * Adds days to the selected date. Calendar carries into later months and years, so Dec 20 plus
	 * 20 days gives Jan 9, formatted as a short date in the default locale.
	 */
	private String addDaysToDate(int days){
		Calendar c = new GregorianCalendar(selectedYear, selectedMonth, selectedDay);
		c.add(Calendar.DAY_OF_MONTH, days);
		
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
		return df.format(c.getTime());
	}
	
	/**
	 * Parses with Float.parseFloat, which expects a dot decimal; empty or malformed text gives 0
	 * instead of an error.
	 */
	private float getFloatFromString(String str){
		float f = 0.0f;
		
		try{
			f = Float.parseFloat(str);
		}catch(NumberFormatException e){
			//Do nothing
		}
		
		return f;
	}
	
	//Inflate the menu and hook up its items
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		// Both item listeners are attached here because the items exist only after the menu is
		// inflated.
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.data_entry, menu);
		menu.findItem(R.id.addToHist).setOnMenuItemClickListener(addClicked);
		menu.findItem(R.id.dataEntry_info).setOnMenuItemClickListener(helpClicked);
	}
	
	private MenuItem.OnMenuItemClickListener helpClicked = new MenuItem.OnMenuItemClickListener() {
		
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// Shows fixed help text; the null listener on the neutral button means pressing it
			// only closes the dialog.
			AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
			dialog.setTitle("Information");
			dialog.setMessage("This app has been developed to calculate the soil water that remains and/or has been used in your field. You input your Watermark Sensor Readings at the 1’, 2’ and 3’ depths and select your soil type from the Nebraska soils listed. You can use it to chart various fields or simply calculate the water used or remaining in your field. After inputting the field name, soil type and sensor readings simply hit calculate and the water remaining or depleted is calculated. If you want to graph the info, press the \"Add to History\" menu button and it will be saved so that it can be viewed by going to the history or graph tabs.\nYou can also \"use your current location\" to mark the watermark sensor's location. To copy the coordinates, just press the button");
			
			DialogInterface.OnClickListener listener = null;
			dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Dismiss", listener);
			dialog.show();
			return false;
		}
	};
	private MenuItem.OnMenuItemClickListener addClicked = new MenuItem.OnMenuItemClickListener() {
		
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// The save is offered only while the results table is visible, which calcResults sets;
			// otherwise a toast asks the user to calculate first.
			if(resultsTable.getVisibility() == View.VISIBLE){
				AlertDialog areYouSure = new AlertDialog.Builder(getActivity()).create();
				areYouSure.setCanceledOnTouchOutside(true);
				areYouSure.setTitle("Warning..");
				areYouSure.setMessage("Are you sure you want to add record to history?");
	    		areYouSure.setButton(DialogInterface.BUTTON_POSITIVE, "OK", okbutton);
	    		areYouSure.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", okbutton);
				areYouSure.show();
			}else{
				Toast t = Toast.makeText(context, "Please calculate the results first", Toast.LENGTH_LONG);
	 			t.setGravity(Gravity.CENTER, 0, 0);
	 			t.show();
			}
			
			return false;
		}
	};
	
	/**
	 * A name made only of spaces counts as missing.
	 */
	private boolean validateInputs(){
		EditText t = (EditText)table.findViewById(R.id.dataEntry_fieldNameEntry);
		String field = t.getText().toString().trim();
		
		if(field.length() == 0){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Builds a HistoryBean from the screen and the last calculation, picks or builds its
	 * FieldBean, and passes both to DatabaseHelper.
	 */
	private DialogInterface.OnClickListener okbutton = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Both dialog buttons share this listener, so only OK saves and Cancel just closes the
			// dialog.
			if(which == DialogInterface.BUTTON_POSITIVE){
				boolean valid = validateInputs();
				if(valid){
					HistoryBean history = new HistoryBean();
					// The date is saved as the button's text, which is the locale's short date.
					Button b = (Button)table.findViewById(R.id.dataEntry_date);
					history.setCanonicalDate(b.getText().toString());
					
					// availableVals holds four entries after any calculation, with zeros for
					// unused depths.
					history.setOneFoot(availableVals.get(0));
					history.setTwoFoot(availableVals.get(1));
					history.setThreeFoot(availableVals.get(2));
					history.setFourFeet(availableVals.get(3));
					
					EditText edit = (EditText)table.findViewById(R.id.dataEntry_one);
					CharSequence text = edit.getText();
					if(text != null){
						history.setReadingOne(getFloatFromString(edit.getText().toString()));
					}else{
						history.setReadingOne(0.0f);
					}
					
					EditText edit1 = (EditText)table.findViewById(R.id.dataEntry_two);
					if(edit1.getText() != null){
						history.setReadingTwo(getFloatFromString(edit1.getText().toString()));
					}else{
						history.setReadingTwo(0.0f);
					}
					
					EditText edit2 = (EditText)table.findViewById(R.id.dataEntry_three);
					// The third and fourth readings are kept only when the sensor count covers
					// them; otherwise 0 is stored even if the hidden input has text.
					if(edit2.getText() != null && numberOfSensors >= 3){
						history.setReadingThree(getFloatFromString(edit2.getText().toString()));
					}else{
						history.setReadingThree(0.0f);
					}
					
					EditText edit3 = (EditText)table.findViewById(R.id.dataEntry_four);
					if(edit3.getText() != null && numberOfSensors == 4){
						history.setReadingFour(getFloatFromString(edit3.getText().toString()));
					}else{
						history.setReadingFour(0.0f);
					}
					
					history.setCurrentCapacity(currentCapacityTotal);
					
					Calendar c = Calendar.getInstance();
					
					// The timestamp combines the selected date with the current time of day and is
					// stored as milliseconds since the epoch, in a string.
					GregorianCalendar cal = new GregorianCalendar(selectedYear, selectedMonth, selectedDay, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
					
					history.setTimestamp("" + cal.getTime().getTime());
					
					FieldBean field;
					boolean newField = false;
					boolean fieldEdited = false;
					
					// -1 means no stored field is picked, so a new field is built from the name,
					// soil, sensor count and coordinates on screen; the placeholder text GPS
					// Coordinates is saved as N/A.
					if(fieldSelected == -1){
						field = new FieldBean();
						EditText edit4 = (EditText)table.findViewById(R.id.dataEntry_fieldNameEntry);
						field.setFieldName(edit4.getText().toString());
						
						Spinner spinner = (Spinner)table.findViewById(R.id.dataEntry_soilType);
						field.setSoilType(spinner.getSelectedItem().toString());
						field.setNumOfSensors(numberOfSensors);
						Button b1 = (Button)table.findViewById(R.id.dataEntry_gpsTextField);
						text = b1.getText();
						if(text != null){
							String str = text.toString();
							if(str.equalsIgnoreCase("GPS Coordinates")){
								field.setGpsCoord("N/A");
							}else
								field.setGpsCoord(str);
						}
						
						newField = true;
					}else{
						// A picked field is reused; only a stored sensor count of 0 is filled in
						// from the current count, and fieldEdited records that.
						field = list.get(fieldSelected);
						
						if(field.getNumOfSensors() == 0){
							field.setNumOfSensors(numberOfSensors);
							fieldEdited = true;
						}
					}
					
					DatabaseHelper helper = new DatabaseHelper(context);
					// The two flags pass along whether the field was built here or had its sensor
					// count filled in.
					helper.addDataToHistory(context, history, field, newField, fieldEdited);
				}else{
					Toast t = Toast.makeText(context, "Please enter a field name", Toast.LENGTH_LONG);
		 			t.setGravity(Gravity.CENTER, 0, 0);
		 			t.show();
				}
		}
		}
	};
}
