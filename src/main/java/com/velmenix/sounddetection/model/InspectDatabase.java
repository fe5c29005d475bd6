/*
 * Keeps Maintain records in a local SQLite table through EasySQLiteDatabase, one JSON string per
 * row in the c_record column. The constructor opens the database, so an instance can be used right
 * away. createOrUpdate and delete both find a row by the record's _id, and getMaintains rebuilds
 * every row into a Maintain.
 */
package com.velmenix.sounddetection.model;

import android.content.Context;
import android.database.Cursor;

import com.evlavan.easydatabase.EasySQLiteDatabase;
import com.evlavan.utils.LogUtils;
import com.velmenix.sounddetection.model.local.Maintain;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Description: InspectDatabase inherits EasySQLiteDatabase, it supports to fulfill the storage of Maintain.
 * Database: open Android SQLite
 * Table Name: Inspect
 * Version: 2
 * Column: c_record
 */
public class InspectDatabase extends EasySQLiteDatabase {
	/**
	 * The name comes from the class, so renaming the class changes the name handed to the base
	 * class.
	 */
	private static final String DB_NAME = InspectDatabase.class.getSimpleName();
	private static final int VERSION = 2;
	private static final String TABLE_NAME = "Inspect";
	private static final String C_RECORD = "c_record";
	private static final String[] COLUMNS = new String[] { C_RECORD };

	public InspectDatabase(Context context) {
		super(context, VERSION, DB_NAME, TABLE_NAME, COLUMNS);
		open();
	}

	public void createOrUpdate(Maintain maintain) {
		// An _id of -1 means the record was never stored; the id returned by create is written
		// back, so a second call updates that row instead of inserting a duplicate.
		if (maintain._id == -1L) {
			maintain._id = super.create(maintain.toJSONObject().toString());
		}
		else {
			super.update(maintain._id, maintain.toJSONObject().toString());
		}
	}

	public ArrayList<Maintain> getMaintains() {
		ArrayList<Maintain> maintains = new ArrayList<Maintain>();
		Cursor c = super.getAll();

		// A null or empty cursor gives an empty list.
		if (c != null && c.moveToFirst()) {
			do {
				long _id = c.getLong(c.getColumnIndex("_id"));
				String encode = c.getString(c.getColumnIndex(C_RECORD));
				LogUtils.v("InspectDatabase", "encode -> " + encode);
				
				Maintain maintain = new Maintain(_id).fromJSONObject(encode);
				maintains.add(maintain);
			} while (c.moveToNext());
		}
		if (c != null) c.close();

		// The list comes back in the reverse of the order getAll returns rows.
		Collections.reverse(maintains);

		return maintains;
	}

	public void delete(Maintain maintain) {
		super.delete(maintain._id);
	}
}
