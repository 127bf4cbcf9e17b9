/*
 * A Robolectric test of the comment list for goods id 2 against a stub server shared by the class:
 * it checks the good-review count label, then taps a comment's like twice, first to add a row to
 * the server's "likes" table and then to remove it.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.shop;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dalnovex.xiaoli.jiarebang.R;
import stubserver.ServerTests;
import stubserver.ShopTests;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AllCommentsActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerTests.server();
    }

    /** All comments of a goods with the good/middle/low counts; a like is kept on the server and taken back. */
    @Test
    public void commentsAndLikes() throws Exception {
        String uid = ShopTests.signInNewUser(server, 0);
        AllCommentsActivity act = Robolectric.buildActivity(AllCommentsActivity.class,
                AllCommentsActivity.createIntent(RuntimeEnvironment.getApplication()).putExtra("id", 2)).setup().get();
        RecyclerView rv = act.findViewById(R.id.rv_comments);
        ServerTests.await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("好评(1)", ((TextView) act.findViewById(R.id.tv_perfect)).getText().toString());
        // Measure and layout create the row views so that getChildAt(0) is not null; this is done
        // again before the second tap.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        rv.getChildAt(0).findViewById(R.id.tv_comment_dianzan_count).performClick();
        ServerTests.await(() -> server.data().where("likes", "uid", uid).size() == 1);
        // The like count in the activity's comment list changes apart from the server row, so both
        // are awaited.
        ServerTests.await(() -> act.getCommentlist().get(0).getLike_count() == 1);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        rv.getChildAt(0).findViewById(R.id.tv_comment_dianzan_count).performClick();
        // The second tap on the same view takes the like back, leaving no like rows for this uid.
        ServerTests.await(() -> server.data().where("likes", "uid", uid).isEmpty());
        ServerTests.await(() -> "取消点赞成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
