/*
 * Plays one audio URL at a time through a single static MediaPlayer shared by all callers.
 * initialize() must run first, because audioPlay, pause and stop use the field without a null
 * check. audioPlay resets the player, loads and synchronously prepares the source, starts it, and
 * passes the given position to IPlayStatus on completion.
 */
package dalnovex.xiaoli.jiarebang.utils;

import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayHelper {
    public static MediaPlayer mediaPlayer;

    public static MediaPlayer initialize() {
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        return mediaPlayer;
    }

    //播放音乐方法
    public static void audioPlay(String  url, int position,IPlayStatus status) {
        //播放音乐前，停止正在播放的音乐
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        try {
            //重置多媒体
            //设置装载音频流数据源
            mediaPlayer.reset();
            // If loading or preparing throws IOException, the method returns before start(), so
            // nothing plays.
            mediaPlayer.setDataSource(url);
            mediaPlayer .setOnCompletionListener((mp)->{
                    status.playFinish(position);
                });
            // 同步的准备方式
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        //设置播放音乐不循环播放
        mediaPlayer.setLooping(false);
        //开启mediaplayer
        mediaPlayer.start();
    }

    //暂停播放音乐
    public static void pause() {
        //如果正在播放就暂停
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    //停止播放的音乐
    public static void stop() {
        // Resetting after stop returns the player to idle, so it needs a new data source, which
        // audioPlay sets.
        mediaPlayer.stop();
        mediaPlayer.reset();
    }

    public interface IPlayStatus{
        void playFinish(int position);
    }
}
