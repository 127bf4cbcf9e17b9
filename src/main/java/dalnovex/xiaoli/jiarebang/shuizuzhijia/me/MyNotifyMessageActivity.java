package dalnovex.xiaoli.jiarebang.shuizuzhijia.me;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.me.messageFragment.KeFuMeFragment;

/**
 * My notifications: hosts the list of system messages (KeFuMeFragment).
 */
public class MyNotifyMessageActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notify_message);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flMessageContent, new KeFuMeFragment()).commit();
        }
    }
}
