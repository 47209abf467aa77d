/*
 * Builds SplashActivity as the context and creates the app's custom views directly, or by
 * inflating the hotel order form. Each test then checks them through their child views and by
 * clicking their buttons.
 */
package com.bradarix.dhz.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's own views: NumAddSubView's bounds, SEditText's attributes and the home notice bar's restarts. */
@RunWith(RobolectricTestRunner.class)
public class FormViewsTest {
    private final SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).create().get();

    @Test
    public void numAddSubKeepsTheCountBetweenOneAndTenThousand() {
        NumAddSubView view = new NumAddSubView(activity);
        EditText et = view.findViewById(R.id.et_num);
        // Subtracting at the starting count leaves 1, the lower bound; one add from there gives 2.
        view.findViewById(R.id.btn_sub).performClick();
        assertEquals(1, view.getNum());
        view.findViewById(R.id.btn_add).performClick();
        assertEquals(2, view.getNum());

        et.setText("10000");
        // Adding at 10000 leaves the count at 10000, the upper bound.
        view.findViewById(R.id.btn_add).performClick();
        assertEquals(10000, view.getNum());
        // Leading zeros are stripped as text is set: 007 shows as 7.
        et.setText("007");
        assertEquals("7", et.getText().toString());
        // A cleared field reads as 1, not 0.
        et.setText("");
        assertEquals(1, view.getNum());
        // updateNum writes the count followed by the given unit into the edit view: 1 and 间 give
        // 1间.
        view.updateNum("间");
        assertEquals("1间", ((TextView) view.findViewById(R.id.edit)).getText().toString());
    }

    @Test
    public void noticeBarStartsAgainAndTakesAShorterList() throws InterruptedException {
        VerticalScrollTextView bar = new VerticalScrollTextView(activity);
        bar.setNotices(Arrays.asList("a", "b"));
        bar.start();
        // Starts a second time while running, then swaps in an empty list; after 700 ms of real
        // time the main looper's pending work runs, and the current view must show "" rather than
        // fail on an index.
        bar.start();
        bar.setNotices(Collections.<String>emptyList());
        Thread.sleep(700);
        ShadowLooper.idleMainLooper();
        assertEquals("", ((TextView) bar.getCurrentView()).getText().toString());
        bar.stop();
    }

    @Test
    public void sEditTextReadsItsAttributesFromTheLayout() {
        View form = LayoutInflater.from(activity).inflate(R.layout.hotel_order_info, null);
        SEditText name = form.findViewById(R.id.name);
        SEditText arrival = form.findViewById(R.id.remark);
        EditText nameEdit = name.findViewById(R.id.edit);
        EditText arrivalEdit = arrival.findViewById(R.id.edit);

        assertEquals("入住人", ((TextView) name.findViewById(R.id.label)).getText().toString());
        assertEquals("请输入入住人姓名", nameEdit.getHint().toString());
        assertTrue(nameEdit.isFocusable());
        // Compound drawables are ordered left, top, right, bottom, so index 2 is the right-hand
        // one: the name field has none and is focusable.
        assertNull(nameEdit.getCompoundDrawables()[2]);
        // The remark field, held as arrival, is not focusable and does show a right-hand drawable.
        assertFalse(arrivalEdit.isFocusable());
        assertNotNull(arrivalEdit.getCompoundDrawables()[2]);
    }
}
