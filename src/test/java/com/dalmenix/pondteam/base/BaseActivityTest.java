/*
 * Runs Screen, a BaseActivity subclass showing activity_abnormal, under Robolectric and checks
 * what BaseActivity does to the fields of its subclass. Fields whose names match view ids in the
 * layout end up holding those views with the screen as their click listener, except fields marked
 * @IsNeedClick, which are bound without a listener. A field without a matching id stays null.
 * Further tests cover handlerError's three cases, isEmpty on null, and a permission request
 * answered with empty arrays.
 */
package com.dalmenix.pondteam.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenix.pondteam.interfaces.PermissionListener;
import com.dalmenix.pondteam.volley.ResultEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import dalnovex.xiaoli.jiarebang.R;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Field names mirror ids in activity_abnormal; clicked records the last view passed to
     * onClick, so a test can see which listener ran.
     */
    public static class Screen extends BaseActivity {
        TextView txt_title;
        private ImageView iv_feed_push_offline;
        @IsNeedClick
        LinearLayout llClear;
        View notInTheApp;
        View clicked;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_abnormal);
        }

        @Override
        public void onClick(View v) {
            clicked = v;
        }
    }

    /**
     * JUnit builds a new test instance per method, so every test gets its own resumed Screen.
     */
    private final Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

    @Test
    public void viewFieldsGetTheirViewAndTheScreenAsClickListener() {
        assertSame(screen.findViewById(R.id.txt_title), screen.txt_title);
        assertSame(screen.findViewById(R.id.iv_feed_push_offline), screen.iv_feed_push_offline);
        // A field with no matching id is left null rather than causing an error.
        assertEquals(null, screen.notInTheApp);

        // performClick returns true only when a listener is attached, and clicked proves that
        // listener was the screen.
        assertTrue(screen.iv_feed_push_offline.performClick());
        assertSame(screen.iv_feed_push_offline, screen.clicked);
    }

    @Test
    public void anIsNeedClickFieldIsFilledButGetsNoClickListener() {
        assertSame(screen.findViewById(R.id.llClear), screen.llClear);
        assertFalse(screen.llClear.hasOnClickListeners());
    }

    @Test
    public void handlerErrorTurnsNullIntoAFormatError() {
        // A null argument yields a new entity with code -1 instead of a NullPointerException.
        ResultEntity result = screen.handlerError(null);
        assertNotNull(result);
        assertEquals(-1, result.getCode());
    }

    @Test
    public void handlerErrorAsksForNetworkOnUnknownHostAndMarksTheEventUnknown() {
        // Code -1 together with a message containing UnknownHostException is the case that shows
        // the network toast.
        ResultEntity failed = new ResultEntity(-1, "java.net.UnknownHostException: host", "x");
        failed.setEventType("query_success");

        // The entity passed in is returned and changed in place: only its event type becomes
        // EVENT_TYPE_UNKNOWN.
        assertSame(failed, screen.handlerError(failed));
        assertEquals("请连接网络 ", ShadowToast.getTextOfLatestToast());
        assertEquals(BaseActivity.EVENT_TYPE_UNKNOWN, failed.getEventType());
    }

    @Test
    public void handlerErrorKeepsASuccessAsItIs() {
        ResultEntity ok = new ResultEntity(0, "ok", "data");
        ok.setEventType("query_success");

        assertSame(ok, screen.handlerError(ok));
        assertEquals("query_success", ok.getEventType());
        // A code-0 entity shows no toast at all.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nullIsEmpty() {
        assertTrue(screen.isEmpty(null));
    }

    @Test
    public void aCancelledPermissionRequestIsDenied() {
        List<String> answers = new ArrayList<>();
        // Each callback appends its name, so the final list shows which ones ran and how often.
        screen.requestRuntimePermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionListener() {
            @Override
            public void granted() {
                answers.add("granted");
            }

            @Override
            public void denied(List<String> deniedPermissions) {
                answers.add("denied");
            }
        });
        // An interrupted request answers with empty arrays.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        // Empty result arrays lead to exactly one denied call and no granted call.
        assertEquals("[denied]", answers.toString());
    }
}
