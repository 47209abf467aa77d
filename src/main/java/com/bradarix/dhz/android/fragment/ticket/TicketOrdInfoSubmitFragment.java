/*
 * Drives the ticket order form: it reads the chosen ticket from the host activity's intent bundle,
 * keeps a running total from the quantity picker, lets the user pick a visit date from a popup
 * calendar, posts the order and then opens the payment screen with the returned order code. On
 * start it requests per-day stock for the ticket, and getMonDateList turns the response into the
 * shared dateList that the calendar popups render in a seven-column grid. The committed date lives
 * in use_date, while an open popup holds a pending pick in select_date and copies it back only
 * when its OK button is pressed. lastLayout remembers the highlighted cell so that a new tap can
 * undo the old highlight.
 */
package com.bradarix.dhz.android.fragment.ticket;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradarix.basic.android.recycleview.BaseRecycleAdapter;
import com.bradarix.basic.android.recycleview.SWLViewHolder;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.BaseListBean;
import com.bradarix.dhz.android.entity.TicketDateBean;
import com.bradarix.dhz.android.entity.TicketDetailBean;
import com.bradarix.dhz.android.fragment.food.PayOrderFragment;
import com.bradarix.dhz.android.fragment.user.LoginFragment;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4LIST;
import com.bradarix.dhz.service.callback.Callback4OBJ;
import com.bradarix.dhz.utils.AUtils;
import com.bradarix.dhz.views.NumAddSubView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TicketOrdInfoSubmitFragment extends BaseFragment {
    /**
     * Ticket read from the bundle key "ticket_info"; it stays null when the intent has no bundle,
     * and in that case no other setup in initView runs.
     */
    private TicketDetailBean.ParkBean.TicketListBean bean;
    private NumAddSubView numAddSubView;
    /**
     * Unit price times quantity, recomputed by getTotalPrice on each quantity change; it is sent
     * with the order and passed on to the payment screen.
     */
    private float totalPrice = 0.00f;
    /**
     * Committed visit date, starting as today's date from AUtils.getDate; only a popup's OK button
     * replaces it, and it is sent as expect_checkin_time.
     */
    private String use_date;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setTitle("提交订单");
        // All view binding below depends on this bundle; without it the form stays unbound and the
        // price and date are never set.
        Bundle bundle = getActivity().getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            bean = (TicketDetailBean.ParkBean.TicketListBean) bundle.getSerializable("ticket_info");
            // The stock request is asynchronous and fills dateList only when the response arrives,
            // so a calendar opened before then has no cells.
            getTicketDate();
            numAddSubView = (NumAddSubView) findView(R.id.num_add_sub);
            numAddSubView.setOnNumChangeListener(new NumAddSubView.NumChangeListener() {
                @Override
                public void onNumChange() {
                    // Each quantity change reruns the price calculation so the displayed total and
                    // totalPrice stay in step.
                    getTotalPrice();
                }
            });
            setOnClick(R.id.btn_select_date, this);
            setOnClick(R.id.btn_suborder, this);
            setText(R.id.tv_date, AUtils.getDate(Calendar.getInstance().getTime()));
            // Takes the current time a second time, separately from the text shown above it.
            use_date = AUtils.getDate(Calendar.getInstance().getTime());
            setText(R.id.order_ticket_name, bean.getTitle());
            // Shows the total for the picker's starting quantity before any change event fires.
            getTotalPrice();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ticket_order_info;
    }

    @Override
    protected void initClicks(View v) {
        switch (v.getId()) {
            case R.id.btn_select_date:
                showMonCalendar();
                break;
            case R.id.btn_suborder:
                // Fields are checked in the order name, phone, ID card; the first empty one shows
                // its message and stops. The login check runs only once all three are filled, and
                // a user who is not logged in is sent to the login screen without any order being
                // posted.
                if (isNull(getSEText(R.id.name))) {
                    showShort("请输入联系人姓名");
                } else if (isNull(getSEText(R.id.phone))) {
                    showShort("请输入联系人手机");
                } else if (isNull(getSEText(R.id.uid))) {
                    showShort("请输入联系人身份证");
                } else {
                    if (!isLogin()) {
                        mActivity.FragmentGo(LoginFragment.class);
                    } else {
                        submitTicketOrder();
                    }
                }
                break;
        }
    }

    private void submitTicketOrder() {
        // type and app_type are fixed strings; num and totalPrice come from the picker's current
        // value and the last computed total.
        Map<String, Object> map = new HashMap<>();
        map.put("type", "2");
        map.put("ticket_id", bean.getTicket_id());
        map.put("mobilephone", getSEText(R.id.phone));
        map.put("num", numAddSubView.getNum());
        map.put("totalPrice", totalPrice);
        map.put("expect_checkin_time", use_date);
        map.put("buyer", getSEText(R.id.name));
        map.put("idCode", getSEText(R.id.uid));
        map.put("app_type", "3");
        APPRestClient.post(mActivity, "phone_tourist_pay/ticketOrder.do", map, new Callback4OBJ<TicketDetailBean>(mActivity, TicketDetailBean.class) {
            @Override
            public void onResponse(BaseBean<TicketDetailBean> result) {
                // On success, the order_code from the response is forwarded together with the
                // locally computed totalPrice rather than any server amount.
                Bundle bundle = new Bundle();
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

    private void getTicketDate() {
        Map<String, Object> map = new HashMap<>();
        map.put("ticket_id", bean.getTicket_id());
        APPRestClient.post(mActivity, "phone_tourist_ticket/ticketDayStock", map, new Callback4LIST<TicketDateBean>(mActivity, TicketDateBean.class) {
            @Override
            public void onResponse(BaseListBean<TicketDateBean> result) {
                getMonDateList(result.getReturn_data());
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
     * Parses a yyyy-MM-dd string into a Calendar at midnight. On a ParseException the stack trace
     * is printed and the Calendar keeps the current time, so callers receive today instead of an
     * error.
     */
    private Calendar Str2Calendar(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(sdf.parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Recreated on each calendar open; the OK handlers dismiss whichever popup was created last.
     */
    PopupWindow mPopupWindow;
    /**
     * Pending pick inside an open popup; reset to use_date on each open and discarded if the popup
     * is dismissed without pressing OK.
     */
    String select_date;

    /**
     * Layout of the currently highlighted cell, shared by both calendar popups so that a tap can
     * restore the previous cell's look.
     */
    LinearLayout lastLayout;

    /**
     * Grid model for the calendars; entries are only ever appended.
     */
    List<TicketDateBean> dateList = new ArrayList<>();

    private void getDateList(List<TicketDateBean> tList) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so wk is the number of blank cells
        // before the first entry in a Sunday-first row; a Wednesday (4) gives 3 blanks. tList must
        // be non-empty, because get(0) throws otherwise.
        int wk = Str2Calendar(tList.get(0).getUse_date()).get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < wk; i++) {
            dateList.add(new TicketDateBean(0));
        }
        dateList.addAll(tList);

    }

    private void getTotalPrice() {
        // updateNum runs before the quantity is read.
        numAddSubView.updateNum("张");
        int num = numAddSubView.getNum();
        // Price comes from the first price entry only: its sale_price string is parsed and
        // multiplied by the quantity, so "58.5" with 3 tickets gives 175.5. A non-numeric price
        // throws NumberFormatException.
        totalPrice = (float) (Double.parseDouble(bean.getPriceList().get(0).getSale_price()) * num);
        setResStrText(R.string.price, R.id.total_price, totalPrice + "");
    }

    /**
     * Plain grid with one single-column cell per dateList entry and no month headers; only entries
     * that have a use_date show a day and price and can be tapped.
     */
    public void showCalendar() {
        final View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_calendar_ticket, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.date_list);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 7));
        // The pending pick starts at the committed date, so pressing OK without tapping a day
        // keeps it unchanged.
        select_date = use_date;
        contentView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                use_date = select_date;
                setText(R.id.tv_date, use_date);
                mPopupWindow.dismiss();
            }
        });
        recyclerView.setAdapter(new BaseRecycleAdapter(mActivity, dateList) {
            @Override
            protected int getItemLayoutId() {
                return R.layout.item_scalendar;
            }

            @Override
            public void convert(SWLViewHolder holder, final int position) {
                if (!TextUtils.isEmpty(dateList.get(position).getUse_date())) {
                    int day = Str2Calendar(dateList.get(position).getUse_date()).get(Calendar.DAY_OF_MONTH);

                    holder.setText(R.id.day, day + "");
                    holder.setText(R.id.price, "¥" + dateList.get(position).getSale_price());
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Restores the previous cell to a clear background with black day and
                            // red price text before the new cell is highlighted.
                            if (lastLayout != null) {
                                lastLayout.setBackgroundResource(0);
                                ((TextView) lastLayout.findViewById(R.id.day)).
                                        setTextColor(getResources().getColorStateList(R.color.black));
                                ((TextView) lastLayout.findViewById(R.id.price)).
                                        setTextColor(getResources().getColorStateList(R.color.red));
                            }
                            select_date = dateList.get(position).getUse_date();
                            LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
                            ((TextView) layout.findViewById(R.id.day)).
                                    setTextColor(getResources().getColorStateList(R.color.white));
                            ((TextView) layout.findViewById(R.id.price)).
                                    setTextColor(getResources().getColorStateList(R.color.white));
                            layout.setBackgroundResource(R.drawable.bg_btnaddsub);
                            lastLayout = layout;
                        }
                    });
                }
            }
        });
        mPopupWindow = new PopupWindow(mActivity);
        // Popup height is 60% of the screen height, e.g. 1920 px gives 1152 px.
        mPopupWindow.setHeight((int) (AUtils.getScreenHeight(mActivity) * 0.6));
        mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dimming applied just before the popup is shown, however the popup is
                // closed.
                AUtils.setBackgroundAlpha(mActivity, 1f);
            }
        });
        mPopupWindow.setAnimationStyle(R.style.pop_bottom_anim);
        AUtils.setBackgroundAlpha(mActivity, 0.5f);
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Month-by-month calendar opened by the date button; it renders dateList as built by
     * getMonDateList, including headers and padding.
     */
    public void showMonCalendar() {
        final View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_calendar_ticket, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.date_list);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 7);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Month headers (type 1) span all seven columns, so each header fills a row and
                // that month's padding starts on a fresh row.
                return dateList.get(position).getDateType() == 1 ? 7 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        select_date = use_date;
        contentView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                use_date = select_date;
                setText(R.id.tv_date, use_date);
                mPopupWindow.dismiss();
            }
        });
        recyclerView.setAdapter(new BaseRecycleAdapter(mActivity, dateList) {
            @Override
            protected int getItemLayoutId() {
                return R.layout.item_scalendar;
            }

            @Override
            public void convert(SWLViewHolder holder, final int position) {
                // Holders are recycled and may still carry an earlier cell's visibility,
                // background or click listener, so all three are reset before the type is applied.
                holder.getView(R.id.price).setVisibility(View.INVISIBLE);
                holder.getView(R.id.day).setVisibility(View.INVISIBLE);
                holder.getView(R.id.layout).setBackgroundResource(0);
                holder.itemView.setOnClickListener(null);
                switch (dateList.get(position).getDateType()) {
                    case 1:
                        holder.getView(R.id.price).setVisibility(View.GONE);
                        holder.getView(R.id.day).setVisibility(View.VISIBLE);
                        // Months are stored zero-based, so one is added for display; a stored
                        // month of 0 shows as "1月".
                        holder.setText(R.id.day, dateList.get(position).getY() + "年" + (dateList.get(position).getM() + 1) + "月");
                        break;
                    case 2://有日期 且大于今天
                        holder.getView(R.id.price).setVisibility(View.VISIBLE);
                        holder.getView(R.id.day).setVisibility(View.VISIBLE);
                        holder.setText(R.id.day, dateList.get(position).getD() + "");
                        // Only days backed by a stock entry (use_date set) and not before now get
                        // a price and a tap handler. Because beforeToday compares that day's
                        // midnight with the current moment, today itself counts as before today
                        // and cannot be picked.
                        if (!TextUtils.isEmpty(dateList.get(position).getUse_date()) && !beforeToday(dateList.get(position).getUse_date())) {
                            holder.setText(R.id.price, "¥" + dateList.get(position).getSale_price());
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (lastLayout != null) {
                                        // Clears the previous highlight back to gray text before
                                        // the new cell is marked white on the button background.
                                        lastLayout.setBackgroundResource(0);
                                        ((TextView) lastLayout.findViewById(R.id.day)).
                                                setTextColor(getResources().getColorStateList(R.color.text_gray));
                                        ((TextView) lastLayout.findViewById(R.id.price)).
                                                setTextColor(getResources().getColorStateList(R.color.text_gray));
                                    }
                                    select_date = dateList.get(position).getUse_date();
                                    LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
                                    ((TextView) layout.findViewById(R.id.day)).
                                            setTextColor(getResources().getColorStateList(R.color.white));
                                    ((TextView) layout.findViewById(R.id.price)).
                                            setTextColor(getResources().getColorStateList(R.color.white));
                                    layout.setBackgroundResource(R.drawable.bg_btnaddsub);
                                    lastLayout = layout;
                                }
                            });
                        } else {
                            // Days without a stock entry, or already past, still show their number
                            // but carry no price and no tap handler.
                            holder.setText(R.id.price, "");
                        }
                        break;
                    // Padding cells (type 0) stay blank.
                    default:
                        holder.getView(R.id.price).setVisibility(View.INVISIBLE);
                        holder.getView(R.id.day).setVisibility(View.INVISIBLE);
                        break;

                }
            }
        });
        mPopupWindow = new PopupWindow(mActivity);
        mPopupWindow.setHeight((int) (AUtils.getScreenHeight(mActivity) * 0.6));
        mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AUtils.setBackgroundAlpha(mActivity, 1f);
            }
        });
        mPopupWindow.setAnimationStyle(R.style.pop_bottom_anim);
        AUtils.setBackgroundAlpha(mActivity, 0.5f);
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Flattens the stock list into one grid list for a seven-column calendar. Each month gets a
     * header (type 1), blank padding cells (type 0) and one type 2 cell per day. tList must be
     * ordered so that its first and last entries bound the range; an empty one adds nothing.
     * Entries are appended to dateList, which is never cleared.
     */
    private void getMonDateList(List<TicketDateBean> tList) {
        if (tList.isEmpty()) {
            return;
        }

        String firstDate = tList.get(0).getUse_date();
        String lastDate = tList.get(tList.size() - 1).getUse_date();
        // len is the number of month steps from the first to the last entry, so the loop below
        // renders len + 1 months.
        int len = getMonLen(firstDate, lastDate);
        int firstY = Str2Calendar(firstDate).get(Calendar.YEAR);
        int firstM = Str2Calendar(firstDate).get(Calendar.MONTH);
        for (int i = firstM, j = firstY, k = firstM; i <= firstM + len; k++, i++) {
            // months are zero-based; roll over into the next year
            if (k > 11) {
                k -= 12;
                j++;
            }
            // Header cell carrying the year and zero-based month shown by the calendar adapter.
            dateList.add(new TicketDateBean(1, j, k));
            // Starts from the first entry's date and moves it to day 1 of the current loop month
            // to learn that month's weekday offset and length.
            Calendar start = Str2Calendar(firstDate);
            start.set(Calendar.YEAR, j);
            start.set(Calendar.MONTH, k);
            start.set(Calendar.DAY_OF_MONTH, 1);
            // Sunday-first offset: a month whose first day is a Friday (DAY_OF_WEEK 6) gets 5
            // blank cells before day 1.
            int wk = start.get(Calendar.DAY_OF_WEEK) - 1;
            for (int n = 0; n < wk; n++) {
                dateList.add(new TicketDateBean(0));
            }
            // Walks every day of the month, from 1 to its actual maximum, and for each one scans
            // all of tList for a matching date, so a day parses up to tList.size() strings.
            for (int n = 1; n < start.getActualMaximum(Calendar.DAY_OF_MONTH) + 1; n++) {
                boolean have = false;
                for (int m = 0; m < tList.size(); m++) {
                    Calendar cal = Str2Calendar(tList.get(m).getUse_date());
                    if (cal.get(Calendar.YEAR) == j && cal.get(Calendar.MONTH) == k && cal.get(Calendar.DAY_OF_MONTH) == (n)) {
                        tList.get(m).setDateType(2);
                        tList.get(m).setD(n);
                        // The matched stock entry itself is inserted, keeping its use_date and
                        // sale_price so the cell can show a price and accept a tap.
                        dateList.add(tList.get(m));
                        have = true;
                        break;
                    }
                }
                if (!have) {
                    // Placeholder for a day without stock; it has no use_date, so the adapter
                    // shows only the day number.
                    dateList.add(new TicketDateBean(2, n));
                }
            }
        }

    }

    /**
     * Counts whole month steps between two dates: a first date in month index 10 of some year and
     * a last date in month index 1 of the next year give 12 + 1 − 10 = 3, so four months are
     * rendered. Two dates in the same month give 0.
     */
    private int getMonLen(String first, String last) {
        int fYr = Str2Calendar(first).get(Calendar.YEAR);
        int lYr = Str2Calendar(last).get(Calendar.YEAR);
        int fMn = Str2Calendar(first).get(Calendar.MONTH);
        int lMn = Str2Calendar(last).get(Calendar.MONTH);
        return (lYr - fYr) * 12 + lMn - fMn;
    }


    private boolean beforeToday(String date) {
        // Compares the parsed date's midnight with the current instant, so any day up to and
        // including today returns true.
        return Str2Calendar(date).before(Calendar.getInstance());
    }

}
