package dalnovex.xiaoli.jiarebang.shuizuzhijia.me.forum;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import dalnovex.xiaoli.jiarebang.R;

/**
 * The forum home ("论坛"): hosts the post list (ForumListFragment), which carries its own title bar
 * and leads on to the post detail, publishing and the user's own posts.
 */
public class LuntanActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luntan);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flForumContent, new ForumListFragment()).commit();
        }
    }
}
