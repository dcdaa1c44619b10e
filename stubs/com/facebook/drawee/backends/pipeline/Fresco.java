// Stand-in for Fresco's entry point: initialize keeps the image pipeline config that
// SimpleDraweeView decodes with.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class Fresco {

    private static ImagePipelineConfig config;

    private Fresco() {
    }

    /**
     * The context is ignored; Fresco uses it.
     */
    public static synchronized void initialize(Context context, ImagePipelineConfig imagePipelineConfig) {
        config = imagePipelineConfig;
    }

    /** The config given at initialize, or null before it. */
    public static synchronized ImagePipelineConfig getConfig() {
        return config;
    }
}
