/*
 * Provides an order form for one goods item passed in through the activity's intent bundle. A
 * quantity stepper recomputes the total price on each change. Submitting checks the name and phone
 * fields, then either sends the user to login or posts the order. After a successful order it
 * opens the payment screen with the returned order code and the computed total.
 */
package com.bradarix.dhz.android.fragment.food;

import android.os.Bundle;
import android.view.View;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.GoodsDetailBean;
import com.bradarix.dhz.android.entity.TicketDetailBean;
import com.bradarix.dhz.android.fragment.user.LoginFragment;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;
import com.bradarix.dhz.views.NumAddSubView;

import java.util.HashMap;
import java.util.Map;

public class FoodOrdInfoSubmitFragment extends BaseFragment {
    GoodsDetailBean.GoodsInfoBean bean;
    private NumAddSubView numAddSubView;
    /**
     * Recomputed on every quantity change, then sent to the server and on to the payment screen as
     * is.
     */
    private float totalPrice = 0;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setTitle("提交订单");
        Bundle bundle = getActivity().getIntent().getBundleExtra("bundle");
        // Without a bundle, no listener, click handler or title is set, and numAddSubView and bean
        // stay null.
        if (bundle != null) {
            bean = (GoodsDetailBean.GoodsInfoBean) bundle.getSerializable("goods_info");
            numAddSubView = findView(R.id.num_add_sub);
            numAddSubView.setOnNumChangeListener(new NumAddSubView.NumChangeListener() {
                @Override
                public void onNumChange() {
                    getTotalPrice();
                }
            });
            setOnClick(R.id.btn_suborder, this);
            setText(R.id.goods_title, bean.getTitle());
            // Called once here so the total shows before the user touches the stepper.
            getTotalPrice();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.food_order_info;
    }

    @Override
    protected void initClicks(View v) {
        switch (v.getId()) {
            case R.id.btn_suborder://提交订单
                // Checks run in order: name, phone, then login. A user who is not logged in is
                // sent to LoginFragment without submitting and has to tap submit again.
                if (isNull(getSEText(R.id.name))) {
                    showShort("请输入联系人姓名");
                    return;
                }
                if (isNull(getSEText(R.id.phone))) {
                    showShort("请输入联系人手机");
                    return;
                }
                if (!isLogin()) {
                    mActivity.FragmentGo(LoginFragment.class);
                } else {
                    submitFoodOrder();
                }
                break;

            default:
                break;

        }
    }

    private void submitFoodOrder() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "1");
        map.put("goods_id", bean.getGoods_id());
        map.put("mobilephone", getSEText(R.id.phone));
        map.put("num", numAddSubView.getNum());
        map.put("totalPrice", totalPrice);
        map.put("buyer", getSEText(R.id.name));
        map.put("remark", getEText(R.id.remark));
        map.put("app_type", "3");
        APPRestClient.post(mActivity, "phone_tourist_pay/ecOrder.do", map, new Callback4OBJ<TicketDetailBean>(mActivity, TicketDetailBean.class) {

            @Override
            public void onResponse(BaseBean<TicketDetailBean> result) {
                Bundle bundle = new Bundle();
                // The order code is read from the result wrapper itself, not from getReturn_data.
                bundle.putString("order_code", result.getOrder_code());
                bundle.putFloat("order_price", totalPrice);
                mActivity.FragmentGo(PayOrderFragment.class, bundle);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                showShort(errorMsg);
            }

            @Override
            public void onFinish() {

            }
        });
    }


    private void getTotalPrice() {
        numAddSubView.updateNum("份");
        int num = numAddSubView.getNum();
        // sale_price is a string parsed with Double.parseDouble, which throws
        // NumberFormatException on non-numeric text. For example, "25.5" times 2 gives 51.0, which
        // is shown as "51.0" through R.string.price.
        totalPrice = (float) (Double.parseDouble(bean.getSale_price()) * num) ;
        setResStrText(R.string.price, R.id.total_price, "" + totalPrice);
    }
}
