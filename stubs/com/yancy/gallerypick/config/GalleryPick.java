// Stand-in for com.yancy.gallerypick.config.GalleryPick (GalleryPick, an image picker library).
package com.yancy.gallerypick.config;

import com.yancy.gallerypick.inter.IHandlerCallBack;

/** Holds the settings of the current picking session. */
public class GalleryPick {
    private static final GalleryPick INSTANCE = new GalleryPick();
    private GalleryConfig galleryConfig;

    private GalleryPick() {
    }

    public static GalleryPick getInstance() {
        return INSTANCE;
    }

    public GalleryConfig getGalleryConfig() {
        return galleryConfig;
    }

    public GalleryPick setGalleryConfig(GalleryConfig config) {
        galleryConfig = config;
        return this;
    }

    /**
     * Opens a picking session. No picker screen is linked into this build: the session picks the
     * images in the app's Pictures folder (external files dir), up to the maximum, or is cancelled
     * when there are none.
     */
    public void open(android.app.Activity activity) {
        GalleryConfig.Builder b = galleryConfig.getBuilder();
        IHandlerCallBack cb = b.iHandlerCallBack;
        if (cb == null) return;
        cb.onStart();
        java.util.List<String> picked = new java.util.ArrayList<>();
        java.io.File dir = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        java.io.File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            java.util.Arrays.sort(files);
            for (java.io.File f : files) {
                String n = f.getName().toLowerCase(java.util.Locale.ROOT);
                if (picked.size() < b.maxSize && (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png"))) {
                    picked.add(f.getAbsolutePath());
                }
            }
        }
        if (picked.isEmpty()) cb.onCancel();
        else cb.onSuccess(picked);
        cb.onFinish();
    }

    /** Drops the session's callback so that it no longer holds the screen that set it. */
    public void clearHandlerCallBack() {
        if (galleryConfig != null) {
            galleryConfig.getBuilder().iHandlerCallBack = null;
        }
    }
}
