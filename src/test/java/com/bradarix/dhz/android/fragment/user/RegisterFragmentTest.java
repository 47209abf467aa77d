/*
 * Drives the screen that both registers a user and changes a password, reaching it from the login
 * screen. Each test types into its fields, presses its buttons, then checks the toasts, whether
 * the screen is finishing and the users records stored by the backend. The SMS code comes from
 * backend.lastCode only after send has been clicked, so that click must come before the code is
 * typed.
 */
package com.bradarix.dhz.android.fragment.user;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.CommonActivity;
import com.bradarix.dhz.android.fragment.RowScreenTest;

import org.junit.Test;

import static com.bradarix.dhz.android.fragment.user.LoginFragmentTest.newPhone;
import static com.bradarix.dhz.android.fragment.user.LoginFragmentTest.newUser;
import static com.bradarix.dhz.android.fragment.user.LoginFragmentTest.press;
import static com.bradarix.dhz.android.fragment.user.LoginFragmentTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegisterFragmentTest extends RowScreenTest {

    /**
     * Reads the pwd column of the first users record with this phone; get(0) throws if no record
     * was stored.
     */
    private String pwdOf(String phone) {
        return records("users", "phone", phone).get(0).get("pwd").getAsString();
    }

    @Test
    public void registersWithTheSmsCode() {
        CommonActivity login = open(LoginFragment.class, null);
        click(login, R.id.btn_register);
        CommonActivity reg = follow(login, RegisterFragment.class);
        // The register button opens the fragment with type 0 in the "bundle" extra; the
        // forget-password button reaches the same fragment under another title.
        assertEquals(0, reg.getIntent().getBundleExtra("bundle").getInt("type"));
        assertEquals("注册用户", text(reg, R.id.bar_title));

        String phone = newPhone();
        type(reg, R.id.et_phone, phone);
        click(reg, R.id.btn_send);
        assertEquals("验证码发送成功", toast());
        // A successful send disables the send button and starts a 60-second countdown on its
        // label.
        assertFalse(reg.findViewById(R.id.btn_send).isEnabled());
        assertEquals("60秒后重新获取", text(reg, R.id.btn_send));

        type(reg, R.id.et_vcode, backend.lastCode(phone));
        type(reg, R.id.et_pwd, "abc123");
        type(reg, R.id.et_cpwd, "abc124");
        press(reg, R.id.btn_regist);
        assertEquals("两次输入的密码不一致", toast());
        assertTrue(records("users", "phone", phone).isEmpty());
        type(reg, R.id.et_cpwd, "abc123");
        press(reg, R.id.btn_regist);
        assertEquals("注册成功", toast());
        assertTrue(reg.isFinishing());
        // The stored pwd is not the typed text but a fixed 32-hex-digit digest, compared as a
        // whole.
        assertEquals("e99a18c428cb38d5f260853678922e03", pwdOf(phone));
    }

    @Test
    public void changesThePasswordOnlyWithTheRightCode() {
        String phone = newUser();
        CommonActivity login = open(LoginFragment.class, null);
        click(login, R.id.btn_forget_pwd);
        CommonActivity reg = follow(login, RegisterFragment.class);
        assertEquals("修改密码", text(reg, R.id.bar_title));

        type(reg, R.id.et_phone, phone);
        click(reg, R.id.btn_send);
        // Local checks run in order: an empty code is refused first, then an empty password, and
        // only then is the request sent.
        press(reg, R.id.btn_regist);
        assertEquals("请输入验证码", toast());
        String code = backend.lastCode(phone);
        // Appending "0" gives a non-empty wrong code that passes the local checks, so the server
        // must reject it and the screen must stay open.
        type(reg, R.id.et_vcode, code + "0");
        press(reg, R.id.btn_regist);
        assertEquals("请输入密码", toast());
        type(reg, R.id.et_pwd, "654321");
        type(reg, R.id.et_cpwd, "654321");
        press(reg, R.id.btn_regist);
        assertEquals("验证码错误或已过期", toast());
        assertFalse(reg.isFinishing());

        type(reg, R.id.et_vcode, code);
        press(reg, R.id.btn_regist);
        assertEquals("修改密码成功", toast());
        assertTrue(reg.isFinishing());
        assertEquals("c33367701511b4f6020ec61ded352059", pwdOf(phone));
    }
}
