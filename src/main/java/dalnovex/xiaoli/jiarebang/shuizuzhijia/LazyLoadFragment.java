/*
 * Base fragment that defers data loading until the fragment both has its views ready and is
 * visible to the user. onActivityCreated fills view fields by reflection, sets isInit and calls
 * isCanLoadData, and setUserVisibleHint calls it on every visibility change. Subclasses supply the
 * layout and lazyLoad, and may override stopLoad. onDestroyView clears both flags so that a
 * recreated view loads again. Shared helpers cover a reusable loading dialog, toasts, status bar
 * height and network error alerts.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalmenix.pondteam.base.IsNeedClick;
import com.dalmenix.pondteam.utils.loadingutil.LoadingDialog;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.BaseOtherActivity;

abstract public  class LazyLoadFragment extends Fragment implements View.OnClickListener{

    private View view;
    private LoadingDialog progressDialog;
    protected boolean isInit = false;
    protected boolean isLoad = false;
    protected final String TAG = "LazyLoadFragment";
    /**
     * 绑定xml视图
     * */
    protected abstract int getLayoutId();

    /** ----------Fragment生命周期BEGIN------------- */
    /** 创建视图 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept for getContentView.
        view = inflater.inflate(getLayoutId(), container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are injected before isInit is set, so a lazyLoad run from the next call can
        // already use the subclass's view fields.
        this.smartInject();
        isInit = true;
        /**初始化的时候去加载数据**/
        isCanLoadData();
    }

    /**
     * 视图是否已经对用户可见，系统的方法
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onActivityCreated, and the isInit check in isCanLoadData turns that
        // call into a no-op.
        isCanLoadData();
    }
    
    /**显示进度条*/
    public void showProgressDialog(String hint, boolean clickDismiss) {
        // Any exception is swallowed, so a failure simply leaves no dialog on screen.
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                // One dialog is reused across calls until closeProgressDialog drops it.
                if (progressDialog == null)
                    progressDialog = new LoadingDialog(getActivity());
                setProgressDialogMessage(hint);
                if (progressDialog != null){
                    progressDialog.setContent(hint);
                    progressDialog.setCancelable(clickDismiss);
                }
                if (!progressDialog.isShowing()){
                    progressDialog.show();
                }

            }
        } catch (Exception e) {
        }
    }
    
    /**设置文本信息*/
    public void setProgressDialogMessage(String string) {
        progressDialog.setContent(string);
    }
    
    /**关闭进度条*/
    public void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference makes the next showProgressDialog build a fresh dialog.
            progressDialog = null;

        }
    }

    //状态栏
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension and returns 0 when it is absent.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = this.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**懒加载核心*/
    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
         if (getUserVisibleHint()) {
             // lazyLoad runs on every change to visible once initialised, not only the first time.
             lazyLoad();
             isLoad = true;
         } else {
             // stopLoad is only called when a load has happened since the view was last created.
             if (isLoad) {
                 stopLoad();
             }
        }
    }
    /**执行懒加载操作*/
    protected abstract void lazyLoad();

    /**停止加载数据*/
    protected void stopLoad() {

    }

    /**销毁时重置标志码*/
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the flags means a recreated view is injected again and loads again once
        // visible.
        isInit = false;
        isLoad = false;
    }

    /**Toast信息*/
    protected void showToast(String text) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(this.getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    protected View getContentView() {
        return view;
    }

    public ResultEntity handlerError(Object type) {
        // A null input becomes an error entity with code -1 that carries the original object.
        ResultEntity resultEntity = ((ResultEntity) type);
        if (resultEntity == null) {
            resultEntity = new ResultEntity(-1, "数据格式错误!~", type);
        } else {
            if (resultEntity.hasError()) {
                // Messages that contain an UnknownHostException get a prompt to connect instead of
                // the raw text.
                if(resultEntity.getMsg().contains("java.net.UnknownHostException")){
                    MAlert.alert("请连接网络 ");
                }else {
                    MAlert.alert(resultEntity.getMsg());
                }
                resultEntity.setEventType(BaseOtherActivity.EVENT_TYPE_UNKNOWN);
            }
        }
        return resultEntity;
    }

    public boolean isEmpty(Object text) {
        // Any object whose string form is empty counts as empty, as does null.
        if (text == null || TextUtils.isEmpty(text + "")) {
            return true;
        } else {
            return false;
        }
    }

    private void smartInject() {
        try {
            Class clazz = this.getClass();
            // Walks from the concrete subclass up to, but not including, this class, so only
            // subclass fields are injected.
            while (clazz != LazyLoadFragment.class) {

                Field[] fields = clazz.getDeclaredFields();// 获得属性
                Resources res = this.getResources();
                String package_name = this.getActivity().getPackageName();

                for (Field field : fields) {
                    if (View.class.isAssignableFrom(field.getType())) {
                        // A field is injected only when its name matches a view id name in the app
                        // package, and an id of 0 means there is no match.
                        int id = res.getIdentifier(field.getName(), "id", package_name);//存在当前的xml中
                        if (id != 0) {
                            field.setAccessible(true);
                            try {
                                View obj = (View) this.getView().findViewById(id);
                                field.set(this, obj);

                                if (field.getAnnotations() != null) {
                                    // Fields marked with IsNeedClick get no listener, and every
                                    // other injected view gets this fragment as its click
                                    // listener.
                                    boolean isNotNeedClick = field.isAnnotationPresent(IsNeedClick.class);
                                    if (isNotNeedClick) {
                                        field.setAccessible(true);
                                        IsNeedClick click = field.getAnnotation(IsNeedClick.class);
                                    } else {
                                        Method method = field.getType().getMethod("setOnClickListener", View.OnClickListener.class);
                                        method.invoke(obj, this);
                                    }
                                }

                            } catch (Throwable e) {
                            }
                            field.setAccessible(false);
                        }

                    }
                }

                // Moves up one level so that fields declared in intermediate base classes are
                // injected too.
                clazz = clazz.getSuperclass();// 得到父类,然后赋给自己
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
