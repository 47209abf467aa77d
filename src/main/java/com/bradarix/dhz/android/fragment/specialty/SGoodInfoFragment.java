/*
 * Shows one package's detail page as a vertical stack of four sections: a header with cover,
 * prices, rating and HTML description, then the rule tips, then a comment-count header with filter
 * buttons, then a paged comment list. refresh sends two POST requests. The goods detail response
 * fills the first three adapters, and the comment list response fills the last. Both requests send
 * the goods_id read in initView, so initView must run before either of them. The filter choice is
 * kept in comm_position and turned into request parameters each time getCommentList builds its
 * query.
 */
package com.bradarix.dhz.android.fragment.specialty;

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
import com.bradarix.dhz.android.fragment.user.LoginFragment;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SGoodInfoFragment extends SvLayoutFragment {

    /**
     * Sent as the goods_id parameter of both requests; it keeps its initial value when the
     * activity's intent carries no "bundle" extra.
     */
    private String goods_id = "";
    SvLayoutAdapter goodsInfoAdapter, tipsAdapter, scoreAdapter, commentAdapter;
    private int comm_position = 0; //0：全部；1：最新；2：晒图；

    @Override
    protected void initView() {
        setTitle("套餐详情");
        // The intent extra is looked up twice; a missing "bundle" extra leaves goods_id unchanged
        // instead of failing.
        if (getActivity().getIntent().getBundleExtra("bundle") != null) {
            goods_id = getActivity().getIntent().getBundleExtra("bundle").getString("goods_id");
        }
    }

    @Override
    protected void addAdapters() {
        // The order the adapters are added here is the on-screen order of the sections, top to
        // bottom.
        adapters.add(getGoodsInfoAdapter(mActivity));
        adapters.add(getTipsAdapter(mActivity));
        adapters.add(getScoreAdapter(mActivity));
        adapters.add(getCommentsAdapter(mActivity));
    }

    private SvLayoutAdapter getGoodsInfoAdapter(final Context context) {
        final LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // getGoodsInfo hands this adapter a one-element list, so the header layout is bound as a
        // single row holding the whole goods detail.
        goodsInfoAdapter = new SvLayoutAdapter<GoodsDetailBean>(context, linearLayoutHelper, R.layout.goods_detail_header) {

            @Override
            protected void convert(SvLayoutViewHolder holder, final GoodsDetailBean data, int position) {
                //主图
                holder.setUrlImg(mActivity, R.id.goods_detail_cover, data.getGoods_info().getThumb());
                //套餐名称
                holder.setText(R.id.detail_goods_name, data.getGoods_info().getTitle());
                //售价
                holder.setResStrText(mActivity, R.string.price, R.id.goods_detail_saleprice, data.getGoods_info().getSale_price());
                //原价
                holder.setResStrText(mActivity, R.string.price, R.id.goods_detail_facadeprice, data.getGoods_info().getFacade_price());
                //售量
                holder.setResStrText(mActivity, R.string.sale, R.id.detail_goods_salecount, data.getGoods_info().getSale_count());
                //评论数量
                holder.setResStrText(mActivity, R.string.comment_cnt, R.id.btn_comment, data.getGoods_info().getCommentCount());
                //评分分数
                holder.setText(R.id.goods_detail_score, data.getGoods_info().getStar() + "分");
                //评分
                holder.setStar(R.id.goods_detail_star, data.getGoods_info().getStar());
                //立即预定 (跳转预定页面)
                holder.setOnClick(R.id.btn_order, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Booking needs a logged-in user; otherwise the login page opens and no
                        // goods data is passed along.
                        if (!isLogin()) {
                            //未登录状态，跳转登录页面
                            mActivity.FragmentGo(LoginFragment.class);
                        } else {
                            Bundle b = new Bundle();
                            b.putSerializable("goods_info", data.getGoods_info());
                            mActivity.FragmentGo(SpecialOrdInfoSubmitFragment.class, b);
                        }
                    }
                });
                //评论数量（跳转评论页面）
                holder.setOnClick(R.id.btn_comment, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle b = new Bundle();
                        b.putInt("type", 3);
                        // The id comes from the goods info in the response, not from the goods_id
                        // field, so the comment page follows the item this header actually shows.
                        b.putString("goods_id", data.getGoods_info().getGoods_id());
                        mActivity.FragmentGo(CommentFragment.class, b);
                    }
                });
                //查看商品详情
                holder.setOnClick(R.id.btn_webview, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("web_title", "商家详情");
                        bundle.putInt("web_type", 1);
                        // The same content string that the inline WebView renders as HTML is
                        // handed to the detail page under the "web_url" key.
                        bundle.putString("web_url", data.getGoods_info().getContent());
                        mActivity.FragmentGo(WebDetailFragment.class, bundle);
                    }
                });
                WebView webView = (WebView) holder.getView(R.id.webview);
                // With a null base URL the content is loaded as an HTML string with no page
                // address behind it, so relative links or image paths in it have nothing real to
                // resolve against.
                webView.loadDataWithBaseURL(null, data.getGoods_info().getContent(), "text/html", "utf-8", null);
            }
        };
        return goodsInfoAdapter;
    }

    private SvLayoutAdapter getTipsAdapter(final Context context) {
        final LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // The bottom margin separates the tips block from the comment header that follows it.
        linearLayoutHelper.setMarginBottom(12);
        tipsAdapter = new SvLayoutAdapter<GoodsDetailBean.GoodsInfoBean.RuleListBean>(context, linearLayoutHelper, R.layout.item_goods_tips) {

            @Override
            protected void convert(SvLayoutViewHolder holder, final GoodsDetailBean.GoodsInfoBean.RuleListBean data, int position) {
                // Only the first rule row shows the section header, so the tips read as one titled
                // block. Views are recycled, so the header has to be hidden explicitly on every
                // other row.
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
        final LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // Bound with the same one-element list as the goods header, so the comment count and
        // filter buttons appear once.
        scoreAdapter = new SvLayoutAdapter<GoodsDetailBean>(context, linearLayoutHelper, R.layout.item_comment_header) {

            @Override
            protected void convert(SvLayoutViewHolder holder, GoodsDetailBean data, int position) {
                holder.setText(R.id.comment_count, "（" + data.getGoods_info().getCommentCount() + "）");
                RadioGroup rg = (RadioGroup) holder.getView(R.id.rg_score);
                // A RadioGroup holds only one change listener, so rebinding replaces the old one
                // and repeated binds do not stack up requests.
                rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        // Each filter choice resets page to DEFAULT_PAGE before fetching, so
                        // switching filters starts the list again from the first page instead of
                        // continuing the old filter's paging. A checked id other than these three
                        // buttons triggers nothing.
                        switch (i) {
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
        final LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // Puts a 2-pixel divider between consecutive comment rows.
        linearLayoutHelper.setDividerHeight(2);
        commentAdapter = new SvLayoutAdapter<CommentListBean.ListBean>(context, linearLayoutHelper, R.layout.item_comment_body) {

            @Override
            protected void convert(SvLayoutViewHolder holder, CommentListBean.ListBean data, int position) {
                holder.setText(R.id.item_uname, data.getNickname());
                holder.setText(R.id.item_ucontent, data.getContent());
                holder.setStar(R.id.item_ustar, data.getScore());
            }
        };
        // Turns on load-more for the comment list; getCommentList's onFinish calls loadComplete to
        // end each load.
        commentAdapter.setLoadEnable(true);
        return commentAdapter;
    }

    /**
     * 获取商品详情
     */
    public void getGoodsInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("goods_id", goods_id);
        APPRestClient.post(mActivity, "phone_tourist_goods/Goodsdetail.do", params, new Callback4OBJ<GoodsDetailBean>(mActivity, GoodsDetailBean.class) {

            @Override
            public void onResponse(BaseBean<GoodsDetailBean> result) {
                // The single return_data object is wrapped in a list because the header and score
                // adapters take a list but show one object. The tips adapter gets the nested rule
                // list directly, one row per rule.
                List<GoodsDetailBean> list = new ArrayList<>();
                list.add(result.getReturn_data());
                notifyData(goodsInfoAdapter, list);
                notifyData(tipsAdapter, result.getReturn_data().getGoods_info().getRuleList());
                notifyData(scoreAdapter, list);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
            }

            @Override
            public void onFinish() {
                // Ends the pull-to-refresh indicator; getCommentList also calls this in its
                // onFinish, because refresh starts both requests.
                svLayout.refreshComplete();
            }
        });
    }

    /**
     * 获取评论列表
     */
    public void getCommentList() {
        Map<String, Object> params = new HashMap<>();
        // limit and page come from the base fragment; the filter listener resets page to
        // DEFAULT_PAGE before calling this method.
        params.put("limit", limit);
        params.put("page", page);
        // Filter 0 adds no sort parameter, filter 1 adds createtime_px=1 and filter 2 adds
        // img_px=1, so at most one of the two is sent. For example, choosing the second button
        // sends limit, page, createtime_px and goods_id.
        switch (comm_position) {
            case 1:
                params.put("createtime_px", "1");
                break;
            case 2:
                params.put("img_px", "1");
                break;
        }
        params.put("goods_id", goods_id);
        APPRestClient.post(mActivity, false, "phone_tourist_comment/commentList.do", params, new Callback4OBJ<CommentListBean>(mActivity, CommentListBean.class) {

            @Override
            public void onResponse(BaseBean<CommentListBean> result) {
                notifyData(commentAdapter, result.getReturn_data().getList());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }

            @Override
            public void onFinish() {
                svLayout.refreshComplete();
                // Clears the adapter's loading state so that another load-more can start.
                commentAdapter.loadComplete();
            }
        });
    }

    @Override
    public void refresh() {
        // The two requests are independent; the comment list does not wait for the goods detail to
        // arrive.
        getGoodsInfo();
        getCommentList();
    }

    @Override
    public void loadMore() {
        // Sends the same request as refresh does, using the current filter and page values.
        getCommentList();
    }
}
