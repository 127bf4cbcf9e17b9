/*
 * Shows a grid of products for the category id passed in the host activity's intent, loading the
 * first page through the presenter once the activity is created. The presenter reports back
 * through the Observer update callback, which stores the returned ProductBean and builds a
 * ProductListAdapter from it. Tapping a grid item opens WebActivity with that item's title, image,
 * goods id and a video page address built from its id. The click handler reads the stored bean, so
 * it relies on a successful load having come first.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.dalmenix.pondteam.base.LingShouBaseFragment;
import com.dalmenix.pondteam.bean.ProductBean;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.dalnovex_2_0_adapter.ProductListAdapter;
import dalnovex.xiaoli.jiarebang.presenter.LingShouPresenter;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.web.WebActivity;

public class ProducenterShiPinFragment extends LingShouBaseFragment implements Observer {
    private BaseAdapter adapter;
    private LingShouPresenter userPresenter;
    int cate_id;
    /**
     * Holds the most recently loaded page; the item click listener indexes into its list by grid
     * position.
     */
    private ProductBean homeListBeanArrayList;
    private int pageNum = 1;//要加载的页数
    private int pageSize = 10;//每页加载的行数
    private RelativeLayout topbar;
    private GridView xlistview;

    @Override protected int getLayoutId() {
        return R.layout.activity_cahkan_gengduo_pinglun;
    }

    @Override protected void initData() {
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Falls back to 0 when the intent carries no cate_id extra.
        cate_id = getActivity().getIntent().getIntExtra("cate_id", 0);
        userPresenter = new LingShouPresenter(this);
        // Requests page 1 of 10 rows; the result arrives later through update, not as a return
        // value.
        userPresenter.queryProductPost(cate_id, 1, pageNum, pageSize);
        xlistview.setVisibility(View.VISIBLE);
        // Grid position maps straight to the list index because the adapter is built from the same
        // bean.
        xlistview.setOnItemClickListener((parent, view, position, id) -> {
            startActivity(new Intent(getActivity(), WebActivity.class)
                    .putExtra("title", homeListBeanArrayList.getList().get(position).getPost_title())
                    .putExtra("url",
                            "http://api.app.example/web.php/new_productcenter/video?id=" + homeListBeanArrayList.getList().get(position).getId())
                    .putExtra("icon_url", homeListBeanArrayList.getList().get(position).getMain_img())
                    .putExtra("goodsId", homeListBeanArrayList.getList().get(position).getGoodsId())
                    .putExtra("needShare", true));
        });
    }

    @Override public void update(Observable o, Object arg) {
        // When handlerError yields null the update is ignored.
        ResultEntity result = handlerError(arg);
        if (result != null) {
            // A nonzero code shows the result's message whatever the event type.
            if (result.getCode() != 0) {
                MAlert.alert(result.getMsg());
            } else {
                if (result.getEventType() == LingShouPresenter.queryProductPost_success) {
                    homeListBeanArrayList = (ProductBean) result.getData();
                    // Each success sets a new adapter, so a later result replaces the grid
                    // contents rather than appending to them.
                    xlistview.setAdapter(new ProductListAdapter(homeListBeanArrayList));
                } else if (result.getEventType() == LingShouPresenter.queryProductPost_fail) {
                    MAlert.alert(result.getData());
                }
            }
        }
    }

    @Override public void onClick(View v) {

    }
}
