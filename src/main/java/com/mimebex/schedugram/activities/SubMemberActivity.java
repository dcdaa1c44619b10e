/*
 * Builds two PostListFragments for the same account and pages them with a ViewPager linked to the
 * tabs. The two fragments are created identically, so the only difference between the tabs is that
 * selecting the second one calls loadScheduledPosts on that fragment.
 */
package com.mimebex.schedugram.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.mimebex.schedugram.R;
import com.mimebex.schedugram.adapter.TabPagerAdapter;
import com.mimebex.schedugram.database.models.firebase.Account;
import com.mimebex.schedugram.fragments.PostListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A team member's posts (the "account" extra): posted ones on the first tab, scheduled ones on the
 * second, loaded when that tab is opened.
 */
public class SubMemberActivity extends BaseActivity implements PostListFragment.OnPostListListener {

    /**
     * Kept so the page listener can reach the second fragment.
     */
    private PostListFragment scheduledFragment;

    @Override
    void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sub_member);
        // The extra must be present; without it account is null and the next line throws.
        Account account = getIntent().getParcelableExtra("account");
        setTitle(account.username);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(PostListFragment.newInstance(account));
        // The order of this list must match the titles list and the index checked in
        // onPageSelected.
        scheduledFragment = PostListFragment.newInstance(account);
        fragments.add(scheduledFragment);
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.tab_posted));
        titles.add(getString(R.string.tab_scheduled));

        ViewPager viewPager = (ViewPager) findViewById(R.id.member_viewpager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Index 1 is scheduledFragment. The listener is not called for the first page
                // shown, and each time this tab is selected again the posts reload.
                if (position == 1) {
                    scheduledFragment.loadScheduledPosts();
                }
            }
        });
        ((TabLayout) findViewById(R.id.member_tabs)).setupWithViewPager(viewPager);
    }
}
