/*
 * Edits the camera's alarm schedule, held in an st_AlarmParam read through the client of the open
 * camera screen (App.videoUI). readAlarm fills a fresh st_AlarmParam from the camera and binds a
 * new CustomTimesAdapter to it. The switch listener and the slot dialog change that object in
 * place and then call writeAlarm, which writes it and reads it back. Switches and rows reach
 * onCheckedChanged and onClick with their slot index as the view tag.
 */
package dalnovex.xiaoli.jiarebang.device.video;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;

import ChirdSdk.Apis.st_AlarmParam;
import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.CustomTimesAdapter;
import dalnovex.xiaoli.jiarebang.app.App;

/**
 * The camera's custom alarm periods: three time slots, each switched on or off, and a tap on a
 * slot edits its start and end. Every change is written to the camera at once; the slots are then
 * read back from it.
 */
public class CustomAlarmActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    ImageView img_back;
    TextView txt_title;
    RecyclerView rv_custom_times;

    App app;
    private st_AlarmParam alarm;
    private CustomTimesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_alarm);
        app = (App) getApplication();
        txt_title.setText(getString(R.string.camera_custom_alarm));
        rv_custom_times.setLayoutManager(new LinearLayoutManager(this));
        readAlarm();
    }

    private void readAlarm() {
        alarm = new st_AlarmParam();
        // Requires App.videoUI to be set, that is, a VideoActivity still open behind this screen.
        app.videoUI.mClient.getAlarmInfomation(alarm);
        // A new adapter is built each time, so the list shows the object just read rather than the
        // one that was edited.
        adapter = new CustomTimesAdapter(this, alarm);
        rv_custom_times.setAdapter(adapter);
    }

    /** Writes the slots; on failure the camera's own slots are shown again. */
    private void writeAlarm() {
        // A disconnected client skips the write, and a nonzero result counts as a failure. Both
        // cases show the disconnect message.
        if (!app.videoUI.mClient.isConnect() || app.videoUI.mClient.setAlarmInfomation(alarm) != 0) {
            MAlert.alert(getString(R.string.camera_disconenct));
        }
        // The slots are read back in every case, so after a failed write the local change is
        // dropped and the screen shows what the camera holds.
        readAlarm();
    }

    @Override
    public void onClick(View v) {
        if (v == img_back) {
            finish();
        } else if (v.getId() == R.id.rl_alarm_custom_set) {
            // The row's tag is its slot index.
            editSlot((Integer) v.getTag());
        }
    }

    /** The switch of a slot; a call from binding (the state the slot already has) writes nothing. */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int slot = (Integer) button.getTag();
        byte enable = (byte) (isChecked ? 1 : 0);
        // Writing only on a real change keeps a switch that is merely set to its stored state from
        // writing again. For example, slot 1 stored as 1 with its switch set checked gives 1 == 1,
        // so nothing is written.
        if (alarm.times_enable[slot] == enable) {
            return;
        }
        alarm.times_enable[slot] = enable;
        writeAlarm();
    }

    private void editSlot(final int slot) {
        LinearLayout pickers = new LinearLayout(this);
        pickers.setOrientation(LinearLayout.VERTICAL);
        // Each picker starts at the slot's stored start or end.
        final TimePicker start = picker(alarm.times_sh[slot], alarm.times_sm[slot]);
        final TimePicker end = picker(alarm.times_eh[slot], alarm.times_em[slot]);
        pickers.addView(start);
        pickers.addView(end);
        new AlertDialog.Builder(this).setTitle(getString(R.string.camera_alarm_slot_time)).setView(pickers)
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.ok), (d, w) -> {
                    // Hours 0–23 and minutes 0–59 fit in a byte, so the narrowing casts keep the
                    // picked values.
                    alarm.times_sh[slot] = (byte) start.getCurrentHour().intValue();
                    alarm.times_sm[slot] = (byte) start.getCurrentMinute().intValue();
                    alarm.times_eh[slot] = (byte) end.getCurrentHour().intValue();
                    alarm.times_em[slot] = (byte) end.getCurrentMinute().intValue();
                    writeAlarm();
                }).show();
    }

    private TimePicker picker(int hour, int minute) {
        TimePicker p = new TimePicker(this);
        // 24-hour mode makes the picked hour match the stored 0–23 hour.
        p.setIs24HourView(true);
        p.setCurrentHour(hour);
        p.setCurrentMinute(minute);
        return p;
    }
}
