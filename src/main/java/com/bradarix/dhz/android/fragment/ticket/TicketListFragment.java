/*
 * Shows a pull-to-refresh page with one banner block above a list of ticket rows, and lets the
 * user open a ticket's notes popup or go to order submission. addAdapters builds both adapters and
 * stores them in fields. refresh then sends two POST requests whose callbacks pass the results to
 * those fields through notifyData, so the adapters must exist before any response arrives. Both
 * the row's buy button and the popup's submit button open TicketOrdInfoSubmitFragment with the
 * ticket stored under the "ticket_info" key.
 */
package com.bradarix.dhz.android.fragment.ticket;

import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bradarix.basic.android.recycleview.BaseRecycleAdapter;
import com.bradarix.basic.android.recycleview.SWLViewHolder;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.svlayout.SvLayoutAdapter;
import com.bradarix.dhz.android.base.svlayout.SvLayoutFragment;
import com.bradarix.dhz.android.base.svlayout.SvLayoutViewHolder;
import com.bradarix.dhz.android.entity.BannerListBean;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.TicketDetailBean;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;
import com.bradarix.dhz.utils.AUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketListFragment extends SvLayoutFragment {
    /**
     * Assigned by getBannerAdapter and later filled by the getBanner response.
     */
    SvLayoutAdapter bannerAdapter;
    /**
     * Assigned by getTicketListAdapter and later filled by the getParkInfo response.
     */
    SvLayoutAdapter ticketListAdapter;

    @Override
    protected void initView() {
        setTitle("门票");
    }

    @Override
    protected void addAdapters() {
        // The argument order sets the screen order: the banner block comes first, then the ticket
        // rows.
        addAdapter(getBannerAdapter(), getTicketListAdapter());
    }

    public SvLayoutAdapter getBannerAdapter() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMarginBottom(12);
        // Each item of this adapter is a whole BannerListBean bound into a single banner view.
        // getBanner wraps its one response object in a one-element list, so this block shows a
        // single banner.
        bannerAdapter = new SvLayoutAdapter<BannerListBean>(mActivity, linearLayoutHelper, R.layout.specialty_header) {
            @Override
            protected void convert(SvLayoutViewHolder holder, BannerListBean data, int position) {
                holder.setBanner(R.id.banner, data);
            }
        };
        return bannerAdapter;
    }


    /**
     * Builds the row adapter for the ticket list. Each row reads only the first entry of the
     * ticket's price list, so that list must hold at least one entry.
     */
    private SvLayoutAdapter getTicketListAdapter() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setDividerHeight(2);
        ticketListAdapter = new SvLayoutAdapter<TicketDetailBean.ParkBean.TicketListBean>(mActivity, linearLayoutHelper, R.layout.item_goods_ticket) {
            @Override
            protected void convert(SvLayoutViewHolder holder, final TicketDetailBean.ParkBean.TicketListBean data, int position) {
                holder.setUrlImg(mActivity, R.id.ticket_cover, data.getCover());
                // Maps the refund rule code "0" to "3" to its label. Any other code leaves tag1 as
                // it is.
                switch (data.getRefund_rule()) {
                    case "0":
                        holder.setText(R.id.tag1, "有效期内可退");
                        break;
                    case "1":
                        holder.setText(R.id.tag1, "指定日期前可退");
                        break;
                    case "2":
                        holder.setText(R.id.tag1, "不可退");
                        break;
                    case "3":
                        holder.setText(R.id.tag1, "随时退");
                        break;
                }
                holder.setText(R.id.ticket_title, data.getTitle());
                holder.setResStrText(mActivity, R.string.facade_price, R.id.ticket_facade_price, data.getPriceList().get(0).getFacade_price());
                // The strike-through marks the face price as the crossed-out price next to the
                // sale price.
                holder.setFlags(R.id.ticket_facade_price, Paint.STRIKE_THRU_TEXT_FLAG);
                holder.setResStrText(mActivity, R.string.price, R.id.ticket_sale_price, data.getPriceList().get(0).getSale_price());
                // The sale count is concatenated with "" to turn it into a string for the format
                // resource.
                holder.setResStrText(mActivity, R.string.sale, R.id.ticket_sale_count, data.getSale_count() + "");
                // data is final so these listeners can capture the ticket bound to this row.
                holder.setOnClick(R.id.ticket_tips, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTicketPop(data);
                    }
                });
                holder.setOnClick(R.id.btn_ticket_buy, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // Under the same key, the popup's submit button passes the same ticket
                        // object.
                        bundle.putSerializable("ticket_info", data);
                        mActivity.FragmentGo(TicketOrdInfoSubmitFragment.class, bundle);
                    }
                });
            }
        };
        // Loading is enabled on the list, but loadMore is empty, so only refresh brings in data.
        ticketListAdapter.setLoadEnable(true);

        return ticketListAdapter;
    }

    public void getBanner() {
        Map<String, Object> map = new HashMap<>();
        // Category "11" is the advert category this request asks for.
        map.put("advert_category", "11");
        APPRestClient.post(mActivity, "phone_tourist_advert/advertList.do", map,
                new Callback4OBJ<BannerListBean>(mActivity, BannerListBean.class) {

                    @Override
                    public void onResponse(BaseBean<BannerListBean> result) {
                        // The response carries a single banner object, so it is wrapped in a list
                        // to fit the adapter.
                        List<BannerListBean> list = new ArrayList<>();
                        list.add(result.getReturn_data());
                        notifyData(bannerAdapter, list);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {

                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Sends the park detail request with an empty parameter map and fills the ticket rows from
     * return_data.park.ticketList.
     */
    public void getParkInfo() {
        Map<String, Object> map = new HashMap<>();
        APPRestClient.post(mActivity, "phone_tourist_ticket/parkDetail.do", map,
                new Callback4OBJ<TicketDetailBean>(mActivity, TicketDetailBean.class) {

                    @Override
                    public void onResponse(BaseBean<TicketDetailBean> result) {
                        notifyData(ticketListAdapter, result.getReturn_data().getPark().getTicketList());
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {

                    }

                    @Override
                    public void onFinish() {
                        // The refresh indicator is stopped only here, when the park request
                        // finishes. The banner request does not take part in this.
                        svLayout.refreshComplete();
                    }
                });
    }

    @Override
    protected void refresh() {
        getBanner();
        getParkInfo();
    }

    @Override
    protected void loadMore() {
    }


    /**
     * Builds and shows a bottom popup with the ticket's title, first sale price, sale count and
     * its notes as a list, plus a button to go to order submission. It dims the activity while the
     * popup is open.
     */
    public void showTicketPop(final TicketDetailBean.ParkBean.TicketListBean bean) {
        View contentView = LayoutInflater.from(mActivity).inflate(
                R.layout.pop_ticket, null);
        // This is a new PopupWindow on each call. Nothing else keeps a reference to it, so it
        // exists only while it is shown.
        PopupWindow mPopupWindow = new PopupWindow(mActivity);
        final TextView btn = (TextView) contentView.findViewById(R.id.btn_suborder);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("ticket_info", bean);
                mActivity.FragmentGo(TicketOrdInfoSubmitFragment.class, bundle);
            }
        });
        TextView title = (TextView) contentView.findViewById(R.id.ticket_title);
        TextView price = (TextView) contentView.findViewById(R.id.total_price);
        TextView sale_count = (TextView) contentView.findViewById(R.id.sale_count);

        // The "销量 " and "¥" labels are concatenated in code here, while the list row uses string
        // resources for the same values.
        sale_count.setText("销量 " + bean.getSale_count());
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.pop_tips_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        title.setText(bean.getTitle());
        price.setText("¥" + bean.getPriceList().get(0).getSale_price());
        // Each notes row shows the title and info of the note at the same position, read again
        // from bean on every bind.
        recyclerView.setAdapter(new BaseRecycleAdapter(mActivity, bean.getNotes()) {
            @Override
            protected int getItemLayoutId() {
                return R.layout.item_goods_tips;
            }

            @Override
            public void convert(SWLViewHolder holder, int position) {
                holder.setText(R.id.tips_title, bean.getNotes().get(position).getTitle());
                holder.setText(R.id.tips_subtitle, bean.getNotes().get(position).getInfo());
            }
        });
        //设置高宽
        mPopupWindow.setHeight((int) (AUtils.getScreenHeight(mActivity) * 0.6));
        // The popup spans the full width. Its height, set just above, is 60% of the screen height,
        // so a 1920 px screen gives (int)(1920 * 0.6) = 1152 px.
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置点击事件相关
        //用自定义的view 和 布局绑定到PopupWindow
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setContentView(contentView);
        // With focus, touch and outside touch all enabled and a background drawable set, the popup
        // takes input and can close on a tap outside it, which then fires the dismiss listener.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity after the dim at 0.5 that is applied just before the popup
                // is shown, whatever way it was dismissed.
                AUtils.setBackgroundAlpha(mActivity, 1f);
            }
        });
        //给pop 设置动画
        mPopupWindow.setAnimationStyle(R.style.pop_bottom_anim);
        // The activity is dimmed before the popup is shown. The dismiss listener above is the only
        // place that undoes it.
        AUtils.setBackgroundAlpha(mActivity, 0.5f);
        // Shown at the bottom, centred horizontally, with no offset. The content view is not
        // attached yet, so the activity's window supplies the token.
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
