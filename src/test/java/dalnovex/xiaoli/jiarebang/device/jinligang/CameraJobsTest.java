/*
 * Runs the camera jobs end to end under Robolectric against a StubServer and the camera client.
 * The jobs are adding a camera through the QR, Wi-Fi and bind screens, binding it to a feeder,
 * watching its video, and changing detection, alarm periods and the name. Before each test, signIn
 * starts a server, stores user id "1" and grants location and storage permissions. Each test then
 * walks from screen to screen with next, which takes the intent the previous activity started and
 * builds the following screen from it. Asynchronous work is waited on with await polling a
 * condition, and server effects are read back through record and binding.
 */
package dalnovex.xiaoli.jiarebang.device.jinligang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ServerTests.await;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.bean.DeviceListBean;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import ChirdSdk.Apis.st_AlarmParam;
import ChirdSdk.Apis.st_StorageInfo;
import ChirdSdk.CHD_Client;
import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.custom.ParamsAndVideoHeaderCommonView;
import dalnovex.xiaoli.jiarebang.device.BindCameraDeviceActivity;
import dalnovex.xiaoli.jiarebang.device.camera.BindResultActivity;
import dalnovex.xiaoli.jiarebang.device.camera.CameraScanCodeAddActivity;
import dalnovex.xiaoli.jiarebang.device.camera.CameraScanCodeAdd_InputWFActivity;
import dalnovex.xiaoli.jiarebang.device.camera.CodeGenerrateActivity;
import dalnovex.xiaoli.jiarebang.device.video.AlarmPeriodActivity;
import dalnovex.xiaoli.jiarebang.device.video.CameraDetectSetActivity;
import dalnovex.xiaoli.jiarebang.device.video.CameraNameActivity;
import dalnovex.xiaoli.jiarebang.device.video.CustomAlarmActivity;
import dalnovex.xiaoli.jiarebang.utils.DeviceType;
import stubserver.StubServer;

/** The camera jobs against the stand-in server and the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {

    private StubServer server;
    private App app;

    @Before
    public void signIn() throws Exception {
        // A new server is started before every test, on a port that is free at the time.
        server = StubServer.startOnFreePort();
        app = (App) MyApplication.getInstance();
        // Stores "1" under key "id"; the add test later expects this value as the uid of the new
        // device record.
        SPUtils.put(app, null, "id", "1");
        // Granted up front so the screens' permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Fails the test unless the last started activity is the expected screen. It then creates,
     * starts and resumes that screen with the same intent, so it sees the caller's extras.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The camera screen as the device list opens it for the seed's camera, connected. */
    private VideoActivity camera() throws Exception {
        // The bean describes the seed camera: record id "4" is the one the rename test reads back,
        // and the password in extra matches the cameraPsw extra.
        DeviceListBean bean = new DeviceListBean();
        bean.setId("4");
        bean.setDid("CAM000001");
        bean.setDevice_nickname("摄像头");
        bean.setDevice_type("chiniao_wifi_camera");
        bean.setExtra("{\"pwd\":\"dalnovex123456\"}");
        VideoActivity a = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("cameraDid", "CAM000001")
                .putExtra("cameraPsw", "dalnovex123456").putExtra("model", bean).putExtra("isMasterDevice", false)
                .putExtra("hasPsw", true)).setup().get();
        // Returns only once the client reports a connection, so tests can read and write settings
        // on mClient directly.
        await(a.mClient::isConnect);
        return a;
    }

    /**
     * Looks up one record by table and field value; the add test polls it for a non-null result.
     */
    private JsonObject record(String table, String field, String value) {
        return server.data().find(table, field, value);
    }

    @Test
    public void c1_addACameraByQrThroughTheWifiAndBindSteps() throws Exception {
        // The GPS provider is switched on before the flow starts, so the screens see location as
        // enabled.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        CameraScanCodeAddActivity first = Robolectric.buildActivity(CameraScanCodeAddActivity.class,
                new Intent().putExtra("device", DeviceType.DEVICE_CAMERA_NEW)).setup().get();
        first.findViewById(R.id.btn_next).performClick();
        CameraScanCodeAdd_InputWFActivity wifi = next(first, CameraScanCodeAdd_InputWFActivity.class);
        ((EditText) wifi.findViewById(R.id.edit_wifiname)).setText("Home");
        ((EditText) wifi.findViewById(R.id.edit_wifipass)).setText("secret");
        wifi.findViewById(R.id.btn_search_device).performClick();
        CodeGenerrateActivity code = next(wifi, CodeGenerrateActivity.class);
        code.findViewById(R.id.btn_next).performClick();
        BindResultActivity bind = next(code, BindResultActivity.class);
        // The stand-in network's new camera answers the search a second later and is added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> record("devices", "did", "SCHD000001") != null);
        JsonObject added = record("devices", "did", "SCHD000001");
        assertEquals("chiniao_wifi_camera", added.get("device_type").getAsString());
        // The device password sits inside the JSON extra string, so only containment is checked.
        assertTrue(added.get("extra").getAsString().contains("123456"));
        assertEquals("1", added.get("uid").getAsString());
        assertNotNull(bind);
    }

    @Test
    public void c1_showPasswordShowsTheWifiPasswordInPlainText() {
        CameraScanCodeAdd_InputWFActivity wifi = Robolectric.buildActivity(CameraScanCodeAdd_InputWFActivity.class,
                new Intent().putExtra("device", DeviceType.DEVICE_CAMERA_NEW)).setup().get();
        EditText pass = wifi.findViewById(R.id.edit_wifipass);
        ((CompoundButton) wifi.findViewById(R.id.pass_hide_visible)).setChecked(true);
        assertTrue(pass.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        ((CompoundButton) wifi.findViewById(R.id.pass_hide_visible)).setChecked(false);
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void c2_bindAndUnbindTheCameraToADevice() throws Exception {
        VideoActivity cam = camera();
        cam.findViewById(R.id.txt_bind_device).performClick();
        BindCameraDeviceActivity a = next(cam, BindCameraDeviceActivity.class);
        ListView list = a.findViewById(R.id.mListView);
        // Waits until the device list has rows and the camera query has reached the server. It
        // then drains the looper so the adapter shows the answer before rows are searched.
        await(() -> list.getAdapter().getCount() > 0 && server.lastParams("By_UserDevice_cameraQuery") != null);
        shadowOf(Looper.getMainLooper()).idle();
        int feeder = -1;
        // Takes the row whose text contains the feeder's did; rows are matched by their string
        // form.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).contains("S09A00001")) feeder = i;
        }
        // The first click binds the camera as a slave of that feeder, and the bind record carries
        // the camera password.
        list.performItemClick(null, feeder, feeder);
        await(() -> binding("S09A00001") != null);
        assertEquals("dalnovex123456", binding("S09A00001").get("slave_pwd").getAsString());
        // Before unbinding, waits until the list has reloaded and the feeder row shows
        // ItemSwitch=1, so the second click on the same position turns a bound row off.
        await(() -> String.valueOf(list.getAdapter().getItem(list.getAdapter().getCount() - 1)).contains("ItemSwitch")
                && isOn(list, "S09A00001"));
        list.performItemClick(null, feeder, feeder);
        await(() -> binding("S09A00001") == null);
    }

    /**
     * True when some row's text holds both the did and ItemSwitch=1, which ties the check to the
     * rows' toString format.
     */
    private static boolean isOn(ListView list, String did) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String row = String.valueOf(list.getAdapter().getItem(i));
            if (row.contains(did) && row.contains("ItemSwitch=1")) return true;
        }
        return false;
    }

    /**
     * Returns the camera_binds record linking the given master did to CAM000001, or null when
     * there is none; other slaves of the same master are skipped.
     */
    private JsonObject binding(String master) {
        for (JsonObject b : server.data().where("camera_binds", "master_did", master)) {
            if (b.get("slave_did").getAsString().equals("CAM000001")) return b;
        }
        return null;
    }

    @Test
    public void c3_watchADevicesCameraWithSnapshotAndRecording() throws Exception {
        // As on a phone: Util.isFeatures() leaves the camera out on test hosts.
        org.robolectric.shadows.ShadowBuild.setFingerprint("dalnovex/phone/release-keys");
        // A bare activity hosts the header view, and a plain TextView receives the connection
        // status messages the assertions read.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ParamsAndVideoHeaderCommonView view = new ParamsAndVideoHeaderCommonView(host, null);
        host.setContentView(view);
        TextView status = new TextView(host);
        view.setActivity(host, status);
        view.setCamerDidAndPassword("CAM000001", "dalnovex123456");
        // Connecting is asynchronous, and success is detected only through the status text.
        view.connectCamera();
        await(() -> status.getText().toString().contains(host.getString(R.string.video_connect_success)));
        assertEquals(View.VISIBLE, view.findViewById(R.id.img_camera).getVisibility());

        view.findViewById(R.id.img_camera).performClick();
        // A snapshot tap must leave a non-empty file at Const.imagePath.
        assertTrue(new File(Const.imagePath).length() > 0);
        File records = new File(dalnovex.xiaoli.jiarebang.utils.FileOperateUtil.getRecordFileSavePath());
        // Counts the files in the record folder before and after the recording tap; exactly one
        // new file is expected.
        int before = records.list().length;
        view.findViewById(R.id.img_video).performClick();
        assertEquals(before + 1, records.list().length);

        // Reconnecting with an empty password must end with the password error status.
        view.setCamerDidAndPassword("CAM000001", "");
        view.connectCamera();
        await(() -> status.getText().toString().contains(host.getString(R.string.video_password_error)));
    }

    @Test
    public void c4_motionDetectionAndRecordSettingsReachTheCamera() throws Exception {
        VideoActivity cam = camera();
        cam.findViewById(R.id.txt_detect_set).performClick();
        CameraDetectSetActivity set = next(cam, CameraDetectSetActivity.class);
        CompoundButton detection = set.findViewById(R.id.switch1);
        // The switch starts checked, meaning detection is on for the seed camera.
        assertTrue(detection.isChecked());
        // Tapping the static option must write the static record condition to the camera, which is
        // read straight back from mClient.
        set.findViewById(R.id.staticCb).performClick();
        st_StorageInfo record = new st_StorageInfo();
        cam.mClient.getRecordParam(record);
        assertEquals(CHD_Client.STORAGE_MDCOND_STATIC, record.record_cond);

        // Turning detection off must set the camera's alarm enable flag to 0.
        detection.setChecked(false);
        st_AlarmParam alarm = new st_AlarmParam();
        cam.mClient.getAlarmInfomation(alarm);
        assertEquals(0, alarm.enable);
        // With detection off a mode tap is refused and undone.
        set.findViewById(R.id.dynamicCb).performClick();
        // The condition must still be static after the dynamic tap.
        cam.mClient.getRecordParam(record);
        assertEquals(CHD_Client.STORAGE_MDCOND_STATIC, record.record_cond);
    }

    @Test
    public void c5_customAlarmPeriods() throws Exception {
        VideoActivity cam = camera();
        cam.findViewById(R.id.txt_detect_set).performClick();
        CameraDetectSetActivity set = next(cam, CameraDetectSetActivity.class);
        set.findViewById(R.id.custom_alarm).performClick();
        AlarmPeriodActivity period = next(set, AlarmPeriodActivity.class);
        // The custom option is selected first, then its row opens the custom slots screen.
        period.findViewById(R.id.custom_alarm).performClick();
        period.findViewById(R.id.rl_alarm_custom).performClick();
        CustomAlarmActivity custom = next(period, CustomAlarmActivity.class);
        RecyclerView slots = custom.findViewById(R.id.rv_custom_times);
        // RecyclerView creates no child views until it is measured and laid out, so a fixed 480 by
        // 800 box brings the first slot row into being.
        slots.measure(0, 0);
        slots.layout(0, 0, 480, 800);
        View first = slots.getChildAt(0);
        ((CompoundButton) first.findViewById(R.id.switch1)).setChecked(true);
        first.findViewById(R.id.rl_alarm_custom_set).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's two TimePickers are taken in view tree order: the first is the start and
        // the second the end.
        TimePicker start = find(dialog.getWindow().getDecorView(), 0), end = find(dialog.getWindow().getDecorView(), 1);
        start.setCurrentHour(8);
        start.setCurrentMinute(30);
        end.setCurrentHour(18);
        end.setCurrentMinute(0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the looper so the write triggered by the positive button reaches the camera
        // before it is read back.
        shadowOf(Looper.getMainLooper()).idle();

        st_AlarmParam alarm = new st_AlarmParam();
        cam.mClient.getAlarmInfomation(alarm);
        // Expected: custom condition 1, and slot 0 enabled starting 08:30 with an end hour of 18.
        // Slot 1 stays off.
        assertEquals(1, alarm.alarmcond);
        assertEquals(1, alarm.times_enable[0]);
        assertEquals(8, alarm.times_sh[0]);
        assertEquals(30, alarm.times_sm[0]);
        assertEquals(18, alarm.times_eh[0]);
        assertEquals(0, alarm.times_enable[1]);
    }

    /**
     * Collects every TimePicker under root depth-first, then returns the one at the given index in
     * that order; an index past the count throws.
     */
    private static TimePicker find(View root, int index) {
        java.util.List<TimePicker> found = new java.util.ArrayList<>();
        collect(root, found);
        return found.get(index);
    }

    private static void collect(View v, java.util.List<TimePicker> out) {
        if (v instanceof TimePicker) {
            out.add((TimePicker) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void c6_renameTheCamera() throws Exception {
        VideoActivity cam = camera();
        cam.findViewById(R.id.txt_camera_name).performClick();
        CameraNameActivity name = next(cam, CameraNameActivity.class);
        ((EditText) name.findViewById(R.id.camera_name)).setText("客厅鱼缸");
        name.findViewById(R.id.tv_save).performClick();
        // Saving finishes the name screen once the server has answered.
        await(name::isFinishing);
        assertEquals("客厅鱼缸", record("devices", "id", "4").get("device_nickname").getAsString());
        assertEquals("客厅鱼缸", ((TextView) cam.findViewById(R.id.txt_title)).getText().toString());
        // After the rename, the camera screen must show the new title and hold result code 102.
        assertEquals(102, shadowOf(cam).getResultCode());
    }
}
