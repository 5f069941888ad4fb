/*
 * Exercises the data entry tab: depletion and available water from sensor readings,
 * last-irrigation and maturity figures, saving a reading to history through the options menu,
 * reusing a stored field, and taking coordinates from location services. Each test starts the app
 * past the rate-us dialog. Helpers set views directly, click, and then idle the main looper so
 * that listeners and posted work run before values are read back as displayed text. Location and
 * connectivity come from Robolectric shadows, so each test sets its own providers, last known
 * locations and live updates.
 */
package edu.norrovo.cropwater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DataEntryActivityTest {

	private CropWaterActivity activity;

	@Before
	public void start() {
		// startAnswered seeds the rate-us answer, so no dialog covers the tab.
		activity = CropWaterActivityTest.startAnswered();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Idling lets the spinner's selection listener run before dependent values are read.
	 */
	private void select(int spinnerId, int position) {
		((Spinner) activity.findViewById(spinnerId)).setSelection(position);
		idle();
	}

	/**
	 * Checks the sensor-count radio button first, then fills as many of the four reading boxes as
	 * there are readings, then presses Calculate. Boxes beyond the given readings keep whatever
	 * they held.
	 */
	private void calculate(int sensorsId, String... readings) {
		((RadioGroup) activity.findViewById(R.id.dataEntry_numOfSensorsGroup)).check(sensorsId);
		int[] ids = { R.id.dataEntry_one, R.id.dataEntry_two, R.id.dataEntry_three, R.id.dataEntry_four };
		for (int i = 0; i < readings.length; i++) {
			((EditText) activity.findViewById(ids[i])).setText(readings[i]);
		}
		activity.findViewById(R.id.dataEntry_calc).performClick();
		idle();
	}

	private void addToHistory() {
		// Goes through the activity's options menu, as a tap on the add-to-history item would.
		shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.addToHist, 0);
		idle();
	}

	private void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message check makes sure the dialog being confirmed is the add-to-history one and
		// not an older dialog.
		assertEquals("Are you sure you want to add record to history?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void calculateFillsDepletedAndAvailable() {
		select(R.id.dataEntry_soilType, 0);
		// Soil 0 is Silt Loam, with capacity 2.00, as the results heading below also shows.
		assertEquals("2.00", text(R.id.dataEntry_soilCapacity));
		assertFalse(shown(R.id.dataEntry_resultsTable));
		// Trace: the average is (100 + 10) / 2 = 55. Each available value is 1 minus that foot's
		// depleted value, 1 − 0.77 = 0.23 and 1 − 0 = 1, which is half the 2.00 capacity less
		// depletion. The total is 0.23 + 1 = 1.23.
		calculate(R.id.dataEntry_sensors_two, "100", "10");

		assertTrue(shown(R.id.dataEntry_resultsTable));
		assertEquals("  @1 Foot: 0.77", text(R.id.dataEntry_depletedOneFoot));
		assertEquals("  @2 Foot: 0", text(R.id.dataEntry_depletedTwoFoot));
		assertFalse(shown(R.id.dataEntry_depletedThreeFoot));
		assertEquals("0.77", text(R.id.dataEntry_totalDepleted));
		assertEquals("Readily crop available soil water left at 50% of the field capacity as irrigation threshold",
				text(R.id.dataEntry_readilyAvailCropWaterPercent));
		assertEquals("0.23", text(R.id.dataEntry_available1Foot));
		assertEquals("1", text(R.id.dataEntry_available2Foot));
		assertFalse(shown(R.id.dataEntry_available3FootLabel));
		assertEquals("1.23", text(R.id.dataEntry_totalAvailable));
		assertEquals("Average reading down to 2 feet: 55", text(R.id.dataEntry_avgToThreeFeet));
		assertEquals("Results for Silt Loam", text(R.id.dataEntry_resultsFor));
		// Without last irrigation toggled, its rows stay hidden and the rain-plus-irrigation text
		// is empty.
		assertFalse(shown(R.id.dataEntry_LIRow1));
		assertEquals("", text(R.id.dataEntry_rainPlusIrrigation));
	}

	@Test
	public void soilCapacityAndCurvesAtThresholdsAndCap() {
		// Rows are soils 0 to 7, each giving the shown capacity and the expected depleted text at
		// two, three and four feet.
		String[][] expected = { { "2.00", "0.02", "1", "1" }, { "2.00", "0.01", "0.95", "0.95" },
				{ "2.20", "0.03", "1.19", "1.2" }, { "2.00", "0.03", "1.18", "1.2" },
				{ "1.80", "-0", "1.59", "1.6" }, { "1.40", "0.01", "1.4", "1.4" },
				{ "1.10", "0.01", "1.11", "1.1" }, { "1.00", "0", "0.98", "1" } };
		// Per soil, the first sensor reads half a unit under lower and must show depleted 0. The
		// second reads lower, the third one under upper, and the fourth reads upper itself, the
		// threshold and cap readings of the test name.
		int[] lower = { 21, 21, 34, 34, 1, 1, 1, 1 };
		int[] upper = { 200, 200, 200, 150, 101, 101, 101, 80 };
		int[] depleted = { R.id.dataEntry_depletedOneFoot, R.id.dataEntry_depletedTwoFoot,
				R.id.dataEntry_depletedThreeFoot, R.id.dataEntry_depletedFourFoot };
		for (int soil = 0; soil < 8; soil++) {
			select(R.id.dataEntry_soilType, soil);
			assertEquals(expected[soil][0], text(R.id.dataEntry_soilCapacity));
			// Readings go in as text, so lower − 0.5 as a float prints as, for example, "20.5".
			calculate(R.id.dataEntry_sensors_four, (lower[soil] - 0.5f) + "", lower[soil] + "", (upper[soil] - 1) + "", upper[soil] + "");
			for (int foot = 0; foot < 4; foot++) {
				String value = foot == 0 ? "0" : expected[soil][foot];
				// The message names soil and foot so a failure shows which pair differs; expected
				// text such as "-0" is compared exactly as displayed.
				assertEquals("soil " + soil + " foot " + (foot + 1), "  @" + (foot + 1) + " Foot: " + value, text(depleted[foot]));
			}
		}
	}

	@Test
	public void sensorCountDecidesWhichReadingsCount() {
		int[] sensorIds = { R.id.dataEntry_sensors_two, R.id.dataEntry_sensors_three, R.id.dataEntry_sensors_four };
		String[] averages = { "45", "60", "75" };
		String[] totals = { "0.68", "1.4", "2.24" };
		for (int i = 0; i < 3; i++) {
			// The same four readings go in each round, and only the checked count decides how many
			// are used. Trace: two sensors average (30 + 60) / 2 = 45, three average (30 + 60 +
			// 90) / 3 = 60, and four average (30 + 60 + 90 + 120) / 4 = 75.
			calculate(sensorIds[i], "30", "60", "90", "120");
			// The third and fourth boxes and the deeper result rows show only when the sensor
			// count reaches them.
			assertEquals(i >= 1, shown(R.id.dataEntry_three));
			assertEquals(i == 2, shown(R.id.dataEntry_four));
			assertEquals("Average reading down to " + (i + 2) + " feet: " + averages[i], text(R.id.dataEntry_avgToThreeFeet));
			assertEquals(totals[i], text(R.id.dataEntry_totalDepleted));
			assertEquals(i >= 1, shown(R.id.dataEntry_depletedThreeFoot));
			assertEquals(i == 2, shown(R.id.dataEntry_available4Foot));
		}
	}

	@Test
	public void lastIrrigationGivesMaturityAndRainPlusIrrigation() {
		activity.findViewById(R.id.dataEntry_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The date picker cannot go past the present time.
		assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
		picker.updateDate(2024, 5, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Dates are shown in the default locale's short format, so the expected text is built the
		// same way.
		DateFormat shortDate = DateFormat.getDateInstance(DateFormat.SHORT);
		assertEquals(shortDate.format(new GregorianCalendar(2024, 5, 1).getTime()), text(R.id.dataEntry_date));

		((ToggleButton) activity.findViewById(R.id.dataEntry_lastIrrigationToggleButton)).setChecked(true);
		idle();
		assertTrue(shown(R.id.dataEntry_lastIrrigationRow1));
		// Default crop and stage give 34 days. Crop 2 at stage 1 gives 29 days and a water
		// requirement of 6.50, and the maturity date is the picked day plus those 29 days.
		assertEquals("34", text(R.id.dataEntry_daysToMature));
		select(R.id.dataEntry_cropTypeSpinner, 2);
		select(R.id.dataEntry_growthStageSpinner, 1);
		assertEquals("29", text(R.id.dataEntry_daysToMature));
		assertEquals("6.50", text(R.id.dataEntry_waterRequirement));
		assertEquals(shortDate.format(new GregorianCalendar(2024, 5, 30).getTime()), text(R.id.dataEntry_maturityDate));

		// Trace: the water balance is the remaining readily available water minus the requirement,
		// 3.23 − 6.50 = −3.27. The rain-plus-irrigation sentence states the −5.27 left at maturity
		// without its sign.
		calculate(R.id.dataEntry_sensors_two, "100", "10");
		assertTrue(shown(R.id.dataEntry_LIRow4));
		assertEquals("6.50", text(R.id.dataEntry_water4Maturity));
		assertEquals("3.23", text(R.id.dataEntry_remaingReadilyAvail));
		assertEquals("-3.27", text(R.id.dataEntry_waterBalance));
		assertEquals("-5.27", text(R.id.dataEntry_remWaterAtMaturity));
		assertEquals("Rain plus irrigation need to equal 5.27 inches", text(R.id.dataEntry_rainPlusIrrigation));

		// With a comma as the decimal separator, positive available water and the water
		// requirement are still read back as numbers.
		Locale locale = Locale.getDefault();
		// Germany's default locale uses a comma as the decimal separator; finally restores the
		// previous locale so later tests format as before.
		Locale.setDefault(Locale.GERMANY);
		try {
			// Stage 2 changes the requirement, so the balance and the needed water differ from the
			// run above.
			select(R.id.dataEntry_growthStageSpinner, 2);
			calculate(R.id.dataEntry_sensors_two, "100", "10");
			assertEquals("0,23", text(R.id.dataEntry_available1Foot));
			assertEquals("-0,27", text(R.id.dataEntry_waterBalance));
			assertEquals("Rain plus irrigation need to equal 2,27 inches", text(R.id.dataEntry_rainPlusIrrigation));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void addToHistoryRefusesThenSaves() {
		// Without a calculation the menu action only shows a toast, with no confirmation dialog.
		addToHistory();
		assertEquals("Please calculate the results first", ShadowToast.getTextOfLatestToast());

		calculate(R.id.dataEntry_sensors_two, "100", "10");
		addToHistory();
		// Confirming with an empty field name stores nothing, as the empty field list shows.
		confirm();
		assertEquals("Please enter a field name", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new DatabaseHelper(activity).getFieldNames().size());

		((EditText) activity.findViewById(R.id.dataEntry_fieldNameEntry)).setText("North");
		addToHistory();
		confirm();
		// getAllRecords returns each field followed by its list of readings, so index 0 is the
		// field and index 1 is its readings.
		ArrayList<Object> records = new DatabaseHelper(activity).getAllRecords();
		FieldBean field = (FieldBean) records.get(0);
		assertEquals("North", field.getFieldName());
		assertEquals("Silt Loam", field.getSoilType());
		assertEquals(2, field.getNumOfSensors());
		// "N/A" is stored when no coordinates were taken.
		assertEquals("N/A", field.getGpsCoord());
		HistoryBean reading = (HistoryBean) ((List<?>) records.get(1)).get(0);
		assertEquals(text(R.id.dataEntry_date), reading.getCanonicalDate());
		assertEquals(100f, reading.getReadingOne(), 0f);
		// The saved foot values are the available water (0.23 and 1), not the depleted values, and
		// the unused third foot is 0.
		assertEquals(0.23f, reading.getOneFoot(), 0f);
		assertEquals(1f, reading.getTwoFoot(), 0f);
		assertEquals(0f, reading.getThreeFoot(), 0f);
		assertEquals(4f, reading.getCurrentCapacity(), 0f);
		// The saved field now shows among the suggestions and the name entry is cleared.
		AutoCompleteTextView name = (AutoCompleteTextView) activity.findViewById(R.id.dataEntry_fieldNameEntry);
		assertEquals("", name.getText().toString());
		assertEquals("North", name.getAdapter().getItem(0));

		shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.dataEntry_info, 0);
		assertEquals("Information", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void choosingStoredFieldLocksItsSettingsUntilNameChanges() {
		// The field is stored directly through the helper and marked new, so it appears among the
		// name suggestions.
		FieldBean stored = DatabaseHelperTest.field("North", 3);
		new DatabaseHelper(activity).addDataToHistory(activity, DatabaseHelperTest.reading("1", 1f, 0f), stored, true, false);
		idle();

		AutoCompleteTextView name = (AutoCompleteTextView) activity.findViewById(R.id.dataEntry_fieldNameEntry);
		name.setText("No");
		// Typing "No" matches "North", and showing the drop-down fills the suggestion list.
		name.showDropDown();
		idle();
		// The suggestion list sits in AutoCompleteTextView's private popup, read by reflection so
		// its first row can be clicked.
		ListView suggestions = ((ListPopupWindow) ReflectionHelpers.getField(name, "mPopup")).getListView();
		suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
		idle();
		assertEquals("North", name.getText().toString());

		Spinner soil = (Spinner) activity.findViewById(R.id.dataEntry_soilType);
		// Picking the stored field loads its soil, sensor count and coordinates, and disables the
		// controls that define the field.
		assertEquals("Loam", soil.getSelectedItem());
		assertEquals("1.80", text(R.id.dataEntry_soilCapacity));
		assertFalse(soil.isEnabled());
		RadioGroup sensors = (RadioGroup) activity.findViewById(R.id.dataEntry_numOfSensorsGroup);
		assertEquals(R.id.dataEntry_sensors_three, sensors.getCheckedRadioButtonId());
		assertFalse(((RadioButton) activity.findViewById(R.id.dataEntry_sensors_four)).isEnabled());
		assertEquals("40.8,-96.7", text(R.id.dataEntry_gpsTextField));
		// The current-location button is hidden while a stored field is chosen.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.dataEntry_useCurrLoc).getVisibility());

		// A reading saved now joins the chosen field.
		calculate(R.id.dataEntry_sensors_three, "100", "10", "50");
		addToHistory();
		confirm();
		ArrayList<Object> records = new DatabaseHelper(activity).getAllRecords();
		// One field with two readings: the records hold the field and its list, which has the
		// stored reading plus the new one.
		assertEquals(2, records.size());
		assertEquals(2, ((List<?>) records.get(1)).size());

		// A name that differs from the stored field unlocks the controls and shows the
		// current-location button again.
		name.setText("North 2");
		assertTrue(soil.isEnabled());
		assertTrue(((RadioButton) activity.findViewById(R.id.dataEntry_sensors_four)).isEnabled());
		assertTrue(shown(R.id.dataEntry_useCurrLoc));
	}

	private ShadowLocationManager location(boolean network, boolean gps) {
		// Enables or disables each provider on the shadowed location manager, returning the shadow
		// so tests can inspect listeners and push locations.
		ShadowLocationManager shadow = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
		shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
		shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		return shadow;
	}

	/**
	 * Builds a location whose coordinates show as "40.5,-96.25" wherever they are displayed or
	 * stored.
	 */
	private Location fix(String provider) {
		Location fix = new Location(provider);
		fix.setLatitude(40.5);
		fix.setLongitude(-96.25);
		return fix;
	}

	@Test
	public void currentLocationFromLiveRequestIsWrittenAndSaved() {
		// Only the network provider is on and it has no last known location, so a live request is
		// made while a wait dialog shows.
		ShadowLocationManager shadow = location(true, false);
		activity.findViewById(R.id.dataEntry_useCurrLoc).performClick();
		AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(wait.isShowing());
		assertEquals(1, shadow.getRequestLocationUpdateListeners().size());

		// A delivered location is written as "lat,long", the listener is removed and the wait
		// dialog closes.
		shadow.simulateLocation(fix(LocationManager.NETWORK_PROVIDER));
		idle();
		assertEquals("40.5,-96.25", text(R.id.dataEntry_gpsTextField));
		assertTrue(shadow.getRequestLocationUpdateListeners().isEmpty());
		assertFalse(wait.isShowing());

		((EditText) activity.findViewById(R.id.dataEntry_fieldNameEntry)).setText("North");
		calculate(R.id.dataEntry_sensors_two, "100", "10");
		addToHistory();
		confirm();
		// The coordinates shown on the button are what the saved field keeps.
		assertEquals("40.5,-96.25", new DatabaseHelper(activity).getFieldNames().get(0).getGpsCoord());
	}

	@Test
	public void liveRequestWithoutAConnectionAsksGps() {
		ShadowLocationManager shadow = location(true, true);
		// A satellite status with one satellite is reported before the click, and the active
		// network is then removed.
		shadow.simulateGnssStatus(new GnssStatus.Builder()
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 1, 30f, 45f, 90f, true, true, true, false, 0f, false, 0f).build());
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.findViewById(R.id.dataEntry_useCurrLoc).performClick();
		// With both providers on but no network connection, the live request goes to GPS alone.
		assertEquals(1, shadow.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		assertTrue(shadow.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
	}

	@Test
	public void currentLocationFallsBackToLastKnownFix() {
		ShadowLocationManager shadow = location(false, true);
		// GPS is on with a last known location, so that location is used at once and no live
		// request is made.
		shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER));
		activity.findViewById(R.id.dataEntry_useCurrLoc).performClick();
		assertEquals("40.5,-96.25", text(R.id.dataEntry_gpsTextField));
		assertTrue(shadow.getRequestLocationUpdateListeners().isEmpty());

		// Once the only enabled provider has no last known location, the click ends with a toast
		// asking the user to retry.
		shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		activity.findViewById(R.id.dataEntry_useCurrLoc).performClick();
		assertEquals("Unable to get location information. Either try walking around to get a good GPS signal or try again later.",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void currentLocationWithNoProviderAsksToEnableIt() {
		location(false, false);
		// With no provider enabled, the click only asks the user to turn location services on.
		activity.findViewById(R.id.dataEntry_useCurrLoc).performClick();
		assertEquals("Please enable location services (via GPS and/or wireless network) on your device",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingCoordinatesCopiesOnlyAPair() {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		Button coordinates = (Button) activity.findViewById(R.id.dataEntry_gpsTextField);
		// The button's initial text is not a coordinate pair, so nothing is copied and no toast
		// shows.
		coordinates.performClick();
		assertFalse(clipboard.hasPrimaryClip());
		assertEquals(0, ShadowToast.shownToastCount());

		// A "lat,long" text is copied as it is shown.
		coordinates.setText("40.5,-96.25");
		coordinates.performClick();
		assertEquals("40.5,-96.25", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("GPS coordinates copied to clipboard", ShadowToast.getTextOfLatestToast());
	}
}
