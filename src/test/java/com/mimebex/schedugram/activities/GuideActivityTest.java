/*
 * Walks GuideActivity's four-page ViewPager with its arrow and start buttons and one direct page
 * change. After each move it checks that the current page and the single focused dot agree. It
 * then checks that Done finishes the guide and opens Login2Activity with its Google, Facebook and
 * Twitter sign-in buttons visible. Each tap is followed by idling the main looper, so page changes
 * and dot updates posted by the views have run before the next check.
 */
package com.mimebex.schedugram.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mimebex.schedugram.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void arrowsAndSwipesMoveThroughThePagesAndDoneOpensSignIn() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.help_viewpager);
        assertPage(guide, pager, 0);

        tap(guide, R.id.help_Start);
        assertPage(guide, pager, 1);
        tap(guide, R.id.right_arrow2);
        assertPage(guide, pager, 2);
        tap(guide, R.id.left_arrow3);
        assertPage(guide, pager, 1);
        // Setting the item directly takes the place of a swipe; the dots must follow it just as
        // they follow the arrows.
        pager.setCurrentItem(3);  // a swipe to the last page
        ShadowLooper.idleMainLooper();
        assertPage(guide, pager, 3);
        tap(guide, R.id.left_arrow4);
        assertPage(guide, pager, 2);
        // There is no page check after this tap; Done is tapped next.
        tap(guide, R.id.right_arrow3);
        tap(guide, R.id.help_Done);

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(Login2Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        Login2Activity signIn = Robolectric.buildActivity(Login2Activity.class, next).setup().get();
        for (int id : new int[] {R.id.google_auth, R.id.fb_auth, R.id.twitter_auth}) {
            assertEquals(View.VISIBLE, signIn.findViewById(id).getVisibility());
        }
    }

    private static void tap(GuideActivity guide, int id) {
        guide.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Dot i must be focused only when i equals the page; for page 2, dot_3 is focused and dots 1,
     * 2 and 4 are normal. getCreatedFromResId tells which drawable resource each background came
     * from.
     */
    private static void assertPage(GuideActivity guide, ViewPager pager, int page) {
        assertEquals(page, pager.getCurrentItem());
        int[] dots = {R.id.dot_1, R.id.dot_2, R.id.dot_3, R.id.dot_4};
        for (int i = 0; i < dots.length; i++) {
            int expected = i == page ? R.drawable.dot_focused : R.drawable.dot_normal;
            assertEquals(expected, shadowOf(guide.findViewById(dots[i]).getBackground()).getCreatedFromResId());
        }
    }
}
