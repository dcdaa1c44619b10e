// Stand-in for nocropper's CropperView: an ImageView cropper. The view is a square crop frame; the
// image can be dragged and pinch-zoomed under it, snapped to fill the frame (cropToCenter) or to
// fit whole inside it (fitToCenter), rotated, and getCroppedBitmap returns the part inside the
// frame at the image's own resolution, with white where the frame extends past the image.
package com.fenchtose.nocropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class CropperView extends ImageView {

    private static final float MAX_ZOOM = 10f;

    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    private boolean placePending;
    private ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public CropperView(Context context) {
        super(context);
        init(context);
    }

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CropperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = currentScale() * factor;
                float min = fitScale();
                if (scale < min) {
                    factor = min / currentScale();
                } else if (scale > min * MAX_ZOOM) {
                    factor = min * MAX_ZOOM / currentScale();
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /** The crop frame is square: the smaller of the measured width and height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (side == 0) {
            side = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (placePending && w > 0 && h > 0) {
            cropToCenter();
        }
    }

    /** Shows a new image, filling the frame and centred. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        setScaleType(ScaleType.MATRIX);
        placePending = true;
        if (getWidth() > 0 && getHeight() > 0) {
            cropToCenter();
        }
    }

    /** Scales the image to cover the whole frame and centres it. */
    public void cropToCenter() {
        place(coverScale());
    }

    /** Scales the image to fit whole inside the frame and centres it. */
    public void fitToCenter() {
        place(fitScale());
    }

    /** Turns the image by the given degrees (clockwise) and fills the frame with it again. */
    public void rotateImage(float degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true));
    }

    /**
     * The part of the image inside the frame, in image pixels; null without an image or before the
     * view is laid out.
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return null;
        }
        RectF region = new RectF(0, 0, getWidth(), getHeight());
        inverse.mapRect(region);
        int width = Math.max(1, Math.round(region.width()));
        int height = Math.max(1, Math.round(region.height()));
        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, -region.left, -region.top, null);
        return cropped;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags with one finger; while pinching, the scale detector moves the image.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays down continues the drag from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    private void place(float scale) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        placePending = false;
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        setImageMatrix(matrix);
    }

    private float coverScale() {
        return Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    private float fitScale() {
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
