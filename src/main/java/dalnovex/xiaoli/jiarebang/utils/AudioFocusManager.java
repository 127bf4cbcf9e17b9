/*
 * Wraps Android audio focus for playback. requestTheAudioFocus lazily gets the AudioManager, holds
 * the given AudioListener only through a weak reference, builds one focus-change callback, and
 * asks for transient focus on the music stream. The callback turns focus losses into pause() and
 * focus gains into start(), and skips the call once the listener has been collected.
 * releaseTheAudioFocus abandons focus and drops the manager and callback, so the next request
 * rebuilds both.
 */
package dalnovex.xiaoli.jiarebang.utils;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import java.lang.ref.WeakReference;

import dalnovex.xiaoli.jiarebang.app.App;

public class AudioFocusManager {
    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;
    private WeakReference<AudioListener> listenerWeakReference;

    /**
     * 监听丢失音频焦点
     */
    public interface AudioListener{
        void pause();
        void start();
    }

    /**
     * Returns the AudioManager request result unchanged. Before API 8, which has no audio focus,
     * it returns AUDIOFOCUS_REQUEST_FAILED without creating any state.
     */
    public int requestTheAudioFocus(final AudioListener listener){
        if (Build.VERSION.SDK_INT < 8){
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
        }
        if (listenerWeakReference == null){
            listenerWeakReference = new WeakReference<>(listener);
        }
        // The callback is created once and reused, so repeated requests register the same object
        // and abandonAudioFocus can match it.
        if (mAudioFocusChangeListener == null) {
            mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        // Permanent loss has no break and falls into the duck case, so both pause
                        // the listener.
                        case AudioManager.AUDIOFOCUS_LOSS:
                            // 长时间丢失焦点,当其他应用申请的焦点为AUDIOFOCUS_GAIN时
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                            // 此事件用于处理某种特殊场景，通常长按某个按键时才会发生
                            if(listenerWeakReference.get()!=null)
                            listenerWeakReference.get().pause();
                            break;
                        }
                        // A transient loss is ignored here, so playback is neither paused nor
                        // resumed.
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            // 短暂丢失焦点，当其他应用申请AUDIOFOCUS_GAIN_TRANSIENT或AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK时
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK: {
                            // 已经获取到焦点
                            if(listenerWeakReference.get()!=null)
                            listenerWeakReference.get().start();
                            break;
                        }
                    }
                }
            };
        }
        int result = mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        return result;
    }

    public void releaseTheAudioFocus() {
        if (mAudioManager != null && mAudioFocusChangeListener != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
            mAudioFocusChangeListener=null;
            mAudioManager=null;
        }
    }

}
