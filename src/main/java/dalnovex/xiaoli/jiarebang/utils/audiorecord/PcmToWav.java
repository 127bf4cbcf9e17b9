package dalnovex.xiaoli.jiarebang.utils.audiorecord;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Writes recorded audio files: raw data to a file, and PCM parts merged into one PCM and one WAV
 * file (16-bit mono at AudioRecorder.SAMPLE_RATE).
 */
public class PcmToWav {

    /** Writes data to path, replacing any file there; false on failure. */
    public static boolean addFile(byte[] data, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Appends the parts in order into pcmPath and writes the same samples as WAV to wavPath. */
    static void mergePcm(List<String> parts, String pcmPath, String wavPath) throws IOException {
        File pcm = new File(pcmPath);
        pcm.getParentFile().mkdirs();
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(pcm))) {
            for (String part : parts) {
                copy(new File(part), out);
            }
        }
        File wav = new File(wavPath);
        wav.getParentFile().mkdirs();
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(wav))) {
            out.write(wavHeader(pcm.length(), AudioRecorder.SAMPLE_RATE));
            copy(pcm, out);
        }
    }

    private static void copy(File from, OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(from)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }

    /** The 44-byte RIFF header of 16-bit mono PCM. */
    static byte[] wavHeader(long dataLen, int sampleRate) {
        long byteRate = sampleRate * 2L;
        long riffLen = dataLen + 36;
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        le(h, 4, riffLen, 4);
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        le(h, 16, 16, 4);
        le(h, 20, 1, 2);
        le(h, 22, 1, 2);
        le(h, 24, sampleRate, 4);
        le(h, 28, byteRate, 4);
        le(h, 32, 2, 2);
        le(h, 34, 16, 2);
        put(h, 36, "data");
        le(h, 40, dataLen, 4);
        return h;
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < 4; i++) {
            h[at + i] = (byte) s.charAt(i);
        }
    }

    private static void le(byte[] h, int at, long v, int len) {
        for (int i = 0; i < len; i++) {
            h[at + i] = (byte) (v >> (8 * i));
        }
    }
}
