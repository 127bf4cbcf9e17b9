/*
 * Shows one product category under three tabs that share a single FrameLayout. The video fragment
 * and a ListView of message titles are both placed in fl_product_content, and only one of them is
 * visible at a time. initData must run first, since it creates the presenter, the list and the
 * fragment that the tab handlers and update rely on. Tapping the message tab hides the fragment
 * and queries the posts. update, called by the presenter as Observer, refills the shared list and
 * refreshes the adapter, or alerts the failure.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.product;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.LingShouBaseActivity;
import com.dalmenix.pondteam.bean.ProductBean;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.presenter.LingShouPresenter;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.web.WebActivity;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoaderNew;

/**
 * A product category (extras "title", "cate_id", "icon_url") with three tabs: its videos
 * (ProducenterShiPinFragment, which reads cate_id from this intent), its messages (the category's
 * posts of type 2) and customer service (the service web page).
 */
public class ProductCenter_message_video_kefu_Activity extends LingShouBaseActivity implements Observer {
    /** Post type of the messages; the video tab asks for type 1. */
    static final int TYPE_MESSAGE = 2;

    ImageView img_back;
    TextView txt_title;
    ImageView iv_cate_icon;
    TextView tv_tab_video;
    TextView tv_tab_message;
    TextView tv_tab_kefu;
    FrameLayout fl_product_content;

    ListView messageList;
    /**
     * Backing list of the ArrayAdapter, which keeps this same list. update clears and refills it
     * rather than replacing it, so the adapter sees the new titles.
     */
    final List<String> messages = new ArrayList<>();
    LingShouPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_center_message_video_kefu;
    }

    @Override
    protected void initData() {
        txt_title.setText(getIntent().getStringExtra("title"));
        XGlideLoaderNew.displayImage(this, getIntent().getStringExtra("icon_url"), iv_cate_icon);
        presenter = new LingShouPresenter(this);
        messageList = new ListView(this);
        messageList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages));
        // Starts hidden so the video tab is what shows first.
        messageList.setVisibility(View.GONE);
        fl_product_content.addView(messageList);
        // The tag check keeps a fragment restored by the fragment manager after recreation from
        // being joined by a second video fragment. commitNow makes the fragment findable by its
        // tag at once.
        if (getSupportFragmentManager().findFragmentByTag("video") == null) getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_product_content, new ProducenterShiPinFragment(), "video").commitNow();
    }

    void showMessages() {
        Fragment video = getSupportFragmentManager().findFragmentByTag("video");
        if (video != null) getSupportFragmentManager().beginTransaction().hide(video).commitNow();
        messageList.setVisibility(View.VISIBLE);
        // Queried on every tap for the first page of 20 posts; a missing cate_id becomes 0.
        presenter.queryProductPost(getIntent().getIntExtra("cate_id", 0), TYPE_MESSAGE, 1, 20);
    }

    @Override
    public void onClick(View v) {
        if (v == img_back) {
            finish();
        } else if (v == tv_tab_video) {
            Fragment video = getSupportFragmentManager().findFragmentByTag("video");
            // Without the fragment there is nothing to switch back to, so the list stays as it is.
            if (video == null) return;
            messageList.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().show(video).commitNow();
        } else if (v == tv_tab_message) {
            showMessages();
        } else if (v == tv_tab_kefu) {
            startActivity(new Intent(this, WebActivity.class).putExtra("title", "客服")
                    .putExtra("mobileClient", false)
                    .putExtra("url", "https://tb.53kf.com/code/client/CLIENT_ID_PLACEHOLDER/1"));
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        ResultEntity result = handlerError(arg);
        if (result.getEventType() == LingShouPresenter.queryProductPost_success) {
            // Cleared first so an answer with no list leaves the tab empty instead of showing the
            // previous titles.
            messages.clear();
            ProductBean bean = (ProductBean) result.getData();
            if (bean.getList() != null) {
                for (ProductBean.ListBean item : bean.getList()) messages.add(item.getPost_title());
            }
            ((ArrayAdapter<?>) messageList.getAdapter()).notifyDataSetChanged();
        } else if (result.getEventType() == LingShouPresenter.queryProductPost_fail) {
            MAlert.alert(result.getData());
        }
    }
}
