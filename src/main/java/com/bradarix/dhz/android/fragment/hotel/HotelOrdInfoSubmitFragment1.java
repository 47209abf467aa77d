/*
 * Hotel room order form: it reads the goods and shop objects from the host activity's intent,
 * loads per-day stock and prices, lets the user pick check-in and check-out dates on a popup month
 * calendar, and posts the order before opening the payment screen. getMonDateList turns the stock
 * response into allDateList, a flat grid whose itemType marks check-in (1) and check-out (2).
 * update() copies the chosen dates into the order fields and rebuilds chooseDateList, days and
 * dayPrice from those marks. getTotalPrice multiplies dayPrice by the room count. The three popups
 * share the mPopupWindow field.
 */
package com.bradarix.dhz.android.fragment.hotel;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradarix.basic.android.recycleview.BaseRecycleAdapter;
import com.bradarix.basic.android.recycleview.SWLViewHolder;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.BaseListBean;
import com.bradarix.dhz.android.entity.GoodsListBean;
import com.bradarix.dhz.android.entity.ShopDetailsBean;
import com.bradarix.dhz.android.entity.TicketDateBean;
import com.bradarix.dhz.android.entity.TicketDetailBean;
import com.bradarix.dhz.android.fragment.food.PayOrderFragment;
import com.bradarix.dhz.android.fragment.user.LoginFragment;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4LIST;
import com.bradarix.dhz.service.callback.Callback4OBJ;
import com.bradarix.dhz.utils.AUtils;
import com.bradarix.dhz.views.NumAddSubView;
import com.bradarix.dhz.views.SEditText;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日历选择酒店
 */
public class HotelOrdInfoSubmitFragment1 extends BaseFragment {

    private GoodsListBean.ListBean bean;
    private ShopDetailsBean shopBean;
    /**
     * Last value from getTotalPrice (dayPrice times room count); it is both posted with the order
     * and passed to the payment screen.
     */
    private float totalPrice = 0;
    /**
     * Sum of sale_price over chooseDateList, rebuilt in update(); it stays 0 until the stock list
     * has been loaded.
     */
    private float dayPrice = 0;

    private NumAddSubView numAddSubView;


    @Override
    protected int getLayoutId() {
        return R.layout.hotel_order_info;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setTitle("提交订单");
        // The goods and shop objects arrive in a Bundle stored under the "bundle" extra of the
        // hosting activity's intent.
        Bundle bundle = getActivity().getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            bean = (GoodsListBean.ListBean) bundle.getSerializable("goods_info");
            shopBean = (ShopDetailsBean) bundle.getSerializable("shop_info");
        } else {
            // Without the bundle nothing below runs, so no listeners are bound and bean stays
            // null.
            return;
        }

        // The stock response handler calls getMonDateList, which reads checkinBean and
        // checkoutBean; those are assigned further down, so the response must be handled after
        // initView returns.
        getHotelDate();
        numAddSubView = (NumAddSubView) findView(R.id.num_add_sub);
        numAddSubView.setLabel("房间数量");
        numAddSubView.setOnNumChangeListener(new NumAddSubView.NumChangeListener() {
            @Override
            public void onNumChange() {
                // A room-count change reprices with the current dayPrice; the dates are not
                // re-read.
                getTotalPrice();
            }
        });
        st_remark = (SEditText) findView(R.id.remark);
        st_remark.setROnclick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRemarkPop();
            }
        });

        setOnClick(R.id.btn_select_date, this);
        setOnClick(R.id.btn_suborder, this);
        findView(R.id.btn_call).setOnClickListener(this);
        setText(R.id.order_ticket_subtitle, bean.getSub_title());
        setText(R.id.order_ticket_name, bean.getTitle());
        findView(R.id.btn_mx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDetailPop();
            }
        });
        // The default stay is tonight, leaving tomorrow. These date strings are matched with
        // equals against the stock entries' use_date in getMonDateList, so both must come out in
        // the same format for the marks to land.
        checkinBean = new TicketDateBean(0);
        checkoutBean = new TicketDateBean(0);

        Calendar curTime = Calendar.getInstance();
        checkinBean.setUse_date(AUtils.getDate(curTime.getTime()));
        curTime.add(Calendar.DAY_OF_MONTH, 1);
        checkoutBean.setUse_date(AUtils.getDate(curTime.getTime()));
        // allDateList is still empty here, so update() leaves chooseDateList empty and days and
        // dayPrice at 0 until the stock list arrives.
        update();
        getTotalPrice();
    }


    /**
     * Shared by the detail, remark and calendar popups; each show method replaces it, and the
     * dismiss calls in click handlers act on whatever popup it holds at click time.
     */
    PopupWindow mPopupWindow;

    private void showDetailPop() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_hotel_detail, null);

        final RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.date_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        // Same sum as dayPrice, taken from chooseDateList as it stands when the popup opens; for
        // nights at 200 and 250 it shows ￥450.0.
        float tprice = 0;
        for (int i = 0; i < chooseDateList.size(); i++) {
            tprice = AUtils.add(Float.parseFloat(chooseDateList.get(i).getSale_price()), (tprice));
        }
        TextView tPrice = (TextView) contentView.findViewById(R.id.tprice);
        tPrice.setText("￥" + tprice);
        recyclerView.setAdapter(new BaseRecycleAdapter(mActivity, chooseDateList) {
            @Override
            protected int getItemLayoutId() {
                return R.layout.item_hotel_detail;
            }

            @Override
            public void convert(SWLViewHolder holder, int position) {
                holder.setText(R.id.item_date, chooseDateList.get(position).getUse_date());
                holder.setText(R.id.item_price, "￥" + chooseDateList.get(position).getSale_price());
            }
        });
        mPopupWindow = new PopupWindow(mActivity);
        // More than six nightly rows cap the popup at 60% of the screen height so the list
        // scrolls; six or fewer wrap their content.
        if (chooseDateList.size() > 6) {
            mPopupWindow.setHeight((int) (AUtils.getScreenHeight(mActivity) * 0.6));
        } else {
            mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }

        mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.pop_bottom_anim);
        // tmbg is an overlay shown behind the popup and hidden again in the dismiss listener.
        findView(R.id.tmbg).setVisibility(View.VISIBLE);
        // The y offset is the combined height of ll and line, so the popup sits above them; the
        // heights are read at tap time, after layout.
        mPopupWindow.showAtLocation((View) findView(R.id.line), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (findView(R.id.ll).getHeight() + findView(R.id.line).getHeight()));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                findView(R.id.tmbg).setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initClicks(View v) {
        switch (v.getId()) {
            case R.id.btn_select_date:
                showMonCalendar();
                break;
            case R.id.btn_suborder:
                // Checks run in order (name, phone, login) and the first failure stops the submit;
                // a user sent to login must tap submit again afterwards.
                if (isNull(getSEText(R.id.name))) {
                    showShort("请输入联系人姓名");
                } else if (isNull(getSEText(R.id.phone))) {
                    showShort("请输入联系人手机");
                } else if (!isLogin()) {
                    mActivity.FragmentGo(LoginFragment.class);
                } else {
                    submitHotelOrder();
                }
                break;
            case R.id.btn_call:
                // The phone number comes from the shop object passed in the intent bundle.
                if (TextUtils.isEmpty(shopBean.getShop_info().getContact_tel())) {
                    showShort("暂无酒店电话");
                } else {
                    AUtils.PhoneCall(mActivity, shopBean.getShop_info().getContact_tel());
                }
                break;
        }
    }

    private void showRemarkPop() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_radiogroup, null);

        RadioGroup group = (RadioGroup) contentView.findViewById(R.id.group);
        final List<String> remarkList = new ArrayList<>();
        remarkList.add("18:00之前");
        remarkList.add("21:00之前");
        remarkList.add("23:59之前");
        remarkList.add("次日凌晨6:00之前");

        for (int i = 0; i < remarkList.size(); i++) {
            final RadioButton radioButton = new RadioButton(mActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            radioButton.setLayoutParams(params);
            // The same padding is used on left and right, and on top and bottom.
            int paddingleft = getResources().getDimensionPixelOffset(R.dimen.size20px);
            int paddingtop = getResources().getDimensionPixelOffset(R.dimen.size25px);
            radioButton.setPadding(paddingleft, paddingtop, paddingleft, paddingtop);
            // Passing 0 removes the radio circle; the right-hand chk_qa drawable with a colour
            // state list shows the choice instead.
            radioButton.setButtonDrawable(0);
            radioButton.setTextSize(14);
            radioButton.setGravity(Gravity.CENTER_VERTICAL);
            radioButton.setTextColor(getResources().getColorStateList(R.color.chk_textcolor));
            Drawable right = mActivity.getResources().getDrawable(R.drawable.chk_qa);
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            radioButton.setCompoundDrawables(null, null, right, null);

            // Only an exact text match preselects an option, so a remark that differs from all
            // four leaves none checked.
            if (st_remark.getEText().equals(remarkList.get(i))) {
                radioButton.setChecked(true);
            }
            radioButton.setText(remarkList.get(i));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Choosing an option overwrites the remark field with that text and closes the
                    // popup.
                    st_remark.setEdit("" + radioButton.getText());
                    mPopupWindow.dismiss();
                }
            });
            group.addView(radioButton);
        }
        mPopupWindow = new PopupWindow(mActivity);
        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AUtils.setBackgroundAlpha(mActivity, 1.0f);
            }
        });
        mPopupWindow.setAnimationStyle(R.style.pop_bottom_anim);
        // The activity is dimmed to half alpha while the popup is open; the dismiss listener
        // restores full alpha.
        AUtils.setBackgroundAlpha(mActivity, 0.5f);
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * checkin_time, checkout_time and use_date are written only by update(), so they hold the
     * dates last confirmed there, not taps still pending in the calendar.
     */
    String checkin_time;
    String checkout_time;
    private String use_date;

    SEditText st_remark;

    private void submitHotelOrder() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "1");
        map.put("goods_id", bean.getGoods_id());
        map.put("mobilephone", getSEText(R.id.phone));
        map.put("app_type", "3");
        map.put("num", numAddSubView.getNum());
        // The price is the one computed on the device by getTotalPrice, not a value read back from
        // the server.
        map.put("totalPrice", totalPrice);
        map.put("expect_checkin_time", use_date);
        map.put("buyer", getSEText(R.id.name));
        // Number of charged nights as counted by update().
        map.put("days", days);
        map.put("remark", st_remark.getEText());
        map.put("checkin_time", checkin_time);
        map.put("checkout_time", checkout_time);

        APPRestClient.post(mActivity, "phone_tourist_pay/ecOrder.do", map, new Callback4OBJ<TicketDetailBean>(mActivity, TicketDetailBean.class) {
            @Override
            public void onResponse(BaseBean<TicketDetailBean> result) {
                Bundle bundle = new Bundle();
                // The payment screen receives the server's order code together with the locally
                // computed totalPrice.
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

    private void getHotelDate() {
        Map<String, Object> map = new HashMap<>();
        map.put("goods_id", bean.getGoods_id());
        APPRestClient.post(mActivity, "phone_tourist_goods/GoodsDayStock", map, new Callback4LIST<TicketDateBean>(mActivity, TicketDateBean.class) {
            @Override
            public void onResponse(BaseListBean<TicketDateBean> result) {
                // The grid is built first, then update() rebuilds chooseDateList from the marks
                // getMonDateList placed on the default dates, which gives the first real days and
                // price.
                getMonDateList(result.getReturn_data());
                update();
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

    /**
     * Copies the chosen dates into the order fields and labels, rebuilds chooseDateList from the
     * marks in allDateList and takes the night count and nightly sum from it.
     */
    private void update() {
        String select_checkin_time = checkinBean.getUse_date();
        String select_checkout_time = checkoutBean.getUse_date();
        checkin_time = select_checkin_time;
        checkout_time = select_checkout_time;
        use_date = select_checkin_time;
        setText(R.id.tv_sdate, select_checkin_time);
        setText(R.id.tv_edate, select_checkout_time);
        // The check-in cell and the cells strictly between check-in and check-out, as convert
        // highlights them, whether drawn or not; the check-out day is not charged.
        chooseDateList.clear();
        for (TicketDateBean d : allDateList) {
            if (d.getDateType() == 2 && !AUtils.beforeToday(d.getUse_date()) && (d.getItemType() == 1
                    || AUtils.afterAndBefore(d.getUse_date(), checkinBean.getUse_date(), checkoutBean.getUse_date()))) {
                chooseDateList.add(d);
            }
        }
        // With check-in on the 5th and check-out on the 8th, the 5th, 6th and 7th match, so days
        // is 3; past cells are left out by the beforeToday test.
        days = chooseDateList.size();

        dayPrice = 0;
        for (int i = 0; i < chooseDateList.size(); i++) {
            dayPrice = AUtils.add(Float.parseFloat(chooseDateList.get(i).getSale_price()), (dayPrice));
        }
        // getMon's result serves as a Calendar.MONTH index in getMonDateList, so adding 1 gives
        // the month number as written.
        setText(R.id.order_ticket_use_days, (AUtils.getMon(select_checkin_time) + 1) + "月" + AUtils.getDay(select_checkin_time) + "日入住，"
                + (AUtils.getMon(select_checkout_time) + 1) + "月" + AUtils.getDay(select_checkout_time) + "日离开");
        setText(R.id.order_ticket_use_date, (AUtils.getMon(select_checkin_time) + 1) + "月" + AUtils.getDay(select_checkin_time) + "日当日使用有效");

        setText(R.id.tv_edate, select_checkout_time);

        setText(R.id.tv_edate, select_checkout_time);
        setText(R.id.tv_edate, select_checkout_time);

        // dayPrice has just changed, so the total is recomputed with the current room count.
        getTotalPrice();
    }

    private void getTotalPrice() {
        numAddSubView.updateNum("间");
        int num = numAddSubView.getNum();
        // Both operands go through their decimal strings, so the product is exact in decimal
        // before it is turned back into a float: dayPrice 199.9 and 3 rooms give 599.7.
        BigDecimal b1 = new BigDecimal("" + dayPrice);
        BigDecimal b2 = new BigDecimal("" + num);
        totalPrice = b1.multiply(b2).floatValue();
        setResStrText(R.string.price, R.id.total_price, "" + totalPrice);
    }

    /**
     * checkinBean is the list cell object itself after a calendar tap, so mark changes on that
     * cell are seen through it; checkoutBean comes from clone().
     */
    TicketDateBean checkinBean;
    TicketDateBean checkoutBean;
    /**
     * The initial 1 is overwritten by the update() call in initView, which sets 0 until stock is
     * loaded.
     */
    int days = 1;

    String select_date;

    /**
     * True means the next calendar tap picks a check-in date; false means it picks the check-out.
     */
    boolean isFirst = true;


    public void showMonCalendar() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_calendar_ticket, null);

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.date_list);

        // Seven columns, one per weekday starting on Sunday, matching the padding cells
        // getMonDateList inserts.
        GridLayoutManager manager = new GridLayoutManager(mActivity, 7);
        // month headers span the whole row
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Month headers take a whole row so each month starts on a fresh line; padding and
                // day cells take one column.
                return allDateList.get(position).getDateType() == 1 ? 7 : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        select_date = use_date;
        contentView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A check-in tap blanks the check-out date until the second tap picks one.
                if (TextUtils.isEmpty(checkoutBean.getUse_date())) {
                    showShort("请选择离开日期");
                    return;
                }
                // update() rebuilds chooseDateList from the marks, so it prices exactly the
                // highlighted nights.
                update();
                mPopupWindow.dismiss();
            }
        });

        // The adapter binds allDateList directly, so marks set on its elements appear after
        // notifyDataSetChanged.
        recyclerView.setAdapter(new BaseRecycleAdapter(mActivity, allDateList) {
            @Override
            protected int getItemLayoutId() {
                return R.layout.item_scalendar;
            }

            @Override
            public void convert(SWLViewHolder holder, final int position) {
                final TicketDateBean dateBean = allDateList.get(position);

                // Every branch resets the click listener, background, visibility and colours,
                // because view holders are recycled and any property left unset would keep a
                // previous cell's look.
                if (dateBean.getDateType() == 1) {
                    holder.itemView.setOnClickListener(null);
                    holder.itemView.setBackgroundColor(Color.WHITE);
                    holder.getView(R.id.price).setVisibility(View.GONE);
                    holder.getView(R.id.day).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.day)).setTextColor(getResources().getColorStateList(R.color.text_gray));
                    ((TextView) holder.getView(R.id.price)).setTextColor(getResources().getColorStateList(R.color.black));

                    // M holds the 0-based month stored by getMonDateList, hence the +1.
                    holder.setText(R.id.day, dateBean.getY() + "年" + (dateBean.getM() + 1) + "月");

                } else if (dateBean.getDateType() == 2) {
                    holder.itemView.setOnClickListener(null);
                    holder.itemView.setBackgroundColor(Color.WHITE);
                    holder.getView(R.id.price).setVisibility(View.VISIBLE);
                    holder.getView(R.id.day).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.price)).setTextColor(getResources().getColorStateList(R.color.black));
                    ((TextView) holder.getView(R.id.day)).setTextColor(getResources().getColorStateList(R.color.text_gray));
                    holder.setText(R.id.day, "" + dateBean.getD());


                    // Days before today are shown grey with no price and take no taps.
                    if (!AUtils.beforeToday(dateBean.getUse_date())) {
                        holder.itemView.setBackgroundColor(Color.WHITE);
                        holder.getView(R.id.price).setVisibility(View.VISIBLE);
                        holder.getView(R.id.day).setVisibility(View.VISIBLE);
                        holder.setText(R.id.price, "¥" + dateBean.getSale_price());

                        ((TextView) holder.getView(R.id.price)).setTextColor(getResources().getColorStateList(R.color.black));
                        ((TextView) holder.getView(R.id.day)).setTextColor(getResources().getColorStateList(R.color.black));

                        // Endpoint cells show a label in place of the day number and a solid fill;
                        // cells strictly between use a separate fill colour.
                        if (dateBean.getItemType() == 1) {
                            holder.getView(R.id.price).setVisibility(View.VISIBLE);
                            holder.getView(R.id.day).setVisibility(View.VISIBLE);
                            holder.itemView.setBackgroundColor(Color.parseColor("#2cb92d"));
                            ((TextView) holder.getView(R.id.price)).setTextColor(getResources().getColorStateList(R.color.white));
                            ((TextView) holder.getView(R.id.day)).setTextColor(getResources().getColorStateList(R.color.white));
                            holder.setText(R.id.day, "入住");
                        } else if (dateBean.getItemType() == 2) {
                            holder.setText(R.id.day, "离开");
                            holder.getView(R.id.price).setVisibility(View.VISIBLE);
                            holder.getView(R.id.day).setVisibility(View.VISIBLE);
                            holder.itemView.setBackgroundColor(Color.parseColor("#2cb92d"));
                            ((TextView) holder.getView(R.id.price)).setTextColor(getResources().getColorStateList(R.color.white));
                            ((TextView) holder.getView(R.id.day)).setTextColor(getResources().getColorStateList(R.color.white));
                        } else if (AUtils.afterAndBefore(dateBean.getUse_date(), checkinBean.getUse_date(), checkoutBean.getUse_date())) {
                            holder.getView(R.id.price).setVisibility(View.VISIBLE);
                            holder.getView(R.id.day).setVisibility(View.VISIBLE);
                            ((TextView) holder.getView(R.id.price)).setTextColor(getResources().getColorStateList(R.color.white));
                            ((TextView) holder.getView(R.id.day)).setTextColor(getResources().getColorStateList(R.color.white));
                            holder.itemView.setBackgroundColor(Color.parseColor("#7f2cb92d"));
                        } else {
                            holder.itemView.setBackgroundColor(Color.WHITE);
                            holder.getView(R.id.price).setVisibility(View.VISIBLE);
                            holder.getView(R.id.day).setVisibility(View.VISIBLE);
                            ((TextView) holder.getView(R.id.price)).setTextColor(getResources().getColorStateList(R.color.black));
                            ((TextView) holder.getView(R.id.day)).setTextColor(getResources().getColorStateList(R.color.black));
                        }
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the current check-in cell does nothing.
                                if (dateBean.getItemType() != 1) {
                                    // A date before the current check-in always starts a new
                                    // selection, whatever stage the user was at.
                                    if (AUtils.Str2Calendar(dateBean.getUse_date()).before(AUtils.Str2Calendar(checkinBean.getUse_date()))) {
                                        isFirst = true;
                                    }
                                    // Trace: tap the 5th, check-in is the 5th and isFirst goes
                                    // false; tap the 8th, check-out is the 8th and isFirst goes
                                    // true; tap the 10th, the marks are reset and the 10th becomes
                                    // check-in with check-out blank.
                                    if (!isFirst) {
                                        // Removes the previous check-out mark before marking the
                                        // tapped cell.
                                        for (int i = 0; i < allDateList.size(); i++) {
                                            if (allDateList.get(i).getItemType() == 2) {
                                                allDateList.get(i).setItemType(0);
                                                break;
                                            }
                                        }
                                        allDateList.get(position).setItemType(2);
                                        try {
                                            // If clone throws, the exception is only printed and
                                            // checkoutBean keeps its previous value.
                                            checkoutBean = (TicketDateBean) allDateList.get(position).clone();
                                        } catch (CloneNotSupportedException e) {
                                            e.printStackTrace();
                                        }
                                        isFirst = true;
                                    } else {
                                        // Starting over clears every mark, including those from a
                                        // previous check-in and check-out.
                                        for (int i = 0; i < allDateList.size(); i++) {
                                            allDateList.get(i).setItemType(0);
                                        }
                                        allDateList.get(position).setItemType(1);
                                        checkinBean = allDateList.get(position);

                                        // Blanking the check-out date makes the OK button refuse
                                        // to confirm until a second tap picks one.
                                        checkoutBean.setUse_date("");
                                        isFirst = false;
                                    }

                                    // Rebinding all cells redraws the marks.
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    } else {
                        holder.itemView.setOnClickListener(null);
                        holder.itemView.setBackgroundColor(Color.WHITE);
                        holder.getView(R.id.price).setVisibility(View.INVISIBLE);
                        holder.getView(R.id.day).setVisibility(View.VISIBLE);
                        ((TextView) holder.getView(R.id.price)).setTextColor(getResources().getColorStateList(R.color.black));
                        ((TextView) holder.getView(R.id.day)).setTextColor(getResources().getColorStateList(R.color.text_gray));
                    }
                } else {
                    holder.getView(R.id.price).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.day).setVisibility(View.INVISIBLE);
                    holder.itemView.setBackgroundColor(Color.WHITE);
                    holder.itemView.setOnClickListener(null);
                    ((TextView) holder.getView(R.id.price)).setTextColor(getResources().getColorStateList(R.color.black));
                    ((TextView) holder.getView(R.id.day)).setTextColor(getResources().getColorStateList(R.color.text_gray));
                }
            }
        });

        mPopupWindow = new PopupWindow(mActivity);
        // The calendar popup always takes 60% of the screen height and scrolls inside.
        mPopupWindow.setHeight((int) (AUtils.getScreenHeight(mActivity) * (0.6)));
        mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AUtils.setBackgroundAlpha(mActivity, 1.0f);
            }
        });
        mPopupWindow.setAnimationStyle(R.style.pop_bottom_anim);
        AUtils.setBackgroundAlpha(mActivity, 0.5f);
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Grid in display order: month headers (dateType 1), blank padding (0) and day cells (2);
     * adapter positions index it directly.
     */
    List<TicketDateBean> allDateList = new ArrayList<>();
    /**
     * Nights being charged, rebuilt by update() from the marks in allDateList.
     */
    List<TicketDateBean> chooseDateList = new ArrayList<>();
    /**
     * Appends month headers, padding and day cells to allDateList without clearing it. tList must
     * be in date order, since its first and last entries set the month range; an empty one adds
     * nothing.
     */
    private void getMonDateList(List<TicketDateBean> tList) {
        if (tList.isEmpty()) {
            return;
        }
        // Only the first and last entries fix the month range; the entries in between are found by
        // date string below.
        String firstDate = tList.get(0).getUse_date();
        String lastDate = tList.get(tList.size() - 1).getUse_date();
        int len = AUtils.getMonLen(firstDate, lastDate);
        int firstY = AUtils.getYear(firstDate);
        int firstM = AUtils.getMon(firstDate);

        // i counts passes, while m and y track the calendar month and year being built.
        int i = firstM, m = firstM, y = firstY;

        // The loop runs len + 1 times; with firstM 10 and len 2 it makes three months, the third
        // seeing m 12, which wraps to 0 with the year raised by one.
        while (i <= firstM + len) {
            if (m > 11) {
                m = m - 12;
                y = y + 1;
            }
            // The header stores the 0-based month index, which convert turns back into a month
            // number.
            allDateList.add(new TicketDateBean(1, y, m));
            boolean have;
            Calendar calendar = AUtils.Str2Calendar(firstDate);
            calendar.set(Calendar.YEAR, y);
            calendar.set(Calendar.MONTH, m);
            // Year, month and day are set before any read, so the calendar settles on the first of
            // month m in year y.
            calendar.set(Calendar.DATE, 1);
            // DAY_OF_WEEK runs from 1 for Sunday, so a month starting on Wednesday (4) gets 3
            // blank cells.
            int wk = calendar.get(Calendar.DAY_OF_WEEK) - 1;

            // blank cells before the first day of the month
            for (int j = 0; j < wk; j++) {
                allDateList.add(new TicketDateBean(0));
            }
            // Runs up to the month's actual length, for example 29 for a leap-year February.
            for (int j = 1; j < calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 1; j++) {
                have = false;
                for (int k = 0; k < tList.size(); k++) {
                    // A stock entry matches when its use_date equals the string AUtils.getDateStr
                    // builds for this day.
                    if (AUtils.getDateStr(y, m, j).equals(tList.get(k).getUse_date())) {
                        tList.get(k).setDateType(2);
                        tList.get(k).setD(j);
                        // The day that equals the current check-in is marked 1 and seeds
                        // chooseDateList; update() rebuilds that list afterwards anyway.
                        if (checkinBean.getUse_date().equals(tList.get(k).getUse_date())) {
                            tList.get(k).setItemType(1);
                            chooseDateList.clear();
                            chooseDateList.add(tList.get(k));
                        }
                        if (checkoutBean.getUse_date().equals(tList.get(k).getUse_date())) {
                            tList.get(k).setItemType(2);
                        }
                        // The stock entry object itself goes into the grid, so marks later set on
                        // a grid cell are set on that entry.
                        allDateList.add(tList.get(k));
                        have = true;
                        break;
                    }
                }
                if (!have) {
                    // A day with no stock entry still gets a day cell (dateType 2) carrying only
                    // its day number.
                    allDateList.add(new TicketDateBean(2, j));
                }
            }
            i++;
            m++;
        }
    }


    private int getDays(String in, String out) {
        // Only the day-of-month fields are subtracted: in on the 3rd and out on the 5th give 2,
        // and months and years are not compared.
        int outday = AUtils.Str2Calendar(out).get(Calendar.DATE);
        int inday = AUtils.Str2Calendar(in).get(Calendar.DATE);

        return outday - inday;
    }

}
