package dalnovex.xiaoli.jiarebang.utils.audiorecord;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where recordings and saved images live, under one app folder on external storage.
 */
public class FileUtils {

    private static String path(String dir, String name) {
        File d = new File(Environment.getExternalStorageDirectory(), "dalnovex/" + dir);
        d.mkdirs();
        return new File(d, name).getAbsolutePath();
    }

    /** A recording part, one per start or resume. */
    static String getPcmFileAbsolutePath(String name) {
        return path("pcm/parts", name + ".pcm");
    }

    /** The merged PCM recording. */
    public static String getPcmFileAbsolutePathForFinal(String name) {
        return path("pcm", name + ".pcm");
    }

    /** The WAV copy; with temp true a scratch file. */
    public static String getWavFileAbsolutePath(String name, boolean temp) {
        return path(temp ? "wav/temp" : "wav", name + ".wav");
    }

    /** The G.726-encoded recording sent to the feeder. */
    public static String getG726EncodePath(String name) {
        return path("g726", name + ".g726");
    }

    public static byte[] readFile(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
                off += n;
            }
        }
        return data;
    }

    /** Saves bitmap as PNG named name and returns its path; null on failure. */
    public static String saveBitmapToSD(Bitmap bitmap, String name) {
        String p = path("images", name + ".png");
        try (OutputStream out = new FileOutputStream(p)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return p;
        } catch (IOException e) {
            return null;
        }
    }
}
