/*
 * Hosts the app's four bottom tabs: home, guide map, orders and user centre. A radio group maps
 * its buttons to indices 0–3. switchFragment hides all four children in one transaction, then
 * shows the chosen one, adding it to tab_content on first use. The four fragments are created once
 * in initView and kept in fields, so each tab keeps its state across switches.
 */
package com.bradarix.dhz.android.fragment.tab;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.android.fragment.map.GuideFragment;
import com.bradarix.dhz.android.fragment.user.OrderListFragment;

public class TabContentFragment extends BaseFragment {

    private RadioGroup radioGroup;
    private HomeFragment homeFragment;
    private GuideFragment guideFragment;
    private MeFragment meFragment;
    private OrderListFragment orderListFragment;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        radioGroup = (RadioGroup) findView(R.id.tab_group);
        // The listener must be attached before the rb_home toggle at the end of initView, so that
        // the toggle selects the first tab through this path.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Index 2 is the order list and 3 is the user centre, which differs from the order
                // in which the fields are declared. Unknown ids are ignored.
                switch (checkedId) {
                    case R.id.rb_home:
                        switchFragment(0);
                        break;
                    case R.id.rb_guide:
                        switchFragment(1);
                        break;
                    case R.id.rb_order:
                        switchFragment(2);
                        break;
                    case R.id.rb_user:
                        switchFragment(3);
                        break;
                    default:
                        break;
                }
            }
        });

        // All four fragments must exist before the closing toggle fires switchFragment(0), which
        // dereferences them.
        homeFragment = new HomeFragment();//首页
        guideFragment = new GuideFragment();//导游图
        meFragment = new MeFragment();//个人中心
        orderListFragment = new OrderListFragment();//全部订单
        ((RadioButton) radioGroup.findViewById(R.id.rb_home)).toggle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_tab_content;
    }

    @Override
    protected void initClicks(View v) {

    }

    private void switchFragment(int idx) {
        // The hide transaction is committed before the show or add transaction, so every switch
        // makes two commits and the target is hidden, then shown again.
        hideAll();
        if (idx == 0) {//首页
            // A fragment already added is only shown. The first selection adds it to tab_content
            // and shows it in the same transaction, so each one is added at most once.
            if (homeFragment.isAdded()) {
                if (!homeFragment.isVisible()) {
                    getFragmentManager().beginTransaction().show(homeFragment).commit();
                }
            } else {
                getFragmentManager().beginTransaction().add(R.id.tab_content, homeFragment).show(homeFragment).commit();
            }
        } else if (idx == 1) {//导游图
            if (guideFragment.isAdded()) {
                if (!guideFragment.isVisible()) {
                    getFragmentManager().beginTransaction().show(guideFragment).commit();
                }
            } else {
                getFragmentManager().beginTransaction().add(R.id.tab_content, guideFragment).show(guideFragment).commit();
            }
        } else if (idx == 2) {//全部订单
            if (orderListFragment.isAdded()) {
                if (!orderListFragment.isVisible()) {
                    getFragmentManager().beginTransaction().show(orderListFragment).commit();
                }
            } else {
                getFragmentManager().beginTransaction().add(R.id.tab_content, orderListFragment).show(orderListFragment).commit();
            }
        } else if (idx == 3) {//个人中心
            if (meFragment.isAdded()) {
                if (!meFragment.isVisible()) {
                    getFragmentManager().beginTransaction().show(meFragment).commit();
                }
            } else {
                getFragmentManager().beginTransaction().add(R.id.tab_content, meFragment).show(meFragment).commit();
            }
        }
    }

    /**
     * Hides the four tabs in one transaction, skipping any not yet created.
     */
    private void hideAll() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (meFragment != null) {
            transaction.hide(meFragment);
        }
        if (orderListFragment != null) {
            transaction.hide(orderListFragment);
        }
        if (guideFragment != null) {
            transaction.hide(guideFragment);
        }
        transaction.commit();
    }
}
