/*
 * Serves a fixed array of fragments to a ViewPager and takes each page's tab label from the same
 * index of the titles array.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.baseadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of fragments with their titles, for a ViewPager with a TabLayout (setupWithViewPager
 * reads the titles).
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter {
    /**
     * The page count comes from this array, so titles needs at least as many entries, or
     * getPageTitle throws for the later pages.
     */
    private final Fragment[] fragments;
    private final String[] titles;

    public BaseFragmentAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
