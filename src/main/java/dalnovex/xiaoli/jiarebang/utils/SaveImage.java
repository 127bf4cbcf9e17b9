/*
 * Downloads an image on a new thread into a new file in the public Pictures directory, named by
 * the current time in milliseconds plus ".jpg". Progress, completion and failure reach the
 * caller's handler as messages whose what codes are the three constants.
 */
package dalnovex.xiaoli.jiarebang.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves the image at url into the public Pictures directory on a background thread and reports
 * to handler: what=1 while loading (arg1 bytes read, arg2 total), what=2 when saved, what=3 on
 * failure.
 */
public class SaveImage {
    public static final int PROGRESS = 1;
    public static final int DONE = 2;
    public static final int FAILED = 3;
    private final String url;
    private final Handler handler;

    public SaveImage(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    public void execute() {
        new Thread(this::save).start();
    }

    private void save() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // getContentLength returns -1 when the server sends no length; the floor of 1 keeps
            // the total positive.
            int total = Math.max(conn.getContentLength(), 1);
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                int read = 0;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    read += n;
                    // arg2 is never smaller than the bytes read, so with an unknown length (total
                    // 1) and 8192 bytes read, the message reports 8192 of 8192.
                    handler.sendMessage(Message.obtain(handler, PROGRESS, read, Math.max(total, read)));
                }
            } finally {
                conn.disconnect();
            }
            handler.sendEmptyMessage(DONE);
        } catch (Exception e) {
            // Any failure to connect, create the file or read the stream ends here, so the handler
            // gets either DONE or FAILED, never both.
            handler.sendEmptyMessage(FAILED);
        }
    }
}
