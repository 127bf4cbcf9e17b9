/*
 * Shows the live state of a Bluetooth pump and sends it commands. onCreate registers this activity
 * as App.getInstance().cdpBleUI and starts a one-second polling loop that keeps requesting a
 * full-data frame. Frames passed to handData are sorted by their command byte: a type-1 frame
 * refreshes mode, gears, remaining time, power and state, and acknowledgement frames show a result
 * alert. handData then stores the frame in data, which the click handlers read to seed their
 * picker dialogs. Every outgoing command is framed by byteHe.buildByte and written through
 * App.getInstance().bleSearchUI, and onDestroy stops the loop and disconnects.
 */
package dalnovex.xiaoli.jiarebang.device.bluetooth.cdp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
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

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.GlidHelper;
import dalnovex.xiaoli.jiarebang.utils.GlobalFlag;
import dalnovex.xiaoli.jiarebang.utils.RequestUtil;
import dalnovex.xiaoli.jiarebang.utils.bluetooth_utils.DecodeStringHexUtil;
import dalnovex.xiaoli.jiarebang.utils.bluetooth_utils.byteHe;

public class CdpBluetoothDeviceActivity extends BaseActivity {
    private String TAG = "bluetooth_tag";

    private String address;
    private String bleName;

    /**
     * Last remaining time read from bytes 13–14 of a full-data frame, clamped to zero.
     */
    private boolean mConnected;
    private int second;
    /**
     * Last frame accepted by handData. It stays null until the first frame arrives, and handData
     * only stores frames longer than 17 bytes, so any stored frame has at least 18 bytes.
     */
    private byte[] data;
    /**
     * True while the last full-data frame reported wave mode (byte 10 equal to 1), false in flow
     * mode.
     */
    private boolean isZaolang;
    /**
     * Name typed in the rename dialog. It is held here so that a successful 0xFD acknowledgement
     * can copy it into bleName.
     */
    private String name;
    private byte[] sendData;

    Button btn_send;
    RelativeLayout re_moshi_set;
    RelativeLayout re_liuliang_choose;
    RelativeLayout re_moshi_choose;
    RelativeLayout re_weishi_time;
    RelativeLayout re_zaolang_choose;
    RelativeLayout re_zaolang_liuliang_choose;
    RelativeLayout re_zaolang_zhouqi_choose;
    ImageView shuibeng_wiget;
    private TextView txt_title;
    TextView txt_status;
    TextView txt_current_status_value;
    TextView txt_gonglv;
    TextView txt_liuliangchoose;
    TextView txt_mooshichoose;
    TextView txt_weishitime;
    EditText et_sendBlu;
    EditText et_getData;
    ImageView img_back;
    ImageView img_right;
    LinearLayout ll;
    RelativeLayout re_shipinguankan;
    private TextView tv_zaolang_zhouqi_gear;
    private TextView tv_zaolang_liuliang_gear;
    LinearLayout li_header;
    /**
     * Only queues a message. The handler ignores the message code, so the value 1 has no meaning
     * beyond waking it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };
    /**
     * Polling loop: each message requests full data and reposts runnable after 1000 ms, and
     * runnable sends the next message. onDestroy removes runnable and any queued message to stop
     * the chain.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getDeviceData();
            handler.postDelayed(runnable, 1000);
        }
    };
    /**
     * Labels for the mode picker. Index 0 is normal mode and index 1 is wave mode, matching the
     * values of mode byte 10.
     */
    private String[] args;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdp_bluetooth_device);
        // Registers this activity in the App singleton. onDestroy clears the reference again.
        App.getInstance().cdpBleUI = this;
        getIntentData();
        initData();
        threadStart();
        // Prefills the manual send field. btn_send passes this text through byteHe.hexSum before
        // writing it.
        et_sendBlu.setText("AA01010000000000000000000000000000");
    }

    private void initData() {
        args = new String[]{getString(R.string.mode_normal), getString(R.string.zaolang_choose)};
        re_moshi_set.setVisibility(View.GONE);
        img_right.setVisibility(View.GONE);
        ll.setVisibility(View.GONE);
        li_header.setVisibility(View.GONE);
        img_right.setBackgroundResource(R.drawable.menu);
        // Tag "1" marks that the running animation is not loaded. setStatus uses this tag to avoid
        // reloading the GIF on every poll.
        shuibeng_wiget.setTag(R.id.imageloader_uri, "1");
        setDeviceTitle();
    }

    private void setDeviceTitle() {
        txt_title.setText(bleName);
    }

    private void getIntentData() {
        address = getIntent().getStringExtra("address");
        bleName = getIntent().getStringExtra("bleName");
    }

    /**
     * 定时循环
     */
    public void threadStart(){
        // Passes the handler and runnable to RequestUtil.threadStart. Once a message reaches the
        // handler, the loop reposts itself every 1000 ms until onDestroy clears it.
        RequestUtil.threadStart(handler,runnable);
    }

    /**
     * 解析数据显示到界面上
     */
    public void handData(byte[] data) {
        // The hex dump is written to the debug field before any checks, so rejected frames are
        // still displayed.
        String string = DecodeStringHexUtil.byte2HexStr(data);
        et_getData.setText(string);
        if (data == null) {
            return;
        }

        // Frames of 17 bytes or fewer are ignored and are not stored in data. This protects the
        // fixed reads up to index 14 in the setters below.
        if (data.length <= 17) {
            return;
        }
        // data[1] is the command, data[2] the result (1 success, 0 failure)
        byte command = data[1];
        byte result = data[2];
        switch (command) {

            //设置设备名称 AA FD 00 D6 B3 C1
            case (byte)0xFD:
                if (result == 1) {
                    MAlert.alert(getStringValue(R.string.oper_success));
                    bleName=this.name;
                    setDeviceTitle();
                } else if (result == 0) {
                    MAlert.alert(getStringValue(R.string.operate_fail));
                }
                break;

            // Full-data status frame. It refreshes every display field from its fixed byte
            // offsets.
            case 1:
                setMode(data);
                setPowerGear(data);
                setLiuLiangGear(data);
                setZaoLangZhouqi(data);
                setLeftTime(data);
                setPower(data);
                setStatus(data);
                break;

            // Acknowledgement frames 17 to 22 show a success or failure alert. On success they
            // re-request full data so the screen reflects the change at once. A result other than
            // 0 or 1 produces no alert.
            case 17:
                if (result == 1) {
                    MAlert.alert(getStringValue(R.string.oper_success));
                    getDeviceData();
                } else if (result == 0) {
                    MAlert.alert(getStringValue(R.string.operate_fail));
                }
                break;

            //AA 12 00 12 02
            case 18:
                if (result == 1) {
                    MAlert.alert(getStringValue(R.string.oper_success));
                    getDeviceData();
                } else if (result == 0) {
                    MAlert.alert(getStringValue(R.string.operate_fail));
                }
                break;

            case 20:
                if (result == 1) {
                    MAlert.alert(getStringValue(R.string.oper_success));
                    getDeviceData();
                } else if (result == 0) {
                    MAlert.alert(getStringValue(R.string.operate_fail));
                }
                break;

            case 22:
                if (result == 1) {
                    MAlert.alert(getStringValue(R.string.oper_success));
                    getDeviceData();
                } else if (result == 0) {
                    MAlert.alert(getStringValue(R.string.operate_fail));
                }
                break;

            case 21:
                if (result == 1) {
                    MAlert.alert(getStringValue(R.string.oper_success));
                    getDeviceData();
                } else if (result == 0) {
                    MAlert.alert(getStringValue(R.string.operate_fail));
                }
                break;

            // Acknowledgement for the feeding-time command. On success it also sends command 18
            // with argument 2, then re-requests full data.
            case 19:
                if (result == 1) {
                    MAlert.alert(getStringValue(R.string.oper_success));
                    writeToService((byte) 0x12, (byte) 0x02);
                    getDeviceData();
                } else if (result == 0) {
                    MAlert.alert(getStringValue(R.string.operate_fail));
                }
                break;
        }

        // The frame is stored only after dispatch, so every frame longer than 17 bytes replaces
        // data, acknowledgements included.
        this.data = data;
    }

    private void setZaoLangZhouqi(byte[] data) {
        // Byte 11 holds a zero-based gear. For example, 0 is shown as gear 1 and 9 as gear 10, and
        // the same zero-based value seeds its picker.
        byte zaoLangZhouqi = data[11];
        tv_zaolang_zhouqi_gear.setText(String.format(getStringValue(R.string.dang), zaoLangZhouqi + 1));
    }

    private void setLiuLiangGear(byte[] data) {
        // Byte 12 holds a zero-based wave flow gear, shown with 1 added in the same way as byte
        // 11.
        byte gear = data[12];
        tv_zaolang_liuliang_gear.setText(String.format(getStringValue(R.string.dang), gear + 1));
    }

    private void setLeftTime(byte[] data) {
        // Both bytes equal to -1 (0xFF) mean no feeding countdown. In that case the not-feeding
        // text is shown and second is left unchanged.
        if (data[14] == -1 && data[13] == -1) {
            txt_weishitime.setText(getStringValue(R.string.mode_not_feeding));
            return;
        }
        // The two bytes are combined into a number of seconds. The display uses whole minutes with
        // integer division; for example, 150 seconds shows as 2 minutes.
        second = DecodeStringHexUtil.byte2Int(data[13], data[14]);
        if (second < 0) {
            second = 0;
        }
        txt_weishitime.setText(second / 60 + getStringValue(R.string.minute));
    }

    /**
     * 向设备请求数据
     */
    private void getDeviceData() {
        // The full-data request uses the same flag byte as both command and argument. The reply
        // arrives as command 1 in handData.
        writeToService(GlobalFlag.DEVICE_ALL_DATA_FLAG, GlobalFlag.DEVICE_ALL_DATA_FLAG);
    }

    /**
     * 打印发送数据
     */
    private void printRequestData(byte[] bytes) {
        LogUtils.w(TAG, "发送数据-------" + DecodeStringHexUtil.byte2HexStr(bytes));
    }

    private void setStatus(byte[] data) {

        // Byte 6 is the running state: 1 running, 3 sleeping, 0 stopped, 2 error. Any other value
        // leaves txt_status unchanged and clears the status line. Where byte 10 equals 1, the
        // wave-mode wording is used; otherwise the text includes gear byte 7 plus 1.
        byte feedSettings = data[6];
        String status = "";
        switch (feedSettings) {
            //运动中
            case 1:

                if (data[10] == 1) {
                    status = String.format(getString(R.string.zaolang_status), getString(R.string.zaolang_running));
                } else {
                    status = String.format(getString(R.string.status_running), data[7] + 1);
                }

                txt_status.setText(Html.fromHtml("<b>" + getString(R.string.alClose) + "</b>"));
                // Only the running state checks the tag. The running GIF is loaded once and then
                // left alone on later polls until another state resets the tag to "1".
                if (!shuibeng_wiget.getTag(R.id.imageloader_uri).toString().equals("0")) {
                    txt_status.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shuibeng_pause, 0, 0);
                    GlidHelper.loadGif(this, shuibeng_wiget, null, R.drawable.weishi_running);
                    shuibeng_wiget.setTag(R.id.imageloader_uri, "0");
                }

                break;
            //睡眠中
            case 3:

                status = getStringValue(R.string.stop_ing);
                if (data[10] == 1) {
                    status = String.format(getString(R.string.zaolang_status), status);
                }

                txt_status.setText(Html.fromHtml("<b>" + getString(R.string.running) + "</b>"));
                txt_status.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shuibeng_running, 0, 0);
                GlidHelper.glidLoad(this, shuibeng_wiget, null, R.drawable.weishi_stop);
                shuibeng_wiget.setTag(R.id.imageloader_uri, "1");

                break;
            //停止
            case 0:
                // This text is overwritten a few lines below by the bold label.
                txt_status.setText(getString(R.string.stop));

                if (data[10] == 1) {
                    status = String.format(getString(R.string.zaolang_status), getString(R.string.stop));
                } else {
                    status = String.format(getString(R.string.status_stop), data[7] + 1);
                }

                txt_status.setText(Html.fromHtml("<b>" + getString(R.string.running) + "</b>"));
                txt_status.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shuibeng_running, 0, 0);
                GlidHelper.loadGif(this, shuibeng_wiget, null, R.drawable.weishi_stop);
                shuibeng_wiget.setTag(R.id.imageloader_uri, "1");

                break;
            //错误
            case 2:

                if (data[10] == 1) {
                    status = String.format(getString(R.string.zaolang_status), getString(R.string.device_error) + "," + getString(R.string.paichu));
                } else {
                    status = getString(R.string.device_error) + "," + getString(R.string.paichu);
                }

                txt_status.setText(Html.fromHtml("<b>" + getString(R.string.error) + "</b>"));
                txt_status.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shuibeng_error, 0, 0);
                GlidHelper.loadGif(this, shuibeng_wiget, null, R.drawable.weishi_error_noch);
                shuibeng_wiget.setTag(R.id.imageloader_uri, "1");
                break;

        }

        txt_current_status_value.setText(status);

    }

    /**
     * 设置功率
     */
    private void setPower(byte[] data) {
        // Bytes 4 and 5 are combined into the power reading, shown in watts.
        txt_gonglv.setText(DecodeStringHexUtil.byte2Int(data[4], data[5]) + "W");
    }

    /**
     * 设置档位
     */
    private void setPowerGear(byte[] data) {
        // Byte 7 is the zero-based flow gear. The gear shown is this value plus 1.
        byte gear = data[7];
        txt_liuliangchoose.setText(String.format(getString(R.string.dang), gear + 1));
    }

    /**
     * 设置模式
     */
    private void setMode(byte[] data) {
        byte mode = data[10];

        // Assumes the first child of each row is a TextView. A different layout would throw a
        // ClassCastException here.
        TextView liuliangmoshi1 = (TextView) re_liuliang_choose.getChildAt(0);
        TextView zhouqi = (TextView) re_zaolang_zhouqi_choose.getChildAt(0);
        TextView liuliang = (TextView) re_zaolang_liuliang_choose.getChildAt(0);

        // Mode 0 (flow) enables only the flow gear row. Mode 1 (wave) enables only the two wave
        // rows and greys the flow row. Any other value leaves the views and isZaolang as they
        // were.
        switch (mode) {
            //流量模式
            case 0:
                isZaolang=false;
                txt_mooshichoose.setText(getStringValue(R.string.mode_normal));
                zhouqi.setTextColor(ContextCompat.getColor(this, R.color.gray_a1));
                liuliang.setTextColor(ContextCompat.getColor(this, R.color.gray_a1));

                liuliangmoshi1.setTextColor(ContextCompat.getColor(this, R.color.gray_6c7bb));
                liuliangmoshi1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shuibeng_liuliang, 0, 0, 0);
                zhouqi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weishi_time_gray, 0, 0, 0);
                liuliang.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shuibeng_liuliang_gray, 0, 0, 0);

                txt_liuliangchoose.setTextColor(ContextCompat.getColor(this, R.color.main_green));
                tv_zaolang_zhouqi_gear.setTextColor(ContextCompat.getColor(this, R.color.gray_a1));
                tv_zaolang_liuliang_gear.setTextColor(ContextCompat.getColor(this, R.color.gray_a1));

                re_liuliang_choose.setEnabled(true);
                re_zaolang_zhouqi_choose.setEnabled(false);
                re_zaolang_liuliang_choose.setEnabled(false);

                break;
            //造浪模式
            case 1:
                isZaolang=true;
                zhouqi.setTextColor(ContextCompat.getColor(this, R.color.gray_6c7bb));
                liuliang.setTextColor(ContextCompat.getColor(this, R.color.gray_6c7bb));

                liuliangmoshi1.setTextColor(ContextCompat.getColor(this, R.color.gray_a1));
                liuliangmoshi1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zaolangmoshi_new_new_gray, 0, 0, 0);
                zhouqi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.weishi_time, 0, 0, 0);
                liuliang.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zaolangmoshi_new_new, 0, 0, 0);

                txt_liuliangchoose.setTextColor(ContextCompat.getColor(this, R.color.gray_a1));
                tv_zaolang_zhouqi_gear.setTextColor(ContextCompat.getColor(this, R.color.main_green));
                tv_zaolang_liuliang_gear.setTextColor(ContextCompat.getColor(this, R.color.main_green));

                re_liuliang_choose.setEnabled(false);
                re_zaolang_zhouqi_choose.setEnabled(true);
                re_zaolang_liuliang_choose.setEnabled(true);
                txt_mooshichoose.setText(getStringValue(R.string.zaolang_choose));
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // Sends the hand-typed hex frame. byteHe.hexSum builds the bytes from the text, so
                // this path skips writeToService and its logging.
                writeToService(byteHe.hexSum(et_sendBlu.getText().toString()));
                break;
            case R.id.txt_status:
            case R.id.shuibeng_wiget:

            {
                if (!isCorrectData()) {
                    return;
                }
                // Toggles the pump from its last reported state. Running (1) sends command 18 with
                // 0; stopped, sleeping or error send command 18 with 1. An unknown state sends
                // nothing.
                int whichCommand = -1;
                byte feedSettings = data[6];
                switch (feedSettings) {
                    //运动中
                    case 1:
                        whichCommand = 0;
                        break;
                    //睡眠中
                    case 3:
                    //停止
                    case 0:
                    //错误
                    case 2:
                        whichCommand = 1;
                        break;
                }

                if (whichCommand != -1) {
                    writeToService((byte) 18, (byte) whichCommand);
                }
                break;
            }

            case R.id.re_liuliang_choose:
                if (!isCorrectData()) {
                    return;
                }

                // Ten gear labels map picker indexes 0–9 to gears 1–10. The picker starts at the
                // zero-based gear from byte 7.
                String[] gears = new String[10];
                for (int i = 0; i < 10; i++) {
                    gears[i] = String.format(getString(R.string.dang), (i + 1));
                }

                showAlert(txt_liuliangchoose, getString(R.string.liuliang_choose), gears, data[7]);
                break;
            case R.id.re_weishi_time:
                if (!isCorrectData()) {
                    return;
                }

                // Sixty entries map index i to i+1 minutes. The picker always opens at 1 minute
                // rather than at the current time.
                String[] minutes = new String[60];
                for (int i = 0; i < 60; i++) {
                    minutes[i] = (i + 1) + getString(R.string.minute);
                }

                showAlert(txt_weishitime, getString(R.string.weishi_timechoose), minutes, 0);
                break;
            case R.id.re_moshi_choose:
                if (!isCorrectData()) {
                    return;
                }
                // The mode byte seeds the picker index. This requires byte 10 to be 0 or 1, since
                // args has only two entries.
                showAlert(txt_mooshichoose, "", args, data[10]);
                break;
            case R.id.re_zaolang_liuliang_choose:
                if (!isCorrectData()) {
                    return;
                }

                String[] zaoLangLiuLiangStr = new String[10];
                for (int i = 0; i < 10; i++) {
                    zaoLangLiuLiangStr[i] = String.format(getString(R.string.dang), (i + 1));
                }

                showAlert(tv_zaolang_liuliang_gear, getString(R.string.zaolang_zhouqi), zaoLangLiuLiangStr, data[12]);
                break;
            case R.id.re_zaolang_zhouqi_choose:
                if (!isCorrectData()) {
                    return;
                }

                String[] zaoLangZhouQiStr = new String[10];
                for (int i = 0; i < 10; i++) {
                    zaoLangZhouQiStr[i] = String.format(getString(R.string.dang), (i + 1));
                }
                showAlert(tv_zaolang_zhouqi_gear, getString(R.string.zaolang_zhouqi), zaoLangZhouQiStr, data[11]);
                break;
            case R.id.img_right:

                // The hint allows three Chinese characters or 11 Latin ones, but the dialog itself
                // only checks length against 11 characters.
                final View view = LayoutInflater.from(this).inflate(R.layout.edit_view, null);
                EditText editIntPart = (EditText)view.findViewById(R.id.editIntPart);

                editIntPart.setHint("支持三个汉字或11个英文字符");
                showAlertDialog(view, 3,editIntPart);
                break;

            case com.dalmenix.pondteam.R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * 弹出对话框修改名称
     */
    public void showAlertDialog(View view, final int maxLength, EditText editText) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The name is trimmed, then rejected if it is empty or longer than 11 characters.
                // An alert is shown in either case and nothing is sent.
                name = editText.getText().toString().trim();

                if (isEmpty(name)) {
                    MAlert.alert(getString(R.string.device_name_empty));
                    return;
                }

                if (name.length() > 11) {
                    MAlert.alert("最长11个字符");
                    return;
                }

                // The name is encoded to a hex string and parsed into bytes. Two slots are
                // reserved at the front for the header: 0xAA, then the 0xFD rename command.
                byte[] encodeStringData = DecodeStringHexUtil.parseHexStringToBytes(DecodeStringHexUtil.encode(name));

                byte[] tempByte = new byte[encodeStringData.length + 2];
                System.arraycopy(encodeStringData, 0, tempByte, 2, encodeStringData.length);

                tempByte[0] = (byte) 0xAA;
                tempByte[1] = (byte) 0xFD;
                // Calls bleSearchUI directly, unlike writeToService, so this write is not logged.
                App.getInstance().bleSearchUI.writeData(byteHe.buildByte(tempByte));
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.create();
        builder.show();
    }

    private void writeToService(byte... bytes) {
        // buildByte turns the command and argument bytes into a full frame. The write happens only
        // while bleSearchUI exists, but the frame is logged either way.
        byte[] sendData = byteHe.buildByte(bytes);

        if (App.getInstance().bleSearchUI != null) {
            App.getInstance().bleSearchUI.writeData(sendData);
        }

        //打印发送记录
        printRequestData(sendData);
    }

    /**
     * Opens a number picker over array, starting at index gear. On confirm, the id of the target
     * TextView chooses which command byte (17–22) is sent with the chosen index.
     */
    private void showAlert(final TextView tv, String title, String[] array, int gear) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        final NumberPicker numberPicker = new NumberPicker(this);
        numberPicker.setDisplayedValues(array);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(array.length - 1);
        numberPicker.setValue(gear);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (tv.getId()) {
                    //流量档位
                    case R.id.txt_liuliangchoose:

                        writeToService((byte) 17, (byte) numberPicker.getValue());
                        break;

                    //进食时间
                    case R.id.txt_weishitime:

                        // Picker index i becomes (i+1)*60 seconds. For example, index 4 gives 300
                        // seconds, which is converted to a hex string and then bytes. Only the
                        // first two bytes are sent with command 19.
                        byte[] timeArray = DecodeStringHexUtil.parseHexStringToBytes(DecodeStringHexUtil.intTo2Hex((numberPicker.getValue() + 1) * 60));
                        writeToService((byte) 19, timeArray[0], timeArray[1]);

                        break;

                    //选择模式
                    case R.id.txt_mooshichoose:

                        // Index 0 sends mode 0 and any other index sends mode 1.
                        writeToService((byte) 20, numberPicker.getValue() == 0 ? (byte) 0 : (byte) 1);
                        break;
                    case R.id.tv_zaolang_zhouqi_gear:

                        writeToService((byte) 21, (byte) numberPicker.getValue());

                        break;
                    case R.id.tv_zaolang_liuliang_gear:

                        writeToService((byte) 22, (byte) numberPicker.getValue());

                        break;
                }

            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setView(numberPicker);
        builder.show();
    }

    /**
     * Dialogs need a stored frame so that they can read the current gear and mode bytes. Missing
     * or short data shows a reload prompt instead.
     */
    private boolean isCorrectData() {
        if (data == null) {
            MAlert.alert(getStringValue(R.string.data_error_reload_please));
            return false;
        }

        if (data.length < 17) {
            MAlert.alert(getStringValue(R.string.data_error_reload_please));
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every callback and message breaks the polling chain. Without this, the handler
        // would keep requesting data after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        App.getInstance().cdpBleUI = null;
        // Disconnect errors are only logged so that teardown can finish, and connect is reset
        // after a successful disconnect call.
        try {
            if (App.getInstance().bleSearchUI != null) {
                App.getInstance().bleSearchUI.disconnect();
                App.getInstance().bleSearchUI.connect = false;
            }
        } catch (Exception ex) {
            LogUtils.w(TAG, ex.getMessage());
        }
    }
}
