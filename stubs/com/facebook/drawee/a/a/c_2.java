// Stand-in for Fresco's initialise call (Fresco.initialize) under the name the app calls (c_2.a):
// keeps the image pipeline config that SimpleDraweeView decodes with.
package com.facebook.drawee.a.a;

import android.content.Context;

import com.facebook.imagepipeline.e.h;

public class c_2 {

    private static h config;

    private c_2() {
    }

    public static synchronized void a(Context context, h imagePipelineConfig) {
        config = imagePipelineConfig;
    }

    /** The config given at initialise, or null before it. */
    public static synchronized h getConfig() {
        return config;
    }
}
