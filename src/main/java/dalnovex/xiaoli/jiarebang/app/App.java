package dalnovex.xiaoli.jiarebang.app;

import com.dalmenix.pondteam.app.MyApplication;

/**
 * This app's application object. Screens that others reach set their field here to themselves in
 * onCreate and clear it in onDestroy.
 */
public class App extends MyApplication {

    public static App instance;

    /** The open order detail screen, or null. */
    public android.app.Activity orderDetailUI;
    /** The open confirm-order screen, or null. */
    public android.app.Activity makeSureActivity;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** The SDK set-up that waits for the user's consent to the privacy terms. */
    public void initApp() {
    }
}
