package com.bradarix.dhz.android.fragment.food;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradarix.dhz.ScreenTest;
import com.bradarix.dhz.consts.Constans;
import com.google.gson.JsonObject;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the food and hotel screen tests. The screen is tall so that every list row is laid out and bound.
 */
@Config(qualifiers = "w360dp-h3000dp")
public abstract class ShopScreenTest extends ScreenTest {

    /** The texts of every TextView with this id under root, top to bottom. */
    protected static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    protected static List<String> texts(Activity activity, int id) {
        return texts(activity.getWindow().getDecorView(), id);
    }

    /** Taps the list row that shows this text in the view with this id. */
    protected static void tapRow(Activity activity, int id, String text) {
        View v = find(activity.getWindow().getDecorView(), id, text);
        assertNotNull("no row showing " + text, v);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    private static View find(View root, int id, String text) {
        if (root.getId() == id && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), id, text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The bundle of the screen the activity started last (without opening it), after checking its class. */
    protected static Bundle started(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        assertEquals(expected, intent.getBundleExtra("bundle").getSerializable("fragment"));
        return intent.getBundleExtra("bundle");
    }

    /** Logs the seeded user in: a session in the stand-in's state, kept by the app as after doLogin. */
    protected static void login() {
        JsonObject session = new JsonObject();
        session.addProperty("session_id", "test-" + System.nanoTime());
        session.addProperty("phone", "13800000000");
        backend.collection("sessions").add(session);
        Constans.SESSION_ID = session.get("session_id").getAsString();
    }


    /** The order the stand-in keeps under this code. */
    protected static JsonObject order(String code) {
        for (int i = 0; i < backend.collection("orders").size(); i++) {
            JsonObject o = backend.collection("orders").get(i).getAsJsonObject();
            if (o.get("order_code").getAsString().equals(code)) {
                return o;
            }
        }
        throw new AssertionError("no order " + code);
    }

    /** Clicks pay and waits for the result toast (the pay task answers from a worker thread). */
    protected static String pay(Activity activity) {
        int shown = ShadowToast.shownToastCount();
        click(activity, com.bradarix.dhz.R.id.btn_pay);
        for (int i = 0; i < 250 && ShadowToast.shownToastCount() == shown; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idle();
        }
        return toast();
    }
}
