/*
 * Shows a two-pane product category browser: top-level categories in a list on the left, and the
 * selected category's sub-categories in a grid on the right. onCreate reads the city and calls
 * initView, which binds an empty left adapter, wires both click handlers and requests the
 * categories for that city. When the goodsCate success event reaches update, the category list is
 * replaced and the first category's grid is shown. Tapping a left row selects it and rebuilds the
 * grid. Tapping a grid cell opens NewShelvesActivity with that cell's name, parent id, id and the
 * city.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.ClassifyBean;
import dalnovex.xiaoli.jiarebang.beans.GoodsListBean;
import dalnovex.xiaoli.jiarebang.beans.StoreListBean;
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.shop.NewShelvesActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.baseadapter.MyListViewAdapter1;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.baseadapter.MyListViewAdapter2;

public class GoodsClassifyActivity extends BaseActivity implements Observer {
	ImageView img_back;
	private ListView list_item_1;
	GridView list_item_2;
	private TextView txt_title;
	private RadioButton tvTitle;
	private RadioButton tvMessage;
	private Intent intent;
	private Dialog alert;
	/**
	 * Index of the highlighted left row, also handed to each new adapter.
	 */
	private int selectIndex = 0;

	private StoreListBean.ListEntity listEntity1;



	private MyListViewAdapter1 adapter1;

	private MyListViewAdapter2 adapter2;
    private GoodsListBean goodsList;

    private String cityName;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_classify);
      cityName = getIntent().getStringExtra("city");
		initView();
	}

	/**
	 * As a field initializer this runs at construction, before onCreate, so the presenter already
	 * exists when initView sends its request.
	 */
	ShopPresenter shopPresenter=new ShopPresenter(this);
	private void initView() {
		txt_title.setText("产品分类");
		setMyTitleColor(txt_title);
		initLeft();
		// Selecting a row records the index, refreshes the highlight, scrolls the row to the top
		// and rebuilds the right grid for that category.
		list_item_1.setOnItemClickListener((parent, view, position, id) -> {
            selectIndex = position;
            adapter1.setIndex(position);
            adapter1.notifyDataSetChanged();
            list_item_1.smoothScrollToPositionFromTop(position, 0);
            initRight(position);
        });
        // parentIntex is the category last shown on the right. Position 0 is the inserted "全部"
        // entry, whose id is 0 and whose parent_id is the shown category.
        list_item_2.setOnItemClickListener((parent, view, position, id) -> {
            startActivity(NewShelvesActivity.createIntent(this)
                    .putExtra("title", arrayParent.get(parentIntex).getSub_cate().get(position).getName())
                    .putExtra("top_cate_id", arrayParent.get(parentIntex).getSub_cate().get(position).getParent_id())
                    .putExtra("cate_id", arrayParent.get(parentIntex).getSub_cate().get(position).getId())
					.putExtra("city", getIntent().getStringExtra("city")));
        });
        // The answer arrives asynchronously in update as a goodsCate event.
        shopPresenter.goodsCate(EmptyUtil.getSp("id"), cityName);
    }
	/**
	 * Starts empty so the left adapter can be bound before any data arrives; update swaps in the
	 * server list.
	 */
	private ArrayList<ClassifyBean> arrayParent=new ArrayList<>();
	private int parentIntex=0;
	private void initRight(int i) {
		parentIntex=i;
		// Put an "all" entry at the head of a non-empty sub-category list, once
		if (!arrayParent.get(i).getSub_cate().isEmpty()&&!"res".equals(arrayParent.get(i).getSub_cate().get(0).getIcon())) {
			ClassifyBean.SubCate subcate = new ClassifyBean.SubCate();
			subcate.setId(0);
			subcate.setIcon("res");
			subcate.setName("全部");
			subcate.setParent_id(arrayParent.get(i).getSub_cate().get(0).getParent_id());
			arrayParent.get(i).getSub_cate().add(0,subcate);
		}

		// A fresh adapter is built for every selection rather than updating the old one.
		adapter2=new MyListViewAdapter2(arrayParent.get(i).getSub_cate(),this,selectIndex);

		list_item_2.setAdapter(adapter2);
	}

	private void initLeft() {
		adapter1 =new MyListViewAdapter1(arrayParent,this,selectIndex);
		list_item_1.setAdapter(adapter1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.dalmenix.pondteam.R.id.img_back:
				finish();
				break;
		}
	}

	@Override
	public void update(Observable observable, Object o) {
		ResultEntity res = handlerError(o);
		if (res == null) {
			return;
		}
		if (res.getCode() != 0) {
			MAlert.alert(res.getMsg());
			return;
		}
		if(res.getEventType() ==shopPresenter.goodsCate_success){
			// The whole list and the left adapter are replaced, then the first category is shown.
			// An empty response list leaves the right grid unset.
			arrayParent=(ArrayList<ClassifyBean>) res.getData();
			// selectIndex is not reset here, so the adapter receives whatever row was last
			// selected.
			adapter1 =new MyListViewAdapter1(arrayParent,this,selectIndex);
			list_item_1.setAdapter(adapter1);
			if (!arrayParent.isEmpty()) {
				initRight(0);
			}
		}else if(res.getEventType() ==shopPresenter.goodsCate_fail){
			MAlert.alert(res.getData());
		} else if(res.getEventType() ==shopPresenter.goodsList_success){
            // The goods list is only stored here.
            goodsList = (GoodsListBean) res.getData();
        }
		else if(res.getEventType() ==shopPresenter.goodsList_fail){
			MAlert.alert(res.getData());
		}
	}
}
