package edu.norrovo.cropwater;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves a file of the app's private files folder, such as the CSV that GraphsActivity exports
 * there, read-only to the app that a share grants the Uri to. It is not exported, so no other app
 * reaches it without that grant.
 */
public class CsvExportProvider extends ContentProvider {

	static final String AUTHORITY = "edu.norrovo.cropwater.csvexport";

	@Override
	public boolean onCreate() {
		return true;
	}

	// getFileStreamPath refuses a name with a path separator, so the Uri cannot leave the folder.
	private File fileFor(Uri uri) {
		return getContext().getFileStreamPath(uri.getLastPathSegment());
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	/**
	 * Gives the name and size that a mail app shows for the attachment.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = fileFor(uri);
		MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
		cursor.addRow(new Object[] { file.getName(), file.length() });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "text/csv";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
