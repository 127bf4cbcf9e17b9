// Stand-in for PtrDefaultHandler of ultra-ptr (in.srain.cube.views.ptr), which the load-more fork keeps as it is.
package in.srain.cube.views.ptr;

import android.view.View;

/** A PtrHandler that allows refresh when the content is at its top. */
public abstract class PtrDefaultHandler implements PtrHandler {

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return content != null && !content.canScrollVertically(-1);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
