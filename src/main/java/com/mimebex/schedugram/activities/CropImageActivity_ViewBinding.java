/*
 * Connects CropImageActivity to its inflated layout: the constructor looks up the cropper view and
 * three buttons in the source view and routes each button's clicks to a method on the activity,
 * and unbind undoes all of it. Unbind relies on the references the constructor stored, so it must
 * follow the constructor and can run only once.
 */
package com.mimebex.schedugram.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenchtose.nocropper.CropperView;
import com.mimebex.schedugram.R;

public class CropImageActivity_ViewBinding implements Unbinder {
  private CropImageActivity activity;

  private View cropButton;

  private View rotateButton;

  private View snapButton;

  public CropImageActivity_ViewBinding(final CropImageActivity activity, View source) {
    this.activity = activity;

    // The cropper goes straight into the activity's field, and a missing or wrongly typed view
    // fails here instead of at first use.
    activity.mImageView = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'mImageView'", CropperView.class);
    cropButton = Utils.findRequiredView(source, R.id.crop_button, "method 'onImageCropClicked'");
    // The debouncing listener ignores a click that arrives while an earlier one is still pending,
    // so a double tap runs the handler once.
    cropButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onImageCropClicked();
      }
    });
    rotateButton = Utils.findRequiredView(source, R.id.rotate_button, "method 'onRotateButtonClicked'");
    rotateButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onRotateButtonClicked();
      }
    });
    snapButton = Utils.findRequiredView(source, R.id.snap_button, "method 'onImageSnapClicked'");
    snapButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onImageSnapClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CropImageActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mImageView = null;

    // Clearing each listener drops the anonymous class that holds the activity, so the buttons no
    // longer keep it reachable.
    cropButton.setOnClickListener(null);
    cropButton = null;
    rotateButton.setOnClickListener(null);
    rotateButton = null;
    snapButton.setOnClickListener(null);
    snapButton = null;
  }
}
