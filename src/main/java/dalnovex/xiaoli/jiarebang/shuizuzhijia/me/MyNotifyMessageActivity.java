/*
 * Shows one of two notification lists in the content frame. Each tab tap builds a new list
 * fragment and swaps it in, replacing whatever list was there, and the back button closes the
 * screen.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.me.messageFragment.KeFuMeFragment;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.me.messageFragment.WoDeZhuTiFragment;

/**
 * My notifications: two tabs, the system messages (KeFuMeFragment) and the forum replies
 * (WoDeZhuTiFragment).
 */
public class MyNotifyMessageActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notify_message);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        findViewById(R.id.tvSystemMessage).setOnClickListener(v -> show(new KeFuMeFragment()));
        findViewById(R.id.tvForumMessage).setOnClickListener(v -> show(new WoDeZhuTiFragment()));
        // Only a fresh start adds the first list, because after recreation the fragment manager
        // restores the list that was showing.
        if (savedInstanceState == null) {
            show(new KeFuMeFragment());
        }
    }

    private void show(Fragment list) {
        getSupportFragmentManager().beginTransaction().replace(R.id.flMessageContent, list).commit();
    }
}
