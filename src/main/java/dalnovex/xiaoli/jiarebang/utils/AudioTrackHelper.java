/*
 * Downloads an audio clip over HTTP, runs its bytes through G726.Decode and plays the output as 16
 * kHz mono 16-bit PCM on a streaming AudioTrack. When a marker at the end of the written data is
 * reached, it notifies an IPlayStatus listener. The shared instance owns at most one current
 * track, which playInModeStream and stopPlay release under the instance lock. Download, decoding
 * and writing run on an AsyncTask thread, and a failed download skips playback.
 */
package dalnovex.xiaoli.jiarebang.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import voiceapi.G726;

/**
 * 主要用来处理Android端的解码步骤和播放的一些步骤整理
 */
public class
AudioTrackHelper {

    private static final AudioTrackHelper instance = new AudioTrackHelper();
    private AudioTrackHelper(){

    }
    public static AudioTrackHelper getInstance() {
        return instance;
    }

    private AudioTrack audioTrack;

    /**
     * Output rate in Hz, used both for the minimum buffer size and for the track, so the two must
     * stay equal.
     */
    int sampleRate = 16000;

    public static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    public void playInModeStream(final String url, final int position, IPlayStatus listener)
    {
        stopPlay();
        // Held weakly so a pending download or a playing track does not keep the listener alive;
        // if it has been collected, playFinish is simply not called.
        final WeakReference<IPlayStatus> playStatusWeakReference = new WeakReference<IPlayStatus>(listener);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params)
            {
                byte[] mp3Data = testPlayHTTPByte(url);
                if (mp3Data == null) {
                    return null;
                }
                byte[] g726Data = mp3Data;

                // The output buffer is eight times the input length; G726.Decode writes into it,
                // and the whole array is later written to the track.
                byte[] g722Data = new byte[g726Data.length * 8];

                int len = G726.Decode(g722Data, g726Data, g726Data.length);

                // 创建Audiotrack
                int bufSize = android.media.AudioTrack.getMinBufferSize(sampleRate,
                        AudioFormat.CHANNEL_OUT_MONO, AUDIO_FORMAT);
                final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                        AudioFormat.CHANNEL_OUT_MONO, AUDIO_FORMAT,
                        bufSize, AudioTrack.MODE_STREAM);
                // Another call may have started a track while this one was downloading, so
                // stopPlay runs again under the same lock stopPlay itself uses, before this track
                // is stored and started.
                synchronized (AudioTrackHelper.this) {
                    stopPlay();
                    audioTrack = track;
                    track.play();
                }

                track.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
                    @Override
                    public void onMarkerReached(AudioTrack track) {
                        System.out.println(">>>>>>>>>  onMarkerReached");
                        if (playStatusWeakReference.get() != null) {
                            playStatusWeakReference.get().playFinish(position);
                        }
                    }

                    @Override
                    public void onPeriodicNotification(AudioTrack track) {
                        System.out.println(">>>>>>>>>  onPeriodicNotification");
                    }
                });

                // Each 16-bit mono frame takes two bytes, so the frame count is half the byte
                // count. For example, 8000 bytes give 4000 frames and a marker at frame 3999, the
                // last one written.
                int mNoticRate = g722Data.length / 2;

                if (track != null)
                {
                    try
                    {
                        // 一边播放PCM数据
                        track.write(g722Data, 0, g722Data.length);
                        track.setNotificationMarkerPosition(Math.max(mNoticRate-1, 0));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result)
            {

            }
        }.execute();
    }

    /**
     * Synchronized on the instance so it cannot interleave with the swap in playInModeStream; with
     * no current track it does nothing.
     */
    public synchronized void stopPlay() {
        if (audioTrack != null)
        {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }

    private byte[] testPlayHTTPByte(String url){
        byte[] result = null;
        try{
            HttpEntity entity = httpRequest(url);
            if(entity != null){
                result = EntityUtils.toByteArray(entity);
            }

        } catch (IOException e) {

        }
        return result;
    }

    /**
     * The body is wrapped in a BufferedHttpEntity so its bytes stay readable after the finally
     * block shuts down the client's connections; a non-200 status or an IOException yields null.
     */
    private HttpEntity httpRequest(String url){
        HttpGet request = new HttpGet(url);
        HttpEntity entity = null;
        DefaultHttpClient client = new DefaultHttpClient();

        try{
            HttpResponse httpResponse = client.execute(request);
            if(httpResponse.getStatusLine().getStatusCode() == 200){
                //返回结果
                entity = new BufferedHttpEntity(httpResponse.getEntity());
            }
        } catch (IOException e) {

        } finally {
            client.getConnectionManager().shutdown();
        }
        return entity;
    }

    public interface IPlayStatus{
        void playFinish(int position);
    }
}
