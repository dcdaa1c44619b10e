/*
 * Draws a thin divider between the items of a RecyclerView and reserves matching space after each
 * item. The constructor reads the theme's list divider drawable once. The orientation field
 * decides two things: how getItemOffsets pads each item, and whether onDraw paints horizontal
 * strips below items or vertical strips to their right. Both must use the same orientation so that
 * each divider is painted into the gap reserved for it.
 */
package com.mimebex.schedugram.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Single-entry attribute array, so the divider ends up at index 0 of the TypedArray built from
     * it.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;

    // 0 = horizontal list, 1 = vertical list
    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        // Index 0 is the only entry of ATTRS.
        divider = a.getDrawable(0);
        // Returns the TypedArray to the framework once the drawable has been read out of it.
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * Accepts only 0 or 1 and throws on anything else, which lets onDraw and getItemOffsets treat
     * any value other than 1 as horizontal.
     */
    public void setOrientation(int orientation) {
        if (orientation != 0 && orientation != 1) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == 1) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Draws a divider below each child of a vertical list.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        // The divider spans the list's content width, inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just below the child's bottom margin. For example, a child bottom of 200 with
            // a margin of 8 and a 2px-high divider gives bounds from top 208 to bottom 210.
            final int top = child.getBottom() + params.bottomMargin;

            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Draws a divider to the right of each child of a horizontal list.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        // The divider spans the list's content height, inside its top and bottom padding.
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            // As wide as the intrinsic width that getItemOffsets reserves.
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Reserves room for the divider after each item.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Vertical lists get a bottom inset of the divider's intrinsic height. Horizontal lists
        // get a right inset of its intrinsic width. itemPosition is not used.
        if (orientation == 1) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
