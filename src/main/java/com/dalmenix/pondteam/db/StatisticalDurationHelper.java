/*
 * Names the SQLite file and the one table the manager uses, which onCreate builds the first time
 * the database is opened at schema version 2.
 */
package com.dalmenix.pondteam.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StatisticalDurationHelper extends SQLiteOpenHelper {
	private static String DBNAME = "VIDEO_TIMES.db";
	static String TABLENAME_Video = "time_table";
	/**
	 * The declared type "long" gives the time column numeric affinity in SQLite.
	 */
	String dbSql = "create table " + TABLENAME_Video + " (id Integer primary key,"
	+"uid text," +"time long," +"visit_date text)";

	StatisticalDurationHelper(Context context) {
		super(context, DBNAME, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(dbSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
