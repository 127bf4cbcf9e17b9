// Stand-in for com.aliyun.vodplayer.media.AliyunVodPlayer (Aliyun VOD player SDK; the video player is a device
// service): decodes nothing. Preparing a source with an address reports prepared and, when playing, the first
// frame on the main thread; a source without one reports an error.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

public class AliyunVodPlayer implements IAliyunVodPlayer {

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPrepared;
    private OnFirstFrameStartListener onFirstFrame;
    private OnErrorListener onError;
    private boolean autoPlay;
    private boolean prepared;
    private boolean playing;

    public AliyunVodPlayer(Context context) {
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener l) {
        onFirstFrame = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * The surface is ignored in this stub, unlike the Aliyun player, which draws its video into
     * it.
     */
    public void setSurface(Surface surface) {
    }

    public void prepareAsync(AliyunLocalSource source) {
        prepare(source.getSource());
    }

    public void prepareAsync(AliyunVidSts vidSts) {
        prepare(vidSts.getVid());
    }

    private void prepare(final String address) {
        prepared = false;
        main.post(() -> {
            if (address == null || address.isEmpty()) {
                if (onError != null) onError.onError(4003, 0, "no source");
                return;
            }
            prepared = true;
            if (onPrepared != null) onPrepared.onPrepared();
            if (autoPlay) start();
        });
    }

    public void start() {
        if (!prepared || playing) return;
        playing = true;
        if (onFirstFrame != null) onFirstFrame.onFirstFrameStart();
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        prepared = false;
    }

    public void release() {
        stop();
        main.removeCallbacksAndMessages(null);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void enableNativeLog() {
    }
}
