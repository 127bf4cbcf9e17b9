/*
 * Checks that XListView refreshes only when it is pulled past its header trigger distance.
 * listOnScreen builds a list with pull refresh and pull load both on, a two-item adapter and a
 * listener that counts refreshes in a field, then measures and lays it out at 1080x1920. pull
 * sends one down event, ten evenly spaced move events and one up event.
 */
package dalnovex.xiaoli.jiarebang.custom.xlistview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    /**
     * Incremented only by onRefresh; JUnit creates a new test instance for each test, so the count
     * starts at zero.
     */
    private int refreshes;

    private XListView listOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(activity);
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(true);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
            }
        });
        activity.setContentView(list);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private void pull(XListView list, float distance) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            // Each move lies a tenth further down; a distance of 300, for example, gives y values
            // 130, 160 and so on up to 400.
            list.onTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, 100 + distance * i / 10, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
    }

    @Test
    public void onlyAPullPastTheTriggerRefreshes() {
        XListView list = listOnScreen();
        float density = list.getResources().getDisplayMetrics().density;
        // A pull of HEADER_TRIGGER_DP, converted to pixels with the display density, does not
        // refresh, and the header returns to height 0; a pull three times as long refreshes once,
        // and stopRefresh collapses the header again.
        pull(list, XListView.HEADER_TRIGGER_DP * density);
        assertEquals(0, refreshes);
        assertEquals(0, list.getHeaderHeight());

        pull(list, XListView.HEADER_TRIGGER_DP * density * 3);
        assertEquals(1, refreshes);
        list.stopRefresh();
        assertEquals(0, list.getHeaderHeight());
    }
}
