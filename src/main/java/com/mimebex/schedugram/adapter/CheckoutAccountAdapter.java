/*
 * Shows social accounts as checkable rows for picking accounts: checked rows are shown in full
 * colour with a check mark, and unchecked rows are dimmed. The constructor works out each
 * position's starting state by matching socialId against the already selected accounts. It stores
 * the result in a static SparseBooleanArray, which callers read through getCheckedStates and which
 * getView checks on every bind.
 */
package com.mimebex.schedugram.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.database.models.firebase.SocialAccount;

import java.util.List;

public class CheckoutAccountAdapter extends BaseAdapter {

    private List<SocialAccount> accounts;
    private Context context;
    /**
     * Static, so each new adapter replaces the array, and getCheckedStates returns the states of
     * the most recently built adapter.
     */
    private static SparseBooleanArray checkedStates;
    private LayoutInflater inflater = null;

    public CheckoutAccountAdapter(List<SocialAccount> accounts, Context context, List<SocialAccount> selectedAccounts) {
        this.accounts = accounts;
        this.context = context;

        inflater = LayoutInflater.from(context);
        // The capacity matches the list size, and each position gets an explicit false before
        // matching.
        checkedStates = new SparseBooleanArray(accounts.size());
        for (int i = 0; i < accounts.size(); i++) {
            checkedStates.put(i,false);
            // Compares every account with every selected one, so 4 accounts and 3 selected make 12
            // socialId checks; a position becomes true if any selected account has the same
            // socialId, and a repeat match only sets true again.
            for (int j = 0; j < selectedAccounts.size(); j++) {
                if(accounts.get(i).socialId.equals(selectedAccounts.get(j).socialId)){
                    checkedStates.put(i,true);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the live array, so a caller that flips a position changes what getView shows on the
     * next bind.
     */
    public static SparseBooleanArray getCheckedStates() {
        return checkedStates;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckoutViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.account_item_checkout, null);
            holder = new CheckoutViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CheckoutViewHolder) convertView.getTag();
        }

        SocialAccount account = accounts.get(position);

        holder.getAvatar().setImageURI(account.profileUrl);
        holder.infoText.setText(account.username);

        // Both branches set the check icon, the colour filter and the text colour, so a reused row
        // never keeps the look of its previous position.
        if (checkedStates.get(position)) {
            holder.getCheckIcon().setVisibility(View.VISIBLE);
            // A transparent filter clears any dimming that an unselected bind left on a reused
            // avatar.
            holder.getAvatar().setColorFilter(Color.TRANSPARENT);
            holder.getInfoText().setTextColor(context.getResources().getColor(R.color.my_black));
        } else {
            // Dim the avatar of accounts that are not selected
            holder.getCheckIcon().setVisibility(View.GONE);
            holder.getAvatar().setColorFilter(0x99000000);
            holder.getInfoText().setTextColor(context.getResources().getColor(R.color.my_gray));
        }

        switch (account.socialName) {
            case "twitter":
                holder.kindIcon.setImageResource(R.drawable.imgtwitter);
                break;
            case "facebook":
                holder.kindIcon.setImageResource(R.drawable.imgfacebook);
                break;
            case "instagram":
                holder.kindIcon.setImageResource(R.drawable.imginstagram);
                break;
            default:
                holder.kindIcon.setImageResource(R.drawable.imginstagram);
                break;
        }
        return convertView;
    }

    /**
     * Extends RecyclerView.ViewHolder only to hold the row's views; here it is kept in a view tag
     * by a list-style adapter, not managed by a RecyclerView.
     */
    public class CheckoutViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        ImageView checkIcon;
        ImageView kindIcon;
        TextView infoText;

        public ImageView getCheckIcon() {
            return checkIcon;
        }

        public SimpleDraweeView getAvatar() {
            return avatar;
        }

        public TextView getInfoText() {
            return infoText;
        }

        public CheckoutViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
            kindIcon = (ImageView) itemView.findViewById(R.id.material_drawer_profileKind);
            infoText = (TextView) itemView.findViewById(R.id.tv_account_info);
            checkIcon = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}
