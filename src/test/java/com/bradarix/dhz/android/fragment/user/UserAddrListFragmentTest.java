/*
 * Seeds a fresh user with two stored addresses, logs in, and checks the address list screen: row
 * text, the default checkbox, moving the default and deleting a row. Rows are found through the
 * RowScreenTest helpers list, row and shown, and stored data through records. Each click is
 * followed by settle, so the request and its callback have finished before anything is asserted.
 * The class-wide config gives a 1200dp-tall screen.
 */
package com.bradarix.dhz.android.fragment.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.CommonActivity;
import com.bradarix.dhz.android.fragment.RowScreenTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import static com.bradarix.dhz.android.fragment.user.LoginFragmentTest.add;
import static com.bradarix.dhz.android.fragment.user.LoginFragmentTest.logIn;
import static com.bradarix.dhz.android.fragment.user.LoginFragmentTest.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "h1200dp")
public class UserAddrListFragmentTest extends RowScreenTest {

    /** A user of one's own, logged in, with the addresses 张三 (default, code 8xxx1) and 李四 (8xxx2). */
    static String userWithTwoAddresses() {
        // Address codes are the phone with 1 or 2 appended, so isDef(phone + 2) finds 李四's record;
        // only i == 1 gets is_def 1, and the contact phones end in 1 and 2 (13700000001,
        // 13700000002).
        String phone = newUser();
        for (int i = 1; i <= 2; i++) {
            add("addresses", "{code:'" + phone + i + "', owner:'" + phone + "', name:'" + (i == 1 ? "张三" : "李四")
                    + "', phone:'1370000000" + i + "', addr:'中原路" + i + "号', province_id:'410000', province_name:'河南省',"
                    + " city_id:'410100', city_name:'郑州市', area_id:'410102', area_name:'中原区', is_def:" + (i == 1 ? 1 : 0) + "}");
        }
        logIn(phone, "123456");
        return phone;
    }

    /**
     * Returns is_def as text, "1" or "0", from the first addresses record with this code.
     */
    static String isDef(String code) {
        return records("addresses", "code", code).get(0).get("is_def").getAsString();
    }

    @Test
    public void showsTheAddressesAndMovesTheDefault() {
        String phone = userWithTwoAddresses();
        CommonActivity a = open(UserAddrListFragment.class, null);
        assertEquals("收货地址", text(a, R.id.bar_title));
        assertEquals(Arrays.asList("张三", "李四"), shown(list(a), R.id.name));
        View second = row(list(a), "李四");
        assertEquals("13700000002", ((TextView) second.findViewById(R.id.phone)).getText().toString());
        // The address line joins province, city, area and street with no separators: 河南省 + 郑州市 +
        // 中原区 + 中原路2号.
        assertEquals("河南省郑州市中原区中原路2号", ((TextView) second.findViewById(R.id.address)).getText().toString());
        CheckBox def = row(list(a), "张三").findViewById(R.id.set_default_addr);
        assertTrue(def.isChecked());
        // The current default's box is checked and disabled, so clicking it cannot unset the
        // default.
        assertFalse(def.isEnabled());
        assertEquals("默认地址", def.getText().toString());
        CheckBox other = second.findViewById(R.id.set_default_addr);
        assertEquals("设置默认", other.getText().toString());

        // Clicking the other row's box sends a set-default request; afterwards is_def has moved
        // from code 1 to code 2, and the redrawn list disables 李四's box.
        other.performClick();
        settle();
        assertEquals("设置成功", toast());
        assertEquals("1", isDef(phone + 2));
        assertEquals("0", isDef(phone + 1));
        assertFalse(((CheckBox) row(list(a), "李四").findViewById(R.id.set_default_addr)).isEnabled());
    }

    @Test
    public void deleteRemovesTheRowBeforeTellingTheList() {
        String phone = userWithTwoAddresses();
        CommonActivity a = open(UserAddrListFragment.class, null);
        final RecyclerView.Adapter adapter = list(a).getAdapter();
        // A one-element array lets the anonymous observer write the count back; -1 means no
        // removal was ever reported.
        final int[] rowsWhenRemoved = {-1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // Records the adapter's size at the moment the removal is announced: 1 shows the
                // row was already gone from the data, while 2 would mean the list was told first.
                rowsWhenRemoved[0] = adapter.getItemCount();
            }
        });
        row(list(a), "李四").findViewById(R.id.delete_addr).performClick();
        settle();
        assertEquals("删除成功", toast());
        assertEquals(1, rowsWhenRemoved[0]);
        assertTrue(records("addresses", "code", phone + 2).isEmpty());
        assertEquals(Collections.singletonList("张三"), shown(list(a), R.id.name));
    }
}
