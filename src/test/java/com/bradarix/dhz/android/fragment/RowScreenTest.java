package com.bradarix.dhz.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradarix.dhz.R;
import com.bradarix.dhz.ScreenTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the home menu screens' tests: rows of a list, views by their text, the stand-in's records. */
public abstract class RowScreenTest extends ScreenTest {

    /** The list of a list screen (SvLayout's RecyclerView). */
    protected static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.can_content_view);
    }

    /** The texts of the views with this id in the rows laid out, top to bottom. */
    protected static List<String> shown(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** The first text view under root that shows exactly this text. */
    protected static TextView byText(View root, String text) {
        TextView found = find(root, text);
        assertNotNull("nothing shows " + text, found);
        return found;
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The row of the list that shows this text. */
    protected static View row(RecyclerView list, String text) {
        View v = byText(list, text);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }


    /** The bundle of the screen the activity started last with FragmentGo, checking its class. */
    protected static Bundle started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        Bundle b = intent.getBundleExtra("bundle");
        assertEquals(screen, b.getSerializable("fragment"));
        return b;
    }

    /** The stand-in's records of a collection whose key has this value (all records when key is null). */
    protected static List<JsonObject> records(String collection, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : backend.collection(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (key == null || (o.has(key) && value.equals(o.get(key).getAsString()))) {
                out.add(o);
            }
        }
        return out;
    }

    protected static List<String> values(List<JsonObject> records, String field) {
        List<String> out = new ArrayList<>();
        for (JsonObject o : records) {
            out.add(o.get(field).getAsString());
        }
        return out;
    }
}
