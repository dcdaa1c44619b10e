// Stand-in for recyclerview-swipe's older SwipeMenuAdapter: a row is made in two steps,
// onCreateContentView() inflates the row's content view and onCompatCreateViewHolder() makes its
// holder. recyclerview-swipe 1.1.4's SwipeMenuRecyclerView wraps any adapter's rows in its swipe
// layout itself, so this base only joins the two steps into onCreateViewHolder.
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class SwipeMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Inflates the content view of a row. */
    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    /** Makes the holder for a row's view. */
    public abstract RecyclerView.ViewHolder onCompatCreateViewHolder(View itemView, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCompatCreateViewHolder(onCreateContentView(parent, viewType), viewType);
    }
}
