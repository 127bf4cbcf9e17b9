/*
 * Lists the user's devices so the camera passed in the intent can be bound to or unbound from each
 * of them. onCreate reads the camera model from the intent to get the camera id and its password.
 * onResume and pull-to-refresh ask the presenter for the device list, and every result comes back
 * through update, since the activity is the presenter's Observer. A loaded list fills the rows and
 * triggers a bind-state query for the camera, whose answer rebuilds the rows with their bind
 * state. Tapping a row binds or unbinds by its ItemSwitch value, and the list is then fetched
 * again.
 */
package dalnovex.xiaoli.jiarebang.device;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.bean.DeviceListBean;
import com.dalmenix.pondteam.custom.swipemenulistview.SwipeMenuListView;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.custom.VpSwipeRefreshLayout;
import dalnovex.xiaoli.jiarebang.utils.MapToArrayList;
import dalnovex.xiaoli.jiarebang.utils.Util;

public class BindCameraDeviceActivity extends BaseActivity implements Observer, SwipeRefreshLayout.OnRefreshListener {
    ImageView img_back;
    TextView txt_title;
    public String uid = "", extra;
    public int position;
    App mApp;
    VpSwipeRefreshLayout swipe_layout;
    UserPresenter userPresenter;
    /**
     * Device list from the last successful getMyDeviceList result, replaced as a whole each time;
     * the cameraQuery branch merges it with the bound devices.
     */
    public ArrayList<DeviceListBean> arrayList = new ArrayList<>();
    SwipeMenuListView mListView;
    RelativeLayout relyout;

    /**
     * Row maps behind the SimpleAdapter; they are changed in place with clear and addAll because
     * the adapter keeps this same list instance.
     */
    private ArrayList<HashMap<String, Object>> listItems;
    private SimpleAdapter listItemsAdapter;
    private ArrayList<DeviceListBean> bindedMasterDevice;
    /**
     * Camera id used in every bind, unbind and query call; set in onCreate from either did or
     * slave_did.
     */
    private String slave_did = "";
    private String slave_psw = "";
    private String currentDid, currentType;

    DeviceListBean cameraListBean = new DeviceListBean();
    int layout = R.layout.device_bindcamera_item;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindcamera_device);
        mApp = ((App) getApplication());
        mApp.mBindCameraDeviceUi = this;
        txt_title.setText(getString(R.string.myadvice));
        cameraListBean = (DeviceListBean) getIntent().getSerializableExtra("model");
        // isMasterDevice defaults to true when the extra is missing, so the id comes from getDid
        // unless the caller passes false.
        if (getIntent().getBooleanExtra("isMasterDevice", true))
            slave_did = cameraListBean.getDid();
        else
            slave_did = cameraListBean.getSlave_did();
        // A missing or malformed extra, or JSON without a pwd key, only logs the exception and
        // leaves slave_psw at its initial value.
        try {
            slave_psw = new JSONObject(cameraListBean.getExtra()).getString("pwd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        userPresenter = new UserPresenter(this);
        uid = EmptyUtil.getSp("id");

        swipe_layout.setDistanceToTriggerSync(150);
        swipe_layout.setColorSchemeColors(getResources().getColor(R.color.main_green));
        swipe_layout.setOnRefreshListener(this);
        // The spinner starts on; update turns it off for every presenter result, errors included.
        swipe_layout.setRefreshing(true);

        listItems = new ArrayList<>();
        listItemsAdapter = new SimpleAdapter(this, listItems, // listItems数据源
                layout, // ListItem的XML显示布局
                new String[] {"ItemName", "ItemDid", "ItemSwitch", "ItemIcon", "ItemStatus"},  // HashMap动态数组的元素对应的名字
        new int[] {R.id.textView_dev_name, R.id.textView_dev_did, R.id.imageView_dev_right_arrow, R.id.imageView_dev_logo, R.id.imageView_dev_bind} //ListItem的XML文件里面的对应ID
        );
        mListView.setAdapter(listItemsAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // The row's ItemDid text loses its first four characters to give the device id, so it
            // must be at least four characters long or substring throws.
            currentDid = listItems.get(position).get("ItemDid").toString().substring(4);
            // ItemSwitch "0" means the row is not bound yet, so the tap binds; any other value
            // unbinds. The outcome arrives later in update.
            if (listItems.get(position).get("ItemSwitch").toString().equals("0"))
                userPresenter.cameraBind(EmptyUtil.getSp("id"), currentDid, slave_did, "chiniao_wifi_camera", Util.getNickName(slave_did), slave_psw);
            else
                userPresenter.cameraUnBind(EmptyUtil.getSp("id"), currentDid, slave_did);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, so rows follow bind changes made
        // elsewhere.
        getDeviceList();
    }

    public void getDeviceList() {
        userPresenter.getMyDeviceList(uid);
    }

    public void refreshDeviceListTest() {
        // Rows are built from arrayList for the camera type alone; bind state is filled in
        // afterwards when the cameraQuery result rebuilds them.
        ArrayList<HashMap<String, Object>> list = MapToArrayList.buildArrayForMap(arrayList, "chiniao_wifi_camera");
        mListView.setVisibility(View.VISIBLE);
        relyout.setVisibility(View.VISIBLE);
        listItems.clear();
        listItems.addAll(list);
        listItemsAdapter.notifyDataSetChanged();
        if (listItems.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            relyout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.dalmenix.pondteam.R.id.img_back) {
            finish();
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // The spinner is stopped before the null check, so a result handlerError turns into null
        // still ends the refresh.
        ResultEntity entity = handlerError(o);
        swipe_layout.setRefreshing(false);
        if (entity == null)
            return;
        if (entity.getCode() != 0) {
            MAlert.alert(entity.getMsg());
            return;
        }
        if (entity.getEventType() == UserPresenter.getMyDeviceList_success) {
            arrayList = (ArrayList<DeviceListBean>) entity.getData();
            // Bind state is only queried when the list has devices; a null or empty list leaves
            // the old rows on screen.
            if (arrayList != null && !arrayList.isEmpty()) {
                refreshDeviceListTest();
                // The query carries no device id, only the camera id; its answer is handled in the
                // cameraQuery_success branch.
                userPresenter.cameraQuery(uid, null, slave_did);
            }
        } else if (entity.getEventType() == UserPresenter.getMyDeviceList_fail) {
        } else if (entity.getEventType() == UserPresenter.cameraQuery_success) {
            bindedMasterDevice = (ArrayList<DeviceListBean>) entity.getData();
            if (bindedMasterDevice != null) {
                // Rebuilds the rows from the stored device list together with the bound devices,
                // replacing the plain rows shown earlier.
                ArrayList<HashMap<String, Object>> list = MapToArrayList.buildArrayForMapForBindCamera(arrayList, bindedMasterDevice);
                listItems.clear();
                listItems.addAll(list);
                listItemsAdapter.notifyDataSetChanged();
            }
        } else if (entity.getEventType() == UserPresenter.cameraQuery_fail) {
            MAlert.alert(entity.getMsg());
        } else if (entity.getEventType() == UserPresenter.cameraBind_success) {
            // On success the data holds the text to show; the list is reloaded so the tapped row
            // shows its new bind state.
            MAlert.alert(entity.getData());
            getDeviceList();
        } else if (entity.getEventType() == UserPresenter.cameraBind_fail) {
            MAlert.alert(entity.getMsg());
        }else if (entity.getEventType() == UserPresenter.cameraUnBind_success) {
            MAlert.alert(entity.getData());
            getDeviceList();
        } else if (entity.getEventType() == UserPresenter.cameraUnBind_fail) {
            MAlert.alert(entity.getMsg());
        }
    }

    @Override
    public void onRefresh() {
        getDeviceList();
    }
}
