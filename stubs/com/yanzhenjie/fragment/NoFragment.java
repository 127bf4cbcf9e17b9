// Stand-in for com.yanzhenjie.fragment.NoFragment (the fragment-stack library the album picker
// com.yanzhenjie:album builds its screens on; the registry does not serve it).
package com.yanzhenjie.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

/** A fragment of a CompatActivity's stack: opens others for a result, sets its own, has a toolbar. */
public class NoFragment extends Fragment {
    NoFragment caller;
    int requestCode = -1;
    int resultCode = Activity.RESULT_CANCELED;
    Bundle result;
    private Toolbar toolbar;

    /** A new fragment of the type with the arguments. */
    @SuppressWarnings("unchecked")
    public <T extends NoFragment> T fragment(Class<T> type, Bundle arguments) {
        return (T) Fragment.instantiate(getContext(), type.getName(), arguments);
    }

    /** Shows the fragment over this one; its result comes to onFragmentResult with the code. */
    public void startFragmentForResult(NoFragment fragment, int requestCode) {
        ((CompatActivity) getActivity()).show(fragment, this, requestCode);
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle result) {
    }

    public void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    public void setResult(int resultCode, Bundle result) {
        this.resultCode = resultCode;
        this.result = result;
    }

    /** Closes this fragment, handing its result to the one that opened it. */
    public void finish() {
        ((CompatActivity) getActivity()).close(this);
    }

    /** Uses the toolbar for this fragment: its menu is this fragment's options menu; back goes back. */
    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
        toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        toolbar.post(() -> {
            toolbar.getMenu().clear();
            onCreateOptionsMenu(toolbar.getMenu(), getActivity().getMenuInflater());
        });
    }

    public void setTitle(CharSequence title) {
        if (toolbar != null) toolbar.setTitle(title);
    }

    public void displayHomeAsUpEnabled(Drawable icon) {
        if (toolbar != null) toolbar.setNavigationIcon(icon);
    }

    public void displayHomeAsUpEnabled(int iconRes) {
        if (toolbar != null) toolbar.setNavigationIcon(iconRes);
    }
}
