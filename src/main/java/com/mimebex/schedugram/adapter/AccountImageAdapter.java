/*
 * Shows one avatar and one network icon per SocialAccount, reusing row views through a holder kept
 * in each view's tag. getView marks the row at selectedPosition as selected and picks the icon
 * from the account's socialName.
 */
package com.mimebex.schedugram.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.database.models.firebase.SocialAccount;

import java.util.List;

public class AccountImageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SocialAccount> accounts;
    private Context context;
    /**
     * -1 means no row is selected; nothing in this class changes it, so every row is shown
     * unselected.
     */
    private int selectedPosition = -1;


    public AccountImageAdapter(Context context, List<SocialAccount> accounts) {
        this.context = context;
        this.accounts = accounts;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the account, so callers must look up the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder = null;
        // A view is inflated only when none is supplied for reuse; otherwise the holder in its tag
        // is reused and the findViewById lookups are skipped.
        if (convertView == null) {
            holder = new ImageViewHolder();
            convertView = inflater.inflate(R.layout.account_item_image, null);
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
            holder.kindIcon = (ImageView) convertView.findViewById(R.id.material_drawer_profileKind);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        // Selection is set on every bind because a reused view may still carry the state of
        // another position.
        if (position == selectedPosition) {
            convertView.setSelected(true);
        } else {
            convertView.setSelected(false);
        }

        SocialAccount account = accounts.get(position);

        holder.avatar.setImageURI(account.profileUrl);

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
            // Any other socialName, for example "linkedin", gets the Instagram icon.
            default:
                holder.kindIcon.setImageResource(R.drawable.imginstagram);
                break;
        }
        return convertView;
    }

    private static class ImageViewHolder {

        private SimpleDraweeView avatar;
        private ImageView kindIcon;
    }

}
