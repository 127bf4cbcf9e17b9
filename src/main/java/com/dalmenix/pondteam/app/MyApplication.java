package com.dalmenix.pondteam.app;

import android.app.Activity;
import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application object: the one instance the host creates, the live activities, the Volley queue
 * and the live-room passwords entered in this run.
 */
public class MyApplication extends Application {

    public static MyApplication instance;

    public List<WeakReference<Activity>> activityList = new ArrayList<>();

    /** Live-room id to the password that opened it. */
    public Map<String, String> roomAuth = new HashMap<>();

    private RequestQueue requestQueue;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A host that makes the application again in one process (the tests' host does, once per
        // test) drops the earlier one's requests, so their answers reach no screen of this one.
        if (instance != null && instance.requestQueue != null) {
            instance.requestQueue.cancelAll(request -> true);
            instance.requestQueue.stop();
        }
        instance = this;
    }

    public void addActivity(Activity activity) {
        activityList.add(new WeakReference<>(activity));
    }

    /** Finishes every live activity, newest first. */
    public void exit() {
        for (int i = activityList.size() - 1; i >= 0; i--) {
            Activity activity = activityList.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    public static void addRequest(Request<?> request) {
        if (instance.requestQueue == null) {
            instance.requestQueue = Volley.newRequestQueue(instance);
        }
        instance.requestQueue.add(request);
    }
}
