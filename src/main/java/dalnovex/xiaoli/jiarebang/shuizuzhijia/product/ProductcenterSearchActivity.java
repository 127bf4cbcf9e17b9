/*
 * Runs a keyword search over product posts and shows the hits in a grid. search() checks the
 * keyword and asks the presenter, which reports back through update. update stores the result and
 * builds a fresh ProductListAdapter from it. The click handler reads the same stored result, so a
 * cell's position picks the matching post.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.product;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.LingShouBaseActivity;
import com.dalmenix.pondteam.bean.ProductBean;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.ProductListAdapter;
import dalnovex.xiaoli.jiarebang.presenter.LingShouPresenter;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.web.WebActivity;

/**
 * Product search: the posts whose title holds the keyword, in the grid of the category videos; a
 * cell opens the post's page as the video grid does.
 */
public class ProductcenterSearchActivity extends LingShouBaseActivity implements Observer {
    ImageView img_back;
    EditText et_search;
    TextView tv_search;
    TextView tv_empty;
    GridView gv_result;

    LingShouPresenter presenter;
    /**
     * The last successful search answer, used by both the grid's adapter and the click handler,
     * which keeps their positions in step. It is null until the first search succeeds.
     */
    ProductBean result;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_productcenter_search;
    }

    @Override
    protected void initData() {
        presenter = new LingShouPresenter(this);
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                // Returning true consumes the keyboard's search action; other actions go on to the
                // default handling.
                return true;
            }
            return false;
        });
        gv_result.setOnItemClickListener((parent, view, position, id) -> {
            ProductBean.ListBean item = result.getList().get(position);
            startActivity(new Intent(this, WebActivity.class)
                    .putExtra("title", item.getPost_title())
                    .putExtra("url", "http://api.app.example/web.php/new_productcenter/video?id=" + item.getId())
                    .putExtra("icon_url", item.getMain_img())
                    .putExtra("goodsId", item.getGoodsId())
                    .putExtra("needShare", true));
        });
    }

    void search() {
        String keyword = et_search.getText().toString().trim();
        // A blank or space-only entry raises an alert and sends no request.
        if (keyword.isEmpty()) {
            MAlert.alert("请输入搜索内容");
            return;
        }
        showProgressDialog("正在搜索", true);
        // Asks for the first page of 20 posts.
        presenter.searchProductPost(keyword, 1, 20);
    }

    @Override
    public void onClick(View v) {
        if (v == img_back) {
            finish();
        } else if (v == tv_search) {
            search();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Closed before the event type is checked, so the dialog goes away on success, on failure
        // or on any other event.
        closeProgressDialog();
        ResultEntity entity = handlerError(arg);
        if (entity.getEventType() == LingShouPresenter.searchProductPost_success) {
            result = (ProductBean) entity.getData();
            gv_result.setAdapter(new ProductListAdapter(result));
            // Shows the empty notice when the answer has no list or an empty one.
            tv_empty.setVisibility(result.getList() == null || result.getList().isEmpty() ? View.VISIBLE : View.GONE);
        } else if (entity.getEventType() == LingShouPresenter.searchProductPost_fail) {
            MAlert.alert(entity.getData());
        }
    }
}
