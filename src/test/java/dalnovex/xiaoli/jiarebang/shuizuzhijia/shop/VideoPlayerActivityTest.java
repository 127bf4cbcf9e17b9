/*
 * Drives the nearby-store list and the video player under Robolectric against a stub server. A
 * signed-in user's store list loads two stores. Tapping a store's video link either shows a toast
 * and starts nothing, or starts the player. The player is then built from that same intent and
 * checked for its path and playback state.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.shop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.VideoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import dalnovex.xiaoli.jiarebang.R;
import stubserver.ServerTests;
import stubserver.ShopTests;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    /**
     * Set once before the class's tests run and kept for all of them, so every sign-in here adds
     * to the same server data.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerTests.server();
    }

    /** A nearby store's video plays at once from the store's video url; a store without one only says so. */
    @Test
    public void aStoreVideoPlays() throws Exception {
        ShopTests.signInNewUser(server, 0);
        NearStoreActivity stores = Robolectric.buildActivity(NearStoreActivity.class).setup().get();
        RecyclerView rv = stores.findViewById(R.id.rv_store_list);
        // The list fills asynchronously from the server, so the test polls until both stores are
        // in the adapter before it touches any row.
        ServerTests.await(() -> rv.getAdapter().getItemCount() == 2);
        // Measuring and laying out the RecyclerView by hand is what attaches its row views.
        // Without it, getChildAt returns null. The 1000 by 3000 box is tall enough for both rows.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        // nearest first: 小鲤水族店 (with a video), then 鱼乐宠物店 (none)
        rv.getChildAt(1).findViewById(R.id.tv_shop_video).performClick();
        // A store with no video must start no activity at all; only the toast appears.
        assertNull(shadowOf(stores).getNextStartedActivity());
        assertEquals("该店铺暂时没有上传视频", ShadowToast.getTextOfLatestToast());
        rv.getChildAt(0).findViewById(R.id.tv_shop_video).performClick();
        Intent play = shadowOf(stores).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        VideoView video = player.findViewById(R.id.vv_play);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals("http://127.0.0.1/vod/store1.mp4", shadow.getVideoPath());
        // Playback begins without any tap: the state is START right after setup. The back button
        // then moves it to STOP and finishes the screen.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        player.findViewById(R.id.img_back).performClick();
        assertEquals(ShadowVideoView.STOP, shadow.getCurrentVideoState());
        assertTrue(player.isFinishing());
    }
}
