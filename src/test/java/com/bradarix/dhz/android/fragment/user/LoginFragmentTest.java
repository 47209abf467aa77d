/*
 * Tests login and also serves as the shared toolkit for the user-screen tests. logIn() drives the
 * real login form, newUser() and add() insert records into backend collections, and type() and
 * press() fill fields and click. The login test checks the session record in the backend, the
 * stored phone and nickname, and the form filled in on the next open. It also checks that the
 * password is not found among the "dhz_shared" SharedPreferences values, even after a plain value
 * has been written there.
 */
package com.bradarix.dhz.android.fragment.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.CommonActivity;
import com.bradarix.dhz.android.fragment.RowScreenTest;
import com.bradarix.dhz.consts.Constans;
import com.bradarix.dhz.utils.AUtils;
import com.bradarix.dhz.utils.SharedPreferenceUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collection;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Login, plus the helpers of the user screens' tests (logIn() may be used by any screen test). */
public class LoginFragmentTest extends RowScreenTest {
    /**
     * The seeded user's phone, also imported by OrderListFragmentTest.
     */
    static final String PHONE = "13800000000";

    /** Logs the seeded user 13800000000 / 123456 in through LoginFragment; returns Constans.SESSION_ID. */
    public static String logIn() {
        return logIn(PHONE, "123456");
    }

    public static String logIn(String phone, String pwd) {
        Bundle b = new Bundle();
        b.putSerializable("fragment", LoginFragment.class);
        CommonActivity login = Robolectric.buildActivity(CommonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class).putExtra("bundle", b)).setup().get();
        settle();
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_pwd, pwd);
        click(login, R.id.btn_login);
        // The failure message includes the latest toast, which tells why the login was refused.
        assertTrue("login failed: " + toast(), login.isFinishing());
        // Returns whatever session id the login left in the static Constans.SESSION_ID.
        return Constans.SESSION_ID;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A further click on the same screen: BaseFragment takes one click a second by the real clock. */
    static void press(Activity a, int id) {
        later();
        click(a, id);
    }

    static String newPhone() {
        // "139" plus eight zero-padded random digits, e.g. nextInt returning 42 gives
        // "13900000042": always 11 digits.
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** A user of the stand-in of one's own (password 123456), so that changes leave the seeded user alone. */
    static String newUser() {
        String phone = newPhone();
        // The phone doubles as the nickname. pwd is stored exactly as written here.
        add("users", "{phone:'" + phone + "', pwd:'e10adc3949ba59abbe56e057f20f883e', nickname:'" + phone + "'}");
        return phone;
    }

    static JsonObject add(String collection, String json) {
        // JsonParser.parseString parses leniently, which is what lets the callers' single-quoted
        // strings and unquoted keys through.
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        backend.collection(collection).add(o);
        return o;
    }

    @Test
    public void logsInStoresTheUserAndFillsTheFormNextTime() {
        String sid = logIn();
        // The session record found by the returned id must belong to the seeded phone.
        assertEquals(PHONE, records("sessions", "session_id", sid).get(0).get("phone").getAsString());
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(PHONE, AUtils.getString(ctx, "phone"));
        assertEquals("游客小明", AUtils.getString(ctx, "nickname"));

        CommonActivity again = open(LoginFragment.class, null);
        assertEquals("登录", text(again, R.id.bar_title));
        // On the next open the phone field is filled in from what was stored.
        assertEquals(PHONE, text(again, R.id.login_phone));
        assertFalse(stored().contains("123456")); // the password is not kept in plain text
        // With SESSION_ID reset, finishing can only come from the filled-in form logging in again.
        Constans.SESSION_ID = "";
        click(again, R.id.btn_login); // the form as filled logs in again
        assertTrue(toast(), again.isFinishing());

        // Writes the password in plain text under "pwd"; opening the login screen must leave no
        // stored value equal to it, and logging in must still work.
        SharedPreferenceUtil.setInfoToShared("pwd", "123456"); // as an earlier version kept it
        CommonActivity old = open(LoginFragment.class, null);
        assertFalse(stored().contains("123456"));
        click(old, R.id.btn_login);
        assertTrue(toast(), old.isFinishing());
    }

    private static Collection<?> stored() {
        // Reads every value stored in "dhz_shared". contains() compares whole values, so a value
        // that merely includes "123456" inside a longer string would not match.
        return RuntimeEnvironment.getApplication().getSharedPreferences("dhz_shared", Context.MODE_PRIVATE).getAll().values();
    }

    @Test
    public void refusesEmptyFieldsAndAWrongPassword() {
        CommonActivity login = open(LoginFragment.class, null);
        // Validation is checked in order: phone, then password, then the password's correctness.
        // press() spaces out the repeat clicks.
        click(login, R.id.btn_login);
        assertEquals("请输入手机号码", toast());
        type(login, R.id.login_phone, PHONE);
        press(login, R.id.btn_login);
        assertEquals("请输入密码", toast());
        type(login, R.id.login_pwd, "654321");
        press(login, R.id.btn_login);
        assertEquals("密码错误", toast());
        assertFalse(login.isFinishing());
        // A refused login leaves SESSION_ID as the empty string.
        assertEquals("", Constans.SESSION_ID);
    }
}
