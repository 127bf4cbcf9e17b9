package dalnovex.xiaoli.jiarebang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dalmenix.pondteam.utils.SPUtils;

import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.AdActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.xiaoli.PrivacyDialog;

/**
 * The launcher. On the first run the privacy terms are asked for (PrivacyDialog stores
 * isFirstOpen=false, sets the app up and calls enterMain); on later runs the app is set up and
 * the ad screen opens at once.
 */
public class SplashActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if ((Boolean) SPUtils.get(this, null, "isFirstOpen", true)) {
            new PrivacyDialog(this).show();
        } else {
            App.instance.initApp();
            enterMain();
        }
    }

    /** Leaves the splash for the ad screen, which counts down into the home screen. */
    public void enterMain() {
        startActivity(new Intent(this, AdActivity.class));
        finish();
    }
}
