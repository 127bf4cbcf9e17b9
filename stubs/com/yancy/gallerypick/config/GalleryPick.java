// Stand-in for com.yancy.gallerypick.config.GalleryPick (GalleryPick, an image picker library).
package com.yancy.gallerypick.config;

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

    /** Drops the session's callback so that it no longer holds the screen that set it. */
    public void clearHandlerCallBack() {
        if (galleryConfig != null) {
            galleryConfig.getBuilder().iHandlerCallBack = null;
        }
    }
}
