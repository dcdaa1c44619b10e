/*
 * Spinner adapter for SocialAccount items. The closed spinner and each drop-down row are built by
 * the same createView, which shows the avatar, the username, the social id as text and a network
 * icon.
 */
package com.mimebex.schedugram.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.database.models.firebase.SocialAccount;

import java.util.List;

public class AccountSpinnerAdapter extends ArrayAdapter<SocialAccount> {

    private Context context;
    /**
     * Kept next to the list handed to ArrayAdapter so createView can read accounts by position
     * directly.
     */
    private List<SocialAccount> accounts;

    public AccountSpinnerAdapter(Context context, int resource, List<SocialAccount> accounts) {
        super(context, resource, accounts);
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    private View createView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no view is reused
        // between rows.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.spinner_item_account, parent, false);
        SimpleDraweeView avatar = (SimpleDraweeView) view.findViewById(R.id.iv_avatar);
        TextView infoText = (TextView) view.findViewById(R.id.tv_account_info);
        TextView userIdText = (TextView) view.findViewById(R.id.tv_user_id);
        ImageView kindIcon = (ImageView) view.findViewById(R.id.material_drawer_profileKind);

        SocialAccount account = accounts.get(position);

        avatar.setImageURI(account.profileUrl);
        infoText.setText(account.username);
        // String.valueOf turns socialId into text before it is shown.
        userIdText.setText(String.valueOf(account.socialId));

        // An unrecognised socialName leaves the icon background unset; this adapter sets the icon
        // as a background, not as the image resource the other adapters use.
        if (account.socialName.equals("instagram")) {
            kindIcon.setBackgroundResource(R.drawable.imginstagram);
        } else if (account.socialName.equals("twitter")) {
            kindIcon.setBackgroundResource(R.drawable.imgtwitter);
        } else if (account.socialName.equals("facebook")) {
            kindIcon.setBackgroundResource(R.drawable.imgfacebook);
        }
        return view;
    }
}
