/*
 * Converts density-independent sizes to pixels for drawables, and formats the current time using
 * the device's default locale and time zone.
 */
package com.mimebex.schedugram.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DisplayUtils {
    /**
     * A drawable draws within its bounds, so setting them here fixes its on-screen size at dpSize
     * by dpSize.
     */
    public static Drawable createSizedDrawable(Context context, int resource, int dpSize) {
        Drawable returnDrawable = ContextCompat.getDrawable(context, resource);
        int pxSize = dpToPx(context, dpSize);
        returnDrawable.setBounds(0, 0, pxSize, pxSize);
        return returnDrawable;
    }

    public static Drawable createRectDrawable(Context context, int resource, int dpWidth, int dpHeight) {
        Drawable returnDrawable = ContextCompat.getDrawable(context, resource);
        int pxWidth = dpToPx(context, dpWidth);
        int pxHeight = dpToPx(context, dpHeight);
        returnDrawable.setBounds(0, 0, pxWidth, pxHeight);
        return returnDrawable;
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest for positive values: 5 dp at density 1.5
     * gives 7.5 + 0.5 = 8 px, while 24 dp gives 36.5, which casts to 36.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static String formatDate(String pattern) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Gives the same result as formatDate with the pattern yyyy-MM-dd.
     */
    public static String getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(calendar.getTime());
    }
}
