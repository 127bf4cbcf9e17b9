/*
 * Lists the cameras bound to one master device and starts the QR add flow for it. The list is
 * queried each time the screen comes to the front, with the user id and the did, so a camera added
 * in the flow shows on return. While the screen lives, App.mCameraDevice points at it; onDestroy
 * clears the reference. The raw answer is kept in arrayList, and only the rows that name a camera
 * are shown.
 */
package dalnovex.xiaoli.jiarebang.device.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.bean.DeviceListBean;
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
import dalnovex.xiaoli.jiarebang.utils.DeviceType;

/**
 * The cameras bound to a device ("did", the master device), from the device menu (App.mCameraDevice:
 * the add-camera flow checks it for cameras already bound). A camera is added to the device by QR.
 */
public class CameraDeviceListActivity extends BaseActivity implements Observer {


    /**
     * The server answer as it came, including a row without a camera, not just the rows shown.
     */
    public ArrayList<DeviceListBean> arrayList;
    ImageView img_back;
    TextView txt_title;
    TextView txt_nocamera;
    ListView listview_camera;
    TextView txt_add_camera;
    UserPresenter userPresenter;
    App myApp;
    String did;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_device_list);
        myApp = (App) getApplication();
        myApp.mCameraDevice = this;
        did = getIntent().getStringExtra("did");
        txt_title.setText(getIntent().getStringExtra("title"));
        userPresenter = new UserPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked in onResume rather than onCreate, so the list is read again after the add flow
        // closes.
        userPresenter.cameraQuery(EmptyUtil.getSp("id"), did, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myApp.mCameraDevice = null;
    }

    @Override
    public void onClick(View v) {
        if (v == img_back) {
            finish();
        } else if (v == txt_add_camera) {
            // The flow gets this master device's did as "aq_did", so the scanned camera is bound
            // to it.
            startActivity(new Intent(this, CameraScanCodeAddActivity.class)
                    .putExtra("aq_did", did).putExtra("device", DeviceType.DEVICE_CAMERA_NEW));
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        ResultEntity result = handlerError(data);
        if (result.getEventType() == UserPresenter.cameraQuery_success) {
            arrayList = (ArrayList<DeviceListBean>) result.getData();
            List<String> rows = new ArrayList<>();
            for (DeviceListBean camera : arrayList) {
                // A device without a camera answers one row whose slave_did is null.
                if (camera.getSlave_did() != null && !camera.getSlave_did().isEmpty()) {
                    // Row text is the camera name, two spaces, then its did; a null name leaves
                    // only the did. For a name "Door" and did "X1" the row reads "Door  X1".
                    rows.add((camera.getSlave_name() == null ? "" : camera.getSlave_name() + "  ") + camera.getSlave_did());
                }
            }
            listview_camera.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
            // The hint follows the shown rows, not arrayList, so an answer holding only the empty
            // placeholder row still shows no camera.
            txt_nocamera.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (result.getEventType() == UserPresenter.cameraQuery_fail) {
            // On failure the previous list stays on screen.
            MAlert.alert(result.getData());
        }
    }
}
