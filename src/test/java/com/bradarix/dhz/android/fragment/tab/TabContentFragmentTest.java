package com.bradarix.dhz.android.fragment.tab;

import android.support.v4.app.Fragment;

import com.bradarix.dhz.R;
import com.bradarix.dhz.ScreenTest;
import com.bradarix.dhz.android.base.CommonActivity;
import com.bradarix.dhz.android.fragment.map.GuideFragment;
import com.bradarix.dhz.android.fragment.user.OrderListFragment;

import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Checks that the four tab buttons switch which fragment is visible, and that going back to home
 * shows the very same fragment instance. shown() is also used by HomeFragmentTest to reach the
 * visible tab.
 */
public class TabContentFragmentTest extends ScreenTest {

    /** The one tab shown; fails when two are. */
    static Fragment shown(CommonActivity tabs) {
        // TabContentFragment is skipped because it is the visible container itself. The result is
        // null when no tab is visible, and assertNull fails as soon as a second visible tab is
        // found.
        Fragment only = null;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof TabContentFragment) && f.isVisible()) {
                assertNull("two tabs shown", only);
                only = f;
            }
        }
        return only;
    }

    @Test
    public void tabsSwitchAndKeepTheirScreens() {
        CommonActivity tabs = open(TabContentFragment.class, null);
        Fragment home = shown(tabs);
        assertTrue(home instanceof HomeFragment);

        click(tabs, R.id.rb_guide);
        assertTrue(shown(tabs) instanceof GuideFragment);
        click(tabs, R.id.rb_order);
        assertTrue(shown(tabs) instanceof OrderListFragment);
        click(tabs, R.id.rb_user);
        assertTrue(shown(tabs) instanceof MeFragment);

        click(tabs, R.id.rb_home);
        // assertSame rather than assertEquals proves the home fragment was kept, not recreated,
        // while other tabs were shown.
        assertSame(home, shown(tabs));
    }
}
