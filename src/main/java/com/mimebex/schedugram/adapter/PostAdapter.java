/*
 * Binds SchedulePostModelNew items into ScheduledPostView rows and handles deleting a post from
 * its row. A delete removes the local row, then the cloud record, then the item from the shown
 * list. It then redraws the list and broadcasts REFRESH_POSTS_MSG_CHANNEL.
 */
package com.mimebex.schedugram.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.activeandroid.query.Select;
import com.google.firebase.database.FirebaseDatabase;
import com.mimebex.schedugram.activities.MainActivity;
import com.mimebex.schedugram.database.models.firebase.SchedulePostModelNew;
import com.mimebex.schedugram.view.ScheduledPostView;

import java.util.List;

/**
 * One ScheduledPostView card per post. The filter says which list is shown, so a deleted post is
 * removed from the matching Firebase branch ("schedule" or "posted").
 */
public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {

    private List<SchedulePostModelNew> posts;
    private Context context;
    /**
     * Stays Scheduled until setPosts supplies another filter, so deletes before then go to the
     * "schedule" branch.
     */
    private MainActivity.PostFilter filter = MainActivity.PostFilter.Scheduled;

    public PostAdapter(List<SchedulePostModelNew> posts, Context context) {
        this.posts = posts;
        this.context = context;
    }

    /**
     * Callers notify the adapter themselves once their list is complete.
     */
    public void setPosts(List<SchedulePostModelNew> posts, MainActivity.PostFilter filter) {
        // Held by reference, so a later deletePost also removes the item from the caller's list.
        this.posts = posts;
        this.filter = filter;
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ScheduledPostView view = new ScheduledPostView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        // The listener is replaced on every bind, so a recycled view always deletes the post it
        // currently shows.
        final SchedulePostModelNew post = posts.get(position);
        // The listener has to be in place before bind, which hands it to the delete button.
        holder.postView.setDeleteBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePost(post);
            }
        });
        holder.postView.bind(post);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return posts == null ? 0 : posts.size();
    }

    private void deletePost(SchedulePostModelNew post) {
        // A post without a postId has no cloud record, so only its own local row is deleted.
        if (post.postId == null) {
            post.delete();
        } else {
            // With a postId, the stored row is looked up by post_id. When no local row exists,
            // only the cloud record is removed.
            SchedulePostModelNew row = new Select()
                    .from(SchedulePostModelNew.class)
                    .where("post_id = ?", post.postId)
                    .executeSingle();
            if (row != null) {
                row.delete();
            }
            // Without a main account id there is no cloud path to remove.
            if (post.mainAccountId != null) {
                FirebaseDatabase.getInstance().getReference().child("posts_record_new").child(post.mainAccountId)
                        .child(filter == MainActivity.PostFilter.Scheduled ? "schedule" : "posted")
                        .child(post.postId).removeValue();
            }
        }
        // Removes by equals, then redraws every row, because the removed position is not tracked.
        posts.remove(post);
        notifyDataSetChanged();
        context.sendBroadcast(new Intent("REFRESH_POSTS_MSG_CHANNEL"));
    }

    public static class PostViewHolder extends RecyclerView.ViewHolder {
        ScheduledPostView postView;

        PostViewHolder(ScheduledPostView itemView) {
            super(itemView);
            postView = itemView;
        }
    }
}
