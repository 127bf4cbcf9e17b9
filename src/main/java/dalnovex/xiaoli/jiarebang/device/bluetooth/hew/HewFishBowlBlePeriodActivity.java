/*
 * Lets the user view and edit three timed channels, numbered 0 to 2. Each channel has a start
 * time, an end time and an on/off byte, and changes are sent over Bluetooth through the hewBleUI
 * held by App. Incoming records reach setPeriodData, which caches them in hashMap by position, and
 * setData then redraws the matching rows after turning UTC back into local time. Picker choices
 * and switch taps build a six-byte record (position, switch, start hour, start minute, end hour,
 * end minute). It comes from the cache or, failing that, from the shown text, and is written with
 * command 22. onCreate registers the activity on App and onDestroy sets that reference back to
 * null.
 */
package dalnovex.xiaoli.jiarebang.device.bluetooth.hew;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.TimesUtils;

import java.util.HashMap;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.popwindow.CustomTimePickerDialog;

/**
 * Fish tank time control
 */
public class HewFishBowlBlePeriodActivity extends BaseActivity {
    ImageView img_back;
    TextView txt_title;
    TextView textView2;
    RelativeLayout rl_abnormal, re_dongtaitishi;
    TextView btn_ok, btn_reset, btn_cancel;
    Button period_button1, period_button2, period_button3, period_button4, period_button5, period_button6;
    int type, mPeriodType = 0;
    LinearLayout ll_top;
    TextView txt_zhaoming, period_textView2, period_textView3, period_textView4, period_textView5, period_textView7, period_textView8, period_textView9, period_textView10, period_textView12, period_textView13, period_textView14, period_textView15, img_guan, img_kai, txt_shajundeng, txt_chonglangbeng;
    ImageView period_switch1, period_switch2, period_switch3, period_imageView1, period_imageView2, period_imageView3, period_imageView4, period_imageView5, period_imageView6, mImageViewPeriodOn1, mImageViewPeriodOff1, mImageViewPeriodOn2, mImageViewPeriodOff2, mImageViewPeriodOn3, mImageViewPeriodOff3, switch_dongtaitishi, switch_yichangbaojing, switch_qingling;
    String titlesBegin[], titlesEnd[];
    private String did = "";
    private int devLock = -1;
    private int d_cyc = -1;
    private int push_cfg = -1;//bit0为1时代表动态检测警报开启
    private int m = -1;
    private int sw = -1;
    private int wh = -1;
    private int per = -1;

    private String str1;
    /**
     * Last record seen for each position, keyed by the record's own first byte. setPeriod and
     * setSwitch change these arrays in place before writing, so the cache already holds the sent
     * values before any reply arrives.
     */
    HashMap<Integer, byte[]> hashMap = new HashMap<>();
    byte[] data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_period);
        did = getIntent().getStringExtra("did");
        data = getIntent().getByteArrayExtra("data");
        titlesBegin = new String[]{getString(R.string.light_zhaoming) + getString(R.string.open_time2), getString(R.string.light_shajun) + getString(R.string.open_time2), getString(R.string.chonglangbeng) + getString(R.string.open_time2)};
        titlesEnd = new String[]{getString(R.string.light_zhaoming) + getString(R.string.close_time2), getString(R.string.light_shajun) + getString(R.string.close_time2), getString(R.string.chonglangbeng) + getString(R.string.close_time2)};
        txt_title.setText(getIntent().getStringExtra("title"));
        // Stored on the App singleton so code holding that reference can call setPeriodData,
        // setData or setLightUseTime on this screen.
        App.getInstance().mFishbowlBlePeriodUi = this;
        ll_top.setVisibility(View.GONE);
        rl_abnormal.setVisibility(View.GONE);
        re_dongtaitishi.setVisibility(View.GONE);
        // type is set to 1 before setCurrentItem; the txt_zhaoming click repeats the same pair.
        type = 1;
        setCurrentItem();
        // Odd buttons edit a start time and even buttons an end time, in pairs for positions 0, 1
        // and 2. showIsConnectMsg only shows a warning, so the picker opens whether or not the
        // device is connected.
        period_button1.setOnClickListener(v -> {
            showIsConnectMsg();
            setTimePicker(period_textView3, 0, true);
        });
        period_button2.setOnClickListener(v -> {
            showIsConnectMsg();
            setTimePicker(period_textView5, 0, false);
        });
        period_button3.setOnClickListener(v -> {
            showIsConnectMsg();
            setTimePicker(period_textView8, 1, true);
        });
        period_button4.setOnClickListener(v -> {
            showIsConnectMsg();
            setTimePicker(period_textView10, 1, false);
        });
        period_button5.setOnClickListener(v -> {
            showIsConnectMsg();
            setTimePicker(period_textView13, 2, true);
        });
        period_button6.setOnClickListener(v -> {
            showIsConnectMsg();
            setTimePicker(period_textView15, 2, false);
        });
    }

    /**
     * 弹显示是否连接上设备对话框
     */
    private void showIsConnectMsg() {
        // The alert appears only when hewBleUI exists and reports no connection; when hewBleUI is
        // null nothing is shown. The caller always continues.
        if (App.getInstance().hewBleUI!=null&&!App.getInstance().hewBleUI.isConnect) {
            MAlert.alert(getString(R.string.disconnect));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getInstance().mFishbowlBlePeriodUi = null;

    }

    public void setTimePicker(final TextView textView, final int position, boolean isKaiQi) {
        // The shown text must be "H:m" with numeric parts, because it seeds the picker's starting
        // hour and minute. Any other text makes parseInt or the index of the split array throw.
        String[] arr = textView.getText().toString().split(":");
        CustomTimePickerDialog timePickerDialog = new CustomTimePickerDialog(this,
                CustomTimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                String hour1 = hour < 10 ? "0" + hour : (hour + "");
                // The picked time goes through localToUTC before it is sent, and setTimer applies
                // utc2Local on the way back. Keep both sides paired or the displayed times will
                // shift. The hour is padded to two digits to match the "HH" pattern.
                String[] utc = TimesUtils.localToUTC(hour1 + ":" + minute, "HH:m", "HH:m").split(":");
                // position picks the channel and isKaiQi picks start (true) or end (false) fields,
                // both fixed by the button that opened the picker.
                setPeriod(position, Integer.parseInt(utc[0]), Integer.parseInt(utc[1]), isKaiQi);
            }
        }, Integer.parseInt(arr[0]), Integer.parseInt(arr[1]), true, "");
        timePickerDialog.setTitle(null);
        timePickerDialog.setCanceledOnTouchOutside(false);
        timePickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.dalmenix.pondteam.R.id.img_back:
                finish();
                break;
            case R.id.btn_ok:
                showIsConnectMsg();
                showProgressDialog(getString(R.string.requesting), true);
                break;
            case R.id.btn_cancel:
                showSaveDialog(2);
                break;
            case R.id.btn_reset:
                showIsConnectMsg();
                showSaveDialog(3);
                break;
            case R.id.txt_zhaoming:
                type = 1;
                setCurrentItem();
                break;
            case R.id.period_switch1:
                //设置时间段
                showIsConnectMsg();
                setSwitch(0);
                break;
            case R.id.period_switch2:
                //设置时间段
                showIsConnectMsg();
                setSwitch(1);
                break;
            case R.id.period_switch3:
                //设置时间段
                showIsConnectMsg();
                setSwitch(2);
                break;
            case R.id.switch_dongtaitishi:
                //动态提醒
                showIsConnectMsg();
                // Math.pow(2, 0) is 1, so the XOR flips bit 0 only. From the initial -1 (all bits
                // set) one tap gives -2 and a second tap gives -1 again.
                push_cfg = push_cfg ^ ((int) Math.pow(2, 0));
                break;
            case R.id.switch_qingling:
                //清零
                showIsConnectMsg();
                qingLing();
                break;
        }
    }

    /**
     * Writes the whole six-byte record for one channel, even though only one time changed, so the
     * other fields must come from the cache or the shown text.
     */
    private void setPeriod(int position, int hour, int minute, boolean isKaiQi) {
        byte[] data = new byte[6];
        if (hashMap.containsKey(position)) {
            data = hashMap.get(position);
        } else {
            // For an uncached channel buildData fills all four time bytes, but byte 1 is left at
            // 0, so the record goes out with the switch off.
            buildData(position, data);
        }
        if (isKaiQi) {
            data[2] = (byte) hour;
            data[3] = (byte) minute;
        } else {
            data[4] = (byte) hour;
            data[5] = (byte) minute;
        }
        // Set after either branch so new and cached arrays both carry the right position.
        data[0] = (byte) position;
        App.getInstance().hewBleUI.writeToService2((byte) 22, data);
    }


    /**
     * Flips a channel's on/off byte and sends the full record with command 22.
     */
    private void setSwitch(int position1) {
        byte[] data = new byte[6];
        if (hashMap.containsKey(position1)) {
            data = hashMap.get(position1);
            // A cached 0 becomes 1, and any nonzero value becomes 0.
            data[1] = data[1] == 0x0 ? (byte) 0x1 : (byte) 0x0;
        } else {
            // With no cached record, the first tap always turns the channel on, with times taken
            // from the shown text.
            data[0] = (byte) position1;
            data[1] = (byte) 0x1;
            buildData(position1, data);
        }
        App.getInstance().hewBleUI.writeToService2((byte) 22, data);
    }

    private void qingLing() {
        showSaveDialog(4);
    }

    /**
     * Converts the shown start and end text for one channel into UTC bytes 2 to 5. Each text is
     * converted twice, once with "HH" for the hour and once with "m" for the minute. A position
     * outside 0 to 2 leaves those bytes unchanged.
     */
    private void buildData(int position, byte[] data) {
        switch (position) {
            case 0:
                // These times are read from the displayed text and go through the same localToUTC
                // step used in setPeriod.
                data[2] = (byte) Integer.parseInt(TimesUtils.localToUTC(period_textView3.getText().toString(), "HH:m", "HH"));
                data[3] = (byte) Integer.parseInt(TimesUtils.localToUTC(period_textView3.getText().toString(), "HH:m", "m"));
                data[4] = (byte) Integer.parseInt(TimesUtils.localToUTC(period_textView5.getText().toString(), "HH:m", "HH"));
                data[5] = (byte) Integer.parseInt(TimesUtils.localToUTC(period_textView5.getText().toString(), "HH:m", "m"));
                break;
            case 1:
                data[2] = (byte) Integer.parseInt(TimesUtils.localToUTC(period_textView8.getText().toString(), "HH:m", "HH"));
                data[3] = (byte) Integer.parseInt(TimesUtils.localToUTC(period_textView8.getText().toString(), "HH:m", "m"));
                data[4] = (byte) Integer.parseInt(TimesUtils.localToUTC(period_textView10.getText().toString(), "HH:m", "HH"));
                data[5] = (byte) Integer.parseInt(TimesUtils.localToUTC(period_textView10.getText().toString(), "HH:m", "m"));
                break;
            case 2:
                data[2] = (byte) Integer.parseInt(TimesUtils.localToUTC(period_textView13.getText().toString(), "HH:m", "HH"));
                data[3] = (byte) Integer.parseInt(TimesUtils.localToUTC(period_textView13.getText().toString(), "HH:m", "m"));
                data[4] = (byte) Integer.parseInt(TimesUtils.localToUTC(period_textView15.getText().toString(), "HH:m", "HH"));
                data[5] = (byte) Integer.parseInt(TimesUtils.localToUTC(period_textView15.getText().toString(), "HH:m", "m"));
                break;
        }
    }


    private void clearLightUseTime() {
        // Sends command 19 with no payload.
        App.getInstance().hewBleUI.writeToService((byte) 19);
    }

    /**
     * type 3 asks to restore defaults and type 4 to clear usage time. Any other type shows only
     * the title, and its OK button does nothing beyond closing.
     */
    private void showSaveDialog(final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tips));
        if (type == 3) {
            builder.setMessage(getString(R.string.chuchangshezhi));
        } else if (type == 4) {
            builder.setMessage(getString(R.string.clear_wh_time));
        }
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            if (type == 3) {
                restoreFactorySettings();
            } else if (type == 4) {
                clearLightUseTime();
                // Drawn as on once the clear command is sent; nothing in this class sets it back.
                switch_qingling.setBackgroundResource(R.drawable.kai);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.create();
        builder.show();
    }

    private void restoreFactorySettings() {
        // The six bytes after command 22 follow the order setPeriod fills (position 0, 1, 2, then
        // switch and the four time fields). They are sent as given, without the localToUTC step.
        // The two one-second sleeps block the calling thread, here the dialog's click callback,
        // for about two seconds.
        App.getInstance().hewBleUI.writeToService((byte) 22, (byte) 0x00, (byte) 0, (byte) 23, (byte) 0, (byte) 3, (byte) 0);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        App.getInstance().hewBleUI.writeToService((byte) 22, (byte) 0x01, (byte) 0, (byte) 4, (byte) 0, (byte) 9, (byte) 0);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        App.getInstance().hewBleUI.writeToService((byte) 22, (byte) 0x02, (byte) 0, (byte) 10, (byte) 0, (byte) 13, (byte) 0);
    }

    //设置数据
    public void setData() {
        // Redraws only positions present in the cache, so rows never received keep their current
        // text and switch image. A switch byte of 0 shows guan and any other value shows kai.
        if (hashMap.containsKey(0)) {
            setTimer(period_textView3, period_textView5, 0);
            period_switch1.setBackgroundResource(hashMap.get(0)[1] == 0 ? R.drawable.guan : R.drawable.kai);
        }
        if (hashMap.containsKey(1)) {
            setTimer(period_textView8, period_textView10, 1);
            period_switch2.setBackgroundResource(hashMap.get(1)[1] == 0 ? R.drawable.guan : R.drawable.kai);
        }
        if (hashMap.containsKey(2)) {
            setTimer(period_textView13, period_textView15, 2);
            period_switch3.setBackgroundResource(hashMap.get(2)[1] == 0 ? R.drawable.guan : R.drawable.kai);
        }
    }

    private void setTimer(TextView period_textView_start, TextView period_textView_end, int position) {
        if (hashMap.containsKey(position)) {
            // Bytes are signed in Java, so hour and minute values up to 127 come through unchanged
            // in the concatenated text.
            byte time1 = hashMap.get(position)[2];
            byte time2 = hashMap.get(position)[4];
            System.out.println("时间一:" + time1);
            System.out.println("时间二:" + time2);
            // Hour and minute are converted together; the hour is padded but the minute is not,
            // so hour 2 and minute 5 show, converted, as "02:5".
            period_textView_start.setText(TimesUtils.utc2Local(time1 + ":" + hashMap.get(position)[3], "H:m", "HH:m"));
            period_textView_end.setText(TimesUtils.utc2Local(time2 + ":" + hashMap.get(position)[5], "H:m", "HH:m"));
        }
    }


    public void setCurrentItem() {
        // Resets all three switch tags to false and paints the six period images in a fixed
        // select/unselect pattern, whatever the cached data says.
        period_switch1.setTag(false);
        period_switch2.setTag(false);
        period_switch3.setTag(false);
        period_imageView1.setBackgroundResource(R.drawable.light_select);
        period_imageView2.setBackgroundResource(R.drawable.light_unselect2);
        period_imageView3.setBackgroundResource(R.drawable.light_select);
        period_imageView4.setBackgroundResource(R.drawable.light_unselect2);
        period_imageView5.setBackgroundResource(R.drawable.light_select);
        period_imageView6.setBackgroundResource(R.drawable.light_unselect2);
    }

    public void setPeriodData(byte[] data) {
        // The record starts at index 2, so data must hold at least 8 bytes or arraycopy throws.
        // Its first byte is the position and becomes the key, and the six bytes follow the field
        // order setPeriod writes.
        int position = data[2];
        byte[] key = new byte[6];
        System.arraycopy(data, 2, key, 0, 6);
        hashMap.remove(position);
        hashMap.put(position, key);
        System.out.println("集合size=====" + hashMap.size());
        // Every arrival redraws all cached rows, not just the one that changed.
        setData();
    }

    public void setLightUseTime(int totalHours) {
        // Builds the text as label, then the number, then the unit string, with no separator added
        // between them.
        textView2.setText(getString(R.string.dengguangzhaomingleiji) + totalHours + getString(R.string.hour));
    }
}
