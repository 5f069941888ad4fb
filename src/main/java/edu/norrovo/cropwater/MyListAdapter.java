package edu.norrovo.cropwater;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 
 * This class acts as the basis of all of the details displayed in the history page
 * The fields are the groups, and all records are linked to a - single - field. 
 * this list adds the fields, and the history records below each field.
 * 
 *
 */
class MyListAdapter extends BaseExpandableListAdapter {

	/* the list of data we display, this is a list of fields and a corresponding history list.
	 * thus field1 has list1 containing all of its history details, prior to field2...
	 */
	private ArrayList<Object> list;
	private DatabaseHelper helper; // our current DB.
	private Context con; //an instance of the current application.
	/**
	 * Set by getChildDetails and read by deleteCurrentRecord, so a delete must only follow a
	 * record being opened.
	 */
	private int currentGroup = -1, currentChild = -1;
	private int screenSize;
		
	public MyListAdapter(){}
	
	public MyListAdapter(Context con){
		 helper = new DatabaseHelper(con);
		 list = helper.getAllRecords();
		 this.con = con;
	 }
	
	@Override
	public void notifyDataSetChanged() {
		// Rebuilds the whole list from the database before the views refresh, replacing any
		// in-memory removals.
		list = helper.getAllRecords();
		super.notifyDataSetChanged();
	}
	
	/**
	 * a child is a history record of a given field; only its position is returned here.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// group pos * 2 is for retrieving the field name.
		// and the entry right after it is the history list of that field.
		FieldBean bean = (FieldBean) list.get(groupPosition * 2);
		// For example, group 2 reads its field at index 4 and its history list at index 5.
		ArrayList<HistoryBean> history = (ArrayList<HistoryBean>) list.get((groupPosition * 2)+1);
		HistoryBean currentHistory = history.get(childPosition);
		TextView text = new TextView(con); 
	
			text.setText(bean.getFieldName()+"\n"+currentHistory.getCanonicalDate());
			// At 120 dpi the indent is 25 px; at any other density it is 55.
			if(screenSize==DisplayMetrics.DENSITY_LOW){
				text.setPadding(25, 5, 5, 5);
			} else {
				text.setPadding(55, 5, 5, 5);
				
			}
		return text;
	}


	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<HistoryBean> history = (ArrayList<HistoryBean>) list.get((groupPosition * 2)+1);
		return history.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		// The list alternates field and history list, so 6 entries make 3 groups.
		return list.size()/2;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The field's id, so hasStableIds holds when a group before it is removed.
		return ((FieldBean) list.get(groupPosition * 2)).getFieldID();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		FieldBean h = (FieldBean)(list.get(groupPosition * 2)); 
		TextView text = new TextView(con);
		text.setText(h.getFieldName());
		if(screenSize==DisplayMetrics.DENSITY_LOW){
			text.setPadding(25, 5, 5, 5);
		} else {
			text.setPadding(55, 5, 5, 5);
		}
		text.setMinHeight(44);
				
		return text;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setScreenSize(int screenSize) {
		this.screenSize = screenSize;
	}

	/**
	 * will return the field bean and its history bean respectively,
	 * and remember them as the current record.
	 * @param currentGroup
	 * @param currentChild
	 * @return
	 */
	public ArrayList<Object> getChildDetails(int currentGroup, int currentChild) {
		FieldBean fieldBean = (FieldBean)  list.get(currentGroup * 2);
		ArrayList<HistoryBean> history = (ArrayList<HistoryBean>) list.get((currentGroup * 2)+1);
		HistoryBean histBean = history.get(currentChild);
		// The order matters: HistoryActivity casts element 0 to FieldBean and element 1 to
		// HistoryBean.
		ArrayList<Object> list = new ArrayList<Object>();
		list.add(fieldBean);
		list.add(histBean);
		this.currentGroup=currentGroup;
		this.currentChild = currentChild;
		return list;
	}

	/**
	 * remove our currently specified group / history child record
	 */
	public void deleteCurrentRecord() {
		ArrayList<HistoryBean> history = (ArrayList<HistoryBean>) list.get((currentGroup * 2)+1);
		HistoryBean histBean = history.get(currentChild);
		DatabaseHelper helper = new DatabaseHelper(con);
		helper.removeDataFromHistory(histBean);
		// Removing the record from the cached list as well lets the view update without a reload.
		history.remove(currentChild);
		if(history.size()==0){
			// Removing the same index twice drops the field, then its history list, which has
			// shifted into that index. For group 1, indexes 2 and 3 go, and later groups move up
			// by one.
			list.remove(currentGroup*2);
			list.remove(currentGroup*2);
		}
		notifyDataSetInvalidated();
		Intent intent = new Intent("DataChanged");
		// Sent as false so HistoryActivity's receiver does not reload the list.
		intent.putExtra("added",false);
		LocalBroadcastManager.getInstance(con).sendBroadcast(intent);
	}

}
