package com.dalmenix.pondteam.base;

import android.os.Bundle;

/**
 * Base of screens that only name their layout and fill it: onCreate sets getLayoutId() as content
 * (filling the view fields) and then calls initData().
 */
public abstract class LingShouBaseActivity extends BaseActivity {

    protected abstract int getLayoutId();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initData();
    }
}
