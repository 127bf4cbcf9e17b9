// Stand-in for com.yancy.gallerypick.inter.IHandlerCallBack (GalleryPick, an image picker library).
package com.yancy.gallerypick.inter;

import java.util.List;

/** Told how a picking session goes; onSuccess gets the picked image paths. */
public interface IHandlerCallBack {
    void onStart();

    void onSuccess(List<String> photoList);

    void onCancel();

    void onFinish();

    void onError();
}
