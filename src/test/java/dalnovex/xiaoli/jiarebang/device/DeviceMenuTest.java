/*
 * Drives the device list and the screens around it against a StubServer, with user "1" signed in
 * through the "id" preference. Most tests build an activity and then use await until an
 * asynchronous server answer fills a field such as arrayList or an adapter. They then check the
 * list or read the server's stored data. In several tests the device list stays open while another
 * screen or a UserPresenter changes devices, so the assertions see that same list refreshed.
 */
package dalnovex.xiaoli.jiarebang.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ServerTests.await;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.bean.DeviceListBean;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.SPUtils;
import com.dalmenix.pondteam.utils.StatisticalDataType;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.device.camera.CameraDeviceListActivity;
import dalnovex.xiaoli.jiarebang.device.jinligang.LoginActivity;
import dalnovex.xiaoli.jiarebang.utils.DeviceType;
import stubserver.StubServer;

/** The device list, adding a device and the common device menu against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMenuTest {

    /**
     * Kept so that feedbackReachesTheServer can read the server's feedback table.
     */
    private StubServer server;

    /**
     * Every test starts signed in as user 1; withNobodySignedInTheLoginOpens clears the id again.
     */
    @Before
    public void signIn() throws Exception {
        server = StubServer.startOnFreePort();
        SPUtils.put(MyApplication.getInstance(), null, "id", "1");
    }

    /**
     * True when the list holds the did and, if name is not null, that nickname as well; a null
     * arrayList, meaning not loaded yet, counts as absent; the did match uses equals, so it is
     * case-sensitive.
     */
    private static boolean has(DeviceActivity a, String did, String name) {
        if (a.arrayList == null) return false;
        for (DeviceListBean b : a.arrayList) {
            if (b.getDid().equals(did) && (name == null || name.equals(b.getDevice_nickname()))) return true;
        }
        return false;
    }

    /**
     * arrayList stays null until the device list answer arrives, so waiting on it means the list
     * has loaded.
     */
    private DeviceActivity deviceList() throws Exception {
        DeviceActivity a = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        await(() -> a.arrayList != null);
        return a;
    }

    @Test
    public void listShowsOnlyTheSignedInUsersDevices() throws Exception {
        DeviceActivity a = deviceList();
        assertTrue(has(a, "S09A00001", null));
        assertTrue(has(a, "CAM000001", null));
        // S15A00001 must be absent while the other two are present, and the ListView must show
        // exactly as many rows as arrayList holds.
        assertFalse(has(a, "S15A00001", null));
        assertEquals(a.arrayList.size(), ((ListView) a.findViewById(R.id.listview_device)).getAdapter().getCount());
    }

    @Test
    public void withNobodySignedInTheLoginOpens() {
        // With no user id stored, the device list starts LoginActivity.
        SPUtils.put(MyApplication.getInstance(), null, "id", null);
        DeviceActivity a = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void addingByCodeListsTheDeviceAndAWrongCodeIsRefused() throws Exception {
        DeviceActivity list = deviceList();
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        // The first code never appears in the list; the second goes in as "s02b00077" and must
        // appear as "S02B00077" with its nickname, so the code is upper-cased on its way to the
        // list.
        add.addByCode(DeviceType.DEVICE_JIAREBANG, "S09B00001", "x");
        add.addByCode(DeviceType.DEVICE_JIAREBANG, "s02b00077", "新加热棒");
        // The list opened earlier must pick up the new device, and the add screen must finish.
        await(() -> has(list, "S02B00077", "新加热棒"));
        assertFalse(has(list, "S09B00001", null));
        assertTrue(add.isFinishing());
    }

    /** The code field's scan entry opens the (declared) QR scan, whose code fills the field for the add. */
    @Test
    public void aScannedLabelCodeFillsTheCodeFieldAndIsAdded() throws Exception {
        DeviceActivity list = deviceList();
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        ListView rows = add.findViewById(R.id.listview_add);
        // Row 0 opens the code form as an AlertDialog; its scan button starts an intent that must
        // resolve to a declared activity.
        rows.performItemClick(null, 0, 0);
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        form.findViewById(R.id.btn_device_scan).performClick();
        Intent open = shadowOf(add).getNextStartedActivity();
        assertNotNull("declared", add.getPackageManager().resolveActivity(open, 0));
        // ScanQRCode is built from that intent; its img_right button starts a picker, answered
        // here with the result that ScanQRCodeTest.picked builds for label.png and S02B00078.
        ScanQRCode scan = Robolectric.buildActivity(ScanQRCode.class, open).setup().get();
        scan.findViewById(R.id.img_right).performClick();
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK,
                ScanQRCodeTest.picked("label.png", "S02B00078"));
        // The scan's result is handed back to AddDeviceActivity by hand, which fills
        // edit_device_did; the positive button then adds the device.
        shadowOf(add).receiveResult(open, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("S02B00078", ((EditText) form.findViewById(R.id.edit_device_did)).getText().toString());
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> has(list, "S02B00078", null));
    }

    @Test
    public void renameAndDeleteFromTheMenuChangeTheList() throws Exception {
        DeviceActivity list = deviceList();
        // The presenter's callback reloads the open list through getDeviceList, so each menu
        // action shows up there; the rename takes "2" while the renamed did is S09A00001, so these
        // calls take a record id, not a did.
        UserPresenter menu = new UserPresenter((o, arg) -> list.getDeviceList());
        menu.updateDeviceName("2", "鱼食机", "", "", "", "", -1, -1);
        await(() -> has(list, "S09A00001", "鱼食机"));
        menu.deleteDevice("3", "1");
        await(() -> !has(list, "S10A00001", null));
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        // Submitting must finish the screen, and the newest row of the server's feedback table
        // must hold the content and the did.
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent().putExtra("did", "S02A00001")).setup().get();
        a.edit_feedback_content.setText("温度显示不准");
        a.btn_feedback_submit.performClick();
        await(a::isFinishing);
        // Only the last row is read, so feedback stored by earlier tests does not matter.
        JsonElement last = server.data().table("feedback").get(server.data().table("feedback").size() - 1);
        assertEquals("温度显示不准", last.getAsJsonObject().get("content").getAsString());
        assertEquals("S02A00001", last.getAsJsonObject().get("did").getAsString());
    }

    @Test
    public void cameraListShowsTheBoundCameras() throws Exception {
        // The camera list for S02A00001 must show exactly one row, for CAM000001.
        CameraDeviceListActivity a = Robolectric.buildActivity(CameraDeviceListActivity.class,
                new Intent().putExtra("did", "S02A00001").putExtra("title", "视频观看")).setup().get();
        await(() -> a.arrayList != null);
        ListView rows = a.findViewById(R.id.listview_camera);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(rows.getAdapter().getItem(0).toString().contains("CAM000001"));
    }

    @Test
    public void historyShowsTheServersRecordsInDegrees() throws Exception {
        // The limits go in as strings ("300", "200"); the history must have three rows, and the
        // third must read in degrees, ending in 26.5℃.
        ActivityTemperature a = Robolectric.buildActivity(ActivityTemperature.class, new Intent()
                .putExtra("did", "S02A00001").putExtra("dataType", StatisticalDataType.STATISTICAL_DATA_TYPE_TEMPERATURE)
                .putExtra("topValue", "300").putExtra("bottomValue", "200")).setup().get();
        ListView rows = a.findViewById(R.id.listview_history);
        await(() -> rows.getAdapter() != null);
        assertEquals(3, rows.getAdapter().getCount());
        assertTrue(rows.getAdapter().getItem(2).toString().endsWith("26.5℃"));
    }

    @Test
    public void firmwareScreenOffersTheNewerVersion() throws Exception {
        VersionUpdateActivity a = Robolectric.buildActivity(VersionUpdateActivity.class,
                new Intent().putExtra("did", "S02A00001").putExtra("version", "v1.0")).setup().get();
        // isMostNew turns false once the server offers a newer firmware, shown as ending in 1.2;
        // the screen also registers itself as App.updateActivityUI.
        await(() -> !a.isMostNew);
        assertTrue(((android.widget.TextView) a.findViewById(R.id.tv_currentVersion)).getText().toString().endsWith("1.2"));
        assertEquals(a, ((dalnovex.xiaoli.jiarebang.app.App) RuntimeEnvironment.getApplication()).updateActivityUI);
    }
}
