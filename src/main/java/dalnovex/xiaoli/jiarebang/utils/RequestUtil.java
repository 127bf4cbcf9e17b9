package dalnovex.xiaoli.jiarebang.utils;

import android.os.Handler;

/**
 * Starts a screen's polling loop.
 */
public class RequestUtil {

    /**
     * Runs runnable once on handler's thread at once. The screens' runnable sends a message whose
     * handling fetches data and posts the runnable again with a delay, so this starts the loop,
     * and handler.removeCallbacks(runnable) ends it.
     */
    public static void threadStart(Handler handler, Runnable runnable) {
        handler.post(runnable);
    }
}
