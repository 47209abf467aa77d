/*
 * Shows the user-centre tab, where the profile area, four order-status buttons, an all-orders
 * button and an address button all share one click handler. When the user is logged out, any of
 * these clicks opens the login screen. When logged in, the order buttons open the order list with
 * an order_type code and the address button opens the address list. On every resume while logged
 * in, it shows the stored phone number as the name and fetches order counts to fill the four
 * badges.
 */
package com.bradarix.dhz.android.fragment.tab;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.OrderCntBean;
import com.bradarix.dhz.android.fragment.user.LoginFragment;
import com.bradarix.dhz.android.fragment.user.OrderListFragment;
import com.bradarix.dhz.android.fragment.user.UserAddrListFragment;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;
import com.bradarix.dhz.utils.AUtils;

import java.util.HashMap;
import java.util.Map;

public class MeFragment extends BaseFragment {

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The fragment itself listens to all eight views, and the cover and name are wired only so
        // that a logged-out tap leads to login.
        findView(R.id.me_cover).setOnClickListener(MeFragment.this);
        findView(R.id.me_name).setOnClickListener(MeFragment.this);

        findView(R.id.btn_nopay).setOnClickListener(this);
        findView(R.id.btn_nouse).setOnClickListener(this);
        findView(R.id.btn_nocomment).setOnClickListener(this);
        findView(R.id.btn_refund).setOnClickListener(this);
        findView(R.id.btn_allorder).setOnClickListener(this);

        findView(R.id.btn_useraddr).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_center;
    }

    @Override
    protected void initClicks(View v) {
        // The login check runs before the switch, so cover and name taps, which have no case, open
        // login when logged out and do nothing when logged in.
        if (!isLogin()) {
            mActivity.FragmentGo(LoginFragment.class);
        } else {
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                case R.id.btn_allorder:
                    // Each order button maps to one order_type code: -1, 0, 1, 2 and 4. No button
                    // here passes 3.
                    bundle.putInt("order_type", -1);
                    mActivity.FragmentGo(OrderListFragment.class, bundle);
                    break;
                case R.id.btn_nopay:
                    bundle.putInt("order_type", 0);
                    mActivity.FragmentGo(OrderListFragment.class, bundle);
                    break;
                case R.id.btn_nouse:
                    bundle.putInt("order_type", 1);
                    mActivity.FragmentGo(OrderListFragment.class, bundle);
                    break;
                case R.id.btn_nocomment:
                    bundle.putInt("order_type", 2);
                    mActivity.FragmentGo(OrderListFragment.class, bundle);
                    break;
                case R.id.btn_refund:
                    bundle.putInt("order_type", 4);
                    mActivity.FragmentGo(OrderListFragment.class, bundle);
                    break;
                case R.id.btn_useraddr:
                    mActivity.FragmentGo(UserAddrListFragment.class);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so coming back from login or an order screen refreshes the
        // name and badges. When logged out nothing is cleared, and the last values stay on screen.
        if (isLogin()) {
            //用户订单数量
            getOrderCount();
            // The name field shows the "phone" string stored through AUtils.
            setText(R.id.me_name, AUtils.getString(mActivity,"phone"));
        }
    }

    private void getOrderCount() {
        Map<String, Object> params = new HashMap<>();
        // The count request sends no parameters, and each count comes back as a string that is
        // shown as it is.
        APPRestClient.post(mActivity, "phone_tourist_order/orderCount.do", params, new Callback4OBJ<OrderCntBean>(mActivity, OrderCntBean.class) {
            @Override
            public void onResponse(BaseBean<OrderCntBean> result) {
                OrderCntBean bean = result.getReturn_data();
                // A badge is shown only when its count string is non-empty, and hidden again when a
                // later count comes back empty.
                if (!TextUtils.isEmpty(bean.getNopay())) {
                    setText(R.id.nopay_cnt, bean.getNopay());
                    findView(R.id.nopay_cnt).setVisibility(View.VISIBLE);
                } else {
                    findView(R.id.nopay_cnt).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.getNouse())) {
                    setText(R.id.nouse_cnt, bean.getNouse());
                    findView(R.id.nouse_cnt).setVisibility(View.VISIBLE);
                } else {
                    findView(R.id.nouse_cnt).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.getNocomment())) {
                    setText(R.id.nocomment_cnt, bean.getNocomment());
                    findView(R.id.nocomment_cnt).setVisibility(View.VISIBLE);
                } else {
                    findView(R.id.nocomment_cnt).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.getRefund())) {
                    setText(R.id.refund_cnt, bean.getRefund());
                    findView(R.id.refund_cnt).setVisibility(View.VISIBLE);
                } else {
                    findView(R.id.refund_cnt).setVisibility(View.GONE);
                }
            }

            // A failed count request leaves each badge as it was.
            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }

            @Override
            public void onFinish() {
            }
        });
    }

}
