/*
 * Robolectric tests drive the evaluation screens against a shared stub server and check both what
 * the screens show and the rows the server stores. The first test builds a completed order and
 * feeds one picked file through the album callback. It then rates and posts the evaluation, checks
 * the stored row and that its image is served, and checks that a second post for the same order is
 * refused. The second test seeds a store with three evaluations and switches the list's score
 * tabs, checking the rows shown and the request parameters sent.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.ui.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenix.pondteam.utils.SingleGson;
import com.google.gson.JsonObject;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.ui.AlbumActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.pet_shop.bean.Order;
import stubserver.PetShopTests;
import stubserver.ServerTests;
import stubserver.ShopTests;
import stubserver.StubServer;

/** Evaluating a completed order with a photo; a store's evaluations by score. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateTest {

    /**
     * Static, so every test in the class shares one server; each test begins by signing in a new
     * user.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once, before any test in the class.
        server = ServerTests.server();
    }

    /**
     * Reads the current text of a TextView by id. It throws NullPointerException if the id isn't
     * in the layout, and ClassCastException if the view isn't a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aCompletedOrderIsEvaluatedWithStarsTextAndAPhoto() throws Exception {
        String uid = ShopTests.signInNewUser(server, 0);
        // The order is created with the states "complete" and "wait". This same JsonObject is read
        // after the screen has run and is expected to show "evaluated", so the test relies on it
        // following the server's stored row.
        JsonObject order = PetShopTests.order(server, uid, "complete", "wait");
        // The screen takes the order as a serialized bean in the "data" extra, so the server JSON
        // is converted with the app's Gson first.
        Order bean = SingleGson.getGson().fromJson(order.toString(), Order.class);
        EvaluateActivity a = Robolectric.buildActivity(EvaluateActivity.class,
                new Intent().putExtra("data", bean)).setup().get();
        assertEquals("待评价", text(a, R.id.tvState));
        assertEquals("10:00-12:00", text(a, R.id.tvAppointmentChildTime));

        // the add slot opens the album; one picture is picked there
        PetShopTests.row(a.findViewById(R.id.rvImage), 0).findViewById(R.id.ivPicture).performClick();
        // The picture goes under the app's external pictures folder. mkdirs makes sure the folder
        // exists before the file is opened for writing.
        File dir = a.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File picture = new File(dir, "cat.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A few bytes give the file some content; the test only needs a non-empty file at this
            // path.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        AlbumFile file = new AlbumFile();
        file.setPath(picture.getPath());
        file.setThumbPath(picture.getPath());
        ArrayList<AlbumFile> picked = new ArrayList<>();
        picked.add(file);
        // Delivers the one-file list through the album's static result callback, as a pick made in
        // the album screen would.
        AlbumActivity.sResult.onAction(0, picked);
        // getSb is filled once the upload answers, so the picture list is checked only after that.
        ServerTests.await(() -> a.getSb().length() > 0);
        assertEquals(2, a.getMPictureList().size());

        ((ViewGroup) a.findViewById(R.id.rb_star)).getChildAt(2).performClick();
        ((TextView) a.findViewById(R.id.et_comment_content)).setText("师傅很细心");
        PetShopTests.withText(a.getWindow().getDecorView(), "发布").performClick();
        ServerTests.await(a::isFinishing);
        JsonObject e = server.data().find("ps_evaluates", "order_id", order.get("id").getAsString());
        // The star clicked was child index 2, the third one, so the stored score is 3.
        assertEquals(3, e.get("score").getAsInt());
        assertEquals("师傅很细心", e.get("note").getAsString());
        // imgs holds exactly the text the screen built in getSb from the upload reply.
        assertEquals(a.getSb().toString(), e.get("imgs").getAsString());
        // the list shows it under the app's upload address
        String shown = com.dalmenix.pondteam.utils.Const.imgDalnovexUrl + e.get("imgs").getAsString();
        java.net.HttpURLConnection photo = (java.net.HttpURLConnection) new java.net.URL(
                shown.replaceFirst("^http://[^/]+", "http://127.0.0.1:" + server.port())).openConnection();
        assertEquals(200, photo.getResponseCode());
        // The order was created with "wait", so this change came from the post.
        assertEquals("evaluated", order.get("evaluate_status").getAsString());
        // an order is evaluated once
        EvaluateActivity again = Robolectric.buildActivity(EvaluateActivity.class,
                new Intent().putExtra("data", bean)).setup().get();
        // Counted before the click, so the await below notices only a toast raised by this post.
        int toasts = ShadowToast.shownToastCount();
        PetShopTests.withText(again.getWindow().getDecorView(), "发布").performClick();
        // Nothing was typed into this second screen, so the note in the request is the screen's
        // own text. Seeing it as the last evaluateOrder parameter shows that the second post
        // reached the server.
        ServerTests.await(() -> server.lastParams("By_PsOrders_evaluateOrder").get("note").equals("不错，很满意"));
        // the refusal is toasted; waiting for it keeps the reply from reaching the next case
        ServerTests.await(() -> ShadowToast.shownToastCount() > toasts);
        // The refused post leaves the screen open.
        assertTrue(!again.isFinishing());
        // There is still exactly one evaluation row for the order, so the second post stored
        // nothing.
        assertEquals(1, server.data().where("ps_evaluates", "order_id", order.get("id").getAsString()).size());
    }

    /**
     * Inserts an evaluation row straight into the server's table, without going through the app.
     * orders_snapshot is a JSON string holding the pet type and item that the list shows as the
     * goods name.
     */
    private static void evaluation(String storeId, int score, String note) {
        JsonObject e = new JsonObject();
        e.addProperty("store_id", storeId);
        e.addProperty("order_id", 0);
        e.addProperty("score", score);
        e.addProperty("note", note);
        e.addProperty("imgs", "");
        e.addProperty("user_nick", "买家");
        e.addProperty("orders_snapshot", "{\"pet_type\":\"sh_cat\",\"item\":\"猫咪洗护\"}");
        e.addProperty("create_time", 1700000000);
        server.data().add("ps_evaluates", e);
    }

    @Test
    public void aStoresEvaluationsAreShownByScore() throws Exception {
        ShopTests.signInNewUser(server, 0);
        // Copies the first seeded store and drops its id, so add stores the copy as a new row with
        // its own id. deepCopy leaves the seeded row unchanged.
        JsonObject store = server.data().table("ps_stores").get(0).getAsJsonObject().deepCopy();
        store.remove("id");
        store.addProperty("name", "评价测试店");
        store.addProperty("lat", 39.915);
        store.addProperty("lng", 116.404);
        // add returns the stored row, which now carries the assigned id.
        String storeId = server.data().add("ps_stores", store).get("id").getAsString();
        evaluation(storeId, 5, "很好");
        evaluation(storeId, 3, "一般");
        evaluation(storeId, 1, "迟到了");
        EvaluateListActivity a = Robolectric.buildActivity(EvaluateListActivity.class,
                new Intent().putExtra("store_id", storeId)).setup().get();
        RecyclerView rows = a.findViewById(R.id.rvEvaluate);
        // All three seeded evaluations, with scores 5, 3 and 1, appear in the default list.
        ServerTests.await(() -> rows.getAdapter().getItemCount() == 3);
        // The bad tab counts one, matching the single evaluation with score 1.
        assertEquals("差评(1)", text(a, R.id.tvTagBad));
        assertEquals("迟到了", ((TextView) PetShopTests.row(rows, 0).findViewById(R.id.tvContent)).getText().toString());
        // The goods name joins the label for pet type sh_cat with the snapshot's item text.
        assertEquals("短毛猫猫咪洗护", ((TextView) PetShopTests.row(rows, 0).findViewById(R.id.tvGoodsName)).getText().toString());

        a.findViewById(R.id.tvTagBad).performClick();
        ServerTests.await(() -> rows.getAdapter().getItemCount() == 1);
        // The bad tab queries by score with level "bad" and gets back only the score-1 row.
        assertEquals("bad", server.lastParams("By_PsStore_queryEvaluateByScore").get("level"));
        assertEquals("迟到了", ((TextView) PetShopTests.row(rows, 0).findViewById(R.id.tvContent)).getText().toString());
        a.findViewById(R.id.tvTagGood).performClick();
        // The good tab shows one row, the score-5 one; the await checks both the count and the
        // text.
        ServerTests.await(() -> rows.getAdapter().getItemCount() == 1
                && "很好".equals(((TextView) PetShopTests.row(rows, 0).findViewById(R.id.tvContent)).getText().toString()));
        a.findViewById(R.id.tvTagAll).performClick();
        ServerTests.await(() -> rows.getAdapter().getItemCount() == 3);
        // The all tab uses a separate endpoint, queryEvaluate, rather than the by-score one.
        assertTrue(server.lastParams("By_PsStore_queryEvaluate") != null);
    }
}
