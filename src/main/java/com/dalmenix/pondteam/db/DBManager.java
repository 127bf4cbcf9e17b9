package com.dalmenix.pondteam.db;

import android.content.Context;

/**
 * Database access of the device screens. They only create it; no query is made through it yet.
 * Like StatisticalDurationDbManager it keeps the application context, not the screen.
 */
public class DBManager {

    private final Context context;

    public DBManager(Context context) {
        this.context = context.getApplicationContext();
    }
}
