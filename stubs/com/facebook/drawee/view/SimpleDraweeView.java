// Stand-in for Fresco's SimpleDraweeView: an ImageView that shows the image a URI names. Local
// images (file path, file:, content:, android.resource:) are decoded, downsampled when the
// pipeline was initialised with downsampling; a remote (http/https) image is shown as a plain
// placeholder, since nothing is fetched from the network.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SimpleDraweeView extends ImageView {

    private static final int PLACEHOLDER_COLOR = 0xFFE0E0E0;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the image the URI string names; null or empty clears the view. */
    public void setImageURI(String uriString) {
        setImageURI(uriString == null ? null : Uri.parse(uriString));
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri == null || uri.toString().isEmpty()) {
            setImageDrawable(null);
            return;
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            setImageDrawable(new ColorDrawable(PLACEHOLDER_COLOR));
            return;
        }
        // Decoded at once on the calling thread; Fresco decodes in the background and sets the
        // image later.
        Bitmap bitmap = decode(uri);
        if (bitmap == null) {
            // An unreadable image leaves the view empty.
            setImageDrawable(null);
        } else {
            setImageBitmap(bitmap);
        }
    }

    private Bitmap decode(Uri uri) {
        int sampleSize = 1;
        ImagePipelineConfig config = Fresco.getConfig();
        if (config != null && config.isDownsampleEnabled()) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            read(uri, bounds);
            int target = targetSize();
            while (bounds.outWidth / (sampleSize * 2) >= target && bounds.outHeight / (sampleSize * 2) >= target) {
                sampleSize *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return read(uri, options);
    }

    /** The larger side of the view once laid out, else of the screen. */
    private int targetSize() {
        int size = Math.max(getWidth(), getHeight());
        if (size > 0) {
            return size;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return Math.max(1, Math.max(metrics.widthPixels, metrics.heightPixels));
    }

    private Bitmap read(Uri uri, BitmapFactory.Options options) {
        String scheme = uri.getScheme();
        try (InputStream in = scheme == null || "file".equalsIgnoreCase(scheme)
                ? new FileInputStream(uri.getPath())
                : getContext().getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
