/*
 * Drives one camera's live view through a CHD_Client and a VideoHelper. onCreate registers the
 * activity in App.videoUI and App.videoSettingUI, which other screens such as CustomAlarmActivity
 * read to reach mClient. It then builds the stream view and starts the connection. The helper's
 * VideoInterface callbacks update the status text, the frames and the button icons. Clicks open
 * the settings screens at any time, while snapshot, record and sound act only on a connected
 * client. onDestroy closes the helper and clears the App fields only if they still point at this
 * instance.
 */
package dalnovex.xiaoli.jiarebang.device.jinligang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.bean.DeviceDetailModel;
import com.dalmenix.pondteam.bean.DeviceListBean;
import com.dalmenix.pondteam.utils.Const;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;

import java.io.Serializable;

import ChirdSdk.Apis.st_DateInfo;
import ChirdSdk.CHD_Client;
import ChirdSdk.StreamView;
import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.device.BindCameraDeviceActivity;
import dalnovex.xiaoli.jiarebang.device.video.CameraDetectSetActivity;
import dalnovex.xiaoli.jiarebang.device.video.CameraNameActivity;
import dalnovex.xiaoli.jiarebang.device.video.VideosVisitActivity;
import dalnovex.xiaoli.jiarebang.utils.FileOperateUtil;

/**
 * The camera screen (App.videoUI, and App.videoSettingUI for the name): live video of the camera
 * "cameraDid" with password "cameraPsw", snapshot, recording, sound and push-to-talk, and the
 * camera's settings: name, motion detection, binding to devices. "model" is the camera's
 * DeviceListBean (from the device list) or the DeviceDetailModel of the device it is bound to.
 * Returns result 102 once something changed that the caller shows (e.g. the name).
 */
public class VideoActivity extends BaseActivity implements VideoInterface, View.OnTouchListener {

    /**
     * Other screens reach this client through App.videoUI. It is assigned once, in onCreate.
     */
    public CHD_Client mClient;
    public String cameraDid;
    /**
     * Not null after onCreate, because toBean builds a row when the intent carries no usable
     * model.
     */
    public DeviceListBean deviceListBean;

    ImageView img_back;
    TextView txt_title;
    FrameLayout mVideoLayout;
    ProgressBar video_progress;
    TextView txt_shipin_status;
    ImageView img_camera;
    ImageView img_video;
    ImageView img_voice;
    ImageView img_audio;
    TextView txt_camera_name;
    TextView txt_detect_set;
    TextView txt_bind_device;
    TextView txt_video_visit;

    private App app;
    private String cameraPsw;
    private StreamView mStreamView;
    private VideoHelper mVideoHelper;

    /**
     * The intent carries no extras. Callers add cameraDid and cameraPsw. They may leave out model,
     * in which case toBean builds a row from cameraDid.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, VideoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        app = (App) getApplication();
        // Both fields point to this instance until onDestroy. A newer VideoActivity overwrites
        // them, and the older one's onDestroy then leaves them alone.
        app.videoUI = this;
        app.videoSettingUI = this;
        cameraDid = getIntent().getStringExtra("cameraDid");
        cameraPsw = getIntent().getStringExtra("cameraPsw");
        // toBean reads cameraDid and cameraPsw, so those two extras must be read first.
        deviceListBean = toBean(getIntent().getSerializableExtra("model"));
        setDeviceNickname(deviceListBean.getSlave_name() == null ? deviceListBean.getDevice_nickname() : deviceListBean.getSlave_name());
        img_audio.setOnTouchListener(this);

        mStreamView = new StreamView(this, null);
        mStreamView.setShowMode(8);
        mVideoLayout.addView(mStreamView);
        mClient = new CHD_Client();
        // The helper registers itself as the client's listener in its constructor, so the listener
        // is in place before connectDevice runs.
        mVideoHelper = new VideoHelper(this, mClient, this);
        mVideoHelper.connectDevice(cameraDid, cameraPsw);
    }

    /** The camera as a device-list row; a device's detail gives the row of its bound camera. */
    private DeviceListBean toBean(Serializable model) {
        // A device-list row is used as it is.
        if (model instanceof DeviceListBean) {
            return (DeviceListBean) model;
        }
        // Without a model, or with a model of another type, the row is the camera alone, named by
        // its did.
        DeviceListBean bean = new DeviceListBean();
        bean.setDid(cameraDid);
        bean.setDevice_nickname(cameraDid);
        // For a device the camera is bound to, the row is that device with the camera as its
        // slave. For example, device did D and camera C give did D, master_did D and slave_did C.
        if (model instanceof DeviceDetailModel) {
            DeviceDetailModel device = (DeviceDetailModel) model;
            bean.setId(device.getId());
            bean.setDid(device.getDid());
            bean.setMaster_did(device.getDid());
            bean.setDevice_nickname(device.getDevice_nickname());
            bean.setSlave_did(cameraDid);
            bean.setSlave_pwd(cameraPsw);
        }
        return bean;
    }

    /** Shows the camera's name (after CameraNameActivity saved it). */
    public void setDeviceNickname(String nickname) {
        txt_title.setText(nickname);
        txt_camera_name.setText(getString(R.string.camera_name_label) + nickname);
    }

    /** The device lists reload, and so does the caller once this screen closes. */
    public void refreshDeviceList() {
        // The result 102 is set here and kept until the screen closes, so the caller sees 102
        // after any change reported while the screen was open.
        setResult(102);
        // Either list screen may be closed, hence the null checks.
        if (app.mXiaoLiUi != null) {
            app.mXiaoLiUi.getDeviceList();
        }
        if (app.mDeviceUi != null) {
            app.mDeviceUi.getDeviceList();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == img_back) {
            finish();
        } else if (v == txt_video_visit) {
            startActivity(new Intent(this, VideosVisitActivity.class));
        } else if (v == txt_camera_name) {
            startActivity(new Intent(this, CameraNameActivity.class));
        } else if (v == txt_detect_set) {
            startActivity(new Intent(this, CameraDetectSetActivity.class));
        } else if (v == txt_bind_device) {
            // The camera's own row (no slave_did) names the camera by its did.
            startActivity(new Intent(this, BindCameraDeviceActivity.class).putExtra("model", deviceListBean)
                    .putExtra("isMasterDevice", deviceListBean.getSlave_did() == null));
        } else if (!mClient.isConnect()) {
            MAlert.alert(getString(R.string.camera_disconenct));
        } else if (v == img_camera) {
            // The path is kept in Const.imagePath because snapBitmapCallBack shows it once the
            // snapshot arrives.
            Const.imagePath = FileOperateUtil.getFileSavePath() + FileOperateUtil.getTimesString() + ".jpg";
            mClient.snapShot(Const.imagePath);
        } else if (v == img_video) {
            if (mClient.isRecord()) {
                mClient.stopRecord();
                MAlert.alert(getString(R.string.record_saved));
            } else if (mClient.startRecord(FileOperateUtil.getRecordFileSavePath() + FileOperateUtil.getTimesString()) <= 0) {
                MAlert.alert(getString(R.string.camera_unsupport));
            }
            // The icons follow the client's state after the call, not the state of the button that
            // was tapped.
            showButtons();
        } else if (v == img_voice) {
            if (mClient.isOpenAudio()) {
                mClient.closeAudioStream();
            } else {
                mClient.openAudioStream();
            }
            showButtons();
        }
    }

    /** Push-to-talk: talks while img_audio is pressed. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            img_audio.setImageResource(R.drawable.voice_press_s);
            // Talk starts only when the client supports it, but stopAudioTalk is called on every
            // release either way.
            if (mClient.isSupport()) {
                mClient.startAudioTalk();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            img_audio.setImageResource(R.drawable.img_audio);
            mClient.stopAudioTalk();
        }
        // Returning true consumes the touch, so ACTION_UP and ACTION_CANCEL keep arriving for this
        // view.
        return true;
    }

    private void showButtons() {
        img_voice.setImageResource(mClient.isOpenAudio() ? R.drawable.ic_voice_open_s : R.drawable.img_jingyin);
        img_video.setImageResource(mClient.isRecord() ? R.drawable.ic_video_open_s : R.drawable.img_video);
    }

    @Override
    public void videoConnectInit() {
        txt_shipin_status.setText(getString(R.string.current_status) + getString(R.string.video_connecting));
    }

    @Override
    public void videoConnecting() {
        video_progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void videoConnectStatus(int status) {
        video_progress.setVisibility(View.GONE);
        // getVideoStatus gives "error" for codes it has no text for, and also once the helper's
        // activity has been cleared.
        String text = mVideoHelper == null ? "" : mVideoHelper.getVideoStatus(status);
        txt_shipin_status.setText(text);
        // A status of 0 means connected, and it refreshes the button icons.
        if (status == 0) {
            showButtons();
        } else if (mVideoHelper != null && !"error".equals(text)) {
            mVideoHelper.showVideoMessage(this, getString(R.string.video) + text + "," + getString(R.string.makesure_retry));
        }
    }

    @Override
    public void videoStreamBitmapCallBack(Bitmap bitmap) {
        mStreamView.showBitmap(bitmap);
    }

    @Override
    public void snapBitmapCallBack(Bitmap bitmap) {
        MAlert.alert(getString(R.string.caturesuccess) + Const.imagePath);
    }

    @Override
    public void playbackStreamBitmapCallBack(st_DateInfo dateInfo, Bitmap bitmap) {
    }

    @Override
    public void disConnectCallBack() {
        txt_shipin_status.setText(getString(R.string.current_status) + getString(R.string.video_disconnect));
    }

    @Override
    public void paramChangeCallBack(int param) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // closeVideo removes the client listener, stops any recording and disconnects. The helper
        // is then set to null, so videoConnectStatus falls back to an empty status text if it
        // still runs.
        mVideoHelper.closeVideo();
        mVideoHelper = null;
        // Each field is cleared only while it still holds this instance, so a newer VideoActivity
        // that took over the fields keeps them.
        if (app.videoUI == this) {
            app.videoUI = null;
        }
        if (app.videoSettingUI == this) {
            app.videoSettingUI = null;
        }
    }
}
