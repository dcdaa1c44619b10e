/*
 * Loads the picture from the intent's content URI, scaled down so neither side exceeds MAX_SIDE,
 * into the cropper view, lets the user rotate it and switch between filling and fitting, and on
 * crop writes the result as a JPEG into the cache directory. The file's path goes back to the
 * caller through setResult; a picture that cannot be loaded ends the screen with a toast instead.
 */
package com.mimebex.schedugram.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.fenchtose.nocropper.CropperView;
import com.mimebex.schedugram.R;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture given as the intent's data; returns RESULT_OK with the cropped JPEG's path in
 * EXTRA_IMAGE_PATH.
 */
public class CropImageActivity extends BaseActivity {

    public static final String EXTRA_IMAGE_PATH = "image_path";
    /**
     * Longest side the decoded picture may have; loadBitmap doubles the sample size until both
     * sides fit.
     */
    private static final int MAX_SIDE = 2048;

    CropperView mImageView;
    // a new or turned picture fills the crop square
    private boolean fitted = false;

    @Override
    void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_crop_image);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs initLayout and the binding first, so the cropper view is ready
        // before the picture is set on it.
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_crop_image);
        Bitmap bitmap = loadBitmap(getIntent().getData());
        if (bitmap == null) {
            Toast.makeText(this, R.string.image_load_failed, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        mImageView.setImageBitmap(bitmap);
    }

    private Bitmap loadBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, so no pixels are held while the sample size is
            // chosen.
            options.inJustDecodeBounds = true;
            decode(uri, options);
            options.inSampleSize = 1;
            // E.g. 5000×3000: a sample size of 1 gives 5000, 2 gives 2500, 4 gives 1250×750, which
            // fits, so the picture is decoded at a quarter of each side.
            while (options.outWidth / options.inSampleSize > MAX_SIDE || options.outHeight / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return decode(uri, options);
        } catch (IOException e) {
            Logger.e(e, "load image " + uri);
            return null;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        // A new stream is opened for each pass because the first decode consumes it; a missing
        // file throws here, which loadBitmap turns into null.
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) in.close();
        }
    }

    public void onImageCropClicked() {
        Bitmap cropped = mImageView.getCroppedBitmap();
        if (cropped == null) {
            Toast.makeText(this, R.string.image_crop_failed, Toast.LENGTH_LONG).show();
            return;
        }
        // The millisecond stamp gives each crop its own file name in the cache directory.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpeg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.e(e, "save cropped image");
            Toast.makeText(this, R.string.image_crop_failed, Toast.LENGTH_LONG).show();
            // On a failed save the screen stays open, so the crop can be tried again.
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_IMAGE_PATH, file.getAbsolutePath()));
        finish();
    }

    public void onRotateButtonClicked() {
        mImageView.rotateImage(90);
        fitted = false;
    }

    /**
     * Switches between filling the crop square and showing the whole picture.
     */
    public void onImageSnapClicked() {
        if (fitted) {
            mImageView.cropToCenter();
        } else {
            mImageView.fitToCenter();
        }
        fitted = !fitted;
    }
}
