// Stand-in for PtrHandler of ultra-ptr (in.srain.cube.views.ptr), which the load-more fork keeps as it is.
package in.srain.cube.views.ptr;

import android.view.View;

/** Decides whether the content may be pulled down to refresh, and refreshes. */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
