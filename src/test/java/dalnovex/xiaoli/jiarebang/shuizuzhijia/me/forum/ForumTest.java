/*
 * Exercises the forum screens against a StubServer as user 1: the post list and its paging, post
 * details and replies, publishing posts and replies with a picture, the user's own posts, and
 * reply notifications. Tests seed posts through post, build screens with Robolectric, await the
 * server's answer, then check both the screen and the rows the server stored, often the newest row
 * through last. layOut and drag give a pull gesture real view bounds, and MineScreensTest uses
 * them too. Some tests rely on rows already in the server data, such as post 1 and its replies.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.me.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ServerTests.await;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.custom.xlistview.XListView;
import dalnovex.xiaoli.jiarebang.popwindow.SureDeleteDialog;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.me.MyNotifyMessageActivity;
import stubserver.StubServer;

/** The forum's jobs against the stand-in server, as user 1 ("小鲤"). */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    /**
     * Replaced before every test by signIn.
     */
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubServer.startOnFreePort();
        // The app's preferences hold id "1", so every screen acts as user 1.
        SPUtils.put(MyApplication.getInstance(), null, "id", "1");
    }

    private JsonObject last(String table) {
        // Returns the table's final element, the row added most recently; it throws on an empty
        // table.
        return server.data().table(table).get(server.data().table(table).size() - 1).getAsJsonObject();
    }

    private JsonObject post(String uid, String title) {
        JsonObject p = new JsonObject();
        // uid is stored as a number, so callers pass digits; a non-numeric uid throws
        // NumberFormatException.
        p.addProperty("uid", Long.parseLong(uid));
        p.addProperty("title", title);
        p.addProperty("content", "正文");
        // An empty img array and a fixed create_time and view count make seeded posts differ only
        // in owner and title.
        p.add("img", new com.google.gson.JsonArray());
        p.addProperty("create_time", 1700200000L);
        p.addProperty("views", 0);
        // Returns the stored post, whose id the tests then read.
        return server.data().add("posts", p);
    }

    /** One picture in the folder the gallery stand-in picks from. */
    private static void putPicture(Activity a) throws Exception {
        File dir = a.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The folder may not exist yet; mkdirs creates it and does nothing when it is already
        // there.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "fish.jpg"))) {
            // Seven bytes give the picture some content to upload, and try-with-resources closes
            // the stream.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
    }

    /** Lays the view out 480 wide and the given height tall, so a pull finds its content's edges. */
    public static void layOut(View v, int height) {
        // Both specs are EXACTLY, so the tree takes 480 by height whatever its own layout asks
        // for.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, height);
    }

    /** Pulls from fromY to toY (pulls up when toY is above). */
    public static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Down, one move and up at x 100, 50 ms apart, so the gesture jumps to toY in one step; a
        // pull from 1500 to 500 is a 1000-pixel pull up.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void forumHomeListsPostsAndPullingUpLoadsTheNextPage() throws Exception {
        // Twelve posts by user 2 plus any rows already seeded fill more than one page of ten.
        for (int i = 0; i < 12; i++) post("2", "分页帖" + i);
        LuntanActivity a = Robolectric.buildActivity(LuntanActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_artical);
        // The first page holds ten rows.
        await(() -> list.getAdapter().getCount() == 10);
        View root = a.getWindow().getDecorView();
        // At 20000 tall the whole first page fits in the window, so the pull starts at the list's
        // end.
        layOut(root, 20000);
        drag(a.findViewById(R.id.ptr_framelayout_post_list), 1500, 500);
        int total = server.data().table("posts").size();
        // The second page appends up to ten rows: with 25 posts in all the list stops at 20, and
        // with 14 it stops at 14.
        await(() -> list.getAdapter().getCount() == Math.min(20, total));
        assertEquals("2", server.lastParams("By_Bbs_index").get("page"));
        // The first row opens the post detail screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void forumHomeComingBackAfterTheSecondPageReloadsTheFirst() throws Exception {
        for (int i = 0; i < 12; i++) post("2", "分页帖" + i);
        ActivityController<LuntanActivity> c = Robolectric.buildActivity(LuntanActivity.class).setup();
        ListView list = c.get().findViewById(R.id.lv_artical);
        await(() -> list.getAdapter().getCount() == 10);
        layOut(c.get().getWindow().getDecorView(), 20000);
        drag(c.get().findViewById(R.id.ptr_framelayout_post_list), 1500, 500);
        await(() -> list.getAdapter().getCount() > 10);
        // Pause then resume, as when coming back from another screen; the list must fall back to
        // the ten rows of page 1, and the last request must ask for page 1.
        c.pause().resume();
        await(() -> list.getAdapter().getCount() == 10);
        assertEquals("1", server.lastParams("By_Bbs_index").get("page"));
    }

    @Test
    public void postDetailShowsThePostAndRepliesWithTheirReplies() throws Exception {
        PostDetailActivity a = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent().putExtra("id", 1)).setup().get();
        // The detail and the replies are checked only once both have arrived.
        await(() -> a.getDetailModel() != null && !a.getReplyList().isEmpty());
        assertEquals("新手养鱼求助", a.getTv_header_post_detail_title().getText().toString());
        assertEquals("店长", a.getTv_header_post_detail_author().getText().toString());
        // The first reply's own first reply comes from getReplys_info, so replies to replies are
        // kept under their parent.
        assertEquals("先别急着换水", a.getReplyList().get(0).getContent());
        assertEquals("好的谢谢", a.getReplyList().get(0).getReplys_info().get(0).getContent());
    }

    @Test
    public void sharingToMomentsBeforeThePostHasLoadedKeepsTheScreen() throws Exception {
        PostDetailActivity a = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent().putExtra("id", 999999)).setup().get();
        View moments = new View(a);
        moments.setId(R.id.ivShare_pyq);
        // onClick is called directly with a bare view carrying the moments button's id, right
        // after setup and with no wait, so the share runs before any detail has been awaited.
        a.onClick(moments);
        assertFalse(a.isFinishing());
    }

    @Test
    public void quickReplyToAReplyIsListedAndTellsItsAuthor() throws Exception {
        PostDetailActivity a = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent().putExtra("id", 1)).setup().get();
        await(() -> a.getDetailModel() != null && !a.getReplyList().isEmpty());
        // The bar shows only once a reply is picked.
        assertFalse(a.getBtn_send().isShown());
        View icon = new View(a);
        icon.setId(R.id.iv_item_lv_post_detail_comment);
        // The tag is the reply row's position, here the first reply.
        icon.setTag(0);
        a.onClick(icon);
        assertTrue(a.getEt_input().isShown());
        a.getEt_input().setText("同问");
        a.getBtn_send().performClick();
        // The first reply starts with one nested reply, so a count of two means the new one was
        // listed.
        await(() -> a.getReplyList().get(0).getReplys_info().size() == 2);
        JsonObject r = last("replies");
        // The stored reply names rid 1 and holds the typed text.
        assertEquals("1", r.get("rid").getAsString());
        assertEquals("同问", r.get("content").getAsString());
        // The post's author (user 2) hears of it, and the replier does not.
        JsonObject m = last("messages");
        assertEquals("2", m.get("uid").getAsString());
        // extra is a JSON string and is checked only for the post id it names.
        assertTrue(m.get("extra").getAsString().contains("\"pid\":1"));
    }

    @Test
    public void replyWithAPictureUploadsItFirst() throws Exception {
        // Replies to post 2 with rid "0" and to_uid 1.
        PublishCommentActivity a = Robolectric.buildActivity(PublishCommentActivity.class, new Intent()
                .putExtra("pid", 2).putExtra("rid", "0").putExtra("to_uid", 1)).setup().get();
        putPicture(a);
        // openLibrary picks up the file that putPicture wrote.
        a.openLibrary();
        a.getTv_comment_content_value().setText("配图回复");
        a.findViewById(R.id.txt_right).performClick();
        await(a::isFinishing);
        JsonObject r = last("replies");
        assertEquals("配图回复", r.get("content").getAsString());
        assertEquals(1, r.getAsJsonArray("img").size());
        // The reply's only image id equals the newest image row, of type bbs, so the picture was
        // uploaded and its id known before the reply was stored.
        assertEquals(last("images").get("id"), r.getAsJsonArray("img").get(0));
        assertEquals("bbs", last("images").get("type").getAsString());
    }

    @Test
    public void publishingAPostWithAPictureListsIt() throws Exception {
        PublishPostActivity a = Robolectric.buildActivity(PublishPostActivity.class).setup().get();
        putPicture(a);
        a.openLibrary();
        ((TextView) a.findViewById(R.id.tv_post_title_value)).setText("我的新缸");
        ((TextView) a.findViewById(R.id.tv_post_content_value)).setText("欢迎参观");
        a.findViewById(R.id.txt_right).performClick();
        await(a::isFinishing);
        JsonObject p = last("posts");
        assertEquals("我的新缸", p.get("title").getAsString());
        // The post's owner is the signed-in id, 1.
        assertEquals("1", p.get("uid").getAsString());
        assertEquals(1, p.getAsJsonArray("img").size());
        // A post without a title is refused before anything is sent.
        PublishPostActivity b = Robolectric.buildActivity(PublishPostActivity.class).setup().get();
        // Counted just before the click, and no await follows, so the refusal must happen within
        // the click itself.
        int posts = server.data().table("posts").size();
        b.findViewById(R.id.txt_right).performClick();
        assertFalse(b.isFinishing());
        assertEquals(posts, server.data().table("posts").size());
    }

    @Test
    public void myPostsListOnlyMineAndALongPressDeletesOne() throws Exception {
        JsonObject mine = post("1", "待删除");
        PersonForumListActivity a = Robolectric.buildActivity(PersonForumListActivity.class).setup().get();
        // getAr holds the rows the screen loaded, and each must belong to user 1.
        await(() -> a.getAr().size() > 0);
        for (com.dalmenix.pondteam.bean.MyPostListModel m : a.getAr()) assertEquals(1, m.getUid());
        // Walks to the row of the post just seeded; it throws past the end if that post was not
        // loaded.
        int row = 0;
        while (a.getAr().get(row).getId() != mine.get("id").getAsInt()) row++;
        ListView list = a.findViewById(R.id.lv_artical);
        // Calls the long-click listener directly, with a null view and the row as both position
        // and id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        SureDeleteDialog dialog = (SureDeleteDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> server.data().find("posts", "id", mine.get("id").getAsString()) == null);
        // Someone else's post is refused.
        String others = server.data().find("posts", "uid", "2").get("id").getAsString();
        // The other post belongs to user 2 and is asked for deletion through the presenter with
        // user 1's id.
        int toasts = ShadowToast.shownToastCount();
        a.getUserPresenter().By_Bbs_delPost("1", others);
        // Waits first for the server to get that very request, then for a new toast, the screen's
        // answer to the refusal.
        await(() -> server.lastParams("By_Bbs_delPost").get("id").equals(others));
        await(() -> ShadowToast.shownToastCount() > toasts);
        // The post is still stored.
        assertTrue(server.data().find("posts", "id", others) != null);
    }

    @Test
    public void myPostsPulledUpAtTheirEndAskNoSecondPage() throws Exception {
        for (int i = 0; i < 11; i++) post("1", "我的帖" + i);
        LuntanActivity forum = Robolectric.buildActivity(LuntanActivity.class).setup().get();
        // The head icon opens the user's post list, whose intent builds the screen below.
        forum.findViewById(R.id.iv_forum_list_user_head).performClick();
        PersonForumListActivity a = Robolectric.buildActivity(PersonForumListActivity.class,
                shadowOf(forum).getNextStartedActivity()).setup().get();
        ListView list = a.findViewById(R.id.lv_artical);
        // Eleven posts by user 1 were added, and the list may also hold seeded ones.
        await(() -> list.getAdapter().getCount() >= 11);
        int rows = list.getAdapter().getCount();
        View root = a.getWindow().getDecorView();
        // Selects the last row, so the 800-tall layout and the pull from 700 to 100 happen at the
        // list's end.
        list.setSelection(rows - 1);
        layOut(root, 800);
        drag(a.findViewById(R.id.ptr_framelayout_post_list), 700, 100);
        // Nothing visible is meant to change, so no condition can be awaited; the test lets real
        // time pass, then runs what the main looper has queued.
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The last request still asked for page 1 and the row count is unchanged, so no second
        // page was fetched.
        assertEquals("1", server.lastParams("By_Bbs_myPost").get("page"));
        assertEquals(rows, list.getAdapter().getCount());
    }

    @Test
    public void replyNotificationsListTheRepliesAndOpenThePost() throws Exception {
        MyNotifyMessageActivity host = Robolectric.buildActivity(MyNotifyMessageActivity.class).setup().get();
        host.findViewById(R.id.tvForumMessage).performClick();
        // The forum tab puts a different list under the same id, so the wait checks the view's
        // type.
        await(() -> host.findViewById(R.id.xlistviewMessge) instanceof XListView);
        ListView list = host.findViewById(R.id.xlistviewMessge);
        // Waits for data rows beyond the header and footer views.
        await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        View root = host.getWindow().getDecorView();
        layOut(root, 4000);
        // The first data row sits after the header views.
        int row = list.getHeaderViewsCount();
        // an earlier test may have read a message already
        java.util.Map<String, String> before = server.lastParams("By_Message_read");
        list.performItemClick(list.getChildAt(row), row, row);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getIntExtra("id", 0) > 0);
        // Compared by reference, so any record other than the one captured before the click ends
        // the wait, even one with the same contents.
        await(() -> server.lastParams("By_Message_read") != before);
        JsonObject read = server.data().find("messages", "id", server.lastParams("By_Message_read").get("id"));
        // The opened message has this cate_id and is now marked read.
        assertEquals("6236", read.get("cate_id").getAsString());
        assertEquals("1", read.get("msg_status").getAsString());
    }
}
