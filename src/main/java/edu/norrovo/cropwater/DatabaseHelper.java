/*
 * Stores fields and their dated reading records in SQLite, in two tables linked by fieldId: Field
 * and HistoryTable. A fresh install creates both tables, and an upgrade also moves the rows of an
 * older single History table into them. addDataToHistory writes a record, first inserting or
 * updating its field when asked, then announces the change with a local broadcast. The read
 * methods turn cursor rows into beans by column position, so they depend on the column order of
 * the CREATE statements. Each public data method opens the helper's database and closes it before
 * returning.
 */
package edu.norrovo.cropwater;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper run onUpgrade on existing databases.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "HistoryDB";
	/**
	 * The older single table that onUpgrade reads from and then drops.
	 */
	private static final String DATABASE_TABLE = "History";
	private static final String HISTORY_TABLE = "HistoryTable";
	private static final String FIELD_TABLE = "Field";
	private static final String KEY_CANONICALDATE = "canonicalDate";
	private static final String KEY_READINGONE = "readingOne";
	private static final String KEY_READINGTWO = "readingTwo";
	private static final String KEY_READINGTHREE = "readingThree";
	private static final String KEY_READINGFOUR = "readingFour";
	private static final String KEY_CURRENT_CAPACITY = "currentCapacity";
	private static final String KEY_ONEFOOT = "oneFoot";
	private static final String KEY_TWOFOOT = "twoFoot";
	private static final String KEY_THREEFOOT = "threeFoot";
	private static final String KEY_FOURFOOT = "fourFoot";
	private static final String KEY_TIMESTAMP = "timestamp";
	private static final String KEY_FIELDNAME = "fieldName";
	private static final String KEY_SOILTYPE = "soilType";
	private static final String KEY_NUM_SENSORS = "numOfSensors";
	private static final String KEY_FIELDID = "fieldId";
	private static final String KEY_GPS = "coord";
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// fieldId is INTEGER PRIMARY KEY, so SQLite makes it an alias of rowid; addDataToHistory
		// relies on that to find a new field's id.
		String queryString = "CREATE TABLE " + FIELD_TABLE
					+ " (fieldId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
					+ "fieldName  varchar(255),"
					+ "soilType  varchar(255),"
					+ "numOfSensors INTEGER,"
					+ "coord varchar(50))";
		db.execSQL(queryString);

		// This column order fixes the indexes getAllRecordsForFieldName reads: 0 canonicalDate, 1
		// to 4 the foot values, 5 to 8 the readings, 9 currentCapacity, 10 timestamp, 11 fieldId.
		queryString = "CREATE TABLE " + HISTORY_TABLE 
					+ " (canonicalDate varchar(10),"
					+ "oneFoot float(2),"
					+ "twoFoot float(2),"
					+ "threeFoot float(2),"
					+ "fourFoot float(2),"
					+ "readingOne float(2),"
					+ "readingTwo float(2),"
					+ "readingThree float(2),"
					+ "readingFour float(2),"
					+ "currentCapacity float(2),"
					+ "timestamp varchar(255),"
					+ "fieldId INTEGER,"
					+ "FOREIGN KEY(fieldId) REFERENCES Field(fieldId))";
		db.execSQL(queryString);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs the same steps whatever oldVersion and newVersion are: create both new tables, copy
		// the fields and records out of the old History table, then drop it. The DDL must stay
		// identical to onCreate so that upgraded and new installs share the read-by-position code.
		String queryString = "CREATE TABLE " + FIELD_TABLE
					+ " (fieldId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
					+ "fieldName  varchar(255),"
					+ "soilType  varchar(255),"
					+ "numOfSensors INTEGER,"
					+ "coord varchar(50))";
		db.execSQL(queryString);

		queryString = "CREATE TABLE " + HISTORY_TABLE
					+ " (canonicalDate varchar(10),"
					+ "oneFoot float(2),"
					+ "twoFoot float(2),"
					+ "threeFoot float(2),"
					+ "fourFoot float(2),"
					+ "readingOne float(2),"
					+ "readingTwo float(2),"
					+ "readingThree float(2),"
					+ "readingFour float(2),"
					+ "currentCapacity float(2),"
					+ "timestamp varchar(255),"
					+ "fieldId INTEGER,"
					+ "FOREIGN KEY(fieldId) REFERENCES Field(fieldId))";
		db.execSQL(queryString);
		
		// Migrate the fields of the old single-table layout into the Field table
		queryString = "SELECT DISTINCT fieldName, coord, soilType FROM " + DATABASE_TABLE;  
		// Each distinct combination of name, coord and soil type becomes one Field row with
		// numOfSensors set to 3. A name seen with two different coords therefore yields two rows.
		Cursor cursor=db.rawQuery(queryString, null);
		boolean notEmpty=cursor.moveToFirst();
		if(notEmpty) {
			do {
				ContentValues values = new ContentValues();
				values.put(KEY_FIELDNAME, cursor.getString(0));
				values.put(KEY_GPS, cursor.getString(1));
				values.put(KEY_SOILTYPE, cursor.getString(2));
				values.put(KEY_NUM_SENSORS, 3);
				db.insert(FIELD_TABLE, null, values);
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		List<History> allRecs = new ArrayList<History>();
		// All old rows are collected in memory, and the cursor is closed before any record is
		// inserted into the new table.
		queryString = "Select * from " + DATABASE_TABLE + " ORDER BY fieldName,timestamp DESC";
		cursor = db.rawQuery(queryString, null);
		boolean isNotEmpty = cursor.moveToFirst();
		if(isNotEmpty){
			do{
				History history = new History();
				history.setFieldName(cursor.getString(0));
				history.setSoilType(cursor.getString(1));
				history.setCanonicalDate(cursor.getString(2));
				history.setOneFoot(Float.parseFloat(cursor.getString(3)));
				history.setTwoFoot(Float.parseFloat(cursor.getString(4)));
				history.setThreeFoot(Float.parseFloat(cursor.getString(5)));
				history.setReadingOne(Float.parseFloat(cursor.getString(6)));
				history.setReadingTwo(Float.parseFloat(cursor.getString(7)));
				history.setReadingThree(Float.parseFloat(cursor.getString(8)));
				history.setTimestamp(cursor.getString(9));
				history.setGpsCoord(cursor.getString(10));
				allRecs.add(history);
			}while(cursor.moveToNext());
		}		
		cursor.close();
		
		// Cache field ids by name so each field is looked up only once
		HashMap<String,Integer> namesAndIds = new HashMap<String, Integer>();
		for (History history: allRecs) {
			String name = history.getFieldName();
			Integer ident = namesAndIds.get(name);
			if(ident == null) {
				// Takes whichever matching Field row comes first, so rows with a duplicate name
				// share one id. If none matches, ident stays null and the record is stored with a
				// null fieldId.
				String query = "Select fieldId from Field where fieldName=?";
				Cursor c = db.rawQuery(query, new String[] { String.valueOf(name) });
				if(c.moveToFirst()) {
					ident = c.getInt(0);
					namesAndIds.put(name, ident);
				}
				c.close();
			}
			
			ContentValues values = new ContentValues();
			values.put(KEY_CANONICALDATE, history.getCanonicalDate());
			values.put(KEY_ONEFOOT, history.getOneFoot());
			values.put(KEY_TWOFOOT, history.getTwoFoot());
			values.put(KEY_THREEFOOT, history.getThreeFoot());
			values.put(KEY_READINGONE, history.getReadingOne());
			values.put(KEY_READINGTWO, history.getReadingTwo());
			values.put(KEY_READINGTHREE, history.getReadingThree());
			values.put(KEY_TIMESTAMP, history.getTimestamp());
			
			// Migrated records carry only three depths and three readings, so the fourth of each
			// and the capacity are stored as 0.
			values.put(KEY_FOURFOOT, 0);
			values.put(KEY_READINGFOUR, 0);
			values.put(KEY_CURRENT_CAPACITY, 0);
			values.put(KEY_FIELDID, ident);
			db.insert(HISTORY_TABLE, null, values);
		}
		
		// Dropped only after every record has been copied across.
		db.execSQL("Drop table if exists " + DATABASE_TABLE);
	}

	/**
	 * newField must be true for a field not yet stored. Its Field row is then inserted and the new
	 * id written back into fieldBean, which the record insert below uses. fieldEdited only updates
	 * numOfSensors for the bean's existing id, and both flags may be set together.
	 */
	public void addDataToHistory(Context context, HistoryBean history, FieldBean fieldBean, boolean newField, boolean fieldEdited) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		if(newField) {
			ContentValues values = new ContentValues();
			values.put(KEY_FIELDNAME, fieldBean.getFieldName());
			values.put(KEY_GPS, fieldBean.getGpsCoord());
			values.put(KEY_SOILTYPE, fieldBean.getSoilType());
			values.put(KEY_NUM_SENSORS, fieldBean.getNumOfSensors());
			
			long rowid = db.insert(FIELD_TABLE, null, values);
			// rowid and fieldId hold the same value, so this query returns the id just assigned.
			// insert returns -1 on failure, which matches no row and leaves the bean's id as it
			// was.
			Cursor c = db.rawQuery("SELECT fieldId FROM " + FIELD_TABLE + " where rowid =" + rowid, null);
			if(c.moveToFirst())
				fieldBean.setFieldID(c.getInt(0));
			c.close();
		}
		
		if(fieldEdited) {
			ContentValues values = new ContentValues();
			values.put(KEY_NUM_SENSORS, fieldBean.getNumOfSensors());
			db.update(FIELD_TABLE, values, KEY_FIELDID + "=" + fieldBean.getFieldID(), null);
		}
		
		ContentValues values = new ContentValues();
		values.put(KEY_CANONICALDATE, history.getCanonicalDate());
		values.put(KEY_ONEFOOT, history.getOneFoot());
		values.put(KEY_TWOFOOT, history.getTwoFoot());
		values.put(KEY_THREEFOOT, history.getThreeFoot());
		values.put(KEY_READINGONE, history.getReadingOne());
		values.put(KEY_READINGTWO, history.getReadingTwo());
		values.put(KEY_READINGTHREE, history.getReadingThree());
		values.put(KEY_TIMESTAMP, history.getTimestamp());
		
		values.put(KEY_FOURFOOT, history.getFourFeet());
		values.put(KEY_READINGFOUR, history.getReadingFour());
		values.put(KEY_CURRENT_CAPACITY, history.getCurrentCapacity());
		
		values.put(KEY_FIELDID, fieldBean.getFieldID());
		
		db.insert(HISTORY_TABLE, null, values);
		db.close();
		
		// Receivers registered with LocalBroadcastManager for the "DataChanged" action learn that
		// a record was added. The broadcast goes out after the database is closed.
		Intent intent = new Intent("DataChanged");
		intent.putExtra("added", true);
		
		 LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Deletes every record of that field whose timestamp string equals the bean's, so two records
	 * saved with the same timestamp are removed together.
	 */
	public void removeDataFromHistory(HistoryBean history) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(HISTORY_TABLE, "fieldId = " +  history.getFieldID().intValue() + " AND timestamp = ?", new String[] { String.valueOf(history.getTimestamp()) });
		db.close();
	}
	
	/**
	 * Returns a flat list that alternates a FieldBean with the ArrayList<HistoryBean> of its
	 * records, e.g. [field A, A's records, field B, B's records]. Fields with no records are left
	 * out, so the size is always even.
	 */
	public ArrayList<Object> getAllRecords(){
		ArrayList<Object> records = new ArrayList<Object>();
		String rawQuery = "SELECT * FROM " + FIELD_TABLE;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor=db.rawQuery(rawQuery, null);
		boolean isNotEmpty=cursor.moveToFirst();
		if(isNotEmpty){
			do{
				Integer ident = cursor.getInt(0);
				// getAllRecordsForFieldName closes the shared database; this reference keeps it
				// open under the cursor until the close below.
				db.acquireReference();
				ArrayList<HistoryBean> listOfHistory = getAllRecordsForFieldName(ident);
				if(listOfHistory.size() >0){
					FieldBean bean = new FieldBean();
					bean.setFieldID(cursor.getInt(0));
					bean.setFieldName(cursor.getString(1));
					bean.setSoilType(cursor.getString(2));
					bean.setNumOfSensors(cursor.getInt(3));
					bean.setGpsCoord(cursor.getString(4));
					records.add(bean);
					records.add(listOfHistory);
				}
			}while(cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return records;
	}

	/**
	 * Takes a field id, not a name, and returns that field's records in ascending timestamp order.
	 * Because timestamp is a varchar, the ordering compares text, not time values. Returns an
	 * empty list when the field has no records.
	 */
	public ArrayList<HistoryBean> getAllRecordsForFieldName(Integer ident){
		ArrayList<HistoryBean> all = new ArrayList<HistoryBean>();
		String queryString = "Select * from " + HISTORY_TABLE + " WHERE fieldId" + " = " +  ident.intValue() + " ORDER BY timestamp";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor=db.rawQuery(queryString, null);
		boolean isNotEmpty=cursor.moveToFirst();
		if(isNotEmpty){
			do{
				HistoryBean history = new HistoryBean();
				history.setCanonicalDate(cursor.getString(0));
				history.setOneFoot(cursor.getFloat(1));
				history.setTwoFoot(cursor.getFloat(2));
				history.setThreeFoot(cursor.getFloat(3));
				history.setFourFeet(cursor.getFloat(4));
				history.setReadingOne(cursor.getFloat(5));
				history.setReadingTwo(cursor.getFloat(6));
				history.setReadingThree(cursor.getFloat(7));
				history.setReadingFour(cursor.getFloat(8));
				history.setCurrentCapacity(cursor.getFloat(9));
				history.setTimestamp(cursor.getString(10));
				history.setFieldID(cursor.getInt(11));
				all.add(history);
			}while(cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return all;
	}
	
	/**
	 * Unlike getAllRecords, returns every Field row, including fields with no records. The list is
	 * empty when the table is empty.
	 */
	public ArrayList<FieldBean> getFieldNames(){
		String queryString = "Select * from " + FIELD_TABLE;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor=db.rawQuery(queryString, null);
		boolean isNotEmpty=cursor.moveToFirst();
		ArrayList<FieldBean> fields = new ArrayList<FieldBean>();
		if(isNotEmpty){
			do{
				FieldBean bean = new FieldBean();
				bean.setFieldID(cursor.getInt(0));
				bean.setFieldName(cursor.getString(1));
				bean.setSoilType(cursor.getString(2));
				bean.setNumOfSensors(cursor.getInt(3));
				bean.setGpsCoord(cursor.getString(4));
				fields.add(bean);
			}while(cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return fields;
	}
}
