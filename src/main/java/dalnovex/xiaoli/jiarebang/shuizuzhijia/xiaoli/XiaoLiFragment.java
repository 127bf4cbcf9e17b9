/*
 * Lists the signed-in user's devices and opens one when its row or row arrow is tapped. While its
 * view exists, the fragment registers itself on App.instance so other code can ask it to reload,
 * and onResume reloads too. Opening takes two steps. open() stores the device returned by
 * DeviceActivity.openDevice. When the presenter later reports device details, update starts the
 * detail screen for that stored device and clears it.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.xiaoli;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.pondteam.bean.DeviceListBean;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.DeviceListAdapter;
import dalnovex.xiaoli.jiarebang.app.App;
import dalnovex.xiaoli.jiarebang.device.AddDeviceActivity;
import dalnovex.xiaoli.jiarebang.device.DeviceActivity;

/**
 * The device tab of AquariumHomeMainActivity (fragment tag "xiaoLiFragment"): the same device list
 * as DeviceActivity, for the app types whose home is the tab host.
 */
public class XiaoLiFragment extends Fragment implements View.OnClickListener, Observer {

    /**
     * Replaced by the list from each successful load, and read by open() at the row position.
     */
    public ArrayList<DeviceListBean> arrayList = new ArrayList<>();
    ListView listview_device;
    TextView txt_nodevice;
    UserPresenter userPresenter;
    /**
     * The device whose details are awaited, or null when there is none. It is cleared once the
     * detail screen starts or a request fails, so a later details event opens nothing.
     */
    DeviceListBean opening;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xiaoli, container, false);
        listview_device = view.findViewById(R.id.listview_device);
        txt_nodevice = view.findViewById(R.id.txt_nodevice);
        view.findViewById(R.id.img_add).setOnClickListener(this);
        listview_device.setOnItemClickListener((parent, v, position, id) -> open(position));
        userPresenter = new UserPresenter(this);
        App.instance.mXiaoLiUi = this;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no stored id nothing is loaded here, so whatever list was shown before stays.
        if (!EmptyUtil.getSp("id").isEmpty()) {
            getDeviceList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so nothing reaches this fragment's views after they are gone.
        App.instance.mXiaoLiUi = null;
    }

    /**
     * Loads the signed-in user's devices; with nobody signed in (after the log-out, which opens the
     * login itself) the list is emptied.
     */
    public void getDeviceList() {
        String uid = EmptyUtil.getSp("id");
        if (uid.isEmpty()) {
            arrayList.clear();
            listview_device.setAdapter(new DeviceListAdapter(arrayList, getActivity()));
            txt_nodevice.setVisibility(View.VISIBLE);
            return;
        }
        userPresenter.getMyDeviceList(uid);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_add) {
            startActivity(new Intent(getActivity(), AddDeviceActivity.class));
        } else if (v.getId() == R.id.imageView_dev_right_arrow) {
            // The arrow's tag is read as the row position.
            open((Integer) v.getTag());
        }
    }

    private void open(int position) {
        opening = DeviceActivity.openDevice(getActivity(), userPresenter, arrayList.get(position));
    }

    @Override
    public void update(Observable observable, Object data) {
        // Results arriving after the fragment has left its activity are dropped, since the adapter
        // and the intents need a context.
        if (getActivity() == null) {
            return;
        }
        ResultEntity result = (ResultEntity) data;
        if (result.getEventType() == UserPresenter.getMyDeviceList_success) {
            arrayList = (ArrayList<DeviceListBean>) result.getData();
            listview_device.setAdapter(new DeviceListAdapter(arrayList, getActivity()));
            txt_nodevice.setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (result.getEventType() == UserPresenter.getdeviceinfosuccess
                || result.getEventType() == UserPresenter.getPenLinDeviceinfosuccess) {
            if (opening != null) {
                startActivity(DeviceActivity.detailIntent(getActivity(), opening, (Serializable) result.getData()));
                opening = null;
            }
        } else if (result.getCode() != 0) {
            opening = null;
            MAlert.alert(result.getMsg());
        }
    }
}
