package dalnovex.xiaoli.jiarebang.utils;

import android.app.Activity;
import android.view.View;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.utils.loadingutil.CameraConsolePopupWindow;

/**
 * Lets the user pick the map app for navigating to a store: open_camera is Baidu, pick_image is
 * Gaode, camera_cancel closes. Built like the device menu.
 */
public class CameraPopupWindowmap extends CameraConsolePopupWindow {

    public CameraPopupWindowmap(Activity context, View.OnClickListener clickListener) {
        super(context, clickListener, new int[]{R.id.open_camera, R.id.pick_image, R.id.camera_cancel},
                new String[]{"百度地图", "高德地图", "取消"});
    }
}
