/*
 * Shows and controls the state of one Bluetooth device. On creation it reads the address and name
 * from the intent, sends a time-sync frame, and starts a one-second loop that requests the full
 * device state. Replies come in through handData, which switches on the type byte at index 1. A
 * full-state frame is kept in data and decoded into the mode, light and temperature views, while
 * each command reply shows a success or failure alert and often asks for the state again. Every
 * outgoing frame goes through byteHe.buildByte and is written with the bleSearchUI writer held by
 * the app singleton. The data and mode fields from the last full-state frame gate and shape later
 * commands.
 */
package dalnovex.xiaoli.jiarebang.device.bluetooth.hew;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.TimesUtils;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.utils.GlobalFlag;
import dalnovex.xiaoli.jiarebang.utils.RequestUtil;
import dalnovex.xiaoli.jiarebang.utils.bluetooth_utils.DecodeStringHexUtil;
import dalnovex.xiaoli.jiarebang.utils.bluetooth_utils.byteHe;

public class HewBluetoothDeviceActivity extends BaseActivity {

    ImageView img_back;
    LinearLayout ll;
    ImageView img_right;
    private TextView txt_title;
    /**
     * Set to true when the first full-state frame (type 0x01) arrives, and never reset in this
     * class.
     */
    public boolean isConnect;
    private String TAG = "bluetooth_tag";
    /**
     * Holds the device name entered in the rename dialog until the 0xFD reply reports success and
     * it is copied into bleName.
     */
    public byte[] sendData;
    private String address;
    private String[] args;
    /**
     * Raw mode byte taken from data[3]. Its default of 0 means the light toggle is allowed before
     * any state frame has arrived.
     */
    private int mode;
    private TextView tv_zaolang_liuliang_gear;
    private TextView tv_zaolang_zhouqi_gear;
    private String name;
    ImageView img_light_switch;
    TextView txt_light_switch_status;
    RelativeLayout re_zaolang_choose;
    RelativeLayout re_zaolang_zhouqi_choose;
    RelativeLayout re_zaolang_liuliang_choose;
    RelativeLayout re_liuliang_choose;
    RelativeLayout re_moshi_choose;
    RelativeLayout re_moshi_set;
    TextView img_open;
    TextView img_close;
    TextView txt_wendu;
    TextView txt_wendu_sheding_high;
    TextView txt_wendu_sheding_low;
    RelativeLayout re_gaowen_sheding;
    RelativeLayout re_diwen_sheding;
    RelativeLayout re_shiduan;
    TextView txt_weishitime;
    RelativeLayout re_weishi_time;
    RelativeLayout re_shipinguankan;
    LinearLayout li_header;
    View line_wendu_ph;
    private TextView txt_ph;
    TextView txt_current_status_value;
    private boolean mConnected;
    ImageView shuibeng_wiget;
    TextView txt_moshistatus;
    Button btn_send;
    EditText et_sendBlu;
    EditText et_getData;
    private String bleName;
    private int second;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hew_bluetooth_device);
        // The instance stays registered in the app singleton until onDestroy clears it.
        App.getInstance().hewBleUI = this;
        // Must run before initData, because setDeviceTitle reads bleName.
        getIntentData();
        initData();
        // The time sync is sent before polling starts, so its 0xFB reply can arrive between
        // full-state replies.
        initDeviceTime();
        threadStart();
        et_sendBlu.setText("AA 01 01 00 00 00 00 00 00 00 00 00 00 00 00 00 00");
    }

    private void initDeviceTime() {
        // The local time is formatted with dashes between every field so that, after conversion to
        // UTC, split("-") yields exactly six parts: year, month, day, hour, minute and second.
        String time_now = TimesUtils.getStringTime(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss");
        String gmtTime = TimesUtils.localToUTC(time_now, "yyyy-MM-dd-HH-mm-ss", "yyyy-MM-dd-HH-mm-ss");
        // Each part is parsed as an int and narrowed to a byte. Month through second fit
        // unchanged, but the year keeps only its low eight bits.
        writeToService((byte) 0xFB
                , (byte) Integer.parseInt(gmtTime.split("-")[0])
                , (byte) Integer.parseInt(gmtTime.split("-")[1])
                , (byte) Integer.parseInt(gmtTime.split("-")[2])
                , (byte) Integer.parseInt(gmtTime.split("-")[3])
                , (byte) Integer.parseInt(gmtTime.split("-")[4])
                , (byte) Integer.parseInt(gmtTime.split("-")[5]));
    }

    private void initData() {
        // The args field is filled here, but showAlert takes its own args parameter, which hides
        // this field inside that method.
        args = new String[]{getString(R.string.mode_normal), getString(R.string.zaolang_choose)};
        // With img_right hidden, the rename dialog opened from its click handler can only be
        // reached if this visibility is changed.
        img_right.setVisibility(View.GONE);
        ll.setVisibility(View.GONE);
        li_header.setVisibility(View.GONE);
        line_wendu_ph.setVisibility(View.INVISIBLE);
        txt_ph.setVisibility(View.INVISIBLE);
        img_right.setBackgroundResource(R.drawable.menu);
        setDeviceTitle();
    }

    private void setDeviceTitle() {
        txt_title.setText(bleName);
    }

    private void getIntentData() {
        address = getIntent().getStringExtra("address");
        bleName = getIntent().getStringExtra("bleName");
    }

    public void threadStart() {
        // The handler and runnable are handed over together because the handler re-posts the same
        // runnable after every poll.
        RequestUtil.threadStart(handler, runnable);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The message code is not checked by the handler, so any message sent to it triggers a
            // poll.
            handler.sendEmptyMessage(1);
        }
    };
    /**
     * Each message requests the full state and schedules the runnable again 1000 ms later. This
     * forms a one-second polling loop that stops only when the runnable and its queued
     * message are removed in onDestroy.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getDeviceData();
            handler.postDelayed(runnable, 1000);
        }
    };

    /**
     * 接收数据处理事件
     */
    public void handData(byte[] data) {
        // The reply is shown in the debug field and logged before any length check, so short or
        // malformed frames are still visible there.
        String hexData = DecodeStringHexUtil.byte2HexStr(data);
        et_getData.setText(hexData);
        LogUtils.w(TAG, "responseData  hexData>>>>>>>>>:" + hexData);
        if (data == null) return;
        // A frame needs at least 18 bytes, because the setters read up to data[11] and the type
        // and result sit at indexes 1 and 2. For example, a 17-byte reply is dropped silently.
        if (data.length <= 17) return;
        byte type = data[1];
        byte result = data[2];
        // The type is a signed byte, so cases such as (byte) 0xFB compare against its negative
        // value (-5). The cast is needed for constants above 0x7F.
        switch (type) {
            case 0X01://设备所有数据
                isConnect = true;
                // The full-state frame replaces data by reference. Every decoder below, the light
                // toggle and the period screen launch then read from this array.
                this.data = data;
                setMode();
                setLightSwitch();
                setCurrentTem();
                setHighAlarm();
                setLowAlarm();
                setLighUseTime();
                break;
            case 0X02://设备所有周期数据
                // Period frames are only forwarded. If the period screen is not open, the frame is
                // dropped.
                if (App.getInstance().mFishbowlBlePeriodUi != null) {
                    App.getInstance().mFishbowlBlePeriodUi.setPeriodData(data);
                }
                break;
            case ((byte) 0xFB)://同步时间
                // For time sync, any result other than 1 counts as failure. The other command
                // replies ignore results other than 0 and 1.
                if (result == 1) {
                    MAlert.alert(getStringValue(R.string.oper_success));
                } else {
                    MAlert.alert(getStringValue(R.string.operate_fail));
                }
                break;
            case ((byte) 0xFD)://更改名字
                if (result == 1) {
                    MAlert.alert(getStringValue(R.string.oper_success));
                    // The title changes only after the device confirms, using the name saved when
                    // the dialog was submitted.
                    bleName = name;
                    setDeviceTitle();
                } else if (result == 0) {
                    MAlert.alert(getStringValue(R.string.operate_fail));
                }
                break;
            case ((byte) 0x11)://控制灯光
                if (result == 1) {
                    MAlert.alert(getStringValue(R.string.oper_success));
                    // A confirmed command triggers an immediate state request, so the screen
                    // updates without waiting for the next one-second poll.
                    getDeviceData();
                } else if (result == 0) {
                    MAlert.alert(getStringValue(R.string.operate_fail));
                }
                break;
            case ((byte) 0x12)://切换自动手动模式
                if (result == 1) {
                    MAlert.alert(getStringValue(R.string.oper_success));
                    getDeviceData();
                } else if (result == 0) {
                    MAlert.alert(getStringValue(R.string.operate_fail));
                }
                break;
            case ((byte) 0x13):
                if (result == 1) {
                    MAlert.alert(getStringValue(R.string.oper_success));
                    getDeviceData();
                } else if (result == 0) {
                    MAlert.alert(getStringValue(R.string.operate_fail));
                }
                break;
            case ((byte) 0x14):
                if (result == 1) {
                    MAlert.alert(getStringValue(R.string.oper_success));
                    getDeviceData();
                } else if (result == 0) {
                    MAlert.alert(getStringValue(R.string.operate_fail));
                }
                break;
            case ((byte) 0x15):
                if (result == 1) {
                    MAlert.alert(getStringValue(R.string.oper_success));
                    getDeviceData();
                } else if (result == 0) {
                    MAlert.alert(getStringValue(R.string.operate_fail));
                }
                break;
            case ((byte) 0x16):
                if (result == 1) {
                    MAlert.alert(getStringValue(R.string.oper_success));
                    getDeviceData();
                } else if (result == 0) {
                    MAlert.alert(getStringValue(R.string.operate_fail));
                }
                break;
        }
    }

    private void setLighUseTime() {
        if (App.getInstance().mFishbowlBlePeriodUi != null) {
            // Light use time is held in data[4] and data[5]. It reaches the period screen only
            // when that screen is open.
            App.getInstance().mFishbowlBlePeriodUi.setLightUseTime(DecodeStringHexUtil.byte2Int(new byte[]{data[4], data[5]}));
        }
    }

    /**
     * 设置低温报警值
     */
    private void setLowAlarm() {
        // The low alarm is held in data[10] and data[11], in tenths of a degree. For example, a
        // decoded 180 shows as 18.0°C.
        txt_wendu_sheding_low.setText(DecodeStringHexUtil.byte2Int(new byte[]{data[10], data[11]}) / 10D + "°C");
    }

    /**
     * 设置高温报警值
     */
    private void setHighAlarm() {
        // The high alarm is held in data[8] and data[9], using the same tenths scale as the value
        // written by showAlert. For example, 300 shows as 30.0°C.
        txt_wendu_sheding_high.setText(DecodeStringHexUtil.byte2Int(new byte[]{data[8], data[9]}) / 10D + "°C");
    }

    /**
     * 设置当前温度
     */
    private void setCurrentTem() {
        // The current temperature is held in data[6] and data[7], in tenths. For example, a
        // decoded 253 shows as 25.3℃.
        txt_wendu.setText(DecodeStringHexUtil.byte2Int(new byte[]{data[6], data[7]}) / 10D + "℃");
    }


    /**
     * Starts as 18 zero bytes, so the light toggle and the period screen have a full-length array
     * before the first state reply. It is replaced whole by each 0x01 frame.
     */
    public byte[] data = new byte[18];


    /**
     * 获取全部数据
     */
    private void getDeviceData() {
        // This is the same request the polling loop sends every second, and it is also used to
        // refresh after confirmed commands.
        writeToService(GlobalFlag.DEVICE_ALL_DATA_FLAG);
    }

    private void printRequestData(byte[] data) {
        LogUtils.w(TAG, "发送数据-------" + DecodeStringHexUtil.byte2HexStr(data));
    }

    /**
     * 设置模式
     */
    private void setMode() {
        // The mode byte comes from data[3]. Values other than 0, 1 and 2 leave the mode icons and
        // status text as they were.
        this.mode = data[3];
        switch (mode) {
            case 0:
                Drawable drawable0 = getResources().getDrawable(R.drawable.mode_shoudong_kai);
                Drawable drawable1 = getResources().getDrawable(R.drawable.mode_zidong_guan);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so each icon
                // is given bounds at its minimum size first.
                drawable0.setBounds(0, 0, drawable0.getMinimumWidth(), drawable0.getMinimumHeight());
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                img_open.setCompoundDrawables(null, drawable1, null, null);
                img_close.setCompoundDrawables(null, drawable0, null, null);
                img_close.setTag(true);
                txt_moshistatus.setText(getString(R.string.current_mode) + getString(R.string.manual));
                break;
            case 1:
                img_open.setTag(true);
                Drawable drawable = getResources().getDrawable(R.drawable.mode_shoudong_guan);
                Drawable drawable2 = getResources().getDrawable(R.drawable.mode_zidong_kai);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                img_open.setCompoundDrawables(null, drawable2, null, null);
                img_close.setCompoundDrawables(null, drawable, null, null);
                txt_moshistatus.setText(getString(R.string.current_mode) + getString(R.string.auto));
                break;
            case 2:
                Drawable drawable3 = getResources().getDrawable(R.drawable.mode_zidong_kai);
                Drawable drawable4 = getResources().getDrawable(R.drawable.mode_shoudong_kai);
                drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
                img_open.setCompoundDrawables(null, drawable3, null, null);
                img_close.setCompoundDrawables(null, drawable4, null, null);
                img_close.setTag(true);
                img_open.setTag(true);
                txt_moshistatus.setText(getString(R.string.current_mode) + getStringValue(R.string.manual_and_auto));
                break;
        }
    }

    /**
     * 设置开灯关灯
     */
    private void setLightSwitch() {
        // In a full-state frame, index 2 holds the light state: zero means off and any other value
        // means on. In command replies, the same index holds the result code.
        if (data[2] == 0) {
            img_light_switch.setBackgroundResource(R.drawable.guan);
            txt_light_switch_status.setText(getStringValue(R.string.fish_bowl_light_off));
        } else {
            img_light_switch.setBackgroundResource(R.drawable.kai);
            txt_light_switch_status.setText(getStringValue(R.string.fish_bowl_light_open));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.dalmenix.pondteam.R.id.img_back:
                finish();
                break;
            case R.id.img_right:
                View view = LayoutInflater.from(this).inflate(R.layout.edit_view, null);
                EditText editText = view.findViewById(R.id.editIntPart);
                editText.setHint("支持三个汉字或11个英文字符");
                showAlertDialog(view, 0x03, editText);
                break;
            case R.id.img_light_switch:
                // The light can be switched only when the last reported mode is 0. Any other mode
                // shows a prompt instead of sending.
                if (mode != 0) {
                    MAlert.alert(getStringValue(R.string.changeshodongatfirst));
                    return;
                }
                // The toggle direction comes from the last state frame, not from the icon. It
                // sends 0x11 with 1 to turn on or 0 to turn off, and the 0x11 reply then triggers
                // a refresh.
                if (data[2] == 0) {//开
                    writeToService((byte) 0x11, (byte) 0x01);
                } else {
                    writeToService((byte) 0x11, (byte) 0x00);
                }
                break;
            case R.id.img_open:
                writeToService((byte) 0x12, (byte) 0x00);
                break;
            case R.id.img_close:
                writeToService((byte) 0x12, (byte) 0x01);
                break;
            case R.id.btn_send:
                // Spaces are removed from the typed hex text before it is passed to byteHe.hexSum.
                // The result is sent through writeToService, so it also passes through buildByte.
                writeToService(byteHe.hexSum(et_sendBlu.getText().toString().replaceAll(" ", "")));
                break;
            case R.id.re_gaowen_sheding://高温警告温度设置
                // Both alarm dialogs start the picker at 0, not at the alarm value shown on
                // screen.
                showAlert(0x00, new String[0], 0);
                break;
            case R.id.re_diwen_sheding:
                showAlert(0x01, new String[0], 0);
                break;
            case R.id.re_shiduan:
                Intent itt = new Intent(this, HewFishBowlBlePeriodActivity.class);
                itt.putExtra("title", getStringValue(R.string.lightshiduan));
                // Passes the last full-state array, which is still all zeros if no 0x01 frame has
                // arrived yet.
                itt.putExtra("data", this.data);
                startActivity(itt);
                break;
        }
    }

    public void showAlertDialog(View view, final int requestCode, final EditText editText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            name = editText.getText().toString().trim();
            // The name is trimmed first, so a name made only of spaces is rejected as empty. A
            // name longer than 11 characters is rejected before anything is sent.
            if (isEmpty(name)) {
                MAlert.alert(getString(R.string.device_name_empty));
                return;
            } else if (name.length() > 11) {
                MAlert.alert("最长11个字符");
                return;
            }
            // The name is encoded to a hex string and parsed back to bytes, then shifted right by
            // two so that 0xAA and the 0xFD command fill indexes 0 and 1.
            byte[] btn = DecodeStringHexUtil.parseHexStringToBytes(DecodeStringHexUtil.encode(name));
            byte[] bts = new byte[btn.length + 2];
            System.arraycopy(btn, 0, bts, 2, btn.length);
            bts[0] = (byte) 0xAA;
            bts[1] = (byte) 0xFD;
            // Unlike writeToService, this write does not check bleSearchUI for null and does not
            // log the frame.
            App.getInstance().bleSearchUI.writeData(byteHe.buildByte(bts));
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.create();
        builder.show();
    }

    /**
     * 蓝牙写数据
     */
    public void writeToService(byte... tag) {
        // The varargs form a command followed by its payload. For example, writeToService((byte)
        // 0x11, (byte) 0x01) hands {0x11, 0x01} to buildByte.
        byte[] hex = byteHe.buildByte(tag);
        if (App.getInstance().bleSearchUI != null)
            App.getInstance().bleSearchUI.writeData(hex);
        printRequestData(hex);
    }


    /**
     * 蓝牙写数据
     */
    public void writeToService2(byte tag, byte... value) {
        // Same as writeToService, except the command byte is passed to buildByte separately from
        // its payload.
        byte[] hex = byteHe.buildByte(tag, value);
        if (App.getInstance().bleSearchUI != null)
            App.getInstance().bleSearchUI.writeData(hex);
        printRequestData(hex);
    }

    /**
     * 高低温警告温度设置
     */
    private void showAlert(int type, String[] args, int currValue) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, 3);
        NumberPicker numberPicker = new NumberPicker(this);
        numberPicker.setMinValue(0);
        // The picker covers whole degrees from 0 to 35. Its value is multiplied by 10 before
        // sending, to match the tenths scale used when decoding alarms.
        numberPicker.setMaxValue(35);
        numberPicker.setValue(currValue);
        // Blocking descendant focus stops the picker's text field from opening the keyboard, so
        // values are chosen only by scrolling.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dialog.setPositiveButton(R.string.ok, (dialog1, which) -> {
            byte[] value;
            switch (type) {
                case 0x00://高温警告温度设置
                    // For example, a pick of 28 becomes 280, which is converted to a hex string
                    // and parsed into two bytes. Those bytes follow 0x14 for the high alarm or
                    // 0x15 for the low alarm.
                    value = DecodeStringHexUtil.parseHexStringToBytes(DecodeStringHexUtil.intTo2Hex(numberPicker.getValue() * 10));
                    writeToService((byte) 0x14, value[0], value[1]);
                    break;
                case 0x01:
                    value = DecodeStringHexUtil.parseHexStringToBytes(DecodeStringHexUtil.intTo2Hex(numberPicker.getValue() * 10));
                    writeToService((byte) 0x15, value[0], value[1]);
                    break;
            }
        });
        dialog.setNegativeButton(R.string.cancel, (dialog12, which) -> {
        });
        dialog.setView(numberPicker);
        dialog.show();
    }

    /**
     * 判断数据是否正确
     */
    private boolean isCorrectData() {
        if (data == null) {
            MAlert.alert(getStringValue(R.string.data_error_reload_please));
            return false;
        } else if (data.length < 17) {
            MAlert.alert(getStringValue(R.string.data_error_reload_please));
            return false;
        }
        return true;
    }


    /**
     * Activity退出时候需要执行的操作
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The registration made in onCreate is cleared before disconnecting, inside the same
            // try block.
            App.getInstance().hewBleUI = null;
            if (App.getInstance().bleSearchUI != null) {
                App.getInstance().bleSearchUI.disconnect();
                App.getInstance().bleSearchUI.connect = false;
            }
            // Removing every callback and message ends the polling loop. Without this, the handler
            // would keep re-posting the runnable after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {

        }
    }
}
