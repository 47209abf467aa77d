/*
 * Shows a payment screen for one order whose code and price arrive in the host activity's "bundle"
 * extra. Tapping either payment row sets payType and checks only the matching radio button. The
 * pay button starts Alipay through PayDemoActivity.payV2 when payType is 0, and otherwise only
 * shows a toast. The Alipay result comes back to a Handler, which closes the activity on status
 * "9000" and shows a failure toast for any other status.
 */
package com.bradarix.dhz.android.fragment.food;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.pay.alipay.PayDemoActivity;
import com.bradarix.dhz.pay.alipay.PayResult;

import java.util.Map;

public class PayOrderFragment extends BaseFragment {
    int payType = 0;//支付方式 0=支付宝，1=微信支付

    RadioButton rb_alipay, rb_wxpay;

    String order_code;
    float price;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setTitle("支付订单");
        // Without this extra, no click listeners are attached and both radio fields stay null, so
        // nothing on the screen responds.
        Bundle bundle = getActivity().getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            order_code = bundle.getString("order_code");
            price = bundle.getFloat("order_price");
            findView(R.id.ll_alipay).setOnClickListener(this);
            findView(R.id.ll_wxpay).setOnClickListener(this);
            findView(R.id.btn_pay).setOnClickListener(this);

            rb_alipay = (RadioButton) findView(R.id.rb_alipay);
            rb_wxpay = (RadioButton) findView(R.id.rb_wxpay);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_pay;
    }

    @Override
    protected void initClicks(View v) {
        // Each row branch sets both buttons explicitly, so exactly one of them stays checked to
        // match payType.
        switch (v.getId()){
            case R.id.ll_wxpay:
                payType = 1;
                rb_alipay.setChecked(false);
                rb_wxpay.setChecked(true);
                break;
            case R.id.ll_alipay:
                payType = 0;
                rb_alipay.setChecked(true);
                rb_wxpay.setChecked(false);
                break;
            case R.id.btn_pay:
                if (payType == 0) {
                    aliPay();
                } else {
                    showShort("暂未开通微信支付");
                }
                break;
        }
    }

    /**
     * 调起支付宝支付
     */
    private void aliPay() {
        PayDemoActivity.payV2(mActivity, order_code, price, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj is cast unchecked to a String map, and PayResult reads the result status
                // from it.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                // Only an exact "9000" status counts as success, and success finishes the whole
                // host activity, not just this fragment.
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    showShort("支付成功");
                    getActivity().finish();
                } else {
                    showShort("支付失败");
                }
                super.handleMessage(msg);
            }
        });
    }
}
