package dalnovex.xiaoli.jiarebang.shuizuzhijia.store;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.bean.NavigationBean;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;

import java.util.ArrayList;
import java.util.List;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.utils.GPSUtil;

/**
 * Navigation to a store (extras "navi", the store picked on the map, and "list", all stores of the
 * search): the store's name and address, the other stores to pick from, and a button that hands
 * the store's position (GCJ-02, as the map shows it) to the phone's map app.
 */
public class Navigationactivity extends BaseActivity {
    ImageView img_back;
    TextView txt_title;
    TextView tv_store_name;
    TextView tv_store_address;
    TextView tv_start_navi;
    ListView lv_stores;

    NavigationBean.NavigationDetail navi;
    List<NavigationBean.NavigationDetail> list;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        txt_title.setText("门店导航");
        list = (List<NavigationBean.NavigationDetail>) getIntent().getSerializableExtra("list");
        if (list == null) list = new ArrayList<>();
        navi = (NavigationBean.NavigationDetail) getIntent().getSerializableExtra("navi");
        if (navi == null && !list.isEmpty()) navi = list.get(0);
        List<String> names = new ArrayList<>();
        for (NavigationBean.NavigationDetail d : list) names.add(d.getName() + "  " + d.getAddressDetail());
        lv_stores.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lv_stores.setOnItemClickListener((parent, view, position, id) -> showStore(list.get(position)));
        showStore(navi);
    }

    void showStore(NavigationBean.NavigationDetail store) {
        navi = store;
        tv_store_name.setText(store == null ? "" : store.getName());
        tv_store_address.setText(store == null ? "" : store.getAddressDetail());
    }

    /** A geo: address of the store in GCJ-02 with its address as the label. */
    static Uri geoUri(NavigationBean.NavigationDetail store) {
        double[] p = GPSUtil.bd09_To_Gcj02(store.getLat(), store.getLng());
        return Uri.parse("geo:" + p[0] + "," + p[1] + "?q=" + p[0] + "," + p[1] + "(" + Uri.encode(store.getAddressDetail()) + ")");
    }

    @Override
    public void onClick(View v) {
        if (v == img_back) {
            finish();
        } else if (v == tv_start_navi) {
            if (navi == null) return;
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, geoUri(navi)));
            } catch (ActivityNotFoundException e) {
                MAlert.alert("请先安装地图应用");
            }
        }
    }
}
