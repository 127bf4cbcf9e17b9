package dalnovex.xiaoli.jiarebang.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the user's search terms.
 */
public class SearchHistoryDBHelper extends SQLiteOpenHelper {
	private static String DBNAME = "SEARCH_HISTORY.db";
	static final String TABLENAME = "search_history_table";
	/**
	 * The manager reads the term by position: 0 id, 1 search_name.
	 */
	String dbSql = "create table " + TABLENAME + " (id Integer primary key,"
	+"search_name text," +"search_time long)";

	SearchHistoryDBHelper(Context context) {
		super(context, DBNAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(dbSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
