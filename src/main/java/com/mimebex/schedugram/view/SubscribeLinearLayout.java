/*
 * Subscription option tile that shows a month count and a price taken from XML attributes, with
 * separate selected and unselected looks. The constructor inflates the layout into itself and
 * binds the child views with ButterKnife. It then reads the months and price attributes and fills
 * the labels. Owners switch the tile's look with setSelectedState and setUnselectedState.
 */
package com.mimebex.schedugram.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mimebex.schedugram.R;

public class SubscribeLinearLayout extends LinearLayout {

    @BindView(R.id.months_tv)
    TextView mMonthsTv;

    @BindView(R.id.container_mon)
    LinearLayout mContainerLayout;

    @BindView(R.id.sub_container_mon)
    LinearLayout mSubContainerLayout;

    @BindView(R.id.price_tv)
    TextView mPriceTv;

    /**
     * Shows the month count. mMonthsTv is a separate label that is only recolored.
     */
    @BindView(R.id._12_tv)
    TextView mMonthTv;

    /**
     * Stays 0 if the months attribute is not set, and price stays null, because the loop below
     * visits only attributes present in the TypedArray.
     */
    private int months;
    private String price;

    public SubscribeLinearLayout(Context context) {
        this(context, null);
    }

    public SubscribeLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscribeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.subscribe_linearlayout, this, true);
        // Must run before updateLabels, which writes to the bound views.
        ButterKnife.bind(this, view);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, com.mimebex.schedugram.R.styleable.SubscribeLinearLayout, defStyleAttr, 0);
        // getIndexCount and getIndex iterate only attributes that have values, so unset attributes
        // keep the field defaults.
        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.SubscribeLinearLayout_months:
                    months = a.getInt(attr,1);
                    break;
                case R.styleable.SubscribeLinearLayout_price:
                    price = a.getString(attr);
                    break;
                default:
                    break;
            }
        }
        // Recycled once both values have been copied into fields.
        a.recycle();
        updateLabels();
    }

    private void updateLabels() {
        mMonthTv.setText(String.valueOf(months));
        mPriceTv.setText(price);
    }

    public void setSelectedState() {
        // Selected look: highlighted container, a filled inner background, and white price text.
        mContainerLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_buy_coin_item_selected));
        mSubContainerLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_subscribe_sub_container));
        mMonthTv.setTextColor(getResources().getColor(R.color.subscribe_selected_color));
        mMonthsTv.setTextColor(getResources().getColor(R.color.subscribe_selected_color));
        mPriceTv.setTextColor(getResources().getColor(R.color.md_white_1000));
    }

    public void setUnselectedState() {
        mContainerLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_buy_coin_item));
        // The unselected look removes the inner background entirely.
        mSubContainerLayout.setBackgroundDrawable(null);
        mMonthTv.setTextColor(getResources().getColor(R.color.subscribe_unselected_color));
        mMonthsTv.setTextColor(getResources().getColor(R.color.subscribe_unselected_color));
        mPriceTv.setTextColor(getResources().getColor(R.color.subscribe_money_color));
    }

}
