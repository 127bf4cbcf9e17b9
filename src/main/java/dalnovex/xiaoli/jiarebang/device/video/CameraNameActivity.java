/*
 * Renames the current camera. It shows the camera ID and its name, taking slave_name when that is
 * not null and device_nickname otherwise; a three-column grid of eight preset room names fills the
 * edit box, and save sends the typed name to the server through UserPresenter. The answer comes
 * back in update as an Observer callback, which on success writes the same name into whichever of
 * the two fields supplied it, passes it to the settings screen and closes the page. The nickname
 * field carries the saved text from the save tap to that callback.
 */
package dalnovex.xiaoli.jiarebang.device.video;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.CameraNameAdapter;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.utils.ClipUtil;

public class CameraNameActivity extends BaseActivity implements CameraNameAdapter.OnNameItemClickListener, Observer {
    ImageView img_back, delete_img;
    TextView txt_title, camera_did, tv_save, copy_name;
    RecyclerView name_rv;
    EditText camera_name;
    CameraNameAdapter mCameraNameAdapter;
    App app;
    UserPresenter userPresenter = new UserPresenter(this);
    /**
     * Set when save is tapped and read again in update, so it holds the name that was actually
     * sent.
     */
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_name);
        app = (App) getApplication();
        txt_title.setText("摄像机名称");
        txt_title.setTextColor(getResources().getColor(R.color.black));
        img_back.setImageResource(R.drawable.icon_circle_left);
        setDeviceData();

        String[] names = new String[]{"客厅", "卧室",
                "厨房", "门厅",
                "阳台", "花园",
                "主卧", "次卧"};
        mCameraNameAdapter = new CameraNameAdapter(this, names, this);
        // Three columns place the eight presets in rows of 3, 3 and 2.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        name_rv.setLayoutManager(layoutManager);
        name_rv.setAdapter(mCameraNameAdapter);

    }

    private void setDeviceData() {
        camera_did.setText(app.videoUI.cameraDid);
        camera_name.setText(app.videoUI.deviceListBean.getSlave_name() == null ? app.videoUI.deviceListBean.getDevice_nickname() : app.videoUI.deviceListBean.getSlave_name());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.dalmenix.pondteam.R.id.img_back:
                finish();
                break;
            case R.id.copy_name:
                // Copies the camera ID text shown in camera_did to the clipboard.
                new ClipUtil().clip(this, camera_did.getText().toString());
                break;
            case R.id.delete_img:
                camera_name.setText("");
                break;
            case R.id.tv_save:
                // Assigns nickname while testing it; an empty box stops here with a message and
                // sends nothing. A name of spaces only is not empty and is sent.
                if (TextUtils.isEmpty(nickname = camera_name.getText().toString())) {
                    MAlert.alert(getString(R.string.device_name_empty));
                    break;
                }

                userPresenter.updateDeviceName(app.videoUI.deviceListBean.getId(), nickname, "", "", "", "", -1, -1);

                break;
            default:
                break;
        }
    }

    @Override
    public void onNameItemClick(int postion, String name) {
        camera_name.setText(name);
    }

    @Override
    public void update(Observable observable, Object o) {
        // A null result from handlerError ends handling here.
        ResultEntity entity = handlerError(o);
        if (entity == null) {
            return;
        }
        // A non-zero code shows the server message and keeps the page open.
        if (entity.getCode() != 0) {
            MAlert.alert(entity.getMsg());
            return;
        }
        if (entity.getEventType() == UserPresenter.update_devicename_success) {
            MAlert.alert(entity.getData());
            app.videoUI.refreshDeviceList();
            // Writes to the same field setDeviceData read from, so a bean with a slave_name gets
            // the new slave_name and one without gets a new device nickname.
            if (app.videoUI.deviceListBean.getSlave_name() == null) {
                app.videoUI.deviceListBean.setDevice_nickname(nickname);
            } else {
                app.videoUI.deviceListBean.setSlave_name(nickname);
            }
            // Passes the new name to the video settings screen held on the application before this
            // page closes.
            app.videoSettingUI.setDeviceNickname(nickname);
            finish();
        } else if (entity.getEventType() == UserPresenter.update_devicename_fail) {
            MAlert.alert(entity.getMsg());
        }

    }
}
