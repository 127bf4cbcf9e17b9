/*
 * Tests the in-app web page screen against a stub server that each test starts fresh. The first
 * test opens a product-video page with a goods id. It checks that the goods card loads and opens
 * the goods detail screen, and that the share menu copies the page's link. The second test feeds
 * the page's link handler an invite link, then checks that refreshing from the menu that opens
 * still loads the page's own address.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ServerTests.await;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.home.GoodDetailActivity;
import stubserver.StubServer;

/** The web page viewer: a page with its goods card, shared or copied. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Before
    public void server() throws Exception {
        // Runs before every test, so each test gets its own server.
        StubServer.startOnFreePort();
    }

    @Test
    public void pageShowsItsGoodsAndCopiesItsLink() throws Exception {
        String url = "http://127.0.0.1/web.php/new_productcenter/video?id=1";
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent()
                .putExtra("title", "滤材怎么放").putExtra("url", url)
                .putExtra("goodsId", "1").putExtra("needShare", true)).setup().get();
        View card = web.findViewById(R.id.cardGoods);
        // The card stays hidden until the goods data arrives, so its visibility is the signal that
        // loading is done.
        await(() -> card.getVisibility() == View.VISIBLE);
        assertEquals("鱼缸过滤器", ((TextView) web.findViewById(R.id.tvGoodsName)).getText().toString());
        card.performClick();
        Intent goods = shadowOf(web).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), goods.getComponent().getClassName());
        // The detail screen gets the goods id as the "id" extra.
        assertEquals("1", goods.getStringExtra("id"));

        View share = web.findViewById(R.id.txt_right);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // The share menu is a popup window, taken from the application as the latest one shown.
        PopupWindow menu = shadowOf(web.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ivCopy).performClick();
        ClipboardManager clip = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clip.getText().toString());
        // The copy action closes the menu as well as filling the clipboard.
        assertTrue(!menu.isShowing());
    }

    /** An invite link in the page opens the invite share; a refresh still loads the page itself. */
    @Test
    public void inviteLinkKeepsThePageAddress() throws Exception {
        String url = "http://127.0.0.1/web.php/task";
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent()
                .putExtra("title", "任务").putExtra("url", url)).setup().get();
        WebView page = web.findViewById(R.id.webView);
        // Hands the page's client a link carrying task_type=app_invite, as if the page itself had
        // followed it; this opens the menu used below.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url + "?task_type=app_invite");
        PopupWindow menu = shadowOf(web.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ivRefresh).performClick();
        // The refresh must load the original address without the invite query, not the last link
        // handed over.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }
}
