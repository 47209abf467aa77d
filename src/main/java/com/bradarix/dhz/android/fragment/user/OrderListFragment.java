/*
 * Shows the signed-in user's orders in one vertical list, filtered by a status tab. Each row
 * offers pay, cancel or refund depending on the order's state. The chosen tab is kept in
 * orderType. Changing the tab calls refresh(), which, like onResume, posts that filter to the
 * order-list endpoint. The response is stored in bean before the adapter is notified, so row
 * binding can put bean's small-image path in front of each item icon. Cancel and refund requests
 * use the same REST client, and each callback ends the pull-to-refresh state in onFinish.
 */
package com.bradarix.dhz.android.fragment.user;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.svlayout.SvLayoutAdapter;
import com.bradarix.dhz.android.base.svlayout.SvLayoutFragment;
import com.bradarix.dhz.android.base.svlayout.SvLayoutViewHolder;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.OrderListBean;
import com.bradarix.dhz.android.fragment.food.PayOrderFragment;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;
import com.bradarix.dhz.utils.DialogUtils;
import com.bradarix.dhz.utils.image.ImageLoaderUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单页面
 */
public class OrderListFragment extends SvLayoutFragment {


    /**
     * Sent as the "state" filter. 99 means all orders and is also the fallback when the bundle has
     * no "order_type".
     */
    int orderType = 99; // 0 待付款，1 待使用，2 已使用，4 退款，99 全部
    SvLayoutAdapter orderAdapter;
    /**
     * Holds the last order-list response. Its small-image prefix is read while rows are bound, so
     * it has to be set before the adapter is notified.
     */
    OrderListBean bean;

    @Override
    protected void initView() {
        setTitle("我的订单");
        // All setup below, including the tab listener, runs only when the launching intent carries
        // a "bundle" extra.
        Bundle bundle = getActivity().getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            orderType = bundle.getInt("order_type", 99);
            // Opening the login screen does not stop setup; the tabs are still configured
            // underneath.
            if(!isLogin()){
                mActivity.FragmentGo(LoginFragment.class);
            }
            RadioGroup orderGroup = findView(R.id.order_group);
            // Pre-checks the tab that matches the requested type; for example, order_type 4 checks
            // the refund tab and any unlisted value checks "all". This runs before the listener is
            // attached, so it does not trigger a refresh.
            switch (orderType){
                case 0:
                    RadioButton checkBtn = findView(R.id.rb_order_nopay);
                    checkBtn.setChecked(true);
                    break;
                case 1:
                    checkBtn = findView(R.id.rb_order_nouse);
                    checkBtn.setChecked(true);
                    break;
                case 2:
                    checkBtn = findView(R.id.rb_order_nocomment);
                    checkBtn.setChecked(true);
                    break;
                case 4:
                    checkBtn = findView(R.id.rb_order_refund);
                    checkBtn.setChecked(true);
                    break;
                default:
                    checkBtn = findView(R.id.rb_order_all);
                    checkBtn.setChecked(true);
                    break;
            }
            orderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Maps the checked tab back to a state code. An unmatched id leaves orderType
                    // as it was but still refreshes.
                    switch (checkedId){
                        case R.id.rb_order_all:
                            orderType = 99;
                            break;
                        case R.id.rb_order_nopay:
                            orderType = 0;
                            break;
                        case R.id.rb_order_nouse:
                            orderType = 1;
                            break;
                        case R.id.rb_order_nocomment:
                            orderType = 2;
                            break;
                        case R.id.rb_order_refund:
                            orderType = 4;
                            break;
                    }
                    refresh();
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_list_fragment;
    }

    @Override
    protected void addAdapters() {
        adapters.add(getOrderAdapter(mActivity));
    }

    private SvLayoutAdapter getOrderAdapter(Context context) {

        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // Leaves a gap of 20 between order cards.
        linearLayoutHelper.setDividerHeight(20);

        orderAdapter = new SvLayoutAdapter<OrderListBean.OrderArrayBean>(context, linearLayoutHelper, R.layout.item_order) {
            @Override
            protected void convert(SvLayoutViewHolder holder, OrderListBean.OrderArrayBean data, final int position) {
                holder.setText(R.id.order_shopname,data.getShop_name());
                String ordState = "";
                // Hides all three action buttons first because a holder can be rebound to an order
                // in a different state. The switch then shows only the buttons that apply.
                holder.getView(R.id.btn_order_pay).setVisibility(View.GONE);
                holder.getView(R.id.btn_order_cancel).setVisibility(View.GONE);
                holder.getView(R.id.btn_order_refund).setVisibility(View.GONE);
                // State 0 gets pay and cancel, and state 1 gets refund. States 2, 3, 4 and 99 only
                // get a label, and an unlisted state leaves the label empty.
                switch (data.getState()){ //订单状态：0 待付款，1 待使用，2 已使用，3 部分使用，4 已退款，99 已取消
                    case 0:
                        ordState = "待付款";
                        holder.getView(R.id.btn_order_pay).setVisibility(View.VISIBLE);
                        holder.getView(R.id.btn_order_cancel).setVisibility(View.VISIBLE);
                        holder.setOnClick(R.id.btn_order_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancelOrder(data);
                            }
                        });
                        holder.setOnClick(R.id.btn_order_pay, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payOrder(data);
                            }
                        });
                        break;
                    case 1:
                        ordState = "待使用";
                        holder.getView(R.id.btn_order_refund).setVisibility(View.VISIBLE);
                        holder.setOnClick(R.id.btn_order_refund, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitOrderRefund(data);
                            }
                        });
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
                holder.setText(R.id.order_status,ordState);
                holder.setText(R.id.order_code,"订单号："+data.getOrder_code());
                LinearLayout layout = holder.getView(R.id.order_items_layout);
                // Cleared on every bind so that rebinding does not add a second set of item rows.
                layout.removeAllViews();
                for (int i = 0; i < data.getOrderDetails().size(); i++) {
                    // Each order detail gets a newly inflated row, so no click listener carries
                    // over from an earlier bind.
                    View items = LayoutInflater.from(mActivity).inflate(R.layout.order_items,null);
                    ImageView img = items.findViewById(R.id.order_goods_img);
                    // The icon URL is the response-wide small-image prefix from bean followed by
                    // this item's icon path.
                    ImageLoaderUtil.DownLoadPic(mActivity,bean.getSmall_img() + data.getOrderDetails().get(i).getIcon(),img);
                    TextView title = items.findViewById(R.id.order_goods_title);
                    TextView subtitle = items.findViewById(R.id.order_goods_subtitle);
                    TextView cnt = items.findViewById(R.id.order_goods_count);
                    TextView price = items.findViewById(R.id.order_goods_price);
                    title.setText(data.getOrderDetails().get(i).getTitle());
                    subtitle.setText(data.getOrderDetails().get(i).getSubtitle());
                    cnt.setText("x"+data.getOrderDetails().get(i).getNum());
                    price.setText("¥"+data.getOrderDetails().get(i).getSale_price());
                    // Item rows open the order detail only for states 1, 2, 3, 4 and 99. State 0
                    // and any unlisted state get no handler, which leaves the pay and cancel
                    // buttons as that row's only actions.
                    switch (data.getState()){
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 99:
                            items.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("order_code",data.getOrder_code());
                                    mActivity.FragmentGo(OrderDetailFragment.class,bundle);
                                }
                            });
                            break;
                    }
                    layout.addView(items);
                }
            }
        };

        return orderAdapter;
    }


    /**
     * 取消订单
     */
    private void cancelOrder(OrderListBean.OrderArrayBean bean) {
        // The cancel request is built and posted inside the dialog's click listener, so nothing is
        // sent until that listener fires.
        DialogUtils.showNormalDialog(mActivity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, Object> map = new HashMap<>();
                map.put("order_type", bean.getOrder_type());
                map.put("order_code", bean.getOrder_code());
                APPRestClient.post(mActivity, "phone_tourist_order/cancle_order.do", map, new Callback4OBJ<Object>(mActivity, Object.class) {
                    @Override
                    public void onResponse(BaseBean<Object> result) {
                        DialogUtils.showPayDialog(mActivity, "取消成功", "", null, null);
                        // Reloads with the current tab so the cancelled order's new state shows in
                        // the list.
                        refresh();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        showShort(errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        // Ends the pull-to-refresh indicator whether the call succeeded or failed.
                        svLayout.refreshComplete();
                    }
                });
            }
        });
    }

    /**
     * 支付订单
     */
    private void payOrder(OrderListBean.OrderArrayBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("order_code",bean.getOrder_code());
        // The total arrives as a string and is parsed to a float for the payment screen; for
        // example, "12.50" becomes 12.5f.
        bundle.putFloat("order_price",Float.parseFloat(bean.getTotal()));
        mActivity.FragmentGo(PayOrderFragment.class,bundle);
    }

    /**
     * 申请退款
     */
    private void submitOrderRefund(OrderListBean.OrderArrayBean bean) {
        Map<String, Object> map = new HashMap<>();
        map.put("order_type", bean.getOrder_type());
        map.put("order_id", "");
        map.put("order_code", bean.getOrder_code());
        map.put("remark", "不想买了");
        map.put("refund_money", bean.getTotal());
        // The refund quantity comes from the first order detail only, while the refund amount is
        // the whole order total.
        map.put("quantity", bean.getOrderDetails().get(0).getNum());
        APPRestClient.post(mActivity, "phone_tourist_order/ask_for_refund", map, new Callback4OBJ<Object>(mActivity, Object.class) {
            @Override
            public void onResponse(BaseBean<Object> result) {
                // Unlike cancel, success here does not reload the list, so the row keeps its state
                // until the next refresh or resume.
                DialogUtils.showPayDialog(mActivity, "退款成功", "您的订单已申请退款，请耐心等耐审核，我们会在1-3个工作日内处理！\n", null, null);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                showShort(errorMsg);
            }

            @Override
            public void onFinish() {
                svLayout.refreshComplete();
            }
        });
    }

    /**
     * 获取订单列表
     */
    private void getOrderList() {
        Map<String, Object> map = new HashMap<>();
        // Every value given to orderType is non-negative, so "state" is always sent; for example,
        // the "all" tab posts state=99.
        if (orderType >= 0) {
            map.put("state", orderType);
        }
        APPRestClient.post(mActivity, false,"phone_tourist_order/orderList.do", map, new Callback4OBJ<OrderListBean>(mActivity, OrderListBean.class) {
            @Override
            public void onResponse(BaseBean<OrderListBean> result) {
                // Stored first because convert() reads bean for the image prefix while notifyData
                // rebinds the rows.
                bean = result.getReturn_data();
                notifyData(orderAdapter, bean.getOrderArray());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                showShort(errorMsg);
            }

            @Override
            public void onFinish() {
                svLayout.refreshComplete();
            }
        });
    }

    @Override
    protected void refresh() {
        getOrderList();
    }

    /**
     * No paging is done; each refresh replaces the whole list.
     */
    @Override
    protected void loadMore() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment becomes visible, such as after returning from payment or
        // order detail, so changes made there show up.
        getOrderList();
    }
}
