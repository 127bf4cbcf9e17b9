package dalnovex.xiaoli.jiarebang.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.bean.DeviceListBean;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.DeviceListAdapter;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.device.aq610.AQ610Activity;
import dalnovex.xiaoli.jiarebang.device.hewfishbowl.HewFishBowlActivity;
import dalnovex.xiaoli.jiarebang.device.jiarebang.DeviceJiaReBangDetailActivity;
import dalnovex.xiaoli.jiarebang.device.jinligang.LoginActivity;
import dalnovex.xiaoli.jiarebang.device.jinligang.VideoActivity;
import dalnovex.xiaoli.jiarebang.device.petdrink.PetDrinkActivity;
import dalnovex.xiaoli.jiarebang.device.petfeeder.PetFeederDetailActivity;
import dalnovex.xiaoli.jiarebang.device.plant_wall.PlantWallActivity;
import dalnovex.xiaoli.jiarebang.device.pondfeeder.PondFeederDetailActivity;
import dalnovex.xiaoli.jiarebang.device.pondteam.PondDeviceDetailActivity;
import dalnovex.xiaoli.jiarebang.device.rainforest.RainForestActivity;
import dalnovex.xiaoli.jiarebang.device.shuibeng.ShuiBengDetailActivity;
import dalnovex.xiaoli.jiarebang.device.weishiqi.WeiShiQiDetailActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.PetFeedDWEActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.PetFeederDWE3Activity;

/**
 * The home of the "小鲤智能" app type: the signed-in user's devices. A row (or its arrow) loads the
 * device's detail and opens the device's own screen with it; with nobody signed in the login opens.
 */
public class DeviceActivity extends BaseActivity implements Observer {

    /** The user's devices as last loaded; null before the first answer. */
    public ArrayList<DeviceListBean> arrayList;
    ListView listview_device;
    TextView txt_title;
    TextView txt_nodevice;
    ImageView img_add;
    App myApp;
    UserPresenter userPresenter;
    /** The row whose detail is being loaded. */
    DeviceListBean opening;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        myApp = (App) getApplication();
        myApp.mDeviceUi = this;
        userPresenter = new UserPresenter(this);
        txt_title.setText(getString(R.string.myadvice));
        listview_device.setOnItemClickListener((parent, view, position, id) -> openDevice(position));
        if (EmptyUtil.getSp("id").isEmpty()) {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the login or a device screen: the list is read again.
        if (!EmptyUtil.getSp("id").isEmpty()) {
            getDeviceList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myApp.mDeviceUi = null;
    }

    /** Loads the signed-in user's devices; with nobody signed in, opens the login. */
    public void getDeviceList() {
        String uid = EmptyUtil.getSp("id");
        if (uid.isEmpty()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        userPresenter.getMyDeviceList(uid);
    }

    @Override
    public void onClick(View v) {
        if (v == img_add) {
            startActivity(new Intent(this, AddDeviceActivity.class));
        } else if (v.getId() == R.id.imageView_dev_right_arrow) {
            // DeviceListAdapter tags each arrow with its row position.
            openDevice((Integer) v.getTag());
        }
    }

    private void openDevice(int position) {
        opening = openDevice(this, userPresenter, arrayList.get(position));
    }

    @Override
    public void update(Observable observable, Object data) {
        closeProgressDialog();
        ResultEntity result = handlerError(data);
        if (result.getEventType() == UserPresenter.getMyDeviceList_success) {
            arrayList = (ArrayList<DeviceListBean>) result.getData();
            listview_device.setAdapter(new DeviceListAdapter(arrayList, this));
            txt_nodevice.setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (result.getEventType() == UserPresenter.getdeviceinfosuccess
                || result.getEventType() == UserPresenter.getPenLinDeviceinfosuccess) {
            if (opening != null) {
                startActivity(detailIntent(this, opening, (Serializable) result.getData()));
                opening = null;
            }
        } else if (result.getEventType() == UserPresenter.getMyDeviceList_fail
                || result.getEventType() == UserPresenter.getdeviceinfofail
                || result.getEventType() == UserPresenter.getPenLinDeviceinfofail) {
            opening = null;
            MAlert.alert(result.getData());
        }
    }

    // ---- Shared with XiaoLiFragment, the same list as a tab ----

    /** The screen of a device type; null for types without a screen. */
    static Class<?> screenOf(String type) {
        if (type.startsWith("chiniao_wifi_camera")) return VideoActivity.class;
        if (type.startsWith("S01")) return PondDeviceDetailActivity.class;
        if (type.startsWith("S02")) return DeviceJiaReBangDetailActivity.class;
        if (type.startsWith("S05")) return ShuiBengDetailActivity.class;
        if (type.startsWith("S09")) return WeiShiQiDetailActivity.class;
        if (type.equalsIgnoreCase("S10-3")) return PetFeederDWE3Activity.class;
        if (type.equalsIgnoreCase("S10-2")) return PetFeedDWEActivity.class;
        if (type.startsWith("S10")) return PetFeederDetailActivity.class;
        if (type.startsWith("S11")) return PondFeederDetailActivity.class;
        if (type.startsWith("S12")) return HewFishBowlActivity.class;
        if (type.startsWith("S14")) return PetDrinkActivity.class;
        if (type.startsWith("S15")) return AQ610Activity.class;
        if (type.equalsIgnoreCase("S16")) return PlantWallActivity.class;
        if (type.equalsIgnoreCase("S19")) return RainForestActivity.class;
        return null;
    }

    /**
     * Opens a device: a camera at once, any other device once its detail has arrived (the caller
     * then calls detailIntent with it). Returns the device whose detail is awaited, or null.
     */
    public static DeviceListBean openDevice(Context context, UserPresenter presenter, DeviceListBean bean) {
        Class<?> screen = screenOf(bean.getDevice_type());
        if (screen == null) {
            MAlert.alert(context.getString(R.string.device_no_screen));
            return null;
        }
        if (bean.getDevice_type().startsWith("chiniao_wifi_camera")) {
            String pwd = "";
            try {
                pwd = new JSONObject(bean.getExtra()).optString("pwd");
            } catch (Exception e) {
                // no password stored with the camera
            }
            context.startActivity(new Intent(context, screen)
                    .putExtra("cameraDid", bean.getDid()).putExtra("cameraPsw", pwd)
                    .putExtra("model", bean).putExtra("isMasterDevice", false)
                    .putExtra("hasPsw", !pwd.isEmpty()));
            return null;
        }
        String uid = EmptyUtil.getSp("id");
        if (bean.getDevice_type().equalsIgnoreCase("S19")) {
            presenter.getPenLinDeviceDetailInfo(bean.getDid(), uid);
        } else {
            presenter.getDeviceDetailInfo(bean.getDid(), uid);
        }
        return bean;
    }

    /** The device screen of the row with the extras the device screens read. */
    public static Intent detailIntent(Context context, DeviceListBean bean, Serializable detail) {
        return new Intent(context, screenOf(bean.getDevice_type()))
                .putExtra("did", bean.getDid())
                .putExtra("id", bean.getId())
                .putExtra("title", bean.getDevice_nickname())
                .putExtra("detailModel", detail);
    }
}
