package edu.norrovo.cropwater;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;

/**
 * The history page. Lists every field with its saved records below it; clicking
 * a record opens its details, from where it can be deleted.
 */
public class HistoryActivity extends Fragment {

	/**
	 * Result code the detail screen returns to request deletion. Only together with
	 * DETAIL_REQUEST_CODE does onActivityResult delete the record.
	 */
	public static final int DELETE_RECORD_CONFIRMED = 201;
	private static final int DETAIL_REQUEST_CODE = 101;
	private ExpandableListView historyList;
	DatabaseHelper helper = new DatabaseHelper(getActivity());
	private View historyView;
	private int screenSize;
	private MyListAdapter adapter = null;
	
	// here let us handle what happens when a user clicks on a child. ie a date record.
	private ExpandableListView.OnChildClickListener childClicked = new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			Intent intent = new Intent(getActivity(), DetailedHistoryActivity.class);
			// Besides returning the field and record, this makes the adapter remember the group
			// and child, which deleteCurrentRecord later relies on.
			ArrayList<Object> list = adapter.getChildDetails(groupPosition, childPosition);
			
			FieldBean fieldBean = (FieldBean) list.get(0);	// the field specifics
			HistoryBean histBean= (HistoryBean) list.get(1);// the hist record specfics.
			
			intent.putExtra("field", fieldBean);///pass our field through.
			intent.putExtra("history", histBean); // pass our history through
			// The detail screen's answer arrives in onActivityResult under DETAIL_REQUEST_CODE.
			startActivityForResult(intent, DETAIL_REQUEST_CODE); 
			return false;
		}
	};
	
	// receiving an Intent broadcast.
	// gets the notification to refresh the listview when data has been added.
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Extract data included in the Intent
			  if(historyList!=null){
				  boolean added = intent.getBooleanExtra("added", false);
				  // Only additions trigger a reload. deleteCurrentRecord sends added false after
				  // it has already removed the row from its in-memory list.
				  if(added==true){
					  // This is the adapter set in onCreateView; its notifyDataSetChanged reloads
					  // every record from the database.
					  MyListAdapter adapter = (MyListAdapter) historyList.getExpandableListAdapter();
					  adapter.notifyDataSetChanged();
				  }
			  }
		  }
	  };            

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without this, onCreateOptionsMenu is never called for this fragment.
		setHasOptionsMenu(true);
		super.onCreateView(inflater, container, savedInstanceState);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Passed to the adapter, which indents rows less at 120 dpi (low density) than at any
		// other density.
		screenSize = metrics.densityDpi;
		
		historyView = inflater.inflate(R.layout.activity_history, container, false);

		 // Create a GroupAdapter for History/field settings
		historyList = (ExpandableListView)historyView.findViewById(R.id.historyTable);
		historyList.setItemsCanFocus(true);

		adapter = new MyListAdapter(getActivity());
		adapter.setScreenSize(screenSize);
		historyList.setAdapter(adapter);
		
		historyList.setOnChildClickListener(childClicked);
		
		// get notifications when the data in the DB has changed.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
			      new IntentFilter("DataChanged"));
	
		return historyView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The record deleted is the one last opened through childClicked.
		if(requestCode==DETAIL_REQUEST_CODE && resultCode==DELETE_RECORD_CONFIRMED){
			adapter.deleteCurrentRecord();
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.delete_history, menu);
		// and now get the menu item that shows the information dialog.
		MenuItem infobtn = menu.findItem(R.id.history_info);
		infobtn.setOnMenuItemClickListener(helpClicked);
	}
	
	private MenuItem.OnMenuItemClickListener helpClicked = new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
				dialog.setTitle("Information");
				dialog.setMessage("If you input a field name you can then see what the readings have been for various fields or dates."+
				"\nIf you want to DELETE a record, press and hold that record till you get a popup confirming that you want to delete the row."+
				"\nYou can also copy the GPS coordinates by clicking on them");
				// No listener is given, so the button only dismisses the dialog.
				dialog.setButton(AlertDialog.BUTTON_NEUTRAL,"Dismiss",(DialogInterface.OnClickListener) null);
				dialog.show();
				return false;
			}
		};

	// will remove the broadcast receiver, no longer needed once we have been destroyed.
	@Override
	public void onDestroy() {
	    // Pairs with the registration made in onCreateView.
	    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
	    super.onDestroy();
	}

}
