package com.dalmenix.pondteam.custom.ptr;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The pull-to-refresh styles of the app's lists, applied to a PtrFrameLayout before or after its
 * handler is set.
 */
public class BasePtr {

    /** Pull down to refresh, with the classic header. */
    public static void setRefreshOnlyStyle(PtrFrameLayout ptr) {
        // Reuses the header already there, so switching styles back and forth adds no second one.
        if (!(ptr.getHeaderView() instanceof PtrClassicDefaultHeader)) {
            PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(ptr.getContext());
            ptr.setHeaderView(header);
            ptr.addPtrUIHandler(header);
        }
        ptr.setResistance(1.7f);
        ptr.setRatioOfHeaderHeightToRefresh(1.2f);
        ptr.setDurationToClose(200);
        ptr.setDurationToCloseHeader(1000);
        ptr.setPullToRefresh(false);
        ptr.setKeepHeaderWhenRefresh(true);
        ptr.disableWhenHorizontalMove(true);
        ptr.setEnabled(true);
    }

    /** Refresh at the top and load the next page at the bottom. */
    public static void setPagedPtrStyle(PtrFrameLayout ptr) {
        setRefreshOnlyStyle(ptr);
    }

    /** No pulling at all; touches go straight to the content (used in landscape). */
    public static void setNone(PtrFrameLayout ptr) {
        ptr.setEnabled(false);
    }
}
