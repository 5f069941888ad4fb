package edu.norrovo.cropwater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * <p>
 * This Activity allows the user to view the details of 
 * a particular field. Details include the following:
 * </p>
 * <ul>
 * <li> Name of the Field </li>
 * <li> Soil type of the field </li>
 * <li> GPS coordiantes </li>
 * <li> Sample Reading for 4 depths (if applicable) </li>
 * <li> Water availablity for 4 depths (if applicable) </li> 
 * </ul> 
 * <p>
 * The details are only available in read-only form, however
 * the user CAN DELETE the record. Deleting the record will
 * return the user back to previous screen.
 * </p>
 * <p>
 * This screen also allows the user to copy the GPS 
 * coordinates to the clipboard, for use in another application.
 * </p>
 *
 */
public class DetailedHistoryActivity extends Activity {

	/**
	 * Holds this activity for the dialog builder and the clipboard listener. It is set in onCreate
	 * before any click can arrive.
	 */
	private DetailedHistoryActivity context = null;
	
	/**
	 * Called during the creation of this activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailed_history);
		context = this;
		
		Button b = (Button) findViewById(R.id.detailHist_gps);
		// The same button shows the coordinates, whose text is set in setupViewForTable, and
		// copies them when tapped.
		b.setOnClickListener(copyToClip);
		
		Intent intent = getIntent();
		// Both "field" and "history" extras are required. If one is missing it reads as null, and
		// setupViewForTable then fails on its first getter.
		FieldBean fieldInfo = (FieldBean) intent.getSerializableExtra("field");
		HistoryBean history = (HistoryBean) intent.getSerializableExtra("history");
		
		setupViewForTable(history, fieldInfo);
		
	}
	
	/**
	 * Listener for the dialog which asks for confirmation to 
	 * delete a record. This pops up when the user clicks "Delete"
	 * button.
	 */
	private DialogInterface.OnClickListener deleteConfirmed = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			// Both dialog buttons share this listener, and only the positive one closes the
			// screen. The caller receives DELETE_RECORD_CONFIRMED for a confirmed delete; this
			// class does not remove the record itself.
			if(which != DialogInterface.BUTTON_NEGATIVE) {
				setResult(HistoryActivity.DELETE_RECORD_CONFIRMED);
				DetailedHistoryActivity.this.finish();
			}
			
		}
	};
	
	/**
	 * Core logic behind filling in the values in the fields of
	 * the UI components / widgets.
	 * 
	 * @param history the history object 
	 * @param fieldInfo an object of type {@link edu.norrovo.cropwater.FieldBean FieldBean}
	 *
	 */
	private void setupViewForTable(HistoryBean history, FieldBean fieldInfo) {
	
		// grab hand on the text fields....
		
		TextView text = (TextView) findViewById(R.id.detailHist_fieldName);
		text.setText(fieldInfo.getFieldName());
		
		TextView text1 = (TextView) findViewById(R.id.detailHist_soilType);
		text1.setText(fieldInfo.getSoilType());
		
		Button b = (Button) findViewById(R.id.detailHist_gps);
		b.setText(fieldInfo.getGpsCoord());
		
		TextView text2 = (TextView) findViewById(R.id.detailHist_dateSampled);
		text2.setText(history.getCanonicalDate());
		
		
		TextView text3 = (TextView) findViewById(R.id.detailHist_readings1);
		// Concatenating with "" turns the float into text, so 1.5f shows as "1.5".
		text3.setText("" + history.getReadingOne());
		
		TextView text4 = (TextView) findViewById(R.id.detailHist_readings2);
		text4.setText("" + history.getReadingTwo());
		
		TextView text5 = (TextView) findViewById(R.id.detailHist_readings3);
		text5.setText("" + history.getReadingThree());
		
		TextView text6 = (TextView) findViewById(R.id.detailHist_readings4);
		text6.setText("" + history.getReadingFour());
		
		TextView text7 = (TextView) findViewById(R.id.detailHist_avail1);
		text7.setText("" + history.getOneFoot());
		TextView text8 = (TextView) findViewById(R.id.detailHist_avail2);
		text8.setText("" + history.getTwoFoot());
		TextView text9 = (TextView) findViewById(R.id.detailHist_avail3);
		text9.setText("" + history.getThreeFoot());
		TextView text10 = (TextView) findViewById(R.id.detailHist_avail4);
		text10.setText("" + history.getFourFeet());
			
	}
	
	/**
	 * Helper method to implement the functionality
	 * for the button "Delete" on the UI.
	 */
	public void deleteClicked(View target) {
		
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle("Warning");
		dialog.setMessage("Are you sure you want to delete this record?");
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No, KEEP", deleteConfirmed);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES, Delete", deleteConfirmed);
		dialog.show();
		
	}
	
	/**
	 * Listener invoked when the user clicks on the button for 
	 * GPS coordinates.
	 */
	private View.OnClickListener copyToClip = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Button b = (Button) v;
			// Copies only text that contains a comma, such as a "lat, long" pair. With any other
			// button text the tap does nothing.
			if(b.getText().toString().contains(",")) {
				ClipboardManager manager = (ClipboardManager) DetailedHistoryActivity.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("GPS Coordinates", b.getText().toString());
				manager.setPrimaryClip(clip);
				Toast t = Toast.makeText(DetailedHistoryActivity.this.context, "GPS coordinates copied to clipboard", Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}
		}
	};
	
}
