/*
 * Stores and totals time values per uid and per day in the helper's SQLite table. Each method
 * fetches a database from the helper and keeps it in the shared db field: writable for insert,
 * update and delete, readable for the two queries, which add up the time of every matching row.
 */
package com.dalmenix.pondteam.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class StatisticalDurationDbManager {
	private StatisticalDurationHelper mDbHelper;
	private SQLiteDatabase db;

	public StatisticalDurationDbManager(Context context) {
		mDbHelper = new StatisticalDurationHelper(context.getApplicationContext());
	}

	public long addTime(String uid, long time, String day) {
		db = mDbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("time", time);
		values.put("uid", uid);
		values.put("visit_date", day);
		// Returns the new row id, or -1 if the insert fails; a second row for the same uid and day
		// is allowed.
		long result = db.insert(StatisticalDurationHelper.TABLENAME_Video, null, values);
		return result;
	}

	public long updateTime(String uid, long time, String day) {
		db = mDbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("time", time);
		// Changes only rows that already exist for that uid and day and returns how many changed,
		// so it gives 0 and adds nothing when none match.
		long result = db.update(StatisticalDurationHelper.TABLENAME_Video, values, " uid=? and visit_date=?", new String[] { uid, day });
		return result;
	}

	public long deleteTime(String uid) {
		db = mDbHelper.getWritableDatabase();

		long result = db.delete(StatisticalDurationHelper.TABLENAME_Video, "uid=?", new String[] { uid });
		return result;
	}

	public long queryTime(String uid, String day) {
		db = mDbHelper.getReadableDatabase();
		long mTime = 0;
		if (db != null) {
			Cursor cursor = db.query(StatisticalDurationHelper.TABLENAME_Video, new String[] {
			"time" }, "uid=? and visit_date=?", new String[] { uid, day }, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					long time = cursor.getLong(0);
					// Duplicate rows are summed, so rows of 30 and 45 give 75; with no match the
					// total stays 0.
					mTime += time;
				}
				cursor.close();
			}
		}
		return mTime;
	}

	public long queryVisitDateCount(String day) {
		db = mDbHelper.getReadableDatabase();
		long mTime = 0;
		if (db != null) {
			// Matches on the day alone, so this totals the time of every uid for that date.
			Cursor cursor = db.query(StatisticalDurationHelper.TABLENAME_Video, new String[] { "time" }, "visit_date=?",
					new String[] { day }, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					long time = cursor.getLong(0);
					mTime += time;
				}
				cursor.close();
			}
		}
		return mTime;
	}
}
