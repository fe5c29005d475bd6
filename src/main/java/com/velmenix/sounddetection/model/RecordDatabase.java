/*
 * Keeps RecordComplex objects in a local SQLite table through EasySQLiteDatabase, one row per
 * object. Each row holds the object's own encode() string in c_record, and decode() turns it back
 * into an object on read. Insert or update is chosen by the object's _id, and the constructor
 * opens the database before any other call.
 */
package com.velmenix.sounddetection.model;

import android.content.Context;
import android.database.Cursor;

import com.evlavan.easydatabase.EasySQLiteDatabase;
import com.velmenix.sounddetection.model.local.RecordComplex;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Description: RecordDatabase inherits EasySQLiteDatabase, it supports to fulfill the storage of RecordComplex.
 * Database: open Android SQLite
 * Table Name: Record
 * Version: 5
 * Column: c_record
 */
public class RecordDatabase extends EasySQLiteDatabase {
	private static final String DB_NAME = RecordDatabase.class.getSimpleName();
	private static final int VERSION = 5;
	private static final String TABLE_NAME = "Record";
	private static final String C_RECORD = "c_record";
	private static final String[] COLUMNS = new String[] { C_RECORD };

	public RecordDatabase(Context context) {
		super(context, VERSION, DB_NAME, TABLE_NAME, COLUMNS);
		open();
	}

	public void createOrUpdate(RecordComplex complex) {
		// -1 marks an object not yet stored; create's row id is saved back into complex._id, so
		// later calls update that same row.
		if (complex._id == -1L) {
			complex._id = super.create(complex.encode());
		}
		else {
			super.update(complex._id, complex.encode());
		}
	}

	public ArrayList<RecordComplex> getRecordComplexes() {
		ArrayList<RecordComplex> recordComplexes = new ArrayList<RecordComplex>();
		Cursor c = super.getAll();

		// If the cursor is null or has no rows, the result is an empty list.
		if (c != null && c.moveToFirst()) {
			do {
				long _id = c.getLong(c.getColumnIndex("_id"));
				String encode = c.getString(c.getColumnIndex(C_RECORD));

				RecordComplex complex = new RecordComplex(_id).decode(encode);
				recordComplexes.add(complex);
			} while (c.moveToNext());
		}
		if (c != null) c.close();

		// The order is flipped from the order getAll returns rows.
		Collections.reverse(recordComplexes);

		return recordComplexes;
	}

	public void delete(RecordComplex complex) {
		super.delete(complex._id);
	}
}
