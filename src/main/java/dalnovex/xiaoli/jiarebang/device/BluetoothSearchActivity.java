/*
 * Scans for Bluetooth LE devices and lists them. A tap connects to the chosen device, finds its
 * GATT service, notify characteristic and write characteristic, and sends the device-type command
 * 0xFC. handData reads replies: when the type matches the deviceType from the intent, it opens the
 * matching control screen, and when it does not, it alerts and ends the check. Other command
 * replies go to the control screens registered on App. bleStatus records how far the type check
 * has got and drives the retry of the type request. The connect flag lets only one control screen
 * start. Scanning restarts on each resume, and onDestroy cancels the scan and disconnects every
 * device.
 */
package dalnovex.xiaoli.jiarebang.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;

import java.util.ArrayList;
import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.BluetoothSearchAdapter;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.beans.BluetoothSearchBean;
import dalnovex.xiaoli.jiarebang.beans.UUIDBean;
import dalnovex.xiaoli.jiarebang.device.bluetooth.cdp.CdpBluetoothDeviceActivity;
import dalnovex.xiaoli.jiarebang.device.bluetooth.hew.HewBluetoothDeviceActivity;
import dalnovex.xiaoli.jiarebang.utils.BleStatus;
import dalnovex.xiaoli.jiarebang.utils.DeviceType;
import dalnovex.xiaoli.jiarebang.utils.bluetooth_utils.DecodeStringHexUtil;
import dalnovex.xiaoli.jiarebang.utils.bluetooth_utils.byteHe;

public class BluetoothSearchActivity extends BaseActivity {
    private BluetoothSearchAdapter adapter;//适配器
    ImageView img_back;
    TextView txt_title;
    EditText et_getData, et_sendBlu;
    Button btn_send;
    LinearLayout ll;
    ProgressBar progess;
    ListView listView;
    /**
     * Scan results in arrival order; research clears this list and builds a new adapter over it on
     * every resume.
     */
    List<BluetoothSearchBean> listDeice = new ArrayList<>();
    private BleDevice bleDevice;
    private String deviceName;

    /**
     * GATT ids filled by getBleUUID after a connection succeeds; both writeData overloads read it,
     * so writes need a connected device first.
     */
    private UUIDBean uuid;
    /**
     * Set by gotoAc when a control screen starts; onCreate resets it to false.
     */
    public boolean connect;//是否已连接
    public String address = "";
    DeviceType deviceType;
    /**
     * Stage of the device-type check; the retry in the second writeData and the mismatch alerts in
     * handData act only while it is BLE_STATUS_CONNECT_GET_DEVICE_TYPE_ING.
     */
    BleStatus bleStatus;
    private String TAG = "bluetooth_tag";
    /**
     * Counts successful notify subscriptions in the second writeData; only used in its log line.
     */
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_search);
        initIntentData();
        txt_title.setText(getString(R.string.bluetooth));
        progess.setVisibility(View.VISIBLE);
        ll.setVisibility(View.GONE);
        connect = false;
        // Registers this activity on App so other screens can reach it; onDestroy clears the
        // reference.
        App.getInstance().bleSearchUI = this;
        listView.setOnItemClickListener((parent, view, position, id) -> {
            showProgressDialog(getString(R.string.ble_connect_ing), true);
            address = listDeice.get(position).getAddress();
            deviceName = listDeice.get(position).getDeviceName();
            connectDevice();
        });
        // Prefills the debug send field with the 0xFC command as 17 space-separated hex bytes;
        // onClick removes the spaces before converting.
        et_sendBlu.setText("AA FC 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00");
    }

    private void initIntentData() {
        deviceType = (DeviceType) getIntent().getSerializableExtra("device");
    }

    private void connectDevice() {
        BleManager.getInstance().connect(address, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                System.out.println("开始连接-->>>>");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                closeProgressDialog();
                MAlert.alert(getStringValue(R.string.connect_fail));
                System.out.println("连接失败-->>>>" + bleDevice.getName());
            }

            @Override
            public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
                // The GATT ids must be found before writeData is called, because the write and the
                // notify subscription both read uuid.
                bleDevice = device;
                getBleUUID(bleDevice);
                System.out.println("连接成功-->>>>" + bleDevice.getName());
                setProgressDialogMessage(getStringValue(R.string.ble_get_device_type_ing));
                // Marks the type check as pending. The leading 1 in the next call selects the
                // writeData overload that repeats the request after each successful subscription.
                bleStatus = BleStatus.BLE_STATUS_CONNECT_GET_DEVICE_TYPE_ING;
                //send cmd AA FC 01判断是水泵还是鱼缸
                writeData(1, (byte) (0xfc & 0xff));
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                // A dropped link closes every open control screen registered on App and ends the
                // type check.
                closeProgressDialog();
                if (App.getInstance().cdpBleUI != null)
                    App.getInstance().cdpBleUI.finish();
                if (App.getInstance().hewBleUI != null)
                    App.getInstance().hewBleUI.finish();
                if (App.getInstance().mFishbowlBlePeriodUi != null)
                    App.getInstance().mFishbowlBlePeriodUi.finish();
                bleStatus = BleStatus.BLE_STATUS_CONNECT_DESTROY;
                MAlert.alert(getStringValue(R.string.disconnect));
                System.out.println("断开连接-->>>>" + device.getName());
            }
        });
    }

    public void disconnect() {
        BleManager.getInstance().disconnectAllDevice();
    }

    /**
     * Builds the frame with byteHe.buildByte, writes it, and subscribes to notifications so
     * replies reach handData; the send button uses this form.
     */
    public void writeData(byte... byte_arr) {
        byte[] data = byteHe.buildByte(byte_arr);
        BleManager.getInstance().write(bleDevice, uuid.getUuid_service(), uuid.getUuid_write_characteristic(), data, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                System.out.println("写入成功  onWriteSuccess-->>>> " + justWrite);
            }

            @Override
            public void onWriteFailure(BleException exception) {
                System.out.println("写入失败  onWriteFailure-->>>> " + exception.getDescription());
            }
        });
        BleManager.getInstance().notify(bleDevice, uuid.getUuid_service(), uuid.getUuid_characteristic(), new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                System.out.println("通知成功  onNotifySuccess-->>>> ");
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                System.out.println("通知失败  onNotifyFailure-->>>> " + exception.getDescription());
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                System.out.println("通知成功  onCharacteristicChanged-->>>>" + data);
                handData(data);
            }
        });
    }

    /**
     * The leading int only picks this overload. Each call subscribes again, and a successful
     * subscription sends 0xFC again while the check is pending. The request therefore repeats
     * until a reply moves bleStatus on.
     */
    public void writeData(int connect, byte... byte_arr) {
        byte[] data = byteHe.buildByte(byte_arr);
        BleManager.getInstance().write(bleDevice, uuid.getUuid_service(), uuid.getUuid_write_characteristic(), data, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                System.out.println("写入成功  onWriteSuccess-->>>> " + justWrite);
            }

            @Override
            public void onWriteFailure(BleException exception) {
                System.out.println("写入失败  onWriteFailure-->>>> " + exception.getDescription());
            }
        });
        BleManager.getInstance().notify(bleDevice, uuid.getUuid_service(), uuid.getUuid_characteristic(), new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                count ++;
                if (bleStatus == BleStatus.BLE_STATUS_CONNECT_GET_DEVICE_TYPE_ING){
                    System.out.println("通知成功2  onNotifySuccess-->>>> 没有得到设备类型，重新获取:" + count);
                    writeData(1, (byte) (0xfc & 0xff));//判断蓝牙水泵的类型
                }
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                System.out.println("通知失败2  onNotifyFailure-->>>> " + exception.getDescription());
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                System.out.println("通知成功2  onCharacteristicChanged-->>>>" + data);
                handData(data);
            }
        });
    }

    /**
     * 解析手机接收到的蓝牙数据，去发送事件到各个界面
     *
     * @param data 原始数据
     */
    private void handData(byte[] data) {
        LogUtils.w(TAG, "数据长度-----" + data.length);
        if (data == null)
            return;
        // Frames must be at least 18 bytes long; byte 1 holds the command and byte 2 the device
        // type.
        if (data.length <= 17)
            return;
        // The bytes are sign-extended, so 0xFC becomes -4; the case label (byte) 0xfc is also -4,
        // so the two match.
        int cmd = (int) data[1];
        int type = (int) data[2];
        LogUtils.w(TAG, "设备类型-----" + type);
        switch (cmd) {
            case (byte) 0xfc://判断是什么类型的设备
                // Type 0x01 opens the HEW screen only when the intent asked for
                // DEVICE_HEW_FISHBOWL, and 0x02 to 0x04 open the pump screen only for
                // DEVICE_SHUIBENG. A mismatch alerts only while the check is pending, so later
                // replies pass without an alert.
                switch (type) {
                    case 0x00://错误，为0
                        LogUtils.w(TAG, "设备类型有误------");
                        break;
                    case 0x01:
                        if (deviceType == DeviceType.DEVICE_HEW_FISHBOWL){
                            bleStatus = BleStatus.BLE_STATUS_CONNECT_GET_DEVICE_TYPE_SUCCESS;
                            gotoAc(deviceName, address, HewBluetoothDeviceActivity.class);//正确
                        }else {
                            if (bleStatus == BleStatus.BLE_STATUS_CONNECT_GET_DEVICE_TYPE_ING){
                                bleStatus = BleStatus.BLE_STATUS_CONNECT_DESTROY;
                                MAlert.alert("当前不是蓝牙水泵设备");
                                closeProgressDialog();
                            }
                        }
                        break;
                    case 0x02:
                    case 0x03:
                    case 0x04:
                        if (deviceType == DeviceType.DEVICE_SHUIBENG) {
                            bleStatus = BleStatus.BLE_STATUS_CONNECT_GET_DEVICE_TYPE_SUCCESS;
                            gotoAc(deviceName, address, CdpBluetoothDeviceActivity.class);//正确
                        }else {
                            if (bleStatus == BleStatus.BLE_STATUS_CONNECT_GET_DEVICE_TYPE_ING){
                                bleStatus = BleStatus.BLE_STATUS_CONNECT_DESTROY;
                                MAlert.alert("当前不是HEW 蓝牙鱼缸设备");
                                closeProgressDialog();
                            }
                        }
                        break;
                }
                break;
            // Any other command is handed to both control screens, if they are registered, for
            // them to decode.
            default:
                if (App.getInstance().cdpBleUI != null) {
                    App.getInstance().cdpBleUI.handData(data);
                }
                if (App.getInstance().hewBleUI != null) {
                    App.getInstance().hewBleUI.handData(data);
                }
                break;
        }
    }

    /**
     * 跳转连接界面
     */
    private void gotoAc(String name, String address, Class cName) {
        // Waits 1000 ms and then closes the dialog; the connect flag lets only the first matching
        // reply start a screen, even if several arrive.
        new Handler().postDelayed(() -> {
            closeProgressDialog();
            if (!connect) {
                connect = true;
                startActivity(new Intent(BluetoothSearchActivity.this, cName).putExtra("address", address).putExtra("bleName", name));
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scan and drops every connection. The App reference is cleared only if it still
        // points here, so a newer instance keeps its registration.
        BleManager.getInstance().cancelScan();
        disconnect();
        if (App.getInstance().bleSearchUI == this)
            App.getInstance().bleSearchUI = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume clears the list and scans again.
        research();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send) {
            et_getData.setText("");
            // hexSum turns the spaceless hex text into bytes; the last byte of its result is shown
            // on the button as the checksum.
            byte[] byteData = byteHe.hexSum(et_sendBlu.getText().toString().replaceAll(" ", ""));
            LogUtils.w(TAG, DecodeStringHexUtil.byte2HexStr(byteData) + " :byte hex=");
            btn_send.setText(" SEND DATA校验和=" + DecodeStringHexUtil.byteToHex(byteData[byteData.length - 1]));
            writeData(byteData);
        } else if (id == com.dalmenix.pondteam.R.id.img_back) {
            finish();
        }
    }

    public void research() {
        listDeice.clear();
        adapter = new BluetoothSearchAdapter(listDeice, this);
        listView.setAdapter(adapter);
        BleManager.getInstance().enableBluetooth();
        // The scan stops after 30 * 1000 = 30000 ms, and onScanFinished then hides the progress
        // bar.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().setScanTimeOut(30 * 1000).build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                progess.setVisibility(View.GONE);
            }

            @Override
            public void onScanStarted(boolean success) {
                if (success)
                    progess.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                BluetoothSearchBean bean = new BluetoothSearchBean();
                bean.setDeviceName(bleDevice.getName());
                bean.setAddress(bleDevice.getMac());
                listDeice.add(bean);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Walks every service and characteristic of the connected GATT. A NOTIFY characteristic sets
     * the service id and the notify id, and a WRITE characteristic sets the service id and the
     * write id. One characteristic with both properties fills all three ids.
     */
    public UUIDBean getBleUUID(BleDevice bleDevice) {
        BluetoothGatt gatt = BleManager.getInstance().getBluetoothGatt(bleDevice);
        List<BluetoothGattService> serviceList = gatt.getServices();
        uuid = new UUIDBean();
        for (BluetoothGattService service : serviceList) {
            List<BluetoothGattCharacteristic> characteristicList_ = service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristicList_) {
                // This check breaks only the characteristic loop of the current service.
                if (uuid.getUuid_service() != null && uuid.getUuid_characteristic() != null && uuid.getUuid_write_characteristic() != null)
                    break;
                int charaProp = characteristic.getProperties();
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    uuid.setUuid_service(service.getUuid().toString());
                    uuid.setUuid_characteristic(characteristic.getUuid().toString());
                }
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    uuid.setUuid_service(service.getUuid().toString());
                    uuid.setUuid_write_characteristic(characteristic.getUuid().toString());
                }
            }
        }
        System.out.println("服务特征>>> " + uuid.toString());
        return uuid;
    }
}
