package com.dalmenix.pondteam.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenix.pondteam.volley.ResultEntity;

/**
 * Base of fragments that only name their layout and fill it: the layout getLayoutId() is inflated,
 * every View field is filled with the view of the same id name (with this fragment as click
 * listener unless marked IsNeedClick), then initData() runs.
 */
public abstract class LingShouBaseFragment extends Fragment implements View.OnClickListener {

    private final ProgressDialogHolder progressDialog = new ProgressDialogHolder();

    protected abstract int getLayoutId();

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewInjector.inject(this, LingShouBaseFragment.class, view, this);
        initData();
    }

    public void showProgressDialog(String hint, boolean cancelable) {
        progressDialog.show(getActivity(), hint, cancelable);
    }

    public void closeProgressDialog() {
        progressDialog.close();
    }

    /** As BaseActivity.handlerError: never null; a failed result is alerted and made unknown. */
    public ResultEntity handlerError(Object arg) {
        return BaseActivity.checkResult(arg, BaseActivity.EVENT_TYPE_UNKNOWN);
    }

    public boolean isEmpty(Object o) {
        return o == null || TextUtils.isEmpty(o + "");
    }
}
