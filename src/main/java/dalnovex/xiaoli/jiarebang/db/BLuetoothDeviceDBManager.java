/*
 * Stores Bluetooth devices in a local SQLite table keyed by address, so that a name given to a
 * device can be looked up again later. Each method opens the database through the helper and runs
 * one insert, update, delete or query. Read methods map each row to a BluetoothSearchBean. The db
 * field is reassigned on every call, so one instance keeps only the most recent handle.
 */
package dalnovex.xiaoli.jiarebang.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import dalnovex.xiaoli.jiarebang.beans.BluetoothSearchBean;

/**
 * 对曾经连接过的蓝牙设备存到数据库中，以便获取之前修改的蓝牙设备别名
 */
public class BLuetoothDeviceDBManager {

    SQLiteDatabase db;
    Context mContext;
    BluetoothDeviceDBHelper mDbHelper;


    public BLuetoothDeviceDBManager(Context context) {
        this.mContext = context;
        mDbHelper = new BluetoothDeviceDBHelper(mContext);
    }

    /**
     * Stamps add_time with the current epoch milliseconds and returns the new row id, or -1 if
     * SQLite rejects the insert.
     */
    public long insertBleDevice(String name, String addr, String type) {
        db = mDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("ble_name", name);
        values.put("ble_addr", addr);
        values.put("ble_type", type);
        values.put("add_time", System.currentTimeMillis());

        long rowid = db.insert(mDbHelper.TABLENAME, null, values);

        db.close();

        return rowid;
    }

    /**
     * Renames every row whose ble_addr matches. The returned value is the number of rows changed,
     * so 0 means the address is not stored.
     */
    public long updateBleDevice(String name, String addr) {
        db = mDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("ble_name", name);

        long rowid = db.update(mDbHelper.TABLENAME, values, "ble_addr=?",
                new String[]{addr});

        db.close();

        return rowid;
    }

    /**
     * Returns the number of rows removed for that address, or 0 if none matched.
     */
    public long deleteBleDeviceByAddr(String addr) {
        db = mDbHelper.getWritableDatabase();
        long rowid = db.delete(mDbHelper.TABLENAME, "ble_addr=?",
                new String[]{addr});
        return rowid;
    }

    public BluetoothSearchBean queryBleDeviceByAddr(String addr) {

        db = mDbHelper.getReadableDatabase();

        BluetoothSearchBean device = null;

        if (db != null) {
            // A null column list selects all columns, so the indexes below follow the table's
            // column order as the helper defines it: 0 id, 1 name, 2 address, and 3 the value
            // stored as ping.
            Cursor cursor = db.query(BluetoothDeviceDBHelper.TABLENAME, null, "ble_addr=?",
                    new String[]{addr}, null, null, null);
            if (cursor != null) {
                // Only the first matching row is used, and any other rows with the same address
                // are ignored. With no match the method returns null.
                if (cursor.moveToNext()) {
                    device = new BluetoothSearchBean();
                    device.setId(cursor.getInt(0));
                    device.setDeviceName(cursor.getString(1));
                    device.setAddress(cursor.getString(2));
                    device.setPing(cursor.getString(3));
                }
                cursor.close();
            }
        }

        return device;

    }

    public ArrayList<BluetoothSearchBean> queryBleDevice() {

        db = mDbHelper.getReadableDatabase();

        ArrayList<BluetoothSearchBean> list = new ArrayList<BluetoothSearchBean>();

        if (db != null) {
            // There is no selection or ordering, so every stored device comes back in SQLite's
            // default order. An empty table yields an empty list, not null.
            Cursor cursor = db.query(BluetoothDeviceDBHelper.TABLENAME, null, null,
                    null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BluetoothSearchBean device = new BluetoothSearchBean();
                    device.setId(cursor.getInt(0));
                    device.setDeviceName(cursor.getString(1));
                    device.setAddress(cursor.getString(2));
                    device.setPing(cursor.getString(3));
                    list.add(device);
                }
                cursor.close();
            }
        }

        return list;

    }
}
