package com.dalmenix.pondteam.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.dalmenix.pondteam.R;

/** The online line of a device screen. */
public class DeviceStatusShow {

    /**
     * isDisconnect "0" shows the device online in main_green; anything else, including "2" (the
     * state query failed), shows it offline in gray.
     */
    public static void setDeviceStatus(Context context, TextView textView, String isDisconnect) {
        boolean online = "0".equals(isDisconnect);
        textView.setText(context.getString(R.string.device) + " "
                + context.getString(online ? R.string.online : R.string.offline));
        textView.setTextColor(online ? ContextCompat.getColor(context, R.color.main_green) : Color.GRAY);
    }
}
