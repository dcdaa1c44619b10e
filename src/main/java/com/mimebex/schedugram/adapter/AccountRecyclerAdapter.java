/*
 * Fills a swipe-menu RecyclerView with Account rows, each showing an avatar, a username and a role
 * label. The base SwipeMenuAdapter calls these overrides in turn, and bindHolder uses the context
 * captured when the view was created. The role given to the constructor decides whether rows get
 * member labels and click handlers.
 */
package com.mimebex.schedugram.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.activities.SubMemberActivity;
import com.mimebex.schedugram.database.models.firebase.Account;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

/**
 * Each row is built by onCreateContentView, which inflates the view, then by
 * onCompatCreateViewHolder, which wraps it in a holder, then by onBindViewHolder, which binds it.
 */
public class AccountRecyclerAdapter extends SwipeMenuAdapter {

    /**
     * Held by reference, so changes to the caller's list appear once the adapter is notified.
     */
    private final List<Account> accounts;
    private Context context;
    /**
     * 0 gives the manager and member labelling; any other value labels every row as manager.
     */
    private int role;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder returns an AccountViewHolder for every view type.
        bindHolder((AccountViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View itemView, int viewType) {
        return createHolder(itemView, viewType);
    }

    public AccountRecyclerAdapter(List<Account> accounts, int role) {
        this.accounts = accounts;
        this.role = role;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // The context is captured here, so bindHolder relies on onCreateContentView having run first.
        context = parent.getContext();
        return LayoutInflater.from(context).inflate(R.layout.account_recyclerview_item_layout, parent, false);
    }

    public AccountViewHolder createHolder(View view, int viewType) {
        return new AccountViewHolder(view);
    }

    public void bindHolder(AccountViewHolder holder, int position) {
        // Out-of-range positions are ignored rather than throwing; for example, position 5 on a
        // 5-item list returns and leaves the row as it was.
        if (position < 0 || position >= accounts.size()) {
            return;
        }

        Account account = accounts.get(position);
        holder.avatar.setImageURI(account.profileUrl);
        holder.nameText.setText(account.username);

        // With role 0 the first entry is the manager; other members open their detail screen
        if (role == 0) {
            if (position == 0) {
                holder.roleText.setText(context.getResources().getString(R.string.manager));
                holder.itemView.setOnClickListener(null); // a recycled member view drops its listener
            } else {
                holder.roleText.setText(context.getResources().getString(R.string.member));
                // Only member rows open a detail screen.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SubMemberActivity.class);
                        // The listener captures this row's account at bind time, so a later bind
                        // at another position installs a new listener with that position's
                        // account.
                        intent.putExtra("account", account);
                        context.startActivity(intent);
                    }
                });
            }
        } else {
            // When role is not 0 every row gets the manager label, and this branch assigns no
            // click listener.
            holder.roleText.setText(context.getResources().getString(R.string.manager));
        }
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * Looks up the avatar, name and role views once per created view, so binding only sets their
     * contents.
     */
    class AccountViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatar;
        TextView nameText, roleText;

        AccountViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            roleText = (TextView) itemView.findViewById(R.id.role_tv);
        }
    }

}
