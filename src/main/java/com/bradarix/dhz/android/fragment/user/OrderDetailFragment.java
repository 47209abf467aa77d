/*
 * Shows one order's details. initView reads the order code from the host activity's intent bundle.
 * getOrder then posts to the order-list endpoint with no parameters and scans the returned orders
 * for that code. Each match goes to showOrder with the list's small_img prefix. showOrder fills
 * the shop name, a state label and the order number, then rebuilds the item rows. Nothing is shown
 * if the bundle is missing or no order matches.
 */
package com.bradarix.dhz.android.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.OrderListBean;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;
import com.bradarix.dhz.utils.image.ImageLoaderUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情: 没有单独的详情接口, 和订单列表一样取 orderList.do, 显示订单号相同的那一单
 */
public class OrderDetailFragment extends BaseFragment {

    /**
     * Set from the intent bundle before getOrder runs; the response callback compares each
     * returned order code against it.
     */
    String orderCode;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setTitle("订单详情");
        // The bundle comes from the activity's intent, not from the fragment's arguments, so the
        // screen needs to be opened with a "bundle" extra that carries "order_code".
        Bundle bundle = getActivity().getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            orderCode = bundle.getString("order_code");
            getOrder();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_detail_fragment;
    }

    @Override
    protected void initClicks(View view) {
    }

    /**
     * 获取订单
     */
    private void getOrder() {
        Map<String, Object> map = new HashMap<>();
        // The request map is empty, so the whole order list comes back and the filtering happens
        // here on the client.
        APPRestClient.post(mActivity, "phone_tourist_order/orderList.do", map, new Callback4OBJ<OrderListBean>(mActivity, OrderListBean.class) {
            @Override
            public void onResponse(BaseBean<OrderListBean> result) {
                OrderListBean bean = result.getReturn_data();
                // Every order whose code equals orderCode is shown. If codes repeat, each later
                // match overwrites the same views, so the last one wins.
                for (OrderListBean.OrderArrayBean data : bean.getOrderArray()) {
                    if (data.getOrder_code().equals(orderCode)) {
                        showOrder(bean.getSmall_img(), data);
                    }
                }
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

    private void showOrder(String smallImg, OrderListBean.OrderArrayBean data) {
        setText(R.id.order_shopname, data.getShop_name());
        String ordState = "";
        // Any state outside the six listed codes leaves ordState empty, so the status view is set
        // to blank rather than left unchanged.
        switch (data.getState()) { //订单状态：0 待付款，1 待使用，2 已使用，3 部分使用，4 已退款，99 已取消
            case 0:
                ordState = "待付款";
                break;
            case 1:
                ordState = "待使用";
                break;
            case 2:
                ordState = "已使用";
                break;
            case 3:
                ordState = "部分使用";
                break;
            case 4:
                ordState = "已退款";
                break;
            case 99:
                ordState = "已取消";
                break;
        }
        setText(R.id.order_status, ordState);
        setText(R.id.order_code, "订单号：" + data.getOrder_code());
        LinearLayout layout = findView(R.id.order_items_layout);
        // Clearing first stops rows from an earlier showOrder call from piling up, because
        // showOrder can run more than once per response.
        layout.removeAllViews();
        for (OrderListBean.OrderDetailsBean detail : data.getOrderDetails()) {
            // Inflating with the layout as parent but not attached gives the row the layout's
            // params; the row is added only after it is filled.
            View items = LayoutInflater.from(mActivity).inflate(R.layout.order_items, layout, false);
            ImageView img = items.findViewById(R.id.order_goods_img);
            // Icon paths are relative and the list-level small_img is prepended. For example,
            // prefix "/img/" plus icon "a.png" loads "/img/a.png".
            ImageLoaderUtil.DownLoadPic(mActivity, smallImg + detail.getIcon(), img);
            TextView title = items.findViewById(R.id.order_goods_title);
            TextView subtitle = items.findViewById(R.id.order_goods_subtitle);
            TextView cnt = items.findViewById(R.id.order_goods_count);
            TextView price = items.findViewById(R.id.order_goods_price);
            title.setText(detail.getTitle());
            subtitle.setText(detail.getSubtitle());
            cnt.setText("x" + detail.getNum());
            price.setText("¥" + detail.getSale_price());
            layout.addView(items);
        }
    }
}
