/*
 * Checks the three-page onboarding pager. Reaching the last page, or tapping the skip view, stores
 * the guide-seen flag and opens login.
 */
package com.evrerio.exam;

import androidx.viewpager.widget.ViewPager;

import com.evrerio.exam.activity.GuideActivity;
import com.evrerio.exam.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void reachingTheLastPageStoresTheFlagAndOpensLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Page two leaves the flag unset; it is written only on reaching the last page.
        assertFalse(Utility.getIsGuide(guide));
        pager.setCurrentItem(2);
        assertTrue(Utility.getIsGuide(guide));
        Support.waitForStarted(LoginActivity.class);
        // The guide finishes itself once it has started login.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theSkipTextOnPageThreeOpensLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_view_pager);
        pager.setCurrentItem(1);
        // With page two current, the pager also keeps the next page built, so the skip view that
        // belongs to the third page can already be found and clicked.
        pager.findViewById(R.id.img_guide_skip3).performClick();
        assertTrue(Utility.getIsGuide(guide));
        Support.waitForStarted(LoginActivity.class);
    }
}
