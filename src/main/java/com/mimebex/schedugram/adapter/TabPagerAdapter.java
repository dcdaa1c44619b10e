package com.mimebex.schedugram.adapter;

import android.support.v4.b.p;
import android.support.v4.b.u;
import android.support.v4.b.y;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragments and titles are matched by index, so both lists must be the same length. The count
 * comes from fragments.
 */
public class TabPagerAdapter extends y {
    List<p> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    u manager;

    public TabPagerAdapter(u fm, List<p> fragments, List<String> titles) {
        super(fm);
        this.manager = fm;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public p a(int position) {
        return fragments.get(position);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public CharSequence c(int position) {
        // Throws if titles is shorter than fragments.
        return titles.get(position);
    }

}
