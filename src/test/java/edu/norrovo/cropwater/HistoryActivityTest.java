/*
 * Drives the history screen under Robolectric against a database seeded with two fields: North
 * with two records and South with one. start() stores the records first, then launches the main
 * activity and switches to the tab that holds the history list, so the list is built from those
 * records. open() expands a group, clicks one of its children and returns the intent that the
 * click started. The tests then build the record screen from that intent themselves, and the
 * delete test hands the record screen's result back to the history screen by hand.
 */
package edu.norrovo.cropwater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

	private CropWaterActivity activity;
	private ExpandableListView list;
	/**
	 * Kept so tests can add more records to these fields later and look up their records by field
	 * id.
	 */
	private FieldBean north;
	private FieldBean south;

	@Before
	public void start() {
		Context context = RuntimeEnvironment.getApplication();
		DatabaseHelper helper = new DatabaseHelper(context);
		north = DatabaseHelperTest.field("North", 2);
		south = DatabaseHelperTest.field("South", 4);
		// Records go in before the activity starts, so the list shows them from its first build;
		// each reading's first argument appears as the day in that row's date text.
		helper.addDataToHistory(context, DatabaseHelperTest.reading("10", 1.5f, 0f), north, true, false);
		helper.addDataToHistory(context, DatabaseHelperTest.reading("11", 0.75f, 0f), north, false, false);
		helper.addDataToHistory(context, DatabaseHelperTest.reading("12", 0.5f, 0f), south, true, false);

		activity = CropWaterActivityTest.startAnswered();
		// Tab 1 is the second tab; idle() then runs whatever the switch left queued on the main
		// looper before the list is looked up.
		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
		idle();
		list = (ExpandableListView) activity.findViewById(R.id.historyTable);
	}

	private void idle() {
		// Robolectric's main looper runs nothing until told to; this drains the queued tasks so
		// list and dialog updates land before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String childText(int group, int child) {
		// Builds a fresh child row from the adapter rather than reading an on-screen view, so the
		// group need not be expanded.
		return ((TextView) list.getExpandableListAdapter().getChildView(group, child, false, null, list)).getText().toString();
	}

	/** Taps a record and returns the record screen that the tap starts. */
	private Intent open(int group, int child) {
		// A collapsed group's children have no flat list position, so the group is expanded first
		// and idle() lets the list lay out.
		list.expandGroup(group);
		idle();
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		// The click is routed by flat position to the list's child-click handling, so a null view
		// is accepted here.
		list.performItemClick(null, position, 0);
		// Robolectric records started activities instead of running them; this returns the latest
		// one, or null if the click started none.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void listsFieldsWithTheirRecordsAndTakesNewOnes() {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		assertEquals("North", ((TextView) adapter.getGroupView(0, false, null, list)).getText().toString());
		assertEquals(2, adapter.getChildrenCount(0));
		assertEquals(1, adapter.getChildrenCount(1));
		assertEquals("North\n6/10/24", childText(0, 0));
		assertEquals("South\n6/12/24", childText(1, 0));

		// Added while the activity is running, to show that the list picks up new records without
		// a restart; South's group then has two children.
		new DatabaseHelper(activity).addDataToHistory(activity, DatabaseHelperTest.reading("13", 1f, 0f), south, false, false);
		idle();
		assertEquals(2, adapter.getChildrenCount(1));
		assertEquals("South\n6/13/24", childText(1, 1));

		// Runs the menu item as if it had been selected from the menu that the activity created.
		shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.history_info, 0);
		assertEquals("Information", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void recordScreenShowsTheRecordAndCopiesCoordinates() {
		Intent intent = open(0, 1);
		assertEquals(DetailedHistoryActivity.class.getName(), intent.getComponent().getClassName());
		// Fails unless the record screen is declared in the manifest, which a real start would
		// need.
		assertTrue(activity.getPackageManager().resolveActivity(intent, 0) != null);
		// Built by hand from the captured intent because the started activity never runs on its
		// own.
		DetailedHistoryActivity detail = Robolectric.buildActivity(DetailedHistoryActivity.class, intent).setup().get();
		int[] ids = { R.id.detailHist_fieldName, R.id.detailHist_soilType, R.id.detailHist_gps, R.id.detailHist_dateSampled,
				R.id.detailHist_readings1, R.id.detailHist_readings2, R.id.detailHist_readings3, R.id.detailHist_readings4,
				R.id.detailHist_avail1, R.id.detailHist_avail2, R.id.detailHist_avail3, R.id.detailHist_avail4 };
		// Order follows ids: name, soil, GPS, date, four readings and four availability values,
		// all for North's second record.
		String[] expected = { "North", "Loam", "40.8,-96.7", "6/11/24", "100.0", "50.0", "0.0", "0.0",
				"0.75", "0.5", "0.25", "0.125" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(expected[i], ((TextView) detail.findViewById(ids[i])).getText().toString());
		}
		detail.findViewById(R.id.detailHist_gps).performClick();
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("40.8,-96.7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void deleteAsksThenRemovesTheRecordAndEmptyField() {
		// South's only record, so deleting it leaves South with no records.
		Intent intent = open(1, 0);
		DetailedHistoryActivity detail = Robolectric.buildActivity(DetailedHistoryActivity.class, intent).setup().get();
		detail.findViewById(R.id.detailHist_deleteRecord).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Declining first shows that the keep button leaves the record screen open.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("No, KEEP", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertFalse(detail.isFinishing());

		detail.findViewById(R.id.detailHist_deleteRecord).performClick();
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("YES, Delete", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(detail.isFinishing());
		ShadowActivity shadowDetail = shadowOf(detail);
		// The confirmed delete is reported to the history screen through this result code.
		assertEquals(HistoryActivity.DELETE_RECORD_CONFIRMED, shadowDetail.getResultCode());

		// Robolectric does not carry results between these separately built activities, so the
		// result is delivered as if it answered the request that started the record screen.
		shadowOf(activity).receiveResult(intent, shadowDetail.getResultCode(), shadowDetail.getResultIntent());
		idle();
		// South drops out of the list once its last record is gone, while North still has both of
		// its records in the database.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals(0, new DatabaseHelper(activity).getAllRecordsForFieldName(south.getFieldID()).size());
		assertEquals(2, new DatabaseHelper(activity).getAllRecordsForFieldName(north.getFieldID()).size());
	}
}
