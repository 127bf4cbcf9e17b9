/*
 * Binds a page list to a ViewPager through an inline FragmentPagerAdapter, then lets the TabLayout
 * build one tab per page from the adapter's titles. The adapter reads the fragments and titles
 * lists by position, so they must stay in step.
 */
package dalnovex.xiaoli.jiarebang.utils;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * Puts pages into a ViewPager and links a TabLayout to it; titles and pages pair by position.
 */
public class ItHqAddTab {

    public static void addTab(TabLayout tabLayout, ViewPager viewPager, final List<Fragment> fragments,
                              final List<String> titles, FragmentManager fm) {
        viewPager.setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // When there are fewer titles than pages, the extra tabs get no text instead of an
                // index error.
                return position < titles.size() ? titles.get(position) : null;
            }
        });
        // Keeps every created page alive, so switching tabs does not rebuild fragments.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager);
    }
}
