/*
 * Tests the shared tank video screens against a StubServer started for each test, with user "1"
 * signed in through the "id" preference. The list tests find each VideoVisitFragment tab by its
 * type field and wait until its grid adapter holds the expected count. They then lay the grid out
 * and read the rows back as a name string. Rows a test adds are removed in a finally block, and
 * follow rows for user 1 are cleared before one is added. The detail test drives comment, like,
 * follow and summary editing on VideoVisitDetailActivity, then checks both the screen and the
 * server's tables.
 */
package dalnovex.xiaoli.jiarebang.device.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ServerTests.await;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import in.srain.cube.views.ptr.PtrHandler2;
import stubserver.StubServer;

/** Shared tank videos against the stand-in server and the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class VideoVisitTest {

    private StubServer server;

    @Before
    public void signIn() throws Exception {
        // A new server is started on a free port before every test, so no server object is shared
        // between tests.
        server = StubServer.startOnFreePort();
        // Uid "1" is also the uid the follow record in the first test is stored under, so that
        // follow belongs to the signed-in user.
        SPUtils.put(MyApplication.getInstance(), null, "id", "1");
    }

    /** The names shown in the tab's grid, in order. */
    private static String names(VideoVisitFragment tab) {
        RecyclerView grid = tab.recycler;
        // A RecyclerView that has never been measured and laid out has no child views, so
        // getChildCount would be 0 and the name string would be empty.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each row contributes its username followed by ';', so two rows named A and B give
            // "A;B;", trailing separator included.
            out.append(((TextView) grid.getChildAt(i).findViewById(R.id.item_video_visit_username)).getText()).append(';');
        }
        return out.toString();
    }

    /**
     * Returns null while the pager has not yet created a fragment of that type, which is why every
     * await checks for null before reading the adapter.
     */
    private static VideoVisitFragment tab(VideosVisitActivity a, int type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoVisitFragment && ((VideoVisitFragment) f).type == type) return (VideoVisitFragment) f;
        }
        return null;
    }

    @Test
    public void c7_theTabsListTheSharedVideos() throws Exception {
        // Removes any follow rows user 1 already has, so the followed tab can only show the share
        // added just below.
        for (JsonObject f : server.data().where("share_follows", "uid", "1")) server.data().remove("share_follows", f);
        JsonObject follow = new JsonObject();
        follow.addProperty("share_id", "2");
        follow.addProperty("uid", "1");
        // The follow points at share "2", which is the id the click at the end of this test is
        // expected to open.
        server.data().add("share_follows", follow);
        // Located in 杭州.
        SPUtils.put(MyApplication.getInstance(), null, "location_lat", "30.25");
        SPUtils.put(MyApplication.getInstance(), null, "location_lng", "120.17");
        VideosVisitActivity a = Robolectric.buildActivity(VideosVisitActivity.class).setup().get();
        // Hot: most viewed first.
        await(() -> tab(a, 2) != null && tab(a, 2).recycler.getAdapter().getItemCount() == 2);
        assertEquals("店长;小鲤;", names(tab(a, 2)));
        // Newest first.
        await(() -> tab(a, 1) != null && tab(a, 1).recycler.getAdapter().getItemCount() == 2);
        assertEquals("小鲤;店长;", names(tab(a, 1)));
        // Same city: only the share within 50 km.
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(2);
        await(() -> tab(a, 3) != null && tab(a, 3).recycler.getAdapter().getItemCount() == 1);
        assertEquals("小鲤;", names(tab(a, 3)));
        // Followed: only the share the user follows.
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(3);
        await(() -> tab(a, 4) != null && tab(a, 4).recycler.getAdapter().getItemCount() == 1);
        assertEquals("店长;", names(tab(a, 4)));

        // The followed tab has one row, so child 0 is the share with id "2".
        tab(a, 4).recycler.getChildAt(0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoVisitDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("share_id"));
    }

    @Test
    public void c7_loadMoreAppendsTheNextPageAndRefreshStartsOver() throws Exception {
        // Keeps the exact objects returned by add, so the finally block can remove these copies
        // and leave the seed shares in place.
        List<JsonObject> added = new ArrayList<>();
        try {
            for (int i = 0; i < 9; i++) {
                // deepCopy leaves the seed share unchanged, and each copy gets its own create_time
                // so the newest-first order is well defined.
                JsonObject s = server.data().table("device_shares").get(0).getAsJsonObject().deepCopy();
                s.addProperty("create_time", 1600000000 + i);
                added.add(server.data().add("device_shares", s));
            }
            VideosVisitActivity a = Robolectric.buildActivity(VideosVisitActivity.class).setup().get();
            // With the two seed shares from the first test plus nine copies there are 11 in all,
            // so a first page of 10 leaves one share for load-more.
            await(() -> tab(a, 1) != null && tab(a, 1).recycler.getAdapter().getItemCount() == 10);
            // The pull-to-refresh handler is read from the private field mPtrHandler, and its
            // callbacks are then called directly instead of performing pull gestures.
            PtrHandler2 pull = ReflectionHelpers.getField(tab(a, 1).ptrFrameLayout, "mPtrHandler");
            pull.onLoadMoreBegin(tab(a, 1).ptrFrameLayout);
            // Load-more appends the one remaining share to the 10 already shown, giving 11.
            await(() -> tab(a, 1).recycler.getAdapter().getItemCount() == 11);
            pull.onRefreshBegin(tab(a, 1).ptrFrameLayout);
            // Refresh reloads from the first page and replaces the list rather than adding to it,
            // so the count falls back to 10.
            await(() -> tab(a, 1).recycler.getAdapter().getItemCount() == 10);
        } finally {
            // Runs even when an await fails, so later tests still see only the seed shares.
            for (JsonObject s : added) server.data().remove("device_shares", s);
        }
    }

    @Test
    public void c8_watchCommentLikeFollowAndEditTheSummary() throws Exception {
        // Opens share "1", whose owner the screen shows as 小鲤 and who is allowed to edit the
        // summary further down.
        VideoVisitDetailActivity a = Robolectric.buildActivity(VideoVisitDetailActivity.class,
                new Intent().putExtra("share_id", "1")).setup().get();
        // The share's camera connects and the full-screen button shows.
        await(() -> a.iv_full.getVisibility() == View.VISIBLE && a.tv_leave_words.getText().toString().equals("留言 0"));
        assertEquals("小鲤", a.tv_user_nickname.getText().toString());

        // The leave-words field is clicked before text goes into et_input, and the count is
        // expected to move from 0 to 1 once it is sent.
        a.et_leave_words.performClick();
        a.et_input.setText("好看");
        a.btn_send.performClick();
        await(() -> a.tv_leave_words.getText().toString().equals("留言 1"));
        // The server stores the comment text under share_id "1".
        assertEquals("好看", server.data().where("share_comments", "share_id", "1").get(0).get("comment").getAsString());
        // the comment list dates it now
        View row = a.rv_comment.getAdapter().getView(0, null, a.rv_comment);
        // Only the first four characters, the year, are compared, so the rest of the time format
        // does not affect the test.
        assertEquals(java.time.Year.now().toString(),
                ((TextView) row.findViewById(R.id.tv_item_comment_time)).getText().toString().substring(0, 4));

        a.tv_likes.performClick();
        // Starts from no likes, so one click gives the count "赞:1".
        await(() -> a.tv_like_count.getText().toString().equals("赞:1"));

        a.tv_attention.performClick();
        await(() -> a.tv_attention.getText().toString().equals(a.getString(R.string.already_attention)));
        // The follow must reach the server as a share_follows row for share 1, not only change the
        // button text.
        assertNotNull(server.data().find("share_follows", "share_id", "1"));

        // The owner may edit the summary.
        assertEquals(View.VISIBLE, a.iv_addComment.getVisibility());
        // The surrounding spaces are entered on purpose: the server is expected to store the
        // trimmed text "新的简介".
        a.et_addComment.setText("  新的简介 ");
        // The toast count is taken before the click so that the await at the end only passes on a
        // toast shown after the edit.
        int toasts = ShadowToast.shownToastCount();
        a.iv_addComment.performClick();
        await(() -> "新的简介".equals(server.data().find("device_shares", "id", "1").get("summary").getAsString()));
        await(() -> ShadowToast.shownToastCount() > toasts);
    }
}
