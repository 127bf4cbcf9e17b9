package dalnovex.xiaoli.jiarebang.utils;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects tab pages in the order given; see ItHqAddTab.
 */
public class ItHqAddFragment {
    public static List<Fragment> addFragment(Fragment... fragments) {
        return new ArrayList<>(Arrays.asList(fragments));
    }
}
