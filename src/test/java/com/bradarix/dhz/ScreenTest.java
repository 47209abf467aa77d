package com.bradarix.dhz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.android.base.CommonActivity;
import com.bradarix.dhz.consts.Constans;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.okhttp.OKHttpClient;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import backend.BackendServer;
import okhttp3.Dispatcher;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: one backend stand-in for the run, screens opened the way FragmentGo opens them,
 * and the main looper run until the requests in flight have answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        if (backend == null) {
            backend = BackendServer.start(0);
            System.setProperty("dhz.host", backend.baseUrl());
        }
        // a test of the client alone may have loaded APPRestClient before the setting was made
        APPRestClient.HOST = backend.baseUrl();
    }

    @Before
    public void loggedOut() {
        Constans.SESSION_ID = "";
    }

    /** Opens a screen in CommonActivity as BaseActivity.FragmentGo does. */
    protected CommonActivity open(Class<? extends BaseFragment> clz, Bundle bundle) {
        Bundle b = bundle == null ? new Bundle() : bundle;
        b.putSerializable("fragment", clz);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class).putExtra("bundle", b);
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the screen that the activity started last with FragmentGo, and checks its class. */
    protected CommonActivity follow(Activity from, Class<? extends BaseFragment> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        assertEquals(expected, intent.getBundleExtra("bundle").getSerializable("fragment"));
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    protected static Fragment screen(CommonActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragments_contain);
    }

    /** Runs the main looper until no request is in flight and nothing is due. */
    protected static void settle() {
        settleRequests();
    }

    public static void settleRequests() {
        Dispatcher dispatcher = OKHttpClient.initClient(null).dispatcher();
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (dispatcher.runningCallsCount() == 0 && shadowOf(getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("requests still running");
    }

    /** Lets BaseFragment's one-click-a-second guard, which reads the real clock, take the next click. */
    protected static void later() {
        try {
            Thread.sleep(1001);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        settle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
