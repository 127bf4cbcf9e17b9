package com.dalmenix.pondteam.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.interfaces.PermissionListener;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens. After setContentView it fills every View field of the subclass with
 * the layout view of the same id name and makes the screen its click listener (unless the field is
 * marked IsNeedClick); it also gives a loading dialog, the common handling of request results and
 * runtime permissions.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /** Event type given to every failed result by handlerError. */
    public static final String EVENT_TYPE_UNKNOWN = BaseActivity.class.getName() + "_unknown";

    private static final int PERMISSION_REQUEST_CODE = 0x7e1;

    private final ProgressDialogHolder progressDialog = new ProgressDialogHolder();
    private PermissionListener permissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewInjector.inject(this, BaseActivity.class, getWindow().getDecorView(), this);
    }

    /** Shows the loading dialog, or updates the one already showing. */
    public void showProgressDialog(String hint, boolean cancelable) {
        progressDialog.show(this, hint, cancelable);
    }

    public void setProgressDialogMessage(String message) {
        progressDialog.setMessage(message);
    }

    public void closeProgressDialog() {
        progressDialog.close();
    }

    /**
     * Checks a request result handed to update(): never null. A failed result is alerted and gets
     * the event type EVENT_TYPE_UNKNOWN, so it matches none of the screen's success branches.
     */
    public ResultEntity handlerError(Object arg) {
        return checkResult(arg, EVENT_TYPE_UNKNOWN);
    }

    static ResultEntity checkResult(Object arg, String unknownType) {
        if (arg == null) {
            ResultEntity empty = new ResultEntity(-1, "数据格式错误!~", arg);
            MAlert.alert(empty.getMsg());
            empty.setEventType(unknownType);
            return empty;
        }
        ResultEntity result = (ResultEntity) arg;
        if (result.hasError()) {
            String msg = result.getMsg();
            // A failed host lookup means no network: a prompt replaces the raw exception text.
            if (msg != null && msg.contains("java.net.UnknownHostException")) {
                MAlert.alert("请连接网络 ");
            } else {
                MAlert.alert(msg);
            }
            result.setEventType(unknownType);
        }
        return result;
    }

    public String getStringValue(int resId) {
        return getResources().getString(resId);
    }

    public boolean isEmpty(Object o) {
        return o == null || TextUtils.isEmpty(o + "");
    }

    /** Title text colour of the screens' light title bars. */
    public void setMyTitleColor(TextView title) {
        title.setTextColor(Color.BLACK);
    }

    public boolean checkPermissionsAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions not yet granted; the listener hears granted() once all are, or
     * denied() with those refused.
     */
    public void requestRuntimePermissions(String[] permissions, PermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.granted();
            return;
        }
        permissionListener = listener;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || permissionListener == null) {
            return;
        }
        PermissionListener listener = permissionListener;
        permissionListener = null;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (permissions.length > 0 && denied.isEmpty()) {
            listener.granted();
        } else {
            listener.denied(denied);
        }
    }

    /** Shows msg, then opens this app's page in the system settings, where permissions are granted. */
    public void openAppDetails(String msg) {
        MAlert.alert(msg);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /** Shows msg in a dialog the user closes with OK. */
    public void AlertShow(String msg) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }
}
