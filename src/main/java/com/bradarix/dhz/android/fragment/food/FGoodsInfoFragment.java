/*
 * Shows one goods package's detail screen as four stacked adapters: a header with the goods info
 * and its HTML content in a WebView, a list of rule tips, a comment-filter header, and a paged
 * comment list. initView reads goods_id from the hosting activity's intent bundle. refresh fetches
 * both the detail and the current comment page, and loadMore fetches comments again. One detail
 * response feeds three of the adapters. The filter radio group stores its choice in comm_position
 * and resets page, so later loads keep the same filter.
 */
package com.bradarix.dhz.android.fragment.food;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.svlayout.SvLayoutAdapter;
import com.bradarix.dhz.android.base.svlayout.SvLayoutFragment;
import com.bradarix.dhz.android.base.svlayout.SvLayoutViewHolder;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.CommentListBean;
import com.bradarix.dhz.android.entity.GoodsDetailBean;
import com.bradarix.dhz.android.fragment.CommentFragment;
import com.bradarix.dhz.android.fragment.WebDetailFragment;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FGoodsInfoFragment extends SvLayoutFragment {


    /**
     * Adapters are kept in fields so the network callbacks can hand them data after addAdapters
     * has built them.
     */
    SvLayoutAdapter goodsInfoAdapter;
    SvLayoutAdapter tipsAdapter;
    SvLayoutAdapter scoreAdapter;
    SvLayoutAdapter commentAdapter;

    /**
     * Stays empty when the intent carries no bundle, and then both requests send an empty
     * goods_id.
     */
    private String goods_id = "";
    /**
     * 0 means all comments, 1 adds createtime_px=1 and 2 adds img_px=1 in getCommentList. Only the
     * radio group changes it.
     */
    private int comm_position = 0;

    @Override
    protected void initView() {
        setTitle("套餐详情");
        // Bundle.getString returns null if the "goods_id" key is absent, so goods_id can become
        // null even when the bundle exists.
        if (getActivity().getIntent().getBundleExtra("bundle") != null) {
            goods_id = getActivity().getIntent().getBundleExtra("bundle").getString("goods_id");
        }
    }

    @Override
    protected void addAdapters() {
        adapters.add(getGoodsInfoAdapter(mActivity));
        adapters.add(getTipsAdapter(mActivity));
        adapters.add(getScoreAdapter(mActivity));
        adapters.add(getCommentsAdapter(mActivity));
    }

    private SvLayoutAdapter getGoodsInfoAdapter(Context context) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // This adapter is given a one-element list holding the whole GoodsDetailBean, so convert
        // runs once per detail response.
        goodsInfoAdapter = new SvLayoutAdapter<GoodsDetailBean>(context, linearLayoutHelper, R.layout.goods_detail_header) {
            @Override
            protected void convert(SvLayoutViewHolder holder, GoodsDetailBean data, int position) {
                holder.setUrlImg(mActivity, R.id.goods_detail_cover, data.getGoods_info().getThumb());
                holder.setText(R.id.detail_goods_name, data.getGoods_info().getTitle());
                holder.setResStrText(mActivity, R.string.price, R.id.goods_detail_saleprice, data.getGoods_info().getSale_price());
                holder.setResStrText(mActivity, R.string.price, R.id.goods_detail_facadeprice, data.getGoods_info().getFacade_price());
                holder.setResStrText(mActivity, R.string.sale, R.id.detail_goods_salecount, data.getGoods_info().getSale_count());
                holder.setResStrText(mActivity, R.string.comment_cnt, R.id.btn_comment, data.getGoods_info().getCommentCount());
                // The same star value is shown twice: as text with a "分" suffix and as the star
                // widget.
                holder.setText(R.id.goods_detail_score, data.getGoods_info().getStar() + "分");
                holder.setStar(R.id.goods_detail_star, data.getGoods_info().getStar());
                //立即抢购
                holder.setOnClick(R.id.btn_order, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // The receiving order fragment reads this bean back under "goods_info"
                        // from its activity's "bundle" extra.
                        bundle.putSerializable("goods_info", data.getGoods_info());
                        mActivity.FragmentGo(FoodOrdInfoSubmitFragment.class, bundle);
                    }
                });
                //评论
                holder.setOnClick(R.id.btn_comment, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 3);
                        bundle.putString("goods_id", data.getGoods_info().getGoods_id());
                        mActivity.FragmentGo(CommentFragment.class, bundle);
                    }
                });
                //查看详情
                holder.setOnClick(R.id.btn_webview, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("web_title", "商家详情");
                        bundle.putInt("web_type", 1);
                        // The same content string that the inline WebView renders is passed on
                        // under web_url, with web_type 1.
                        bundle.putString("web_url", data.getGoods_info().getContent());
                        mActivity.FragmentGo(WebDetailFragment.class, bundle);
                    }
                });
                // The WebView reloads the HTML on every bind of the header, not only when the data
                // changes.
                WebView webView = holder.getView(R.id.webview);
                // With a null base URL, relative links or images in the content have no host to
                // resolve against. The text is decoded as "utf-8".
                webView.loadDataWithBaseURL(null, data.getGoods_info().getContent(), "text/html", "utf-8", null);
            }
        };
        return goodsInfoAdapter;
    }

    private SvLayoutAdapter getTipsAdapter(Context context) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // The bottom margin of 12 applies to the tips block as a whole, separating it from the
        // score header.
        linearLayoutHelper.setMarginBottom(12);
        tipsAdapter = new SvLayoutAdapter<GoodsDetailBean.GoodsInfoBean.RuleListBean>(context, linearLayoutHelper, R.layout.item_goods_tips) {
            @Override
            protected void convert(SvLayoutViewHolder holder, GoodsDetailBean.GoodsInfoBean.RuleListBean data, int position) {
                // Only the first tip row shows the section header. The else branch is needed
                // because recycled holders keep the visibility they had last.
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
        // Bound to the same one-element list as the header, so it shows a single row with the
        // comment count.
        scoreAdapter = new SvLayoutAdapter<GoodsDetailBean>(context, linearLayoutHelper, R.layout.item_comment_header) {
            @Override
            protected void convert(SvLayoutViewHolder holder, GoodsDetailBean data, int position) {

                holder.setText(R.id.comment_count, "（" + data.getGoods_info().getCommentCount() + "）");
                RadioGroup rg = holder.getView(R.id.rg_score);
                // A new listener is set on every bind. Picking a filter resets page to
                // DEFAULT_PAGE and refetches. For example, choosing rb_zuixin sets comm_position
                // to 1, so the next request carries createtime_px=1.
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
                            default:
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
        // Puts a divider of height 2 between comment rows.
        linearLayoutHelper.setDividerHeight(2);
        commentAdapter = new SvLayoutAdapter<CommentListBean.ListBean>(context, linearLayoutHelper, R.layout.item_comment_body) {
            @Override
            protected void convert(SvLayoutViewHolder holder, CommentListBean.ListBean data, int position) {
                holder.setText(R.id.item_uname, data.getNickname());
                holder.setText(R.id.item_ucontent, data.getContent());
                holder.setStar(R.id.item_ustar, data.getScore());
            }
        };
        // Enables load-more on the comment list, which drives loadMore. onFinish in getCommentList
        // calls loadComplete to end each load.
        commentAdapter.setLoadEnable(true);
        return commentAdapter;
    }

    /*获取商品详情*/
    public void getGoodsInfo() {
        // Posts only goods_id. Failures are ignored, but onFinish still ends the pull-to-refresh
        // state either way.
        Map<String, Object> map = new HashMap<>();
        map.put("goods_id", goods_id);
        APPRestClient.post(mActivity, "phone_tourist_goods/Goodsdetail.do", map, new Callback4OBJ<GoodsDetailBean>(mActivity, GoodsDetailBean.class) {
            @Override
            public void onResponse(BaseBean<GoodsDetailBean> result) {
                List<GoodsDetailBean> list = new ArrayList<>();
                list.add(result.getReturn_data());
                notifyData(goodsInfoAdapter, list);
                // Tips are bound to the rule list nested inside the same response. The header and
                // score rows share the wrapped list.
                notifyData(tipsAdapter, result.getReturn_data().getGoods_info().getRuleList());
                notifyData(scoreAdapter, list);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
            }

            @Override
            public void onFinish() {
                svLayout.refreshComplete();
            }
        });
    }

    /*获取评论列表*/
    public void getCommentList() {
        // page and limit come from the base class. This class only resets page and never advances
        // it.
        Map<String, Object> map = new HashMap<>();
        map.put("limit", limit);
        map.put("page", page);
        // comm_position 0 adds no sort key, so the server's default order is used.
        switch (comm_position) {
            case 1:
                map.put("createtime_px", "1");
                break;
            case 2:
                map.put("img_px", "1");
                break;
            default:
                break;
        }
        map.put("goods_id", goods_id);
        APPRestClient.post(mActivity, false, "phone_tourist_comment/commentList.do", map, new Callback4OBJ<CommentListBean>(mActivity, CommentListBean.class) {
            @Override
            public void onResponse(BaseBean<CommentListBean> result) {
                // The list goes through notifyData, which receives the adapter and the new rows
                // after every page or filter request.
                notifyData(commentAdapter, result.getReturn_data().getList());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
            }

            @Override
            public void onFinish() {
                // Both indicators are cleared because this request serves refresh, loadMore and
                // filter changes alike.
                svLayout.refreshComplete();
                commentAdapter.loadComplete();
            }
        });
    }

    @Override
    public void refresh() {
        // Two independent requests run, and each onFinish calls refreshComplete, so the refresh
        // indicator can stop when the first one returns.
        getGoodsInfo();
        getCommentList();
    }

    @Override
    public void loadMore() {
        // Refetches comments only, with the current filter and whatever value page holds.
        getCommentList();
    }
}
