// Stand-in for PtrHandler2 of the load-more fork of ultra-ptr (in.srain.cube.views.ptr), which is not
// served. A class, as most of the app's callers extend it with "PtrHandler2()".
package in.srain.cube.views.ptr;

import android.view.View;

/** A refresh handler that can also load more when the content is pulled up at its end. */
public abstract class PtrHandler2 implements PtrHandler {

    /** Whether the content may be pulled up to load more. */
    public abstract boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    /** Called when loading more begins. */
    public abstract void onLoadMoreBegin(PtrFrameLayout frame);
}
