/*
 * Shows and edits the Wi-Fi bowl's three periods, starting from the per text of the open bowl
 * screen (App.hewFishBowlUI). A time pick, a switch toggle or a factory reset each builds a
 * changed copy, keeps it as pending and posts the whole list, tagged SET_PERIOD. The shown periods
 * change only when update sees that tag with code 0. Update then also writes the list into the
 * bowl screen's detail.
 */
package dalnovex.xiaoli.jiarebang.device.hewfishbowl;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.bean.DeviceDetailModel;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.popwindow.CustomTimePickerDialog;

/**
 * The Wi-Fi fish bowl's three time periods (lighting, sterilising lamp, wave pump), the twin of
 * the Bluetooth bowl's period screen. The periods are the device detail's "per" list of
 * {en, h0, m0, h1, m1} in local time (the bowl is told its time zone when its screen opens); every
 * edit sends the whole list and the screen shows it once the server has taken it.
 */
public class HewFishBowlPeriodActivity extends BaseActivity implements Observer {
    ImageView img_back;
    TextView txt_title;
    RelativeLayout rl_abnormal, re_dongtaitishi;
    LinearLayout ll_top;
    TextView btn_reset, btn_cancel;
    Button period_button1, period_button2, period_button3, period_button4, period_button5, period_button6;
    TextView period_textView3, period_textView5, period_textView8, period_textView10, period_textView13, period_textView15;
    ImageView period_switch1, period_switch2, period_switch3;

    /**
     * Sent with the set request and compared with the answer's event type, to tell that answer
     * apart.
     */
    static final String SET_PERIOD = "hew_fishbowl_set_period_success";

    private String did = "";
    private UserPresenter userPresenter;
    /** The periods as shown; pending is what was last sent and becomes shown on success. */
    List<DeviceDetailModel.TimePeriod> periods = new ArrayList<>();
    private List<DeviceDetailModel.TimePeriod> pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_period);
        did = getIntent().getStringExtra("did");
        txt_title.setText(getIntent().getStringExtra("title"));
        userPresenter = new UserPresenter(this);
        // These parts of the activity_period layout are not used here, so they are hidden.
        ll_top.setVisibility(View.GONE);
        rl_abnormal.setVisibility(View.GONE);
        re_dongtaitishi.setVisibility(View.GONE);
        HewFishBowlActivity host = App.getInstance().hewFishBowlUI;
        // With no bowl screen open, parse gets null, Gson returns null for it, and the three
        // factory periods are shown.
        periods = parse(host == null ? null : host.getDeviceDetailModel().getPer());
        showPeriods();
    }

    /** The device's period list, filled up to three with the factory periods (switched off). */
    static List<DeviceDetailModel.TimePeriod> parse(String per) {
        List<DeviceDetailModel.TimePeriod> list = null;
        try {
            // Gson reads a JSON array of periods. Malformed text throws a RuntimeException, which
            // is caught below.
            list = new Gson().fromJson(per, new TypeToken<ArrayList<DeviceDetailModel.TimePeriod>>() {
            }.getType());
        } catch (RuntimeException e) {
            // unreadable text counts as no periods
        }
        if (list == null) list = new ArrayList<>();
        List<DeviceDetailModel.TimePeriod> factory = factoryPeriods();
        while (list.size() < 3) list.add(factory.get(list.size()));
        return list;
    }

    /** 23:00-03:00, 04:00-09:00 and 10:00-13:00, all off. */
    static List<DeviceDetailModel.TimePeriod> factoryPeriods() {
        // Each pair is a start hour and an end hour; the minutes are not set.
        int[][] times = {{23, 3}, {4, 9}, {10, 13}};
        List<DeviceDetailModel.TimePeriod> list = new ArrayList<>();
        for (int[] t : times) {
            DeviceDetailModel.TimePeriod p = new DeviceDetailModel.TimePeriod();
            p.setH0(t[0]);
            p.setH1(t[1]);
            list.add(p);
        }
        return list;
    }

    private void showPeriods() {
        TextView[] starts = {period_textView3, period_textView8, period_textView13};
        TextView[] ends = {period_textView5, period_textView10, period_textView15};
        ImageView[] switches = {period_switch1, period_switch2, period_switch3};
        for (int i = 0; i < 3; i++) {
            DeviceDetailModel.TimePeriod p = periods.get(i);
            starts[i].setText(time(p.getH0(), p.getM0()));
            ends[i].setText(time(p.getH1(), p.getM1()));
            // en 0 shows the off image; any other value shows on.
            switches[i].setBackgroundResource(p.getEn() == 0 ? R.drawable.guan : R.drawable.kai);
        }
    }

    private static String time(int h, int m) {
        // Hour and minute are zero-padded to two digits: (7, 5) gives "07:05", (23, 0) gives
        // "23:00".
        return (h < 10 ? "0" + h : "" + h) + ":" + (m < 10 ? "0" + m : "" + m);
    }

    /** Sends a copy of the periods with one change; the screen changes when the server agrees. */
    private void send(List<DeviceDetailModel.TimePeriod> changed) {
        HewFishBowlActivity host = App.getInstance().hewFishBowlUI;
        // A disconnected bowl only draws a warning; the request is still sent. With no bowl screen
        // there is no warning.
        if (host != null && !host.isConnect()) {
            MAlert.alert(getString(R.string.disconnect));
        }
        // Kept until the answer comes; update applies it only on success.
        pending = changed;
        showProgressDialog(getString(R.string.requesting), true);
        // Only the period list, as JSON, and the tag carry values; every other setting argument is
        // -1.
        userPresenter.deviceSet_hew_fishbowl(did, -1, -1, -1, -1, -1, -1, new Gson().toJson(changed), -1, SET_PERIOD);
    }

    private List<DeviceDetailModel.TimePeriod> copy() {
        // A round trip through JSON makes a separate copy, so an edit does not touch the shown
        // periods before the server agrees. parse also pads the copy to three.
        return parse(new Gson().toJson(periods));
    }

    private void pickTime(int index, boolean isStart) {
        DeviceDetailModel.TimePeriod p = periods.get(index);
        // The picker opens at the period's current start or end time, and its result changes only
        // the copy.
        CustomTimePickerDialog dialog = new CustomTimePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, (view, hour, minute) -> {
            List<DeviceDetailModel.TimePeriod> changed = copy();
            if (isStart) {
                changed.get(index).setH0(hour);
                changed.get(index).setM0(minute);
            } else {
                changed.get(index).setH1(hour);
                changed.get(index).setM1(minute);
            }
            send(changed);
        }, isStart ? p.getH0() : p.getH1(), isStart ? p.getM0() : p.getM1(), true, "");
        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void toggle(int index) {
        List<DeviceDetailModel.TimePeriod> changed = copy();
        // en flips between 0 and 1; any non-zero value becomes 0.
        changed.get(index).setEn(changed.get(index).getEn() == 0 ? 1 : 0);
        send(changed);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button's id comes from the library's R, the others from the app's R.
        if (id == com.dalmenix.pondteam.R.id.img_back || id == R.id.btn_cancel) {
            finish();
        } else if (id == R.id.period_button1) {
            pickTime(0, true);
        } else if (id == R.id.period_button2) {
            pickTime(0, false);
        } else if (id == R.id.period_button3) {
            pickTime(1, true);
        } else if (id == R.id.period_button4) {
            pickTime(1, false);
        } else if (id == R.id.period_button5) {
            pickTime(2, true);
        } else if (id == R.id.period_button6) {
            pickTime(2, false);
        } else if (id == R.id.period_switch1) {
            toggle(0);
        } else if (id == R.id.period_switch2) {
            toggle(1);
        } else if (id == R.id.period_switch3) {
            toggle(2);
        } else if (id == R.id.btn_reset) {
            // The factory periods are sent only after the user confirms, and all three come back
            // switched off.
            new AlertDialog.Builder(this).setTitle(getString(R.string.tips))
                    .setMessage(getString(R.string.chuchangshezhi))
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> send(factoryPeriods()))
                    .setNegativeButton(getString(R.string.cancel), null).show();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        closeProgressDialog();
        ResultEntity result = handlerError(data);
        // On a failed answer the message is shown and the shown periods stay as they were.
        if (result.getCode() != 0) {
            MAlert.alert(result.getMsg());
        } else if (result.getEventType() == SET_PERIOD && pending != null) {
            MAlert.alert(result.getData());
            periods = pending;
            pending = null;
            // The bowl's screen keeps the detail the next poll refreshes; until then it has ours.
            HewFishBowlActivity host = App.getInstance().hewFishBowlUI;
            if (host != null) host.getDeviceDetailModel().setPer(new Gson().toJson(periods));
            showPeriods();
        }
    }
}
