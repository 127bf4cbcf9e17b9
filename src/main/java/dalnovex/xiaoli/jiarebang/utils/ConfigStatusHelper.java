/*
 * Switches a screen between portrait and landscape layouts by changing ptr's pull-to-refresh mode,
 * the title bar's visibility and the header view's landscape state. The caller passes the views in
 * once and then calls viewStatusStet on each change.
 */
package dalnovex.xiaoli.jiarebang.utils;

import android.view.View;
import android.widget.LinearLayout;

import com.dalmenix.pondteam.custom.ptr.BasePtr;

import in.srain.cube.views.ptr.PtrFrameLayout;

import dalnovex.xiaoli.jiarebang.custom.ParamsAndVideoHeaderCommonView;

/**
 * 屏幕旋转工具类，需配合 ParamsAndVideoHeaderCommonView 使用
 * **/
public class ConfigStatusHelper {
    PtrFrameLayout ptr;
    ParamsAndVideoHeaderCommonView head_params_video;
    LinearLayout li_title;
    LinearLayout other_view;
    LinearLayout li;

    public ConfigStatusHelper(PtrFrameLayout ptr, ParamsAndVideoHeaderCommonView head_params_video, LinearLayout li_title, LinearLayout other_view, LinearLayout li) {
        this.ptr = ptr;
        this.head_params_video = head_params_video;
        this.li_title = li_title;
        this.other_view = other_view;
        this.li = li;
        // The header gets other_view here as well as in every setLanOrOritationScreen call.
        head_params_video.other_view=other_view;
    }

    /**
     * 控制显示项目
     *
     * @param status 1 竖屏，2 横屏
     */
    public void viewStatusStet(int status) {
        // Status 1 allows refresh only and shows the system UI and the title. Status 2 disables
        // pull-to-refresh and hides the title without touching the system UI flags. Any other
        // value changes nothing.
        switch (status) {
            case 1:
                BasePtr.setRefreshOnlyStyle(ptr);
                head_params_video.isLan = false;
                //以下是全屏&&半屏 上下视图的切换
                li.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                /** 为了适应全屏问题[GONE、VISIBLE]  **/
                li_title.setVisibility(View.VISIBLE);
                head_params_video.setLanOrOritationScreen(false, other_view);
                break;
            case 2:
                BasePtr.setNone(ptr);
                head_params_video.isLan = true;
                /** 为了适应全屏问题[GONE、VISIBLE]  **/
                li_title.setVisibility(View.GONE);
                head_params_video.setLanOrOritationScreen(true, other_view);
                break;
            default:
                break;
        }

    }

}
