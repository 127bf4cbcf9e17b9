// Stand-in for PtrDefaultHandler2 of the load-more fork of ultra-ptr (in.srain.cube.views.ptr), which is
// not served.
package in.srain.cube.views.ptr;

import android.view.View;

/** A PtrHandler2 that allows refresh at the top of the content and load-more at its bottom. */
public abstract class PtrDefaultHandler2 extends PtrHandler2 {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return content != null && !content.canScrollVertically(1);
    }
}
