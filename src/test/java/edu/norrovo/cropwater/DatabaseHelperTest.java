/*
 * Checks the SQLite helper that stores fields and their readings: adding a field with a first
 * reading, adding more readings to it, removing one reading, listing fields with and without
 * readings, reading many fields, and migrating a version 1 database. getAllRecords returns a flat
 * list in which each FieldBean is followed by the list of its HistoryBean readings. Fields with no
 * readings are left out of that list but still returned by getFieldNames.
 */
package edu.norrovo.cropwater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final DatabaseHelper helper = new DatabaseHelper(context);

	/**
	 * Builds a Loam field with coordinates and no ID; the helper sets the ID on this bean when
	 * storing it as new.
	 */
	static FieldBean field(String name, int sensors) {
		FieldBean field = new FieldBean();
		field.setFieldName(name);
		field.setSoilType("Loam");
		field.setNumOfSensors(sensors);
		field.setGpsCoord("40.8,-96.7");
		return field;
	}

	/**
	 * The timestamp also forms the day part of canonicalDate, so readings at different timestamps
	 * show different dates; the deeper feet and readings are fixed.
	 */
	static HistoryBean reading(String timestamp, float oneFoot, float capacity) {
		HistoryBean history = new HistoryBean();
		history.setCanonicalDate("6/" + timestamp + "/24");
		history.setTimestamp(timestamp);
		history.setOneFoot(oneFoot);
		history.setTwoFoot(0.5f);
		history.setThreeFoot(0.25f);
		history.setFourFeet(0.125f);
		history.setReadingOne(100);
		history.setReadingTwo(50);
		history.setCurrentCapacity(capacity);
		return history;
	}

	@Test
	public void newFieldAndReadingComeBackAndAreAnnounced() {
		final List<Intent> received = new ArrayList<Intent>();
		// The receiver records each local broadcast whose action is "DataChanged".
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter("DataChanged"));

		FieldBean north = field("North", 3);
		helper.addDataToHistory(context, reading("10", 1.5f, 4f), north, true, false);
		// The broadcast is delivered on the main looper, so idling comes before counting it.
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		ArrayList<Object> records = helper.getAllRecords();
		assertEquals(2, records.size());
		FieldBean stored = (FieldBean) records.get(0);
		// The helper wrote the new ID back into the bean passed in, and the stored reading carries
		// the same ID.
		assertEquals(north.getFieldID(), stored.getFieldID());
		assertEquals("North", stored.getFieldName());
		assertEquals("Loam", stored.getSoilType());
		assertEquals(3, stored.getNumOfSensors());
		assertEquals("40.8,-96.7", stored.getGpsCoord());
		HistoryBean back = (HistoryBean) ((List<?>) records.get(1)).get(0);
		assertEquals("6/10/24", back.getCanonicalDate());
		assertEquals(1.5f, back.getOneFoot(), 0f);
		assertEquals(0.125f, back.getFourFeet(), 0f);
		assertEquals(50f, back.getReadingTwo(), 0f);
		assertEquals(4f, back.getCurrentCapacity(), 0f);
		assertEquals(north.getFieldID(), back.getFieldID());

		assertEquals(1, received.size());
		assertTrue(received.get(0).getBooleanExtra("added", false));
	}

	@Test
	public void secondReadingJoinsItsFieldAndEditChangesOnlySensors() {
		FieldBean north = field("North", 0);
		helper.addDataToHistory(context, reading("10", 1f, 0f), north, true, false);
		north.setNumOfSensors(4);
		north.setSoilType("Sand");
		// With isNew false and the last flag true, the stored field is updated: its sensor count
		// becomes 4, while the soil set on the bean is not saved.
		helper.addDataToHistory(context, reading("11", 2f, 0f), north, false, true);

		ArrayList<Object> records = helper.getAllRecords();
		assertEquals(2, records.size());
		FieldBean stored = (FieldBean) records.get(0);
		assertEquals(4, stored.getNumOfSensors());
		assertEquals("Loam", stored.getSoilType());
		// The records hold one field, whose list has both readings.
		assertEquals(2, ((List<?>) records.get(1)).size());
	}

	@Test
	public void removeTakesOnlyThatFieldsReadingAtThatTime() {
		FieldBean north = field("North", 2);
		FieldBean south = field("South", 2);
		helper.addDataToHistory(context, reading("10", 1f, 0f), north, true, false);
		helper.addDataToHistory(context, reading("11", 2f, 0f), north, false, false);
		helper.addDataToHistory(context, reading("10", 3f, 0f), south, true, false);

		HistoryBean gone = reading("10", 0f, 0f);
		// Removal matches field ID and timestamp: North's reading "10" goes, North's "11" stays,
		// and South's reading stays despite the same timestamp.
		gone.setFieldID(north.getFieldID());
		helper.removeDataFromHistory(gone);

		List<HistoryBean> northLeft = helper.getAllRecordsForFieldName(north.getFieldID());
		assertEquals(1, northLeft.size());
		assertEquals("11", northLeft.get(0).getTimestamp());
		assertEquals(1, helper.getAllRecordsForFieldName(south.getFieldID()).size());
	}

	@Test
	public void fieldWithoutReadingsIsListedButNotInRecords() {
		helper.addDataToHistory(context, reading("10", 1f, 0f), field("North", 2), true, false);
		HistoryBean only = reading("10", 0f, 0f);
		FieldBean empty = field("Empty", 2);
		helper.addDataToHistory(context, only, empty, true, false);
		// Copies the ID the helper set when Empty was stored, so the removal finds Empty's only
		// reading.
		only.setFieldID(empty.getFieldID());
		helper.removeDataFromHistory(only);

		// Two entries means only North and its readings; Empty has no readings and is skipped.
		assertEquals(2, helper.getAllRecords().size());
		assertEquals("North", ((FieldBean) helper.getAllRecords().get(0)).getFieldName());
		ArrayList<FieldBean> names = helper.getFieldNames();
		assertEquals(2, names.size());
		// getFieldNames still lists Empty, second in the order of saving.
		assertEquals("Empty", names.get(1).getFieldName());
	}

	@Test
	public void allRecordsReadFieldsBeyondTheCursorsFirstWindow() {
		// A small window stands in for many fields: the field cursor refills after each field's
		// own query has run.
		int windowSize = ReflectionHelpers.getStaticField(CursorWindow.class, "sCursorWindowSize");
		// The window size is a static field, so it is restored in finally to keep it from reaching
		// other tests.
		ReflectionHelpers.setStaticField(CursorWindow.class, "sCursorWindowSize", 512);
		try {
			for (int i = 0; i < 10; i++) {
				helper.addDataToHistory(context, reading("10", 1f, 0f), field("Field " + i, 2), true, false);
			}
			// Ten fields with one reading each give 10 field entries and 10 reading lists.
			assertEquals(20, helper.getAllRecords().size());
		} finally {
			ReflectionHelpers.setStaticField(CursorWindow.class, "sCursorWindowSize", windowSize);
		}
	}

	@Test
	public void versionOneDatabaseIsMigrated() {
		// The old database file is written under the helper's name before any helper call in this
		// test, so the first read finds version 1 and upgrades it.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("HistoryDB"), null);
		old.execSQL("CREATE TABLE History (fieldName varchar(255), soilType varchar(255), canonicalDate varchar(10),"
				+ " oneFoot float(2), twoFoot float(2), threeFoot float(2), readingOne float(2), readingTwo float(2),"
				+ " readingThree float(2), timestamp varchar(255), coord varchar(50))");
		// Each old row carries its field's name, soil and coordinates with three readings and
		// three feet; North has two rows and South one.
		String insert = "INSERT INTO History VALUES (?, 'Loam', ?, 1.5, 0.5, 0.25, 100, 50, 25, ?, '1,2')";
		old.execSQL(insert, new Object[] { "North", "6/1/24", "1" });
		old.execSQL(insert, new Object[] { "North", "6/2/24", "2" });
		old.execSQL(insert, new Object[] { "South", "6/3/24", "3" });
		old.setVersion(1);
		old.close();

		ArrayList<Object> records = helper.getAllRecords();
		// Migration splits the rows into two fields, each followed by its readings.
		assertEquals(4, records.size());
		for (int i = 0; i < records.size(); i += 2) {
			FieldBean field = (FieldBean) records.get(i);
			// Every migrated field gets three sensors and the old coord text as its coordinates,
			// and its readings keep three values with the fourth at 0.
			assertEquals(3, field.getNumOfSensors());
			assertEquals("1,2", field.getGpsCoord());
			List<?> readings = (List<?>) records.get(i + 1);
			assertEquals(field.getFieldName().equals("North") ? 2 : 1, readings.size());
			HistoryBean first = (HistoryBean) readings.get(0);
			assertEquals(field.getFieldID(), first.getFieldID());
			assertEquals(0.25f, first.getThreeFoot(), 0f);
			assertEquals(25f, first.getReadingThree(), 0f);
			assertEquals(0f, first.getReadingFour(), 0f);
		}
		// After the upgrade the old History table no longer exists.
		Cursor tables = helper.getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE name = 'History'", null);
		assertFalse(tables.moveToFirst());
		tables.close();
	}
}
