package com.dalmenix.pondteam.custom.ptr;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The pull-to-refresh styles of the app's lists, applied to a PtrFrameLayout before or after its
 * handler is set.
 */
public class BasePtr {

    /** Pull down to refresh. */
    public static void setRefreshOnlyStyle(PtrFrameLayout ptr) {
        ptr.setEnabled(true);
        ptr.setMode(PtrFrameLayout.Mode.REFRESH);
    }

    /** Refresh at the top and load the next page at the bottom. */
    public static void setPagedPtrStyle(PtrFrameLayout ptr) {
        ptr.setEnabled(true);
        ptr.setMode(PtrFrameLayout.Mode.BOTH);
    }

    /** No pulling at all; touches go straight to the content (used in landscape). */
    public static void setNone(PtrFrameLayout ptr) {
        ptr.setEnabled(false);
    }
}
