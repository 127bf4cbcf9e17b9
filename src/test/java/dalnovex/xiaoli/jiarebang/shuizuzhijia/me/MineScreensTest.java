/*
 * Drives the account, message, local-user and contact screens of the "mine" area against a
 * StubServer, checking what each screen shows and what it leaves in the server's tables and the
 * app's preferences. Each test seeds rows through server.data(), builds the activity with
 * Robolectric, then polls with await until the screen's request has been answered before it
 * asserts. Some tests read the very JSON objects they added, so they depend on the store keeping
 * and updating those objects in place.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ServerTests.await;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.pondteam.app.MyApplication;
import com.dalmenix.pondteam.utils.SPUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.device.jinligang.LoginActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.me.forum.ForumTest;
import stubserver.StubServer;

/** "Mine" screens: deleting the account, system messages, local users, contact us. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    /**
     * A fresh server for each test, started in signIn before every test method.
     */
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubServer.startOnFreePort();
        // Signs in as user 1 by storing id "1" in the app's preferences; the messages seeded below
        // carry uid 1.
        SPUtils.put(MyApplication.getInstance(), null, "id", "1");
    }

    @Test
    public void f3_deleteTheAccountWithAnSmsCode() throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("mobile", "13800000099");
        user.addProperty("country_no", "86");
        user.addProperty("nickname", "临时");
        // add must give the object an id, because the next line reads it back from this same
        // object.
        server.data().add("users", user);
        SPUtils.put(MyApplication.getInstance(), null, "id", user.get("id").getAsString());
        SPUtils.put(MyApplication.getInstance(), null, "mobile", "13800000099");
        SPUtils.put(MyApplication.getInstance(), null, "country_no", "86");
        SPUtils.put(MyApplication.getInstance(), null, "is_logined", true);
        DeleteAccountActivity a = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        a.findViewById(R.id.btn_get_yzm).performClick();
        // The server keeps each code it sends in its scratch map under "sms:" plus the number, so
        // the wait ends once the click has produced one, and the next line types that code in.
        await(() -> server.data().scratch.containsKey("sms:13800000099"));

        ((EditText) a.findViewById(R.id.edit_yzm)).setText(server.data().scratch.get("sms:13800000099"));
        a.findViewById(R.id.tv_delete_account).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(a::isFinishing);
        assertNull(server.data().find("users", "mobile", "13800000099"));
        // The defaults "x" and true differ from the expected values, so a returned default fails
        // the check; the screen must have written an empty id and a false login flag.
        assertEquals("", SPUtils.get(a, null, "id", "x"));
        assertEquals(false, SPUtils.get(a, null, "is_logined", true));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void f4_aSystemMessageIsReadAndDeleted() throws Exception {
        JsonObject m = new JsonObject();
        m.addProperty("uid", 1);
        m.addProperty("cate_id", "6258");
        m.addProperty("title", "水质提醒");
        m.addProperty("content", "该换水了");
        // create_time is now, in seconds, so this row sorts ahead of older seeded messages.
        m.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        m.addProperty("msg_status", "0");
        String id = server.data().add("messages", m).get("id").getAsString();
        MyNotifyMessageActivity host = Robolectric.buildActivity(MyNotifyMessageActivity.class).setup().get();
        ListView list = host.findViewById(R.id.xlistviewMessge);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Newest first.
        list.performItemClick(null, 0, 0);
        // The wait reads m itself, so opening the message must flip the stored object's msg_status
        // from "0" to "1".
        await(() -> "1".equals(m.get("msg_status").getAsString()));
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals("水质提醒", open.getStringExtra("msgTitle"));

        // Built from the captured intent, so the detail screen gets the same extras the list sent.
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
        assertEquals("该换水了", ((TextView) detail.findViewById(R.id.tvContent)).getText().toString());
        detail.findViewById(R.id.btnDel).performClick();
        // the screen closes a second after the server's answer
        await(() -> {
            // Each poll moves the main looper's clock on by 100 ms and runs whatever falls due, so
            // the delayed close can be reached; polling alone would not advance that clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return detail.isFinishing();
        });
        assertTrue(server.data().find("messages", "id", id) == null);
        // RESULT_OK is what the detail hands back to the list after a delete.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void f4_systemMessagesLoadTheirNextPageWhenPulledUpAtTheEnd() throws Exception {
        for (int i = 0; i < 9; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("uid", 1);
            m.addProperty("cate_id", "6258");
            m.addProperty("title", "旧通知" + i);
            m.addProperty("content", "已读");
            m.addProperty("create_time", "1600000000");
            m.addProperty("msg_status", "1");
            server.data().add("messages", m);
        }
        // Counts every user-1 message with the seeded cate_id, including rows already in the
        // server data, to bound the second page.
        long total = server.data().where("messages", "uid", "1").stream()
                .filter(m -> "6258".equals(m.get("cate_id").getAsString())).count();
        MyNotifyMessageActivity host = Robolectric.buildActivity(MyNotifyMessageActivity.class).setup().get();
        ListView list = host.findViewById(R.id.xlistviewMessge);
        // Nine rows were seeded, so a count of 10 means the first page also holds at least one
        // older row.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        View root = host.getWindow().getDecorView();
        // Lays the window out 4000 tall so the pull from y 1500 to 500 lands inside the list and
        // moves up.
        ForumTest.layOut(root, 4000);
        ForumTest.drag(host.findViewById(R.id.ptr_framelayout), 1500, 500);
        // The second page appends at most ten rows: with 14 matching messages the list ends at 14,
        // and with 30 it ends at 20.
        await(() -> list.getAdapter().getCount() == Math.min(20, total));
        assertEquals("2", server.lastParams("By_Message_query").get("page"));
    }

    @Test
    public void f10_localUsersByDeviceType() throws Exception {
        Set<String> hangzhou = new HashSet<>();
        // Collects the ids of users whose city starts with 杭州, the same prefix as the cityName
        // passed to the screen.
        for (JsonElement u : server.data().table("users")) {
            JsonObject o = u.getAsJsonObject();
            if (o.has("city") && o.get("city").getAsString().startsWith("杭州")) hangzhou.add(o.get("id").getAsString());
        }
        int devices = 0;
        for (JsonElement d : server.data().table("devices")) {
            // Counts the devices owned by those users; the grid's per-type totals must add up to
            // this number.
            if (hangzhou.contains(d.getAsJsonObject().get("uid").getAsString())) devices++;
        }
        LocalUserActivity a = Robolectric.buildActivity(LocalUserActivity.class,
                new Intent().putExtra("cityName", "杭州市")).setup().get();
        RecyclerView grid = a.findViewById(R.id.rvDevices);
        String users = String.valueOf(hangzhou.size());
        // Waits until the grid has rows and the user count shows the number of collected ids.
        await(() -> grid.getAdapter().getItemCount() > 0
                && users.equals(((TextView) a.findViewById(R.id.tvAllUserCount)).getText().toString()));
        // A RecyclerView creates its child rows only during layout, so it is measured and laid out
        // 2400 tall before each row's total is read.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 2400);
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown += Integer.parseInt(((TextView) grid.getChildAt(i).findViewById(R.id.tvTotalCount)).getText().toString());
        }
        assertEquals(devices, shown);
    }

    @Test
    public void f11_contactUsShowsItsPageAndCloses() {
        ContactUsActivity a = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        assertEquals(a.getString(R.string.contact_us), ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
        a.findViewById(R.id.img_back).performClick();
        // No await here: the back click finishes the screen during the click itself.
        assertTrue(a.isFinishing());
    }
}
