/*
 * Shows a two-level product category screen, with an expandable parent list and a three-column
 * child grid. It asks ShopPresenter for the categories of the current province and city, and
 * update receives the result as an Observer. The first parent is expanded and its first sub
 * category is shown in the grid, headed by a synthetic "全部" entry with id -1. Picking a child
 * opens NewShelvesActivity with its name, parent id and id.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.NewGoodChildCataAdapter;
import dalnovex.xiaoli.jiarebang.adapter.NewGoodsParentCateAdapter;
import dalnovex.xiaoli.jiarebang.app.CommonParams;
import dalnovex.xiaoli.jiarebang.beans.NewGoodsCate;
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.shop.NewShelvesActivity;

public class NewGoodsClassifyActivity extends BaseActivity implements Observer {
    private ImageView img_back;
    private TextView txt_title;
    private RecyclerView rvParent,rvChild;
    private NewGoodsParentCateAdapter parentAdapter;
    private NewGoodChildCataAdapter childAdapter;
    /**
     * The presenter is built with this activity as its argument when the object is constructed, so
     * it exists before onCreate issues the request.
     */
    private ShopPresenter shopPresenter = new ShopPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_goods_classify);
        txt_title.setText("产品分类");
        setMyTitleColor(txt_title);
        childAdapter = new NewGoodChildCataAdapter();
        // getItem can return null, so a click that resolves to no item is ignored.
        childAdapter.setOnItemClickListener(((adapter, view, position) -> {
            NewGoodsCate.SubCateBean data = childAdapter.getItem(position);
            if (data == null)return;
            startActivity(
                    NewShelvesActivity.createIntent(this)
                            .putExtra("title",data.getName())
                            .putExtra("top_cate_id",data.getParent_id())
                            .putExtra("cate_id",data.getId())
            );
        }));
        // Three columns per row in the child grid.
        rvChild.setLayoutManager(new GridLayoutManager(this, 3));
        rvChild.setAdapter(childAdapter);

        // The parent list starts empty and is filled only when update receives a successful
        // result.
        parentAdapter = new NewGoodsParentCateAdapter(null);
        // An empty or null sub list clears the grid.
        parentAdapter.setOnSubCateClickListener(subList -> {
            if (subList == null || subList.isEmpty()) {
                childAdapter.setNewData(new ArrayList<>());
                return;
            }

            // The "全部" entry is inserted into the list object that was passed in, so the check
            // against the first name stops repeated clicks from adding it again. For example, [A,
            // B] becomes [全部, A, B] on the first click and stays that way after that.
            if (!subList.get(0).getName().equals("全部")){
                NewGoodsCate.SubCateBean topCate = new NewGoodsCate.SubCateBean();
                topCate.setName("全部");
                topCate.setId(-1);
                topCate.setParent_id(subList.get(0).getParent_id());
                subList.add(0,topCate);
            }
            childAdapter.setNewData(subList);

        });
        rvParent.setAdapter(parentAdapter);

        // The region key joins province and city with a "|", as in "X|Y".
        shopPresenter.getNewGoodsClassify(CommonParams.getProvince() + "|" + CommonParams.getCity());
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == com.dalmenix.pondteam.R.id.img_back) {
            finish();
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        // When handlerError returns null, handling stops and nothing is updated.
        ResultEntity entity = handlerError(arg);
        if (entity == null) {
            return;
        }
        if (entity.getEventType().equals(shopPresenter.getNewGoodsClassify_success)) {
            List<NewGoodsCate> data = (List<NewGoodsCate>) entity.getData();
            // i is 0 only on the first top category, so only the first sub category of the first
            // top category is marked as selected.
            int i = 0;
            for(NewGoodsCate cate : data){
                if(i == 0){
                    cate.getSub_cate().get(i).setSelect(true);
                }
                // The sub categories are attached as sub items so the parent adapter has children
                // to expand.
                cate.setSubItems(cate.getSub_cate());
                i++;
            }
            // The adapter gets a copy of the outer list, while the inner sub lists are shared with
            // data.
            parentAdapter.setNewData(new ArrayList<>(data));
            // Expanding index 0 and recording its first sub category as the last selected one
            // makes the screen open on the item marked selected above.
            parentAdapter.expand(0);
            parentAdapter.setLastSubCate(data.get(0).getSub_cate().get(0));

            if (data.get(0).getSub_cate().get(0).getSub_cate() == null
                    || data.get(0).getSub_cate().get(0).getSub_cate().isEmpty()) {
                childAdapter.setNewData(new ArrayList<>());
                return;
            }
            NewGoodsCate.SubCateBean topCate = new NewGoodsCate.SubCateBean();
            topCate.setName("全部");
            topCate.setId(-1);
            // Reached only when the first sub category of the first top category has at least one
            // child. The "全部" entry here is added without the duplicate check, because every
            // response brings new lists.
            topCate.setParent_id(data.get(0).getSub_cate().get(0).getSub_cate().get(0).getParent_id());
            // This inserts into the shared list. When the user later clicks this sub category, the
            // listener finds "全部" already first and does not add it again.
            data.get(0).getSub_cate().get(0).getSub_cate().add(0,topCate);
            childAdapter.setNewData(data.get(0).getSub_cate().get(0).getSub_cate());

        }else if(entity.getEventType().equals(shopPresenter.getNewGoodsClassify_fail)){
            // On failure, the parent and child lists are left as they were.
            MAlert.alert("分类获取失败");
        }
    }
}
