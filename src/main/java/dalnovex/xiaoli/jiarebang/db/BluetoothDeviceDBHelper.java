package dalnovex.xiaoli.jiarebang.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of Bluetooth devices connected before, with the names the user gave them.
 */
public class BluetoothDeviceDBHelper extends SQLiteOpenHelper {
	private static String DBNAME = "BLE_DEVICE.db";
	static final String TABLENAME = "ble_device_table";
	/**
	 * The managers read columns by position: 0 id, 1 ble_name, 2 ble_addr, 3 ble_type.
	 */
	String dbSql = "create table " + TABLENAME + " (id Integer primary key,"
	+"ble_name text," +"ble_addr text," +"ble_type text," +"add_time long)";

	BluetoothDeviceDBHelper(Context context) {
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
