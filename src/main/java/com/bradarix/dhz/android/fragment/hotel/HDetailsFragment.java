/*
 * Builds a scrolling hotel detail page from four stacked sections: the shop header, the goods
 * list, a score header with comment filter buttons, and paged comments. initView reads the shop id
 * from the activity's "bundle" extra, and all three requests send it. refresh fires all three
 * requests, while loadMore re-requests only comments, using the page and limit kept by the base
 * class. The shop detail response feeds both the header and the score adapters, and is also kept
 * in shopDetailsBean so that goods clicks can pass it on. Picking a comment filter stores it in
 * comm_position, resets the page and reloads comments.
 */
package com.bradarix.dhz.android.fragment.hotel;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.svlayout.SvLayoutAdapter;
import com.bradarix.dhz.android.base.svlayout.SvLayoutFragment;
import com.bradarix.dhz.android.base.svlayout.SvLayoutViewHolder;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.CommentListBean;
import com.bradarix.dhz.android.entity.GoodsListBean;
import com.bradarix.dhz.android.entity.ShopDetailsBean;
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

/**
 * description: 酒店详情页面
 */

public class HDetailsFragment extends SvLayoutFragment {

    /**
     * The getXxxAdapter factories assign these fields, and the network callbacks write into them,
     * so addAdapters has to run before any response arrives.
     */
    SvLayoutAdapter goodsAdapter, commentAdapter, shopInfoAdapter, shopScoreAdapter;
    /**
     * This stays an empty string when the activity has no "bundle" extra, and the requests then
     * send an empty shop_id.
     */
    private String shop_id = "";

    /**
     * This is the comment filter chosen in the score header: 0 for rb_quanbu (no extra key), 1 for
     * rb_zuixin (adds createtime_px) and 2 for rb_shaitu (adds img_px).
     */
    private int comm_position = 0;

    /**
     * getShopInfo's response sets this field, and it is null until then, so a goods item tapped
     * earlier passes a null "shop_info".
     */
    ShopDetailsBean shopDetailsBean;

    @Override
    protected void initView() {
        setTitle("酒店详情");
        if (getActivity().getIntent().getBundleExtra("bundle") != null)
            shop_id = getActivity().getIntent().getBundleExtra("bundle").getString("shop_id");
    }

    @Override
    protected void addAdapters() {
        // The order of these adds is the order of the sections, so the score header with its
        // filter buttons sits directly above the comments it filters.
        adapters.add(getShopInfoAdapter(mActivity));
        adapters.add(getGoodsAdapter(mActivity));
        adapters.add(getScoreAdapter(mActivity));
        adapters.add(getCommentsAdapter(mActivity));
    }

    public SvLayoutAdapter getShopInfoAdapter(Context context) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setDividerHeight(5);
        linearLayoutHelper.setMarginBottom(12);
        shopInfoAdapter = new SvLayoutAdapter<ShopDetailsBean>(context, linearLayoutHelper, R.layout.shop_detail_header) {
            @Override
            protected void convert(SvLayoutViewHolder holder, ShopDetailsBean data, int position) {
                holder.setUrlImg(mActivity, R.id.shop_cover, data.getShop_info().getFacade_url());
                holder.setText(R.id.shop_name, data.getShop_info().getShop_name());
                holder.setText(R.id.shop_biztime, data.getShop_info().getBiz_time());
                holder.setText(R.id.shop_address, data.getShop_info().getAddr());
                // The label is five spaces followed by the picture count, e.g. 6 pictures give "
                // 6", so getPics() must not be null.
                holder.setText(R.id.shop_imgs, "     " + data.getShop_info().getPics().size());
                holder.setOnClick(R.id.shop_imgs, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // PicsFragment receives type 3 together with the whole serialized shop
                        // info under "data".
                        bundle.putInt("type", 3);
                        bundle.putSerializable("data", data.getShop_info());
                        mActivity.FragmentGo(PicsFragment.class, bundle);
                    }
                });

                // The same average score appears as text with a "分" suffix and also drives the
                // star bar.
                holder.setText(R.id.shop_score, data.getShop_info().getAvg_score() + "分");
                holder.setStar(R.id.shop_star, data.getShop_info().getAvg_score());
                // This fills the comment_cnt format string with the comment count and sets it on
                // the comment button.
                holder.setResStrText(mActivity, R.string.comment_cnt, R.id.btn_comment, data.getShop_info().getCommentCount());

                holder.setOnClick(R.id.shop_address, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("address", data.getShop_info().getAddr());
                        // The route screen receives the address text together with its latitude
                        // and longitude as doubles.
                        bundle.putDouble("lat", data.getShop_info().getLat());
                        bundle.putDouble("lng", data.getShop_info().getLng());
                        mActivity.FragmentGo(RoadLineFragment.class, bundle);
                    }
                });

                holder.setOnClick(R.id.btn_call, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // TextUtils.isEmpty treats null and "" alike, so a missing number gives a
                        // toast instead of a dial attempt.
                        if (TextUtils.isEmpty(data.getShop_info().getContact_tel()))
                            showShort("暂无电话");
                        else
                            AUtils.PhoneCall(mActivity, data.getShop_info().getContact_tel());
                    }
                });

                holder.setOnClick(R.id.btn_webdetails, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("web_title", "商家详情");
                        bundle.putString("web_url", data.getShop_info().getUrl());
                        mActivity.FragmentGo(WebDetailFragment.class, bundle);
                    }
                });

                holder.setOnClick(R.id.btn_comment, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 2);
                        // CommentFragment receives the shop id under the key "shop_id", together
                        // with type 2.
                        bundle.putString("shop_id", data.getShop_info().getShop_id());
                        mActivity.FragmentGo(CommentFragment.class, bundle);
                    }
                });

            }
        };
        return shopInfoAdapter;
    }

    public SvLayoutAdapter getGoodsAdapter(Context context) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setDividerHeight(2);
        linearLayoutHelper.setMarginBottom(12);
        goodsAdapter = new SvLayoutAdapter<GoodsListBean.ListBean>(context, linearLayoutHelper, R.layout.item_goods_hotel) {
            @Override
            protected void convert(SvLayoutViewHolder holder, GoodsListBean.ListBean data, int position) {
                // Only the row at position 0 shows the section header, so it appears once above
                // the list; rows are reused, so the GONE branch is needed to hide the header on
                // recycled views.
                if (position == 0)
                    holder.getView(R.id.item_header).setVisibility(View.VISIBLE);
                else
                    holder.getView(R.id.item_header).setVisibility(View.GONE);

                holder.setUrlImg(mActivity, R.id.ticket_cover, data.getThumb());
                holder.setText(R.id.ticket_title, data.getTitle());
                holder.setText(R.id.subtitle, data.getSub_title());
                holder.setResStrText(mActivity, R.string.facade_price, R.id.ticket_facade_price, data.getFacade_price());
                // The facade price is drawn with a line through it beside the sale price.
                holder.setFlags(R.id.ticket_facade_price, Paint.STRIKE_THRU_TEXT_FLAG);
                holder.setResStrText(mActivity, R.string.price, R.id.ticket_sale_price, data.getSale_price());
                holder.setResStrText(mActivity, R.string.sale, R.id.ticket_sale_count, data.getSale_count());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // The chosen goods item and the whole shop detail object are handed to
                        // HotelOrdInfoSubmitFragment1 as Serializables.
                        bundle.putSerializable("goods_info", data);
                        bundle.putSerializable("shop_info", shopDetailsBean);
                        mActivity.FragmentGo(HotelOrdInfoSubmitFragment1.class, bundle);
                    }
                });
            }
        };
        return goodsAdapter;
    }

    public SvLayoutAdapter getScoreAdapter(Context context) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setDividerHeight(5);
        shopScoreAdapter = new SvLayoutAdapter<ShopDetailsBean>(context, linearLayoutHelper, R.layout.item_comment_header) {
            @Override
            protected void convert(SvLayoutViewHolder holder, ShopDetailsBean data, int position) {
                // Unlike the header, this sets the score without a unit suffix.
                holder.setText(R.id.score, data.getShop_info().getAvg_score());
                holder.setStar(R.id.item_star, data.getShop_info().getAvg_score());
                holder.setText(R.id.comment_count, "（" + data.getShop_info().getCommentCount() + "）");
                RadioGroup rg = (RadioGroup) holder.getView(R.id.rg_score);
                // The listener is reset on every bind. Each branch resets page to DEFAULT_PAGE
                // before reloading, so a new filter always starts its request at the first page.
                rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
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
        return shopScoreAdapter;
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
        // Only the comment section has load-more enabled, so loadMore paging applies to comments
        // alone.
        commentAdapter.setLoadEnable(true);
        return commentAdapter;
    }

    public void getShopInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("shop_id", shop_id);
        APPRestClient.post(mActivity, "phone_tourist_shop/shopDetail.do", map, new Callback4OBJ<ShopDetailsBean>(mActivity, ShopDetailsBean.class) {
            @Override
            public void onResponse(BaseBean<ShopDetailsBean> result) {
                List<ShopDetailsBean> list = new ArrayList<>();
                // The single detail object is kept for goods clicks and wrapped in a one-element
                // list, because both the header and the score adapters render one row from it.
                shopDetailsBean = result.getReturn_data();
                list.add(result.getReturn_data());
                shopInfoAdapter.setData(list);
                shopScoreAdapter.setData(list);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void getGoodsList() {
        Map<String, Object> map = new HashMap<>();
        // The goods request sends no page or limit, unlike the comment request.
        map.put("type", "2");
        map.put("shop_id", shop_id);
        APPRestClient.post(mActivity, "phone_tourist_goods/ShopGoodsList.do", map, new Callback4OBJ<GoodsListBean>(mActivity, GoodsListBean.class) {
            @Override
            public void onResponse(BaseBean<GoodsListBean> result) {
                notifyData(goodsAdapter, result.getReturn_data().getList());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });

    }

    public void getCommentList() {
        Map<String, Object> map = new HashMap<>();
        // At most one sort key is added. For comm_position 0 nothing is added; for example,
        // comm_position 2 sends limit, page, img_px=1 and shop_id.
        map.put("limit", limit);
        map.put("page", page);
        switch (comm_position) {
            case 1:
                map.put("createtime_px", "1");
                break;
            case 2:
                map.put("img_px", "1");
                break;
        }
        map.put("shop_id", shop_id);
        APPRestClient.post(mActivity, false, "phone_tourist_comment/commentList.do", map, new Callback4OBJ<CommentListBean>(mActivity, CommentListBean.class) {
            @Override
            public void onResponse(BaseBean<CommentListBean> result) {
                notifyData(commentAdapter, result.getReturn_data().getList());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }

            @Override
            public void onFinish() {
                // Only this request closes the pull-to-refresh indicator and the comment load-more
                // state; the other two requests leave onFinish empty.
                svLayout.refreshComplete();
                commentAdapter.loadComplete();
            }
        });
    }

    @Override
    public void refresh() {
        // Each response updates only its own adapters, so the three requests do not depend on one
        // another.
        getShopInfo();
        getGoodsList();
        getCommentList();
    }

    @Override
    public void loadMore() {
        // Only the comment list is paged, and the shop info and goods are not reloaded.
        getCommentList();
    }
}
