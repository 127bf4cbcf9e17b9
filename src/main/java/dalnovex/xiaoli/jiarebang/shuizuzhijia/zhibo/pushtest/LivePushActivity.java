/*
 * Drives one AlivcLivePusher for a camera live stream. The static startActivity packs the push
 * config and options into the intent. onCreate reads the orientation, URL, config and camera id
 * from it, sets up the pusher and starts the preview before any push. The push button toggles
 * pushing to the stored URL, and showState mirrors isPushing in the status text and the button
 * label. onDestroy releases the pusher.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo.pushtest;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;

import dalnovex.xiaoli.jiarebang.R;

/**
 * The anchor's live push: the camera preview with a button that starts and stops pushing to the
 * address it was started with. Leaving the screen stops the push.
 */
public class LivePushActivity extends Activity implements View.OnClickListener {

    /**
     * Extra keys shared by startActivity, which writes them, and onCreate, which reads some of
     * them.
     */
    private static final String URL_KEY = "url_key";
    private static final String ASYNC_KEY = "async_key";
    private static final String AUDIO_ONLY_KEY = "audio_only_key";
    private static final String VIDEO_ONLY_KEY = "video_only_key";
    private static final String ORIENTATION_KEY = "orientation_key";
    private static final String CAMERA_ID = "camera_id";
    private static final String FLASH_ON = "flash_on";
    private static final String AUTH_TIME = "auth_time";
    private static final String PRIVACY_KEY = "privacy_key";
    private static final String MIX_EXTERN = "mix_extern";
    private static final String MIX_MAIN = "mix_main";
    private static final String PUSH_CONFIG = "push_config";

    /**
     * Created and initialised in onCreate. Every click handler and showState use it, and onDestroy
     * releases it.
     */
    AlivcLivePusher mAlivcLivePusher;
    private String mPushUrl;
    private TextView tvStatus;
    private TextView btnPush;

    public static void startActivity(Activity activity, AlivcLivePushConfig config, String url, boolean async,
                                     boolean audioOnly, boolean videoOnly, AlivcPreviewOrientationEnum orientation,
                                     int cameraId, boolean isFlash, String authTime, String privacyKey,
                                     boolean mixStream, boolean mainStreamType) {
        Intent intent = new Intent(activity, LivePushActivity.class);
        // The config travels as a Serializable extra and is cast back in onCreate.
        intent.putExtra(PUSH_CONFIG, config);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(ASYNC_KEY, async);
        intent.putExtra(AUDIO_ONLY_KEY, audioOnly);
        intent.putExtra(VIDEO_ONLY_KEY, videoOnly);
        // The orientation enum is stored as its int value, which onCreate compares with the
        // portrait value.
        intent.putExtra(ORIENTATION_KEY, orientation.getOrientation());
        intent.putExtra(CAMERA_ID, cameraId);
        intent.putExtra(FLASH_ON, isFlash);
        intent.putExtra(AUTH_TIME, authTime);
        intent.putExtra(PRIVACY_KEY, privacyKey);
        intent.putExtra(MIX_EXTERN, mixStream);
        intent.putExtra(MIX_MAIN, mainStreamType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as portrait, and any other value gives landscape. The orientation
        // is set before the layout is inflated.
        boolean portrait = getIntent().getIntExtra(ORIENTATION_KEY, AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.getOrientation())
                == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.getOrientation();
        setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_live_push);
        tvStatus = findViewById(R.id.tv_push_status);
        btnPush = findViewById(R.id.btn_push);
        btnPush.setOnClickListener(this);
        findViewById(R.id.btn_switch_camera).setOnClickListener(this);
        findViewById(R.id.btn_push_close).setOnClickListener(this);
        mPushUrl = getIntent().getStringExtra(URL_KEY);
        mAlivcLivePusher = new AlivcLivePusher();
        // The config from the intent is required here. init comes before switchCamera and
        // startPreview, which both act on the initialised pusher.
        mAlivcLivePusher.init(getApplicationContext(), (AlivcLivePushConfig) getIntent().getSerializableExtra(PUSH_CONFIG));
        // A camera id of 0 switches the camera once before the preview starts. A missing extra
        // defaults to 1, which leaves the camera as the config sets it.
        if (getIntent().getIntExtra(CAMERA_ID, 1) == 0) {
            mAlivcLivePusher.switchCamera();
        }
        mAlivcLivePusher.startPreview((SurfaceView) findViewById(R.id.preview_view));
        showState();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_push) {
            if (mAlivcLivePusher.isPushing()) {
                mAlivcLivePusher.stopPush();
            } else {
                // Pushes to the URL passed at start; the button text then follows from the
                // pusher's state, read right after.
                mAlivcLivePusher.startPush(mPushUrl);
            }
            showState();
        } else if (id == R.id.btn_switch_camera) {
            mAlivcLivePusher.switchCamera();
        } else if (id == R.id.btn_push_close) {
            finish();
        }
    }

    private void showState() {
        boolean pushing = mAlivcLivePusher.isPushing();
        tvStatus.setText(pushing ? R.string.live_push_pushing : R.string.live_push_ready);
        btnPush.setText(pushing ? R.string.live_push_stop : R.string.live_push_start);
    }

    @Override
    protected void onDestroy() {
        // The pusher is released before the activity itself is torn down.
        mAlivcLivePusher.destroy();
        super.onDestroy();
    }
}
