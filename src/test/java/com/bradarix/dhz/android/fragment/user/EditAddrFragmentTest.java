/*
 * Tests the address editor reached from the address list. It covers adding an address picked from
 * the three-level area picker, the order of validation toasts, a city with no counties, and
 * editing an existing address. Login and typing helpers come from LoginFragmentTest, and results
 * are checked by reading the backend's "addresses" collection through records(). pick() drives the
 * latest dialog through its tagged list views.
 */
package com.bradarix.dhz.android.fragment.user;

import android.view.View;
import android.widget.ListView;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.CommonActivity;
import com.bradarix.dhz.android.entity.UserAddrListBean;
import com.bradarix.dhz.android.fragment.RowScreenTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.bradarix.dhz.android.fragment.user.LoginFragmentTest.logIn;
import static com.bradarix.dhz.android.fragment.user.LoginFragmentTest.newUser;
import static com.bradarix.dhz.android.fragment.user.LoginFragmentTest.press;
import static com.bradarix.dhz.android.fragment.user.LoginFragmentTest.type;
import static com.bradarix.dhz.android.fragment.user.UserAddrListFragmentTest.userWithTwoAddresses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class EditAddrFragmentTest extends RowScreenTest {

    /** Picks in the province/city/county picker the items at these positions and confirms. */
    static void pick(int... positions) {
        // The picker is taken as the latest dialog, so it must be opened just before. positions
        // needs at least three entries or indexing throws ArrayIndexOutOfBoundsException.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            ((ListView) picker.findViewWithTag("options" + (i + 1))).performItemClick(null, positions[i], positions[i]);
        }
        // The view tagged "submit" confirms the three picks.
        picker.findViewWithTag("submit").performClick();
    }

    @Test
    public void addsAnAddressPickedFromTheAreas() {
        // A fresh user keeps the seeded user's addresses untouched and makes this the user's only
        // address.
        String phone = newUser();
        logIn(phone, "123456");
        CommonActivity list = open(UserAddrListFragment.class, null);
        list.findViewById(R.id.btn_addaddr).performClick();
        CommonActivity a = follow(list, EditAddrFragment.class);
        // A null addr_info means new-address mode, which the title below confirms.
        assertNull(a.getIntent().getBundleExtra("bundle").getSerializable("addr_info"));
        assertEquals("新建收货地址", text(a, R.id.bar_title));

        type(a, R.id.et_addr_name, "王五");
        type(a, R.id.et_addr_phone, "13700000003");
        type(a, R.id.et_detail_addr, "人民路3号");
        click(a, R.id.btn_select_addr);
        // Positions 0, 1, 1 choose the first province, its second city and that city's second
        // county, giving the area text asserted next.
        pick(0, 1, 1);
        assertEquals("河南省平顶山市鲁山县", text(a, R.id.edit_addr));
        // press() rather than click(), because this screen already took a click on the area
        // button.
        press(a, R.id.btn_save_addr);
        assertEquals("添加成功", toast());
        assertTrue(a.isFinishing());

        List<JsonObject> mine = records("addresses", "owner", phone);
        assertEquals(1, mine.size());
        JsonObject o = mine.get(0);
        // want and keys pair by index. The single address saved is expected with is_def "1".
        String[] want = {"王五", "13700000003", "人民路3号", "410000", "河南省", "410400", "平顶山市", "410423", "鲁山县", "1"};
        String[] keys = {"name", "phone", "addr", "province_id", "province_name", "city_id", "city_name", "area_id", "area_name", "is_def"};
        for (int i = 0; i < keys.length; i++) {
            // Passing keys[i] as the message names the field that differs.
            assertEquals(keys[i], want[i], o.get(keys[i]).getAsString());
        }
    }

    @Test
    public void asksForNamePhoneDetailAndAreaInTurn() {
        CommonActivity a = open(EditAddrFragment.class, null);
        // The first click on a fresh screen needs no wait; each later one uses press().
        click(a, R.id.btn_save_addr);
        assertEquals("请输入收货人姓名", toast());
        type(a, R.id.et_addr_name, "王五");
        press(a, R.id.btn_save_addr);
        assertEquals("请输入收货人手机", toast());
        type(a, R.id.et_addr_phone, "13700000003");
        press(a, R.id.btn_save_addr);
        assertEquals("请输入收货地址", toast());
        type(a, R.id.et_detail_addr, "人民路3号");
        press(a, R.id.btn_save_addr);
        assertEquals("请选择省市区", toast());
    }

    @Test
    public void picksACityThatHasNoCounties() {
        // The province is appended to "areas", so picker position 3 reaches it only while the seed
        // holds three provinces before it. Its one city has an empty countys list.
        JsonObject gd = LoginFragmentTest.add("areas",
                "{area_name:'广东省', area_code:'440000', citys:[{area_name:'东莞市', area_code:'441900', countys:[]}]}");
        try {
            CommonActivity a = open(EditAddrFragment.class, null);
            click(a, R.id.btn_select_addr);
            pick(3, 0, 0);
            // With no counties, the area text is just province plus city.
            assertEquals("广东省东莞市", text(a, R.id.edit_addr));
        } finally {
            // Removing the added record in finally keeps the areas seed unchanged for other tests
            // even if an assertion fails.
            backend.collection("areas").remove(gd);
        }
    }

    @Test
    public void editSavesTheAddressUnderItsCode() {
        String phone = userWithTwoAddresses();
        CommonActivity list = open(UserAddrListFragment.class, null);
        row(list(list), "李四").findViewById(R.id.edit_addr).performClick();
        CommonActivity a = follow(list, EditAddrFragment.class);
        UserAddrListBean bean = (UserAddrListBean) a.getIntent().getBundleExtra("bundle").getSerializable("addr_info");
        // phone + 2 is string concatenation, e.g. "13900000001" + 2 gives "139000000012", the code
        // of the user's second address.
        assertEquals(phone + 2, bean.getCode());
        assertEquals("编辑收货地址", text(a, R.id.bar_title));
        assertEquals("李四", text(a, R.id.et_addr_name));
        assertEquals("河南省郑州市中原区", text(a, R.id.edit_addr));

        type(a, R.id.et_addr_name, "李四四");
        // click() is enough here: this is the first click on the newly opened editor.
        click(a, R.id.btn_save_addr);
        assertEquals("修改成功", toast());
        assertTrue(a.isFinishing());
        JsonObject o = records("addresses", "code", phone + 2).get(0);
        assertEquals("李四四", o.get("name").getAsString());
        // Changing only the name leaves the stored area_id as it was.
        assertEquals("410102", o.get("area_id").getAsString());
        // The user still has two addresses, so saving an edit updated the record instead of adding
        // one.
        assertEquals(2, records("addresses", "owner", phone).size());
    }
}
