// Stand-in for Fresco's ImagePipelineConfig: it only carries whether images are downsampled when
// decoded.
package com.facebook.imagepipeline.core;

import android.content.Context;

public class ImagePipelineConfig {

    private final boolean downsampleEnabled;

    private ImagePipelineConfig(Builder builder) {
        this.downsampleEnabled = builder.downsampleEnabled;
    }

    /** Starts a config for the given context. */
    public static Builder newBuilder(Context context) {
        // The context is ignored; Fresco's builder requires it non-null.
        return new Builder();
    }

    public boolean isDownsampleEnabled() {
        return downsampleEnabled;
    }

    public static class Builder {
        private boolean downsampleEnabled;

        Builder() {
        }

        /** Whether decoded images are scaled down to about the size they are shown at. */
        public Builder setDownsampleEnabled(boolean downsampleEnabled) {
            this.downsampleEnabled = downsampleEnabled;
            return this;
        }

        /** Builds the config. */
        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
