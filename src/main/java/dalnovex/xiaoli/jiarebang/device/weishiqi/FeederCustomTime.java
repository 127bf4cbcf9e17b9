/*
 * Keeps a working copy of the host feeder screen's times, edits copies of it, and adopts a list
 * only once the server confirms it. onCreate picks the host (pondFeederUI or feederUI) by
 * deviceType and deep-copies its list. Every edit (add, retime, count, switch, delete) builds a
 * fresh copy of times, changes it and passes it to send, which keeps it as sent and posts it as fp
 * JSON. update then makes sent the shown list and hands a further copy to the host, so the host
 * and this screen do not share model objects.
 */
package dalnovex.xiaoli.jiarebang.device.weishiqi;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;
import com.dalmenix.pondteam.volley.TimesUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.beans.FeederWeiShiModel;
import dalnovex.xiaoli.jiarebang.popwindow.CustomTimePickerDialog;
import dalnovex.xiaoli.jiarebang.utils.DeviceType;

/**
 * 自定义喂食时间: the custom feeding times of a fish feeder (DEVICE_WEISHIQI) or a pond feeder
 * (DEVICE_POND_FEEDER), opened from its detail screen, whose current list (arTemp) it edits. Each
 * change sends the whole list as the device's fp JSON; times are stored in UTC "HHmm" and shown
 * in local time.
 */
public class FeederCustomTime extends BaseActivity implements Observer {

    /**
     * This event type is passed to both presenter calls and matched in update to recognise the
     * answers to this screen's requests.
     */
    private static final String SET_CUSTOM_TIME = "feeder_set_custom_time";

    TextView txt_title;
    ImageView img_back;
    TextView txt_add_time;
    ListView lv_custom_time;

    /**
     * The presenter is built with this screen as its observer during field initialisation.
     */
    private final UserPresenter userPresenter = new UserPresenter(this);
    private DeviceType deviceType;
    private String did;
    private ArrayList<FeederWeiShiModel> times = new ArrayList<>();
    /** The list as sent last, which becomes the host's list once the server has it. */
    private ArrayList<FeederWeiShiModel> sent;
    private final TimesAdapter adapter = new TimesAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeder_custom_time);
        // Set so that other code can reach this screen, and cleared in onDestroy.
        App.getInstance().feederCustomTimeUI = this;
        txt_title.setText(getIntent().getStringExtra("title"));
        deviceType = (DeviceType) getIntent().getSerializableExtra("deviceType");
        ArrayList<FeederWeiShiModel> hostTimes;
        // The matching host screen must be open, since its did and list are read without a null
        // check.
        if (deviceType == DeviceType.DEVICE_POND_FEEDER) {
            did = App.getInstance().pondFeederUI.getDid();
            hostTimes = App.getInstance().pondFeederUI.getArTemp();
        } else {
            did = App.getInstance().feederUI.did;
            hostTimes = App.getInstance().feederUI.arTemp;
        }
        // The list is deep-copied, so the edits made here never touch the host's objects.
        if (hostTimes != null) times = copy(hostTimes);
        lv_custom_time.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getInstance().feederCustomTimeUI = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.txt_add_time) {
            pickTime(-1);
        }
    }

    /** Picks a time for the row (a new row when position is -1); a time already set is refused. */
    private void pickTime(int position) {
        new CustomTimePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, (timePicker, hourOfDay, minute) -> {
            // The picked local time becomes UTC "HHmm" before the comparison, because the list
            // stores UTC. For example, in a UTC+8 zone 08:30 becomes "0030".
            String utc = TimesUtils.localToUTC(String.format("%02d%02d", hourOfDay, minute), "HHmm", "HHmm");
            // Duplicates are checked against the whole shown list, including the row being edited,
            // so picking a row's own time again is refused too.
            for (FeederWeiShiModel m : times) {
                if (utc.equals(m.getT())) {
                    MAlert.alert(getString(R.string.already_timeset));
                    return;
                }
            }
            // The edit goes into a copy, and times stays as shown until update adopts the change.
            ArrayList<FeederWeiShiModel> changed = copy(times);
            if (position < 0) {
                FeederWeiShiModel m = new FeederWeiShiModel();
                // A new id is one above the largest id in the list. For example, ids 1, 4 and 2
                // give 5, and an empty list gives 1.
                m.setId(nextId());
                m.setEn(1);
                m.setCnt(1);
                m.setT(utc);
                changed.add(m);
            } else {
                changed.get(position).setT(utc);
            }
            send(changed);
        }, 0, 0, true, "").show();
    }

    private int nextId() {
        int id = 0;
        for (FeederWeiShiModel m : times) id = Math.max(id, m.getId());
        return id + 1;
    }

    private void pickCount(int position) {
        String[] items = new String[5];
        // There are five choices, 1 to 5 pieces. which counts from 0, hence which + 1.
        for (int i = 0; i < items.length; i++) items[i] = String.format(getString(R.string.piece), i + 1);
        new AlertDialog.Builder(this).setItems(items, (dialog, which) -> {
            ArrayList<FeederWeiShiModel> changed = copy(times);
            changed.get(position).setCnt(which + 1);
            send(changed);
        }).show();
    }

    /** Sends the whole list; the screen shows it once the server has taken it. */
    void send(ArrayList<FeederWeiShiModel> changed) {
        // Only the latest list sent is kept, and a success answer adopts whatever sent holds at
        // that moment.
        sent = changed;
        String fp = new Gson().toJson(changed);
        if (deviceType == DeviceType.DEVICE_POND_FEEDER) {
            userPresenter.deviceSet_pondFeeder(did, -1, -1, -1, -1, -1, -1, fp, -1, SET_CUSTOM_TIME);
        } else {
            userPresenter.deviceSet_feeder(did, -1, -1, -1, -1, -1, fp, SET_CUSTOM_TIME);
        }
    }

    /**
     * Copies each model by a Gson JSON round trip, so every entry is a new object with the same
     * serialisable fields.
     */
    private static ArrayList<FeederWeiShiModel> copy(ArrayList<FeederWeiShiModel> list) {
        Gson gson = new Gson();
        ArrayList<FeederWeiShiModel> out = new ArrayList<>();
        for (FeederWeiShiModel m : list) out.add(gson.fromJson(gson.toJson(m), FeederWeiShiModel.class));
        return out;
    }

    @Override
    public void update(Observable observable, Object data) {
        ResultEntity entity = handlerError(data);
        // A null entity stops here without changing the list.
        if (entity == null) return;
        if (entity.getCode() == 0 && entity.getEventType() == SET_CUSTOM_TIME) {
            MAlert.alert(entity.getData());
            // sent is adopted as it is, and the host gets its own copy below, so later edits here
            // cannot reach the host's list.
            times = sent;
            adapter.notifyDataSetChanged();
            if (deviceType == DeviceType.DEVICE_POND_FEEDER) {
                if (App.getInstance().pondFeederUI != null) {
                    App.getInstance().pondFeederUI.setArTemp(copy(times));
                    // The pond host also has beginRequest called, while the fish feeder host only
                    // receives the list.
                    App.getInstance().pondFeederUI.beginRequest();
                }
            } else if (App.getInstance().feederUI != null) {
                App.getInstance().feederUI.arTemp = copy(times);
            }
        } else {
            // Any other answer, a failed set included, shows the message and leaves times as it
            // was, so the failed edit is dropped.
            MAlert.alert(entity.getMsg());
        }
    }

    private class TimesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return times.size();
        }

        @Override
        public Object getItem(int position) {
            return times.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_feeder_custom_time, parent, false);
            FeederWeiShiModel m = times.get(position);
            TextView time = row.findViewById(R.id.tv_custom_time);
            TextView cnt = row.findViewById(R.id.tv_custom_cnt);
            ImageView enable = row.findViewById(R.id.iv_custom_enable);
            time.setText(m.getT() == null ? "" : TimesUtils.utc2Local(m.getT(), "HHmm", "HH:mm"));
            cnt.setText(String.format(getString(R.string.piece), m.getCnt()));
            enable.setBackgroundResource(m.getEn() == 1 ? R.drawable.kai : R.drawable.guan);
            // Listeners are set again on every bind, so a recycled row acts on its current
            // position.
            time.setOnClickListener(v -> pickTime(position));
            cnt.setOnClickListener(v -> pickCount(position));
            enable.setOnClickListener(v -> {
                ArrayList<FeederWeiShiModel> changed = copy(times);
                // The switch flips from the shown model m, and any value other than 1 turns it on.
                changed.get(position).setEn(m.getEn() == 1 ? 0 : 1);
                send(changed);
            });
            row.findViewById(R.id.tv_custom_delete).setOnClickListener(v -> {
                ArrayList<FeederWeiShiModel> changed = copy(times);
                // Removal is by position, which matches times because the copy keeps the same
                // order.
                changed.remove(position);
                send(changed);
            });
            return row;
        }
    }
}
