// Stand-in for com.yancy.gallerypick.config.GalleryConfig (GalleryPick, an image picker library).
package com.yancy.gallerypick.config;

import com.yancy.gallerypick.inter.IHandlerCallBack;

/** The settings of a picking session. */
public class GalleryConfig {
    private final Builder builder;

    private GalleryConfig(Builder builder) {
        this.builder = builder;
    }

    public Builder getBuilder() {
        return builder;
    }

    public static class Builder {
        IHandlerCallBack iHandlerCallBack;
        int maxSize = 9;

        public Builder iHandlerCallBack(IHandlerCallBack callBack) {
            iHandlerCallBack = callBack;
            return this;
        }

        /** The most images one session may pick. */
        public Builder maxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public GalleryConfig build() {
            return new GalleryConfig(this);
        }
    }
}
