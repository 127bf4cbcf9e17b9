// Stand-in for com.yanzhenjie.fragment.CompatActivity (the fragment-stack library the album picker
// com.yanzhenjie:album builds its screens on; the registry does not serve it).
package com.yanzhenjie.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

/** An activity showing a stack of NoFragments in its container; closing the last one closes it. */
public abstract class CompatActivity extends AppCompatActivity {

    /** The id of the view the fragments are shown in. */
    protected abstract int fragmentLayoutId();

    /** Shows the fragment on top of the stack. */
    public void startFragment(NoFragment fragment) {
        show(fragment, null, -1);
    }

    void show(NoFragment fragment, NoFragment caller, int requestCode) {
        fragment.caller = caller;
        fragment.requestCode = requestCode;
        android.support.v4.app.FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        if (caller != null) t.hide(caller);
        t.add(fragmentLayoutId(), fragment).addToBackStack(null).commit();
    }

    /** Closes the top fragment with the result it set; false when it is the only one. */
    public boolean onBackStackFragment() {
        FragmentManager m = getSupportFragmentManager();
        if (m.getBackStackEntryCount() <= 1) return false;
        close((NoFragment) m.findFragmentById(fragmentLayoutId()));
        return true;
    }

    /** Takes the fragment off the stack (or closes the screen with it) and hands its result back. */
    void close(NoFragment fragment) {
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
            return;
        }
        getSupportFragmentManager().popBackStack();
        if (fragment.caller != null && fragment.requestCode >= 0) {
            fragment.caller.onFragmentResult(fragment.requestCode, fragment.resultCode, fragment.result);
        }
    }
}
