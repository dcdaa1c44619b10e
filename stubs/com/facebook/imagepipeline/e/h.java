// Stand-in for Fresco's ImagePipelineConfig under the name the app calls (h): built by
// h.a(context).a(downsample).b(); it only carries whether images are downsampled when decoded.
package com.facebook.imagepipeline.e;

import android.content.Context;

public class h {

    private final boolean downsampleEnabled;

    private h(Builder builder) {
        this.downsampleEnabled = builder.downsampleEnabled;
    }

    /** Starts a config for the given context. */
    public static Builder a(Context context) {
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
        public Builder a(boolean downsampleEnabled) {
            this.downsampleEnabled = downsampleEnabled;
            return this;
        }

        /** Builds the config. */
        public h b() {
            return new h(this);
        }
    }
}
