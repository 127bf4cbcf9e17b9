package dalnovex.xiaoli.jiarebang.utils.audiorecord;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Records 16-bit mono PCM from the microphone. Each start or resume writes a new part file;
 * stopRecord merges the parts into one PCM and one WAV file. Status: NO_READY → (createDefaultAudio)
 * READY → START ⇄ PAUSE → (stopRecord) NO_READY.
 */
public class AudioRecorder {
    public static final int SAMPLE_RATE = 8000;

    public enum Status {STATUS_NO_READY, STATUS_READY, STATUS_START, STATUS_PAUSE, STATUS_STOP}

    /** Receives the loudness of each buffer read, in dB; the returned value is not used. */
    public interface DecibelLisenter {
        int onDecibel(double decibel);
    }

    private static final AudioRecorder INSTANCE = new AudioRecorder();
    private final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 1024);
    private volatile Status status = Status.STATUS_NO_READY;
    private AudioRecord audioRecord;
    private Activity activity;
    private DecibelLisenter decibelLisenter;
    private String fileName;
    private final List<String> parts = new ArrayList<>();
    private Thread writer;

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDecibelLisenter(DecibelLisenter decibelLisenter) {
        this.decibelLisenter = decibelLisenter;
    }

    public Status getStatus() {
        return status;
    }

    /** Prepares a new recording called name; asks for the microphone permission when missing. */
    public void createDefaultAudio(String name) {
        if (activity != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
        fileName = name;
        parts.clear();
        status = Status.STATUS_READY;
    }

    /** Starts or resumes recording into a new part file. listener is unused and may be null. */
    public void startRecord(Object listener) {
        if (status != Status.STATUS_READY && status != Status.STATUS_PAUSE) {
            return;
        }
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        final String part = FileUtils.getPcmFileAbsolutePath(fileName + "_" + parts.size());
        parts.add(part);
        audioRecord.startRecording();
        status = Status.STATUS_START;
        final AudioRecord record = audioRecord;
        writer = new Thread(() -> writeData(record, part));
        writer.start();
    }

    public void pauseRecord() {
        if (status == Status.STATUS_START) {
            status = Status.STATUS_PAUSE;
            releaseRecord();
        }
    }

    /**
     * Stops, merges the parts and reports on a background thread. The recording is ready for a
     * new createDefaultAudio afterwards, whatever the outcome.
     */
    public void stopRecord(String name, AudioRecorderListener listener) {
        status = Status.STATUS_STOP;
        releaseRecord();
        final List<String> done = new ArrayList<>(parts);
        final Thread lastWriter = writer;
        parts.clear();
        status = Status.STATUS_NO_READY;
        new Thread(() -> {
            if (done.isEmpty()) {
                listener.fail("没有录音");
                return;
            }
            try {
                lastWriter.join();
                String pcm = FileUtils.getPcmFileAbsolutePathForFinal(name);
                PcmToWav.mergePcm(done, pcm, FileUtils.getWavFileAbsolutePath(name, false));
                listener.success("录音成功", pcm, name);
            } catch (IOException | InterruptedException e) {
                listener.fail(e.toString());
            }
        }).start();
    }

    private synchronized void releaseRecord() {
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
                // Never started: nothing to stop.
            }
            audioRecord.release();
            audioRecord = null;
        }
    }

    private void writeData(AudioRecord record, String part) {
        byte[] buf = new byte[bufferSize];
        try (FileOutputStream out = new FileOutputStream(part)) {
            while (status == Status.STATUS_START && record == audioRecord) {
                int n = record.read(buf, 0, buf.length);
                if (n <= 0) {
                    continue;
                }
                out.write(buf, 0, n);
                if (decibelLisenter != null) {
                    decibelLisenter.onDecibel(decibel(buf, n));
                }
            }
        } catch (IOException | IllegalStateException ignored) {
            // The part keeps what was written before the failure.
        }
    }

    /** 10·log10 of the mean square of the 16-bit little-endian samples; 0 for silence. */
    static double decibel(byte[] buf, int len) {
        double sum = 0;
        int count = len / 2;
        for (int i = 0; i + 1 < len; i += 2) {
            short s = (short) ((buf[i] & 0xFF) | (buf[i + 1] << 8));
            sum += s * s;
        }
        return count == 0 || sum == 0 ? 0 : 10 * Math.log10(sum / count);
    }
}
