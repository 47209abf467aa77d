/*
 * Shows a park's ticket detail page as a stack of vertical sections, one SvLayoutAdapter per
 * section, registered in addAdapters. A refresh posts the park-detail request. Its response stores
 * the park id, fills the info, ticket, tips and score sections from one TicketDetailBean, and
 * starts the first comment request. Load-more and the score header's radio buttons both go through
 * getCommentList, which sends the inherited page and limit plus a sort flag picked by
 * comm_position. Tapping buy on a ticket opens a bottom popup whose button passes that ticket on
 * to TicketOrdInfoSubmitFragment.
 */
package com.bradarix.dhz.android.fragment.ticket;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bradarix.basic.android.recycleview.BaseRecycleAdapter;
import com.bradarix.basic.android.recycleview.SWLViewHolder;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.svlayout.SvLayoutAdapter;
import com.bradarix.dhz.android.base.svlayout.SvLayoutFragment;
import com.bradarix.dhz.android.base.svlayout.SvLayoutViewHolder;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.CommentListBean;
import com.bradarix.dhz.android.entity.TicketDetailBean;
import com.bradarix.dhz.android.fragment.CommentFragment;
import com.bradarix.dhz.android.fragment.PicsFragment;
import com.bradarix.dhz.android.fragment.WebDetailFragment;
import com.bradarix.dhz.android.fragment.map.RoadLineFragment;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;
import com.bradarix.dhz.utils.AUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketFrament extends SvLayoutFragment {
    /**
     * The adapter fields are assigned inside their getXxxAdapter builders, so they stay null until
     * addAdapters has run; the network callbacks below dereference them directly.
     */
    SvLayoutAdapter tipsAdapter;
    SvLayoutAdapter ticketInfoAdapter;
    SvLayoutAdapter ticketListAdapter;
    SvLayoutAdapter commentAdapter;
    SvLayoutAdapter scoreAdapter;

    /**
     * Sent as park_id with every comment request; it stays an empty string until a park-detail
     * response has arrived.
     */
    String parkId = "";
    /**
     * Comment sort mode set by the score header's radio group: 0 adds no sort flag, 1 adds
     * createtime_px=1, 2 adds img_px=1.
     */
    int comm_position = 0;

    @Override
    protected void initView() {
        setTitle("门票详情");
    }

    @Override
    protected void addAdapters() {
        // Insertion order here is the on-screen section order, with comments last, so loading more
        // comments only grows the bottom section.
        adapters.add(getTicketInfoAdapter(mActivity));
        adapters.add(getTicketListAdapter(mActivity));
        adapters.add(getTipsAdapter(mActivity));
        adapters.add(getScoreAdapter(mActivity));
        adapters.add(getCommentsAdapter(mActivity));
    }

    @Override
    protected void refresh() {
        getParkInfo();
    }

    @Override
    protected void loadMore() {
        getCommentList();
    }

    public void getParkInfo() {
        Map<String, Object> map = new HashMap<>();
        // The request map is sent empty. The screen depends on whatever park the endpoint returns,
        // and every section reads from that response.
        APPRestClient.post(mActivity, "phone_tourist_ticket/parkDetail.do", map, new Callback4OBJ<TicketDetailBean>(mActivity, TicketDetailBean.class) {
            @Override
            public void onResponse(BaseBean<TicketDetailBean> result) {
                // The info and score sections are single-row adapters, so the one detail bean is
                // wrapped in a list to feed setData.
                List<TicketDetailBean> list = new ArrayList<>();
                list.add(result.getReturn_data());
                // The park id must be stored before getCommentList runs, because that method reads
                // parkId when it builds its request map.
                parkId = result.getReturn_data().getPark().getPark_id();
                getCommentList();
                ticketInfoAdapter.setData(list);
                ticketListAdapter.insertData(result.getReturn_data().getPark().getTicketList(), 1);
                tipsAdapter.setData(result.getReturn_data().getPark().getRuleList());
                scoreAdapter.setData(list);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }

            @Override
            public void onFinish() {
                // Ends the pull-to-refresh indicator once the detail request finishes.
                svLayout.refreshComplete();
            }
        });
    }

    public void getCommentList() {
        Map<String, Object> map = new HashMap<>();
        map.put("limit", limit);
        map.put("page", page);
        // Any comm_position other than 1 or 2 sends no sort flag, the same as 0.
        switch (comm_position) {
            case 0:
                break;
            case 1:
                map.put("createtime_px", "1");
                break;
            case 2:
                map.put("img_px", "1");
                break;
        }
        map.put("park_id", parkId);
        // The extra false argument separates this call from the park-detail post, which passes no
        // such flag.
        APPRestClient.post(mActivity, false, "phone_tourist_comment/commentList.do", map, new Callback4OBJ<CommentListBean>(mActivity, CommentListBean.class) {
            @Override
            public void onResponse(BaseBean<CommentListBean> result) {
                // notifyData receives both the adapter and the new page of comments, so it can
                // decide how the current page is added to the comment section.
                notifyData(commentAdapter, result.getReturn_data().getList());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }

            @Override
            public void onFinish() {
                // Also ends the refresh indicator, since a refresh leads to both a detail request
                // and a comment request. Setting loadComplete on the comment adapter marks the
                // paging request as finished.
                svLayout.refreshComplete();
                commentAdapter.loadComplete = true;
            }
        });

    }

    private SvLayoutAdapter getTicketInfoAdapter(Context context) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // The 12-pixel bottom margin, repeated on the ticket and tips sections, separates each
        // section from the next.
        linearLayoutHelper.setDividerHeight(5);
        linearLayoutHelper.setMargin(0, 0, 0, 12);
        ticketInfoAdapter = new SvLayoutAdapter<TicketDetailBean>(context, linearLayoutHelper, R.layout.shop_detail_header) {
            @Override
            protected void convert(SvLayoutViewHolder holder, final TicketDetailBean data, int position) {
                holder.setUrlImg(mActivity, R.id.shop_cover, data.getPark().getAlbum());
                holder.setText(R.id.shop_name, data.getPark().getPark_name());
                // The two time strings are joined with no separator, so any spacing has to come
                // from the data itself.
                holder.setText(R.id.shop_biztime, data.getPark().getTime1()+data.getPark().getTime2());
                holder.setText(R.id.shop_address, data.getPark().getAddress());
                // The picture count is padded with five leading spaces, so a park with 8 pictures
                // shows "     8".
                holder.setText(R.id.shop_imgs, "     " + data.getPark().getPics().size());
                holder.setOnClick(R.id.shop_imgs, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type",1);
                        // type 1 and the whole park bean are passed to PicsFragment, which reads
                        // the pictures from the bean rather than from a request.
                        bundle.putSerializable("data",data.getPark());
                        mActivity.FragmentGo(PicsFragment.class,bundle);
                    }
                });
                // The average score is followed by a suffix character, so a score of "4.5" is
                // shown as "4.5" plus that suffix.
                holder.setText(R.id.shop_score, data.getPark().getAvg_score() + "分");
                holder.setStar(R.id.shop_star, data.getPark().getAvg_score());
                holder.setResStrText(mActivity, R.string.comment_cnt, R.id.btn_comment, data.getPark().getCommentCount());
                holder.setOnClick(R.id.shop_address, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("address", data.getPark().getAddress());
                        bundle.putDouble("lat", data.getPark().getLat());
                        bundle.putDouble("lng", data.getPark().getLng());
                        mActivity.FragmentGo(RoadLineFragment.class,bundle);
                    }
                });
                holder.setOnClick(R.id.btn_call, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the phone number is null or empty, a short toast is shown instead of
                        // attempting a call.
                        if (TextUtils.isEmpty(data.getPark().getPhone()))
                        {
                            showShort("暂无电话");
                        }else {
                            AUtils.PhoneCall(mActivity, data.getPark().getPhone());
                        }
                    }
                });
                holder.setOnClick(R.id.btn_webdetails, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("web_title", "商家详情");
                        bundle.putString("web_url", data.getPark().getUrl());
                        mActivity.FragmentGo(WebDetailFragment.class, bundle);
                    }
                });
                holder.setOnClick(R.id.btn_comment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        // The comment screen gets the park id from the bean bound to this row, not
                        // from the parkId field.
                        bundle.putString("park_id", data.getPark().getPark_id());
                        mActivity.FragmentGo(CommentFragment.class, bundle);
                    }
                });
            }
        };
        return ticketInfoAdapter;
    }

    private SvLayoutAdapter getTicketListAdapter(Context context) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setDividerHeight(2);
        linearLayoutHelper.setMargin(0, 0, 0, 12);
        ticketListAdapter = new SvLayoutAdapter<TicketDetailBean.ParkBean.TicketListBean>(context, linearLayoutHelper, R.layout.item_goods_ticket) {
            @Override
            protected void convert(SvLayoutViewHolder holder, final TicketDetailBean.ParkBean.TicketListBean data, int position) {
                // Only the first ticket row shows the section header, so the list reads as one
                // titled block.
                if (position == 0) {
                    holder.getView(R.id.item_header).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.item_header).setVisibility(View.GONE);
                }
                // The last row shows only the show/hide button and hides its own ticket body.
                // Tapping that button calls showAll on this adapter.
                if (position == getItemCount() - 1) {
                    holder.getView(R.id.item_body).setVisibility(View.GONE);
                    holder.getView(R.id.btn_showhide).setVisibility(View.VISIBLE);
                    holder.setOnClick(R.id.btn_showhide, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ticketListAdapter.showAll();
                        }
                    });
                } else {
                    holder.getView(R.id.item_body).setVisibility(View.VISIBLE);
                    holder.getView(R.id.btn_showhide).setVisibility(View.GONE);
                }
                holder.setText(R.id.tag1, data.getRefund_rule());
                holder.setText(R.id.ticket_title, data.getTitle());
                // Both prices read the first entry of the price list, so each ticket needs at
                // least one price; an empty list throws IndexOutOfBoundsException.
                holder.setResStrText(mActivity, R.string.facade_price, R.id.ticket_facade_price, data.getPriceList().get(0).getFacade_price());
                holder.setResStrText(mActivity, R.string.price, R.id.ticket_sale_price, data.getPriceList().get(0).getSale_price());
                // The sale count is concatenated with an empty string so it is passed as a String
                // to setResStrText.
                holder.setResStrText(mActivity, R.string.sale, R.id.ticket_sale_count, data.getSale_count() + "");
                holder.setOnClick(R.id.btn_ticket_buy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTicketPop(data);
                    }
                });
            }
        };
        return ticketListAdapter;
    }

    private SvLayoutAdapter getTipsAdapter(Context context) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMargin(0, 0, 0, 12);
        tipsAdapter = new SvLayoutAdapter<TicketDetailBean.ParkBean.RuleListBean>(context, linearLayoutHelper, R.layout.item_goods_tips) {
            @Override
            protected void convert(SvLayoutViewHolder holder, TicketDetailBean.ParkBean.RuleListBean data, int position) {
                // Like the ticket section, only the first tip row shows the section header.
                if (position == 0) {
                    holder.getView(R.id.item_header).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.item_header).setVisibility(View.GONE);
                }
                holder.setText(R.id.tips_title, data.getTitle());
                holder.setText(R.id.tips_subtitle, data.getInfo());
            }
        };
        return tipsAdapter;
    }

    public SvLayoutAdapter getScoreAdapter(Context context) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setDividerHeight(5);
        scoreAdapter = new SvLayoutAdapter<TicketDetailBean>(context, linearLayoutHelper, R.layout.item_comment_header) {
            @Override
            protected void convert(SvLayoutViewHolder holder, TicketDetailBean data, int position) {
                // The average score is passed straight to setText and setStar, so it feeds both
                // the text and the star bar.
                holder.setText(R.id.score, data.getPark().getAvg_score());
                holder.setStar(R.id.item_star, data.getPark().getAvg_score());
                // The count is wrapped in full-width parentheses, so 12 comments shows as （12）.
                holder.setText(R.id.comment_count, "（" + data.getPark().getCommentCount() + "）");
                RadioGroup rg = (RadioGroup) holder.getView(R.id.rg_score);
                // A new listener replaces any old one each time this header is bound. Every branch
                // resets page to DEFAULT_PAGE before fetching, so changing the filter always asks
                // for the first page of the new ordering.
                rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.rb_quanbu:
                                comm_position = 0;
                                page = DEFAULT_PAGE;
                                getCommentList();
                                break;
                            case R.id.rb_zuixin:
                                comm_position = 1;
                                page = DEFAULT_PAGE;
                                getCommentList();
                                break;
                            case R.id.rb_shaitu:
                                comm_position = 2;
                                page = DEFAULT_PAGE;
                                getCommentList();
                                break;
                        }
                    }
                });
            }
        };
        return scoreAdapter;
    }

    public SvLayoutAdapter getCommentsAdapter(Context context) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setDividerHeight(2);
        commentAdapter = new SvLayoutAdapter<CommentListBean.ListBean>(context, linearLayoutHelper, R.layout.item_comment_body) {
            @Override
            protected void convert(SvLayoutViewHolder holder, CommentListBean.ListBean data, int position) {
                holder.setText(R.id.item_uname, data.getNickname());
                holder.setText(R.id.item_ucontent, data.getContent());
                holder.setStar(R.id.item_ustar, data.getScore());
            }
        };
        // Only the comment section enables load-more, which matches loadMore fetching nothing but
        // comments.
        commentAdapter.setLoadEnable(true);
        return commentAdapter;
    }

    /**
     * Builds a new PopupWindow on every tap, and the window is not kept anywhere. The submit
     * button forwards the same ticket bean under "ticket_info".
     */
    public void showTicketPop(final TicketDetailBean.ParkBean.TicketListBean bean) {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_ticket, null);
        PopupWindow mPopupWindow = new PopupWindow(mActivity);
        TextView btn = contentView.findViewById(R.id.btn_suborder);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("ticket_info", bean);
                mActivity.FragmentGo(TicketOrdInfoSubmitFragment.class, bundle);
            }
        });
        TextView title = contentView.findViewById(R.id.ticket_title);
        TextView price = contentView.findViewById(R.id.total_price);
        RecyclerView recyclerView = contentView.findViewById(R.id.pop_tips_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        title.setText(bean.getTitle());
        // The total shown is the sale price of the first price entry with a currency sign in
        // front, so a sale price of "80" shows as ¥80. Like the list row, this needs a non-empty
        // price list.
        price.setText("¥" + bean.getPriceList().get(0).getSale_price());

        // The notes list is given to the base adapter, and convert reads the same list again by
        // position. Title and info bind like the tips section, reusing its row layout.
        BaseRecycleAdapter adapter = new BaseRecycleAdapter(mActivity, bean.getNotes()) {
            @Override
            protected int getItemLayoutId() {
                return R.layout.item_goods_tips;
            }

            @Override
            public void convert(SWLViewHolder holder, int position) {
                holder.setText(R.id.tips_title, bean.getNotes().get(position).getTitle());
                holder.setText(R.id.tips_subtitle, bean.getNotes().get(position).getInfo());
            }
        };
        recyclerView.setAdapter(adapter);
        // Height is 60% of the screen height, cast down to an int; on a 1920-pixel screen that is
        // 1152 pixels.
        mPopupWindow.setHeight((int) (AUtils.getScreenHeight(mActivity) * 0.6));
        mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // A non-null background lets the popup react to outside touches on older platform
        // versions, which setOutsideTouchable relies on to close it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The window is dimmed to 0.5 alpha just before showing, and this listener restores full
        // alpha on every dismissal, whether by outside touch, back or otherwise.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AUtils.setBackgroundAlpha(mActivity, 1f);
            }
        });
        mPopupWindow.setAnimationStyle(R.style.pop_bottom_anim);
        AUtils.setBackgroundAlpha(mActivity, 0.5f);
        // Anchored at the bottom and centered horizontally with no offset, so the full-width popup
        // rises from the screen's bottom edge using pop_bottom_anim.
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
