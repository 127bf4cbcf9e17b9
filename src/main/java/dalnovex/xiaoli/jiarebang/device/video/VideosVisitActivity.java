/*
 * Hosts the video list screen as four tabs in a ViewPager, each a VideoVisitFragment with its own
 * list type. The titles hot, newest, same city and attention map in order to types 2, 1, 3 and 4,
 * and ItHqAddTab binds titles, fragments and pager together. The back button only finishes the
 * activity.
 */
package dalnovex.xiaoli.jiarebang.device.video;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.utils.ItHqAddFragment;
import dalnovex.xiaoli.jiarebang.utils.ItHqAddTab;
import dalnovex.xiaoli.jiarebang.utils.ItHqAddTitle;
import dalnovex.xiaoli.jiarebang.utils.TabUtils;

public class VideosVisitActivity extends BaseActivity {
    ImageView img_back;
    TextView txt_title;
    /**
     * 各界tab标题
     */
    private List<String> mTile;
    /**
     * 各界tab对应的frgment
     */
    private List<Fragment> fragmentList;
    TabLayout tabLayout;
    ViewPager viewPager;
    private String[] strings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_visit_main);
        txt_title.setText(getResources().getString(R.string.yuyou_video_visit));
        fragmentList = new ArrayList<>();
        // Posted so the indicator is adjusted after the tab layout has been laid out.
        tabLayout.post(() -> TabUtils.setIndicator(tabLayout, 20, 20));
        mTile = ItHqAddTitle.addTitle(getResources().getString(R.string.hot),
                getResources().getString(R.string.most_new),
                getResources().getString(R.string.same_city),getStringValue(R.string.attention));
        // Titles and fragments are paired by position, so the two lists must stay in the same
        // order and of the same length.
        fragmentList = ItHqAddFragment.addFragment(
                new VideoVisitFragment(2),
                new VideoVisitFragment(1),
                new VideoVisitFragment(3),
                new VideoVisitFragment(4));
        ItHqAddTab.addTab(tabLayout, viewPager, fragmentList, mTile, getSupportFragmentManager());
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.dalmenix.pondteam.R.id.img_back:
                finish();
                break;
        }
    }
}
