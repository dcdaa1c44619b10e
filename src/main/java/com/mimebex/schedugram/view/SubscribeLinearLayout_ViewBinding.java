/*
 * ButterKnife binding for SubscribeLinearLayout. The constructor looks up each annotated child by
 * id and assigns it to the target's field, and unbind sets those fields back to null. Each lookup
 * throws if the view is missing or has a different type, naming the field in the message.
 */
package com.mimebex.schedugram.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mimebex.schedugram.R;

public class SubscribeLinearLayout_ViewBinding implements Unbinder {
    private SubscribeLinearLayout target;

    public SubscribeLinearLayout_ViewBinding(SubscribeLinearLayout target, View source) {
        this.target = target;

        target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_mon, "field 'mContainerLayout'", LinearLayout.class);
        target.mSubContainerLayout = Utils.findRequiredViewAsType(source, R.id.sub_container_mon, "field 'mSubContainerLayout'", LinearLayout.class);
        target.mMonthTv = Utils.findRequiredViewAsType(source, R.id._12_tv, "field 'mMonthTv'", TextView.class);
        target.mMonthsTv = Utils.findRequiredViewAsType(source, R.id.months_tv, "field 'mMonthsTv'", TextView.class);
        target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'mPriceTv'", TextView.class);
    }

    @Override
    public void unbind() {
        SubscribeLinearLayout target = this.target;
        // unbind works only once; a second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a repeated unbind hits the check above.
        this.target = null;

        target.mContainerLayout = null;
        target.mSubContainerLayout = null;
        target.mMonthTv = null;
        target.mMonthsTv = null;
        target.mPriceTv = null;
    }
}
