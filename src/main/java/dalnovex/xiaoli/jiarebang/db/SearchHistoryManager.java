/*
 * Keeps a list of search terms in a local SQLite table, each row holding the term and the time it
 * was saved. Callers add, remove or clear entries and read them back as plain strings taken from
 * column 1. Each call opens the database through the helper and assigns it to the shared db field.
 */
package dalnovex.xiaoli.jiarebang.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class SearchHistoryManager {

    SQLiteDatabase db;
    Context mContext;
    SearchHistoryDBHelper mDbHelper;


    public SearchHistoryManager(Context context) {
        this.mContext = context;
        mDbHelper = new SearchHistoryDBHelper(mContext);
    }

    public long insertSearchHistory(String name) {
        db = mDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("search_name", name);
        // search_time is stored in epoch milliseconds. Nothing here checks for an existing row, so
        // saving the same term twice stores two rows unless the table schema forbids it.
        values.put("search_time", System.currentTimeMillis());

        long rowid = db.insert(mDbHelper.TABLENAME, null, values);

        db.close();

        return rowid;
    }

    public long updateSearchHistory(String name) {
        db = mDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("search_name", name);

        // Rows are matched by the same name that is written, so the return value is how many rows
        // hold that term.
        long rowid = db.update(mDbHelper.TABLENAME, values, "search_name=?",
                new String[]{name});

        db.close();

        return rowid;
    }

    public long deleteSearchHistoryBySearchName(String name) {
        db = mDbHelper.getWritableDatabase();
        long rowid = db.delete(mDbHelper.TABLENAME, "search_name=?",
                new String[]{name});
        return rowid;
    }

    public long deleteSearchHistoryAll() {
        db = mDbHelper.getWritableDatabase();
        // A null where clause removes every row, and the result is the count deleted.
        long rowid = db.delete(mDbHelper.TABLENAME, null, null);
        return rowid;
    }

    public ArrayList<String> querySearchHistoryBySearchName(String name) {

        db = mDbHelper.getReadableDatabase();

        ArrayList<String> list = new ArrayList<String>();

        if (db != null) {
            Cursor cursor = db.query(SearchHistoryDBHelper.TABLENAME, null, "search_name=?",
                    new String[]{name}, null, null, null);
            if (cursor != null) {
                // At most one match is added, so the list has size 0 or 1 and tells the caller
                // whether the term is stored.
                if (cursor.moveToNext()) {
                    list.add(cursor.getString(1));
                }
                cursor.close();
            }
        }

        return list;

    }

    public ArrayList<String> querySearchHistoryAll() {

        db = mDbHelper.getReadableDatabase();

        ArrayList<String> list = new ArrayList<String>();

        if (db != null) {
            Cursor cursor = db.query(SearchHistoryDBHelper.TABLENAME, null, null,
                    null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column 1 is read by position, so the result follows the helper's column
                    // order. An empty table gives an empty list.
                    list.add(cursor.getString(1));
                }
                cursor.close();
            }
        }

        return list;

    }
}
