package dalnovex.xiaoli.jiarebang.custom.widget.alivc.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

/**
 * The video player view of the live and replay screens: a surface over the VOD player. A source
 * set with setLocalSource (a URL) or setVidSts (a video id) is prepared at once; with auto play on
 * it starts when prepared. Full screen turns the activity to landscape and hides the status bar.
 */
public class AliyunVodPlayerView extends RelativeLayout {

    /** The colour theme of the controls. */
    public enum Theme {
        Blue, Green, Orange, Red
    }

    /** Told when the screen mode changes; from is true when the change came from the user. */
    public interface OnOrientationChangeListener {
        void orientationChange(boolean from, AliyunScreenMode currentMode);
    }

    private final AliyunVodPlayer player;
    private final AudioManager audioManager;
    private final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            pause();
        }
    };
    private Theme theme = Theme.Blue;
    private boolean live;
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;
    private OnOrientationChangeListener orientationChangeListener;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new AliyunVodPlayer(context);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        SurfaceView surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player.setSurface(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                player.setSurface(null);
            }
        });
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public void setAutoPlay(boolean autoPlay) {
        player.setAutoPlay(autoPlay);
    }

    /** A live stream has no progress to seek. */
    public void setLive(boolean live) {
        this.live = live;
    }

    public void setLocalSource(AliyunLocalSource source) {
        player.stop();
        player.prepareAsync(source);
    }

    public void setVidSts(AliyunVidSts vidSts) {
        player.stop();
        player.prepareAsync(vidSts);
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener l) {
        player.setOnPreparedListener(l);
    }

    public void setOnFirstFrameStartListener(IAliyunVodPlayer.OnFirstFrameStartListener l) {
        player.setOnFirstFrameStartListener(l);
    }

    public void setOnErrorListener(IAliyunVodPlayer.OnErrorListener l) {
        player.setOnErrorListener(l);
    }

    public void setOrientationChangeListener(OnOrientationChangeListener l) {
        orientationChangeListener = l;
    }

    /** Full turns the activity to landscape without the status bar, Small back to portrait. */
    public void changeScreenMode(AliyunScreenMode mode) {
        if (mode != screenMode && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            boolean full = mode == AliyunScreenMode.Full;
            activity.setRequestedOrientation(full ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (full) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        screenMode = mode;
        if (orientationChangeListener != null) {
            orientationChangeListener.orientationChange(false, mode);
        }
    }

    public void enableNativeLog() {
        player.enableNativeLog();
    }

    public void requestAudioFocus() {
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void releaseAudioFocus() {
        audioManager.abandonAudioFocus(focusListener);
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    /** Back in front: a paused video plays on. */
    public void onResume() {
        player.start();
    }

    public void onStop() {
        player.pause();
    }

    public void onDestroy() {
        player.release();
        releaseAudioFocus();
    }
}
