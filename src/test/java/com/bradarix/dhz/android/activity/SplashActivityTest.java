/*
 * Drives SplashActivity under Robolectric's paused main looper and checks its two paths. With both
 * location permissions granted, it waits one second, starts CommonActivity carrying
 * TabContentFragment, and finishes. Without them, it requests the permissions and stays open. Time
 * moves only when a test idles the main looper, so each delay is stepped through explicitly.
 */
package com.bradarix.dhz.android.activity;

import android.content.Intent;

import com.bradarix.dhz.ScreenTest;
import com.bradarix.dhz.android.base.CommonActivity;
import com.bradarix.dhz.android.fragment.tab.TabContentFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends ScreenTest {

    @Test
    public void withLocationOpensTheTabsAfterOneSecond() {
        // The permissions are granted before the activity is built, so they are already held when
        // it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Idling 900 ms and then another 100 ms brackets the one-second delay. Nothing may be
        // started before 1000 ms, and the intent must be there at exactly 1000 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TabContentFragment.class, next.getBundleExtra("bundle").getSerializable("fragment"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutLocationAsksAndStays() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds is well past the one-second delay of the granted case, so the missing
        // navigation here is not just a timing gap.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // the system's permission dialog is the only activity started
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        // Once the permission dialog's intent has been consumed, no second intent remains, so the
        // tab screen was never started.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
