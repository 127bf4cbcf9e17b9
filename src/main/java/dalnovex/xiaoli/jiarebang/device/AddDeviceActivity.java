/*
 * Builds one list of Choice rows: nine device types added by code and four that open a dedicated
 * flow screen. A flow row starts that screen with the type. A by-code row opens a dialog whose
 * code field can be filled by scanning, and OK checks the code's prefix before calling
 * UserPresenter.addDevice. The activity observes the presenter; on success it refreshes an open
 * device list and closes. While alive it is registered in App.addDeviceUI, which onDestroy clears.
 */
package dalnovex.xiaoli.jiarebang.device;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.device.camera.CameraScanCodeAddActivity;
import dalnovex.xiaoli.jiarebang.device.electromagnetic_air_pump.ElectromagneticAirPumpStepOne;
import dalnovex.xiaoli.jiarebang.utils.DeviceType;

/**
 * The add-device chooser (App.addDeviceUI, which the add flows close when they are done). A Wi-Fi
 * device that is already on the network is added by the code on its label; cameras, Bluetooth
 * devices and air pumps go to their own first-commit flows.
 */
public class AddDeviceActivity extends BaseActivity implements Observer {

    /** What a row leads to: a flow screen (with the type as extra "device"), or null for by-code. */
    static final class Choice {
        final DeviceType type;
        final Class<?> flow;
        final String label;

        Choice(DeviceType type, Class<?> flow, String label) {
            this.type = type;
            this.flow = flow;
            this.label = label;
        }

        /**
         * ArrayAdapter shows each row through toString, so this is the row text.
         */
        @Override
        public String toString() {
            return label;
        }
    }

    /** Request code of the label scan (ScanQRCode), whose result_string fills scanTarget. */
    static final int REQUEST_SCAN = 1;

    ListView listview_add;
    TextView txt_title;
    ImageView img_back;
    UserPresenter userPresenter;
    App myApp;
    /**
     * Adapter order matches list positions, which the click listener uses to look up the choice.
     */
    final List<Choice> choices = new ArrayList<>();
    /**
     * The code field of the dialog that launched the scan; the scan result is written back into
     * it.
     */
    EditText scanTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        myApp = (App) getApplication();
        myApp.addDeviceUI = this;
        userPresenter = new UserPresenter(this);
        txt_title.setText(getString(R.string.add_device));
        for (DeviceType t : new DeviceType[]{DeviceType.DEVICE_JIAREBANG, DeviceType.DEVICE_WEISHIQI,
                DeviceType.DEVICE_PET_FEEDER, DeviceType.DEVICE_POND_FEEDER, DeviceType.DEVICE_HEW_FISHBOWL,
                DeviceType.DEVICE_PET_DRINK, DeviceType.DEVICE_AQ610, DeviceType.DEVICE_PLANT,
                DeviceType.DEVICE_PEN_LIN_S19}) {
            // By-code rows use the type's own name as their label and have no flow.
            choices.add(new Choice(t, null, t.getName()));
        }
        choices.add(new Choice(DeviceType.DEVICE_CAMERA_NEW, CameraScanCodeAddActivity.class, "摄像头（扫码添加）"));
        // The HEW fishbowl appears twice: once by code above and once through the Bluetooth
        // search.
        choices.add(new Choice(DeviceType.DEVICE_HEW_FISHBOWL, BluetoothSearchActivity.class, "HEW鱼缸（蓝牙）"));
        choices.add(new Choice(DeviceType.DEVICE_SHUIBENG, BluetoothSearchActivity.class, "水泵（蓝牙）"));
        choices.add(new Choice(DeviceType.DEVICE_KONGQIBENG, ElectromagneticAirPumpStepOne.class,
                DeviceType.DEVICE_KONGQIBENG.getName()));
        listview_add.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, choices));
        listview_add.setOnItemClickListener((parent, view, position, id) -> choose(choices.get(position)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myApp.addDeviceUI = null;
    }

    void choose(Choice choice) {
        if (choice.flow != null) {
            startActivity(new Intent(this, choice.flow).putExtra("device", choice.type));
            return;
        }
        // Each tap builds a fresh dialog, with the name field prefilled with the type's name.
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText did = new EditText(this);
        did.setHint(R.string.device_code_hint);
        did.setId(R.id.edit_device_did);
        TextView scan = new TextView(this);
        scan.setText(R.string.device_code_scan);
        scan.setId(R.id.btn_device_scan);
        // Remembers this dialog's code field before scanning, because the result arrives later in
        // onActivityResult.
        scan.setOnClickListener(v -> {
            scanTarget = did;
            startActivityForResult(new Intent(this, ScanQRCode.class), REQUEST_SCAN);
        });
        final EditText name = new EditText(this);
        name.setHint(R.string.device_name_hint);
        name.setId(R.id.edit_device_name);
        name.setText(choice.type.getName());
        form.addView(did);
        form.addView(scan);
        form.addView(name);
        new AlertDialog.Builder(this).setTitle(choice.label).setView(form)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> addByCode(choice.type,
                        did.getText().toString().trim(), name.getText().toString().trim()))
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or any other request, leaves the field unchanged.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK) {
            scanTarget.setText(data.getStringExtra("result_string"));
        }
    }

    /** The code must begin with the type's did prefix, as the codes on the labels do. */
    void addByCode(DeviceType type, String did, String name) {
        // The check ignores case: a code typed in lower case passes if its start matches the
        // prefix, and it is sent upper-cased.
        if (!did.toUpperCase().startsWith(type.getDidStart().toUpperCase())) {
            // On a mismatch the alert names the expected prefix and nothing is sent.
            MAlert.alert(getString(R.string.device_code_wrong, type.getDidStart()));
            return;
        }
        // The progress dialog opened here is closed at the start of update, whatever the result.
        showProgressDialog(getString(R.string.posting), true);
        // An empty name falls back to the type's name.
        userPresenter.addDevice(EmptyUtil.getSp("id"), did.toUpperCase(), name.isEmpty() ? type.getName() : name,
                type.getDeviceType(), "{}");
    }

    @Override
    public void onClick(View v) {
        if (v == img_back) {
            finish();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        closeProgressDialog();
        ResultEntity result = handlerError(data);
        // Only the add events matter; any other event just closes the progress dialog.
        if (result.getEventType() == UserPresenter.adddevice_success) {
            MAlert.alert(result.getData());
            // Refreshes one open device list, with the XiaoLi screen taking priority, so the new
            // device appears after this screen closes.
            if (myApp.mXiaoLiUi != null) {
                myApp.mXiaoLiUi.getDeviceList();
            } else if (myApp.mDeviceUi != null) {
                myApp.mDeviceUi.getDeviceList();
            }
            // Finishing only on success keeps the chooser open for another attempt after a
            // failure.
            finish();
        } else if (result.getEventType() == UserPresenter.adddevice_fail) {
            MAlert.alert(result.getData());
        }
    }
}
