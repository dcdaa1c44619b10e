/*
 * Runs a four-page introduction in a ViewPager with a row of dot indicators and ends by opening
 * the login screen. initLayout sets the layout without a title bar, and onCreate finds the pager
 * after super.onCreate before setupPages inflates the pages, wraps them in an adapter and listens
 * for page changes. Each page's arrow and button listeners are attached when that page is
 * selected, and the same handler moves the focused dot.
 */
package com.mimebex.schedugram.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mimebex.schedugram.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

  private String rememberNoNoticeKey = "remember_no_notice";
  private List<String> pageTitles = new ArrayList();
  private View helpPage1;
  private View helpPage2;
  private View helpPage3;
  private View helpPage4;
  ViewPager viewPager;
  PagerAdapter pagerAdapter;
  private List<View> pages;
  private List<View> dotViews;
  private int currentPosition;
  /**
   * Holds the index of the dot now drawn as focused. It starts at 0 to match the first dot focused
   * in setupPages.
   */
  private int lastPosition = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    viewPager = (ViewPager) findViewById(R.id.help_viewpager);
    setupPages();
  }

  @Override protected void setupActionBar() {
    // Do nothing
  }

  @Override void initLayout(Bundle savedInstanceState) {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_help);
  }

  private void setupPages() {
    LayoutInflater inflater = getLayoutInflater();
    helpPage1 = inflater.inflate(R.layout.fragment_help1, null);
    helpPage2 = inflater.inflate(R.layout.fragment_help2, null);
    helpPage3 = inflater.inflate(R.layout.fragment_help3, null);
    helpPage4 = inflater.inflate(R.layout.fragment_help4, null);
    pages = new ArrayList<>();

    pages.add(helpPage1);
    pages.add(helpPage2);
    pages.add(helpPage3);
    pages.add(helpPage4);

    // Page 0's start button is wired here because the pager does not report a selection for the
    // page it opens on. Without this, onPageSelected would only wire it after the user came back
    // to page 0.
    helpPage1.findViewById(R.id.help_Start).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        viewPager.setCurrentItem(1);
      }
    });

    dotViews = new ArrayList<>();
    dotViews.add(findViewById(R.id.dot_1));
    dotViews.add(findViewById(R.id.dot_2));
    dotViews.add(findViewById(R.id.dot_3));
    dotViews.add(findViewById(R.id.dot_4));
    dotViews.get(0).setBackgroundResource(R.drawable.dot_focused);

    // Each page is keyed by its position
    pagerAdapter = new PagerAdapter() {

      @Override public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the position boxed as an Integer, so its text parses back to an
        // index. Position 2 gives the key "2", which maps to helpPage3 and matches only that view.
        return view == pages.get(Integer.parseInt(o.toString()));
      }

      @Override public int getCount() {
        return pages.size();
      }

      @Override public void destroyItem(ViewGroup container, int position, Object object) {
        // The pages stay in the list, so this only detaches a view, and instantiateItem can add
        // the same view again later.
        container.removeView(pages.get(position));
      }

      @Override public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return position;
      }

      @Override public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
      }
    };

    viewPager.setAdapter(pagerAdapter);

    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageSelected(int i) {
        // Each offset from the size picks one fixed page. With four pages, 3 is the last, 2 the
        // third, 1 the second and 0 the first. Every visit sets the listeners again, replacing the
        // earlier ones.
        if (i == pages.size() - 1) {
          helpPage4.findViewById(R.id.help_Done).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              startActivity(new Intent(GuideActivity.this, Login2Activity.class));
              // Finishing after login starts takes the guide off the back stack.
              finish();
            }
          });

          helpPage4.findViewById(R.id.left_arrow4).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              viewPager.setCurrentItem(2);
            }
          });
        }

        if (i == pages.size() - 2) {
          helpPage3.findViewById(R.id.left_arrow3).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              viewPager.setCurrentItem(1);
            }
          });

          helpPage3.findViewById(R.id.right_arrow3).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              viewPager.setCurrentItem(3);
            }
          });
        }

        if (i == pages.size() - 3) {
          helpPage2.findViewById(R.id.left_arrow2).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              viewPager.setCurrentItem(0);
            }
          });

          helpPage2.findViewById(R.id.right_arrow2).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              viewPager.setCurrentItem(2);
            }
          });
        }

        if (i == pages.size() - 4) {
          helpPage1.findViewById(R.id.help_Start).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              viewPager.setCurrentItem(1);
            }
          });
        }

        // The previous dot is unfocused before the new one is focused. Moving from page 0 to page
        // 2 resets dot 0, focuses dot 2 and records 2 for the next change.
        dotViews.get(lastPosition).setBackgroundResource(R.drawable.dot_normal);
        dotViews.get(i).setBackgroundResource(R.drawable.dot_focused);
        lastPosition = i;
        currentPosition = i;
      }

      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override public void onPageScrollStateChanged(int state) {
      }
    });
  }
}
