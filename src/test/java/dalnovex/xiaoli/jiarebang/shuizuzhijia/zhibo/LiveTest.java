/*
 * Exercises the live features end to end under Robolectric. These are the home screen's live tab,
 * live rooms played through PlayerActivityTest, camera rooms, replays with likes, favourites and
 * comments, replay search, and the older PlayerActivity. Each test starts its own stub server and
 * signs in as user 1 through SPUtils. The screens talk to that server over HTTP and to its chat
 * peer over a socket. Assertions read the server's stored JSON rows back through room, online and
 * viewTime. A second chat user, opened with chatUser and read with receive, checks what the app
 * sends into a room and feeds lines back in.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.utils.SPUtils;
import com.dalmenix.pondteam.volley.DESUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.device.FeederScreens;
import dalnovex.xiaoli.jiarebang.device.jinligang.LoginActivity;
import dalnovex.xiaoli.jiarebang.custom.widget.alivc.constants.PlayParameter;
import dalnovex.xiaoli.jiarebang.custom.widget.alivc.widget.AliyunScreenMode;
import dalnovex.xiaoli.jiarebang.custom.widget.alivc.widget.AliyunVodPlayerView;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.AquariumHomeMainActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo.pushtest.LiveCameraActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo.pushtest.PlayerActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo.pushtest.PlayerActivityTest;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.home.GoodDetailActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.web.WebActivity;
import dalnovex.xiaoli.jiarebang.utils.ChatParams;
import stubserver.StubServer;

/** The live tab, live rooms, replays and their search as user 1 ("小鲤"). */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    /**
     * The current test's server, replaced in signIn before each test; the data helpers below read
     * its rows.
     */
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubServer.startOnFreePort();
        // Written before any screen is built, so every test starts signed in as id 1 with
        // isFirstUseGuide set to false.
        SPUtils.put(MyApplication.getInstance(), null, "id", "1");
        SPUtils.put(MyApplication.getInstance(), null, "nickname", "小鲤");
        SPUtils.put(MyApplication.getInstance(), null, "isFirstUseGuide", false);
    }

    /**
     * Checks the condition before each of up to 200 rounds. Each round runs 10 ms of main-looper
     * time, so callbacks posted by network threads execute, then sleeps 25 ms of real time so
     * those threads can answer. That gives about 5 s of wall time. If the condition is still false
     * after the last round, the assert fails with "no answer in time".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(25);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /** The live tab of the home screen, with its channels and replay pages loaded. */
    private static ZhiBoFragment liveTab() throws Exception {
        // Builds the whole home screen and taps the third tab button. The live fragment is then
        // found by its tag.
        AquariumHomeMainActivity home = Robolectric.buildActivity(AquariumHomeMainActivity.class).setup().get();
        ((LinearLayout) home.findViewById(R.id.ll_home_tabs)).getChildAt(2).performClick();
        ZhiBoFragment f = (ZhiBoFragment) home.getSupportFragmentManager().findFragmentByTag("zhiBoFragment");
        // Ready only once the first channel's name shows and the first replay page holds exactly
        // one record. Later assertions rely on both.
        await(() -> "水族直播".equals(f.livingHouse.getText().toString()) && f.fragments != null && f.fragments.get(0).lists != null
                && f.fragments.get(0).lists.size() == 1);
        return f;
    }

    private static Intent started(Activity a) throws InterruptedException {
        // peek leaves the intent queued, so waiting does not consume it; get then removes it, so
        // the next call sees the following intent.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Looked up again on each call, so repeated reads see changes the app has made through the
     * server.
     */
    private JsonObject room(String id) {
        return server.data().find("live_rooms", "room_id", id);
    }

    private boolean online(String room, String uid) {
        // Searches the JSON text of the room's online array for the quoted uid, so uid "1" does
        // not match inside "12".
        return room(room).getAsJsonArray("online").toString().contains("\"" + uid + "\"");
    }

    private long viewTime() {
        // The viewing seconds the server has stored for user 1.
        return server.data().find("user_attrs", "uid", "1").get("view_time").getAsLong();
    }

    /** Types text into the input dialog the screen opened and sends it. */
    private static void say(String text) throws InterruptedException {
        // Waits until the latest dialog is showing and has a content view. Its first child is
        // taken as the input bar, with child 0 the text field and child 1 the send button.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.content) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup bar = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) bar.getChildAt(0)).setText(text);
        bar.getChildAt(1).performClick();
    }

    /** A second user in a room: a plain socket to the chat peer, speaking the app's own frames. */
    private static Socket chatUser(String nick, String uid, String room) throws Exception {
        // The port comes from the chat.port system property. Reads time out after 5 s, so a frame
        // that never comes fails the test instead of hanging it.
        Socket s = new Socket("127.0.0.1", Integer.parseInt(System.getProperty("chat.port")));
        s.setSoTimeout(5000);
        // The entry frame is built with the app's own ChatParams, so the peer gets the same bytes
        // the app would send.
        s.getOutputStream().write(new ChatParams().enterLivingRoom(nick, uid, room));
        receive(s, "03001"); // its own entry
        return s;
    }

    /** The decoded content of the next message of that type the user receives. */
    private static JsonObject receive(Socket s, String type) throws Exception {
        // Each frame is a 4-byte big-endian length followed by that many bytes of UTF-8 JSON.
        // Frames of other types are read and dropped until one of the wanted type arrives, or
        // until the socket timeout ends the wait with an exception.
        DataInputStream in = new DataInputStream(s.getInputStream());
        while (true) {
            byte[] frame = new byte[in.readInt()];
            in.readFully(frame);
            JsonObject o = JsonParser.parseString(new String(frame, StandardCharsets.UTF_8)).getAsJsonObject();
            if (o.get("type").getAsString().equals(type)) {
                // Only the content field is encrypted. It is decoded with DESUtil and parsed as
                // its own JSON object.
                return JsonParser.parseString(DESUtil.decode(o.get("content").getAsString(), "DES_KEY_PLACEHOLDER")).getAsJsonObject();
            }
        }
    }

    /** Enters the first channel's live room from the live tab, as the tab's enter button does. */
    private ActivityController<PlayerActivityTest> enterLiveRoom() throws Exception {
        // The first channel is the live one, so its button starts PlayerActivityTest with type 0,
        // while replays below use 1 and 2. The controller is returned so a test can later pause,
        // stop and destroy the activity.
        ZhiBoFragment f = liveTab();
        f.enterLiving.performClick();
        Intent next = started(f.getActivity());
        assertEquals(PlayerActivityTest.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("type", -1));
        return Robolectric.buildActivity(PlayerActivityTest.class, next).setup();
    }

    @Test
    public void liveTabShowsChannelsNoticeBannerAndReplayPages() throws Exception {
        ZhiBoFragment f = liveTab();
        assertEquals("水族直播", f.livingHouse.getText().toString());
        assertEquals("直播中", f.livingStatus.getText().toString());
        assertEquals("主播：鲤老师", f.anchorNick.getText().toString());
        await(() -> "每晚八点直播养鱼知识".equals(f.livingTitle.getText().toString()));
        // lastParams gives the parameters of the latest By_Banner_query request, which must carry
        // cate_id 6244.
        assertEquals("6244", server.lastParams("By_Banner_query").get("cate_id"));
        assertEquals(2, f.playbackTb.getTabCount());
        assertEquals("新手养鱼第一课", f.fragments.get(0).lists.get(0).getTitle());
        // toRight moves to the next channel, whose name replaces the first.
        f.toRight.performClick();
        assertEquals("鱼缸实况", f.livingHouse.getText().toString());
        f.topImg.performClick();
        Intent web = started(f.getActivity());
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The url is the assert message, so a failure shows what was opened.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("/live/points"));
    }

    @Test
    public void liveRoomPlaysTheRoomsStreamJoinsItsChatAndLeavesOnExit() throws Exception {
        // The other user joins first, so the app's own entry later reaches it as a 03001 frame.
        try (Socket other = chatUser("店长", "2", "238")) {
            ActivityController<PlayerActivityTest> c = enterLiveRoom();
            LiveRoomFragment r = (LiveRoomFragment) c.get().getSupportFragmentManager().getFragments().get(0);
            // Expected to be recorded by the time setup returns, with no wait.
            assertTrue(online("238", "1"));
            await(() -> "http://127.0.0.1/live/238/original.flv".equals(PlayParameter.PLAY_PARAM_URL)
                    && ("人气：" + room("238").get("popularity")).equals(r.tv_popularity.getText().toString()));
            assertEquals("小鲤", receive(other, "03001").get("nick").getAsString());
            await(() -> "在线人数：1".equals(r.tv_online_user_count.getText().toString())
                    && r.messages.stream().anyMatch(m -> "欢迎来到直播间".equals(m.getContentBean().getText())));
            // Captured before leaving, so the rise checked below counts only this visit.
            long viewed = viewTime();
            // Drives the activity through its full teardown, where the room is left.
            c.pause().stop().destroy();
            await(() -> !online("238", "1"));
            // Each room page reports 10 s of viewing as it goes.
            assertTrue(viewTime() >= viewed + 10);
        }
    }

    @Test
    public void chatInARoomReachesTheOtherUserAndLikesAndSharesGoOut() throws Exception {
        try (Socket other = chatUser("店长", "2", "238")) {
            ActivityController<PlayerActivityTest> c = enterLiveRoom();
            LiveRoomFragment r = (LiveRoomFragment) c.get().getSupportFragmentManager().getFragments().get(0);
            int likes = room("238").get("likes").getAsInt();
            // The shown count must first match the stored likes. One tap then raises both the view
            // and the row by exactly one.
            await(() -> String.valueOf(likes).equals(r.tv_likes_count.getText().toString()));
            r.iv_like.performClick();
            await(() -> String.valueOf(likes + 1).equals(r.tv_likes_count.getText().toString()));
            assertEquals(likes + 1, room("238").get("likes").getAsInt());
            // Chat lines must be at least 3 s apart, counted from joining the chat.
            Thread.sleep(3100);
            // Advances both real time and the main looper's clock by 3.1 s, just past the 3 s gap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
            r.et_chat_content.performClick();
            say("今晚喂什么");
            // The other user's socket gets the line as a 03000 frame carrying the text and the
            // sender's uid 1.
            JsonObject heard = receive(other, "03000");
            assertEquals("今晚喂什么", heard.get("text").getAsString());
            assertEquals("1", heard.get("uid").getAsString());
            // Besides reaching the peer, the line is stored as barrage for room 238, and a
            // live_reply task is recorded for user 1.
            await(() -> server.data().find("live_barrage", "text", "今晚喂什么") != null);
            assertEquals("238", server.data().find("live_barrage", "text", "今晚喂什么").get("room_id").getAsString());
            await(() -> server.data().find("user_attrs", "uid", "1").get("tasks").toString().contains("live_reply"));
            // A second line within 3 s is refused before it goes out.
            r.et_chat_content.performClick();
            say("再说一句");
            assertEquals("消息发送频率不能超过3秒", ShadowToast.getTextOfLatestToast());
            // The peer's copy comes back into the room's own chat list.
            await(() -> r.messages.stream().anyMatch(m -> "03000".equals(m.getType())
                    && "今晚喂什么".equals(m.getContentBean().getText())));
            View py = new View(c.get());
            py.setId(R.id.ivShare_py);
            // Calls onClick with a bare View given the share button's id, so the share branch runs
            // without the share button being laid out.
            r.onClick(py);
            // The share may come wrapped in a chooser, so the text is read from EXTRA_INTENT when
            // it is present and from the intent itself otherwise.
            Intent share = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
            String text = share.getParcelableExtra(Intent.EXTRA_INTENT) == null ? share.getStringExtra(Intent.EXTRA_TEXT)
                    : ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
            // The shared link ends with the room id and the sharer's uid.
            assertTrue(text, text.endsWith("/share/live?room=238&uid=1"));
        }
    }

    @Test
    public void aMutedUserGetsNoInputAndIsThenRefusedWithoutAsking() throws Exception {
        ActivityController<PlayerActivityTest> c = enterLiveRoom();
        LiveRoomFragment r = (LiveRoomFragment) c.get().getSupportFragmentManager().getFragments().get(0);
        // Entered and playing.
        await(() -> r.tv_likes_count.getText().length() > 0 && r.iv_replay.getVisibility() == View.GONE);
        JsonObject attrs = server.data().find("user_attrs", "uid", "1");
        // The user's row is changed in place on the server and restored in finally, whatever the
        // outcome.
        attrs.addProperty("user_can_chat", -1);
        try {
            r.et_chat_content.performClick();
            // The first tap queries the user's attributes and records uid 1 in forbidUserList.
            await(() -> r.forbidUserList.containsKey("1"));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您已被禁言 恢复时间为"));
            // Kept by identity: the same object must come back after the second tap, which shows
            // no new By_UserAttr_query was made.
            Object asked = server.lastParams("By_UserAttr_query");
            r.et_chat_content.performClick();
            assertEquals(c.get().getString(R.string.be_forbidden_words), ShadowToast.getTextOfLatestToast());
            assertTrue(asked == server.lastParams("By_UserAttr_query"));
            // No input dialog may be open for a muted user.
            assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            attrs.addProperty("user_can_chat", 1);
        }
    }

    @Test
    public void aRoomTurnsAMissingResultIntoAFormatError() {
        // A null response becomes code -1 with the format-error message; no server round trip is
        // involved.
        com.dalmenix.pondteam.volley.ResultEntity result = new LiveRoomFragment().handlerError(null);
        assertEquals(-1, result.getCode());
        assertEquals("数据格式错误!~", result.getMsg());
    }

    @Test
    public void aLockedRoomOpensOnlyWithItsPassword() throws Exception {
        ZhiBoFragment f = liveTab();
        // Two moves right reach the third channel, the locked one.
        f.toRight.performClick();
        f.toRight.performClick();
        assertEquals("会员直播", f.livingHouse.getText().toString());
        f.enterLiving.performClick();
        Robolectric.buildActivity(PlayerActivityTest.class, started(f.getActivity())).setup();
        await(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText pwd = FeederScreens.find(d.getWindow().getDecorView(), EditText.class);
        pwd.setText("0000");
        // A wrong password shows a toast and leaves the dialog open for another try.
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        pwd.setText("8888");
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The right password plays room 241's stream and is kept in roomAuth under the room id.
        await(() -> "http://127.0.0.1/live/241/original.flv".equals(PlayParameter.PLAY_PARAM_URL));
        assertEquals("8888", MyApplication.getInstance().roomAuth.get("241"));
    }

    @Test
    public void signedOutUsersAreStoppedAtTheRoomAndSentToLoginFromAReplay() throws Exception {
        ZhiBoFragment f = liveTab();
        // Signs out after the tab has loaded, so its channels and replays are still there when the
        // taps happen.
        SPUtils.put(MyApplication.getInstance(), null, "id", "");
        f.enterLiving.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // A replay tap while signed out opens LoginActivity instead of the player.
        f.fragments.get(0).moveGv.performItemClick(null, 0, 0);
        assertEquals(LoginActivity.class.getName(), started(f.getActivity()).getComponent().getClassName());
    }

    @Test
    public void cameraRoomJoinsTheRoomAndItsChatAndLeavesOnBack() throws Exception {
        try (Socket other = chatUser("店长", "2", "239")) {
            ZhiBoFragment f = liveTab();
            f.toRight.performClick();
            // The second channel is a camera room: its button starts LiveCameraActivity with the
            // camera's device id rather than the player.
            f.enterLiving.performClick();
            Intent next = started(f.getActivity());
            assertEquals(LiveCameraActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("CAM000002", next.getStringExtra("cam_did"));
            LiveCameraActivity a = Robolectric.buildActivity(LiveCameraActivity.class, next).setup().get();
            await(() -> online("239", "1"));
            TextView popularity = a.findViewById(R.id.tv_popularity);
            String shown = "人气：" + room("239").get("popularity").getAsInt();
            await(() -> shown.equals(popularity.getText().toString()));
            assertEquals("小鲤", receive(other, "03001").get("nick").getAsString());
            // Back alone is enough to take the user off the room's online list.
            a.onBackPressed();
            await(() -> !online("239", "1"));
        }
    }

    @Test
    public void replayIsPlayedLikedCollectedAndCommentedAndOpensItsGoods() throws Exception {
        ZhiBoFragment f = liveTab();
        // Tapping the first replay starts the player with type 1.
        f.fragments.get(0).moveGv.performItemClick(null, 0, 0);
        Intent next = started(f.getActivity());
        assertEquals(1, next.getIntExtra("type", 0));
        PlayerActivityTest a = Robolectric.buildActivity(PlayerActivityTest.class, next).setup().get();
        PlayBackFragment p = (PlayBackFragment) a.getSupportFragmentManager().getFragments().get(0);
        JsonObject record = server.data().find("live_records", "id", "1");
        // record is the server's row object, read again on each poll, so the await sees play_cnt
        // rise as the replay is counted.
        await(() -> "http://127.0.0.1/vod/1.mp4".equals(PlayParameter.PLAY_PARAM_URL)
                && record.get("play_cnt").getAsInt() == 13);
        View card = p.getView().findViewById(R.id.cardGoods);
        await(() -> card.getVisibility() == View.VISIBLE);
        p.iv_playback_like.performClick();
        await(() -> record.get("likes").getAsInt() == 4);
        p.iv_collect.performClick();
        await(() -> server.data().find("live_favs", "record_id", "1") != null);
        assertEquals("1", server.data().find("live_favs", "record_id", "1").get("uid").getAsString());
        p.iv_comment.performClick();
        say("拍得真清楚");
        // The new comment must show in the fragment's own list, not only on the server.
        await(() -> p.messages.stream().anyMatch(m -> "拍得真清楚".equals(m.getContentBean().getComment())));
        JsonObject comment = server.data().find("live_comments", "comment", "拍得真清楚");
        assertEquals("1", comment.get("cate_id").getAsString());
        assertEquals("小鲤", comment.get("nickname").getAsString());
        // Tapping a comment replies to it, naming its author.
        p.rv_play_chat_list.getRefreshableView().performItemClick(null, 1, 0);
        say("同问");
        await(() -> server.data().find("live_comments", "comment", "同问") != null);
        JsonObject reply = server.data().find("live_comments", "comment", "同问");
        assertEquals(comment.get("id").getAsInt(), reply.get("parent_id").getAsInt());
        assertEquals("小鲤", reply.get("at_user_nick").getAsString());
        // The goods button on the card opens the product's detail screen.
        p.getView().findViewById(R.id.ivGoods).performClick();
        Intent goods = started(a);
        assertEquals(GoodDetailActivity.class.getName(), goods.getComponent().getClassName());
    }

    @Test
    public void aChannelOffAirReplaysItsLastRecording() throws Exception {
        ZhiBoFragment f = liveTab();
        // toLeft from the first channel reaches one that is off air, whose replay button is
        // visible.
        f.toLeft.performClick();
        assertEquals("未开播", f.livingStatus.getText().toString());
        assertEquals(View.VISIBLE, f.tv_replay.getVisibility());
        f.tv_replay.performClick();
        Intent next = started(f.getActivity());
        // Replaying an off-air channel starts the player with type 2.
        assertEquals(2, next.getIntExtra("type", 0));
        PlayerActivityTest a = Robolectric.buildActivity(PlayerActivityTest.class, next).setup().get();
        PlayBackFragment p = (PlayBackFragment) a.getSupportFragmentManager().getFragments().get(0);
        // In this mode the top share icon is aligned to the parent's bottom. A non-zero rule value
        // means the rule is set.
        await(() -> "http://127.0.0.1/vod/2.mp4".equals(PlayParameter.PLAY_PARAM_URL)
                && ((android.widget.RelativeLayout.LayoutParams) p.iv_share_top.getLayoutParams())
                .getRules()[android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);
    }

    @Test
    public void searchingReplaysFindsThemByTitle() throws Exception {
        PlaybackSearchActivity a = Robolectric.buildActivity(PlaybackSearchActivity.class).setup().get();
        EditText box = a.findViewById(R.id.et_search_content);
        box.setText("水草");
        // Sending IME_ACTION_SEARCH runs the search as the keyboard's search key would.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ItemPlaybackVpFragment page = (ItemPlaybackVpFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment2);
        await(() -> page.lists.size() == 1);
        assertEquals("水草造景入门", page.lists.get(0).getTitle());
        assertEquals("1", server.lastParams("By_LiveRecord_index").get("id"));
    }

    @Test
    public void legacyPlayerEntersTheRoomPlaysItAndLeavesOnBack() throws Exception {
        // The older player takes the room id and anchor nick as extras and joins the room itself.
        PlayerActivity a = Robolectric.buildActivity(PlayerActivity.class,
                new Intent().putExtra("roomID", "238").putExtra("nick", "鲤老师")).setup().get();
        await(() -> online("238", "1") && "http://127.0.0.1/live/238/original.flv".equals(PlayParameter.PLAY_PARAM_URL));
        TextView likes = a.findViewById(R.id.tv_likes_count);
        await(() -> !likes.getText().toString().isEmpty());
        a.onBackPressed();
        await(() -> !online("238", "1"));
    }

    @Test
    public void backInFullScreenReturnsToTheSmallPlayerAndThenLeaves() throws Exception {
        PlayerActivity a = Robolectric.buildActivity(PlayerActivity.class,
                new Intent().putExtra("roomID", "238").putExtra("nick", "鲤老师")).setup().get();
        await(() -> online("238", "1"));
        ((AliyunVodPlayerView) a.findViewById(R.id.view)).changeScreenMode(AliyunScreenMode.Full);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertTrue(online("238", "1"));
        a.onBackPressed();
        await(() -> !online("238", "1"));
    }

    @Test
    public void aChatLineLongerThanOneReadReachesTheRoom() throws Exception {
        try (Socket other = chatUser("店长", "2", "238")) {
            ActivityController<PlayerActivityTest> c = enterLiveRoom();
            LiveRoomFragment r = (LiveRoomFragment) c.get().getSupportFragmentManager().getFragments().get(0);
            // The history replaces the list when it arrives, so the line is sent after it.
            await(() -> ("人气：" + room("238").get("popularity")).equals(r.tv_popularity.getText().toString())
                    && r.messages.stream().anyMatch(m -> "欢迎来到直播间".equals(m.getContentBean().getText())));
            receive(other, "03001"); // the app's entry
            // 300 copies of a five-character text give 1500 characters, 4500 bytes in UTF-8,
            // before the frame wraps it.
            String text = String.join("", java.util.Collections.nCopies(300, "今晚喂什么"));
            // The other user sends the line in the app's own frame format, so the app must read
            // the whole long frame to show it.
            other.getOutputStream().write(new ChatParams().sendParamsMap("店长", "2", "0", "238", text));
            await(() -> r.messages.stream().anyMatch(m -> "03000".equals(m.getType())
                    && text.equals(m.getContentBean().getText())));
        }
    }
}
