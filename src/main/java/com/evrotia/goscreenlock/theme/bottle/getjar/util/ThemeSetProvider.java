/*
 * Exposes a single string setting through a content provider backed by shared preferences. insert
 * writes the value and query reads it back as a one-column, one-row cursor.
 * RootView.getTemperatureUnit is the reader in this document.
 */
package com.evrotia.goscreenlock.theme.bottle.getjar.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Keeps the temperature unit setting (key weather_type) in shared preferences and serves it
 * through this provider's authority.
 */
public class ThemeSetProvider extends ContentProvider {

	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	public static final Uri contentUri = Uri.parse("content://com.evrotia.goscreenlock.theme.bottle.getjar.extdata");
	private static final String LOCKTHEMESET_TABLE = "weather_type";
	private static final String[] projection = new String[] { LOCKTHEMESET_TABLE };
	
	static {
		uriMatcher.addURI("com.evrotia.goscreenlock.theme.bottle.getjar.extdata", LOCKTHEMESET_TABLE, 0);
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
		// The uri, columns, selection and sort order are all ignored, so every query returns the
		// same single row. The value comes from the preferences file named after the authority
		// plus .themedate, with "0" when nothing was stored.
		Context context = getContext().getApplicationContext();
		SharedPreferences pref = context.getSharedPreferences("com.evrotia.goscreenlock.theme.bottle.getjar.extdata" + ".themedate", 0);
		String weatherType = pref.getString(LOCKTHEMESET_TABLE, "0");
		
		MatrixCursor cursor = new MatrixCursor(projection);
		cursor.addRow(new Object[] { weatherType });
		return cursor;

	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Context context = getContext().getApplicationContext();
		// The uri is ignored and the value is cast to String, so a non-String weather_type throws
		// ClassCastException. commit writes synchronously, so a query made right after sees the
		// new value.
		SharedPreferences.Editor preference = context.getSharedPreferences("com.evrotia.goscreenlock.theme.bottle.getjar.extdata"+ ".themedate", 0).edit();
		String weatherType = (String) values.get(LOCKTHEMESET_TABLE);
		
		preference.putString(LOCKTHEMESET_TABLE, weatherType);
		preference.commit();
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		// delete and update change nothing and report 0 rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
	

}
