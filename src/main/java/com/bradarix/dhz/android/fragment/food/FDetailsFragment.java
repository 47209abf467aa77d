/*
 * Builds the food-shop detail screen out of four stacked list sections: a shop header, the shop's
 * goods, a score header with comment filter tabs, and a paged comment list. initView reads shop_id
 * from the activity's intent, and addAdapters creates the adapters the request callbacks later
 * fill. refresh sends three POST requests keyed by shop_id. The shop-details result feeds both the
 * header and the score section, the goods result fills the goods section, and the comment result
 * goes through notifyData. The filter tabs and loadMore both request comments again, using the
 * shared page, limit and comm_position values.
 */
package com.bradarix.dhz.android.fragment.food;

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

public class FDetailsFragment extends SvLayoutFragment {

    /**
     * Stays an empty string when the intent carries no "bundle" extra, and that value is then sent
     * as shop_id in every request.
     */
    private String shop_id = "";
    /**
     * Each adapter is assigned inside its factory method, which addAdapters calls. The request
     * callbacks dereference these fields, so they must not run before addAdapters.
     */
    SvLayoutAdapter shopInfoAdapter;
    SvLayoutAdapter goodsAdapter;
    SvLayoutAdapter shopScoreAdapter;
    SvLayoutAdapter commentAdapter;

    /**
     * Written only by the tab listener in the score section and read by getCommentList to pick the
     * extra sort parameter sent with the request.
     */
    private int comm_position = 0;//0 ,1,2 全部 ，最新，晒图

    @Override
    protected void initView() {
        setTitle("美食详情");
        // If the bundle exists but has no "shop_id" key, Bundle.getString returns null, which
        // replaces the empty-string default.
        if (getActivity().getIntent().getBundleExtra("bundle") != null) {
            shop_id = getActivity().getIntent().getBundleExtra("bundle").getString("shop_id");
        }
    }

    @Override
    protected void addAdapters() {
        // The order of these adds sets the vertical order on screen: header, goods, score,
        // comments.
        adapters.add(getShopInfoAdapter(mActivity));
        adapters.add(getGoodsAdapter(mActivity));
        adapters.add(getScoreAdapter(mActivity));
        adapters.add(getCommentsAdapter(mActivity));
    }

    public SvLayoutAdapter getShopInfoAdapter(Context context) {
        LinearLayoutHelper shop_detail_header = new LinearLayoutHelper();
        // The header section gets a thicker divider (5) and a bottom margin so it is set apart
        // from the goods list below.
        shop_detail_header.setDividerHeight(5);
        shop_detail_header.setMarginBottom(12);
        shopInfoAdapter = new SvLayoutAdapter<ShopDetailsBean>(context, shop_detail_header, R.layout.shop_detail_header) {
            @Override
            protected void convert(SvLayoutViewHolder holder, ShopDetailsBean data, int position) {
                holder.setUrlImg(mActivity, R.id.shop_cover, data.getShop_info().getFacade_url());
                holder.setText(R.id.shop_name, data.getShop_info().getShop_name());
                holder.setText(R.id.shop_biztime, data.getShop_info().getBiz_time());
                holder.setText(R.id.shop_address, data.getShop_info().getAddr());
                // The leading spaces pad the picture count in the label, so a shop with 4 pictures
                // shows "     4".
                holder.setText(R.id.shop_imgs, "     " + data.getShop_info().getPics().size());
                holder.setOnClick(R.id.shop_imgs, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //去图片列表
                        Bundle b = new Bundle();
                        // PicsFragment receives type 3 together with the serializable shop info,
                        // from which it can list the pictures.
                        b.putInt("type", 3);
                        b.putSerializable("data", data.getShop_info());
                        mActivity.FragmentGo(PicsFragment.class, b);
                    }
                });
                holder.setText(R.id.shop_score, data.getShop_info().getAvg_score() + "分");
                holder.setStar(R.id.shop_star, data.getShop_info().getAvg_score());
                // Fills the comment button from a string resource with the comment count, and the
                // same button opens the comment list below.
                holder.setResStrText(mActivity, R.string.comment_cnt, R.id.btn_comment, data.getShop_info().getCommentCount());

                holder.setOnClick(R.id.shop_address, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看位置
                        Bundle b = new Bundle();
                        b.putString("address", data.getShop_info().getAddr());
                        b.putDouble("lat", data.getShop_info().getLat());
                        b.putDouble("lng", data.getShop_info().getLng());
                        mActivity.FragmentGo(RoadLineFragment.class, b);
                    }
                });
                holder.setOnClick(R.id.btn_call, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // TextUtils.isEmpty covers both null and "", so a missing number shows a
                        // toast instead of starting a call.
                        if (TextUtils.isEmpty(data.getShop_info().getContact_tel())) {
                            showShort("暂无电话");
                            return;
                        }
                        //打电话
                        AUtils.PhoneCall(mActivity, data.getShop_info().getContact_tel());
                    }
                });
                holder.setOnClick(R.id.btn_webdetails, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //去web详情
                        Bundle b = new Bundle();
                        b.putString("web_title", "商家详情");
                        // The shop's introduce value is passed as the URL that the web detail page
                        // loads.
                        b.putString("web_url", data.getShop_info().getIntroduce());
                        mActivity.FragmentGo(WebDetailFragment.class, b);
                    }
                });
                holder.setOnClick(R.id.btn_comment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //评论
                        Bundle b = new Bundle();
                        b.putInt("type", 2);
                        b.putString("shop_id", data.getShop_info().getShop_id());
                        mActivity.FragmentGo(CommentFragment.class, b);
                    }
                });
            }
        };
        return shopInfoAdapter;
    }

    public SvLayoutAdapter getGoodsAdapter(Context context) {
        LinearLayoutHelper goods_food = new LinearLayoutHelper();
        goods_food.setDividerHeight(2);
        goods_food.setMarginBottom(12);
        goodsAdapter = new SvLayoutAdapter<GoodsListBean.ListBean>(context, goods_food, R.layout.item_goods_food) {
            @Override
            protected void convert(SvLayoutViewHolder holder, GoodsListBean.ListBean data, int position) {
                // Only the first goods row shows the section header. The else branch is needed
                // because holders are reused, so a view that showed the header must hide it again
                // at a later position.
                if (position == 0) {
                    holder.getView(R.id.item_header).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.item_header).setVisibility(View.GONE);
                }
                holder.setUrlImg(mActivity, R.id.goods_thumb, data.getThumb());
                holder.setText(R.id.goods_title, data.getTitle());
                holder.setText(R.id.goods_subtitle, data.getSub_title());
                holder.setResStrText(mActivity, R.string.price, R.id.goods_facadeprice, data.getFacade_price());
                // The facade price is drawn struck through, while the sale price below it stays
                // plain.
                holder.setFlags(R.id.goods_facadeprice, Paint.STRIKE_THRU_TEXT_FLAG);
                holder.setResStrText(mActivity, R.string.price, R.id.goods_price, data.getSale_price());
                holder.setResStrText(mActivity, R.string.sale, R.id.goods_sale_count, data.getSale_count());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //菜品详情
                        Bundle b = new Bundle();
                        // Tapping anywhere on a goods row opens FGoodsInfoFragment for that row's
                        // goods_id.
                        b.putString("goods_id", data.getGoods_id());
                        mActivity.FragmentGo(FGoodsInfoFragment.class, b);
                    }
                });
            }
        };
        return goodsAdapter;
    }

    public SvLayoutAdapter getScoreAdapter(Context context) {
        LinearLayoutHelper score = new LinearLayoutHelper();
        score.setDividerHeight(5);
        // Bound to the same one-element ShopDetailsBean list as the header, so it renders a single
        // row.
        shopScoreAdapter = new SvLayoutAdapter<ShopDetailsBean>(context, score, R.layout.item_comment_header) {
            @Override
            protected void convert(SvLayoutViewHolder holder, ShopDetailsBean data, int position) {
                holder.setText(R.id.score, data.getShop_info().getAvg_score());
                holder.setStar(R.id.item_star, data.getShop_info().getAvg_score());
                holder.setText(R.id.comment_count, "（" + data.getShop_info().getCommentCount() + "）");
                RadioGroup rg = (RadioGroup) holder.getView(R.id.rg_score);

                // The listener is set again on each bind. Every tab change resets page to
                // DEFAULT_PAGE before requesting, so the new filter starts from the first page
                // rather than continuing the previous paging.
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
        return shopScoreAdapter;
    }

    public SvLayoutAdapter getCommentsAdapter(Context context) {
        LinearLayoutHelper comments = new LinearLayoutHelper();
        comments.setDividerHeight(2);
        commentAdapter = new SvLayoutAdapter<CommentListBean.ListBean>(context, comments, R.layout.item_comment_body) {
            @Override
            protected void convert(SvLayoutViewHolder holder, CommentListBean.ListBean data, int position) {
                holder.setText(R.id.item_uname, data.getNickname());
                holder.setText(R.id.item_ucontent, data.getContent());
                holder.setStar(R.id.item_ustar, data.getScore());
            }
        };
        // Turns on load-more for the comment section only. getCommentList ends each load through
        // loadComplete in its callback.
        commentAdapter.setLoadEnable(true);
        return commentAdapter;
    }

    //获取商家详情
    public void getShopInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("shop_id", shop_id);
        APPRestClient.post(mActivity, "phone_tourist_shop/shopDetail.do", map, new Callback4OBJ<ShopDetailsBean>(mActivity, ShopDetailsBean.class) {
            @Override
            public void onResponse(BaseBean<ShopDetailsBean> result) {
                // The single detail object is wrapped in a one-element list because setData takes
                // a list, and both the header and score adapters share it.
                List<ShopDetailsBean> list = new ArrayList<>();
                list.add(result.getReturn_data());
                shopInfoAdapter.setData(list);
                shopScoreAdapter.setData(list);
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    //获取商品列表
    public void getGoodsList() {
        Map<String, Object> map = new HashMap<>();
        // Sends type "1" along with shop_id in the goods-list request.
        map.put("type", "1");
        map.put("shop_id", shop_id);
        APPRestClient.post(mActivity, "phone_tourist_goods/ShopGoodsList.do", map, new Callback4OBJ<GoodsListBean>(mActivity, GoodsListBean.class) {
            @Override
            public void onResponse(BaseBean<GoodsListBean> result) {
                // Replaces the goods section with the returned list on each refresh. No paging is
                // done for goods.
                goodsAdapter.setData(result.getReturn_data().getList());
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    //获取评论
    public void getCommentList() {
        Map<String, Object> map = new HashMap<>();
        // limit and page are inherited fields. The tab listener resets page here before calling
        // this method.
        map.put("limit", limit);
        map.put("page", page);
        // Filter 0 adds no sort key, 1 adds createtime_px, and 2 adds img_px. For example,
        // choosing the third tab sends img_px=1 with page DEFAULT_PAGE.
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
        map.put("shop_id", shop_id);
        APPRestClient.post(mActivity, false, "phone_tourist_comment/commentList.do", map, new Callback4OBJ<CommentListBean>(mActivity, CommentListBean.class) {
            @Override
            public void onResponse(BaseBean<CommentListBean> result) {
                // notifyData is given the adapter and the returned page of comments, and it
                // decides how they merge with the rows already shown.
                notifyData(commentAdapter, result.getReturn_data().getList());
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {

            }

            @Override
            public void onFinish() {
                // Both the pull-to-refresh indicator and the adapter's load state are ended here,
                // because this request is triggered by refresh and by loadMore alike.
                svLayout.refreshComplete();
                commentAdapter.loadComplete();
            }
        });
    }

    @Override
    public void refresh() {
        // The three requests are independent. Each callback writes only its own adapters, so the
        // order in which the responses arrive does not change the result.
        getShopInfo();
        getGoodsList();
        getCommentList();
    }

    @Override
    public void loadMore() {
        // Only the comments are fetched again, using the current page and filter. The shop and
        // goods sections stay as they are.
        getCommentList();
    }
}
