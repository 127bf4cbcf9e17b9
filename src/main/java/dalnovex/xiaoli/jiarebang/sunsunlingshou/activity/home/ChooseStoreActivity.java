/*
 * Builds a list screen in code and asks LocationUtil for the phone's position. When the position
 * arrives, it queries nearby stores through the shop presenter. update keeps the returned stores
 * and their display rows in the same order, so a tapped row's position indexes the store that is
 * returned.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.app.CommonParams;
import dalnovex.xiaoli.jiarebang.beans.StoreListBean;
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter;
import dalnovex.xiaoli.jiarebang.utils.LocationUtil;
import dalnovex.xiaoli.jiarebang.utils.Util;

/**
 * Picks the store that serves the order: the stores near where the phone is, nearest first.
 * Returns result code 202 with "model", the chosen StoreListBean.ListEntity.
 */
public class ChooseStoreActivity extends BaseActivity implements Observer, LocationUtil.OnLocationResult {

    private final ShopPresenter shopPresenter = new ShopPresenter(this);
    /**
     * Parallel to the adapter's rows: row n shows stores.get(n).
     */
    private final ArrayList<StoreListBean.ListEntity> stores = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(202, new Intent().putExtra("model", stores.get(position)));
            finish();
        });
        setContentView(list);
        // This activity receives the position through getLatAndLng.
        new LocationUtil(this, this);
    }

    @Override
    public void getLatAndLng(String province, String city, double lat, double lng, String area) {
        // The city code comes from CommonParams, not from the province and city passed in. Only
        // lat and lng from the callback are sent.
        String cityNo = Util.queryCityNo(CommonParams.getCity(), Util.queryProvinceId(CommonParams.getRealProvince()));
        shopPresenter.shopNearby(EmptyUtil.getSp("id"), lat, lng, cityNo, 1, 1);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void update(Observable o, Object arg) {
        ResultEntity res = handlerError(arg);
        if (res == null || res.getCode() != 0) return;
        if (res.getEventType() == shopPresenter.shopNearby_success) {
            stores.clear();
            // Replaced wholesale on each success so a repeated answer does not duplicate rows.
            stores.addAll((ArrayList<StoreListBean.ListEntity>) res.getData());
            adapter.clear();
            for (StoreListBean.ListEntity s : stores) {
                // Each row shows the name and the distance with an m suffix, then the address on a
                // second line.
                adapter.add(s.getName() + "  " + s.getDistance() + "m\n" + s.getAddress_detail());
            }
        }
    }

    @Override
    public void onClick(View v) {
    }
}
