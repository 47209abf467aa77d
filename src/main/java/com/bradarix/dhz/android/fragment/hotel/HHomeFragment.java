/*
 * Builds the hotel home page: a banner section whose row also holds a sort tab bar, followed by a
 * paged list of shops of shop_type "2". refresh loads the banner (advert_category "11") and the
 * shop list, while loadMore requests further shop pages. Tapping a sort tab stores a single sort
 * key in the tab map, resets the page and reloads shops, and later page requests carry that key
 * too. Tapping a shop opens HDetailsFragment with its id.
 */
package com.bradarix.dhz.android.fragment.hotel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.svlayout.SvLayoutAdapter;
import com.bradarix.dhz.android.base.svlayout.SvLayoutFragment;
import com.bradarix.dhz.android.base.svlayout.SvLayoutViewHolder;
import com.bradarix.dhz.android.entity.BannerListBean;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.ShopListBean;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;
import com.bradarix.dhz.views.TabSelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 酒店首页
 */

public class HHomeFragment extends SvLayoutFragment {

    /**
     * The two factory methods assign these adapters, and the request callbacks write into them.
     */
    SvLayoutAdapter bannerAdapter, shopsAdapter;
    /**
     * This is taken from the banner row on its first bind, and is null until then.
     */
    TabSelectView tabSelectView;
    /**
     * This map holds at most one sort key and value at a time, because selectTab clears it before
     * putting. Every shop list request merges it in, including loadMore pages.
     */
    Map<String, Object> tab = new HashMap<>();

    @Override
    protected void initView() {
        setTitle("酒店");
    }

    @Override
    protected void addAdapters() {
        adapters.add(getBannerAdapter(mActivity));
        adapters.add(getShopsAdapter(mActivity));
    }

    public SvLayoutAdapter getShopsAdapter(Context context) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setDividerHeight(2);
        shopsAdapter = new SvLayoutAdapter<ShopListBean.ListBean>(context, linearLayoutHelper, R.layout.item_shop_food) {
            @Override
            protected void convert(SvLayoutViewHolder holder, ShopListBean.ListBean data, int position) {
                holder.setUrlImg(mActivity, R.id.shop_album, data.getThumb_url());
                holder.setText(R.id.shop_name, data.getShop_name());
                holder.setText(R.id.shop_tag, data.getTag());

                holder.setResStrText(mActivity, R.string.sale, R.id.shop_sale_count, data.getSale_total());
                holder.setResStrText(mActivity, R.string.avg_price, R.id.shop_avg_price, data.getAvg_price());
                holder.setResStrText(mActivity, R.string.price, R.id.shop_minprice, data.getMin_price());
                // The rank label comes from the adapter position, e.g. position 0 gives "No.1".
                holder.setText(R.id.shop_no, "No." + (position + 1));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // Concatenating with "" turns the id into a String, which HDetailsFragment
                        // reads with getString("shop_id").
                        bundle.putString("shop_id", data.getShop_id() + "");
                        mActivity.FragmentGo(HDetailsFragment.class, bundle);
                    }
                });
            }
        };
        shopsAdapter.setLoadEnable(true);
        return shopsAdapter;
    }

    public SvLayoutAdapter getBannerAdapter(Context context) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        bannerAdapter = new SvLayoutAdapter<BannerListBean>(context, linearLayoutHelper, R.layout.food_home_banner) {
            @Override
            protected void convert(SvLayoutViewHolder holder, BannerListBean data, int position) {
                holder.setBanner(R.id.banner, data);
                // The null check captures the tab view and sets its four labels only on the first
                // bind, while the listener below is set again on each bind.
                if (tabSelectView == null) {
                    tabSelectView = (TabSelectView) holder.getView(R.id.tab_select);
                    List<String> li = new ArrayList<>();
                    li.add("推荐");
                    li.add("距离");
                    li.add("价格");
                    li.add("销量");
                    tabSelectView.setList(li);
                }
                tabSelectView.setTabSelectListener(new TabSelectView.OnTabSelectListener() {
                    @Override
                    public void onTabSelect(int position, boolean isSelect) {
                        // Tab 0 sends is_top with an empty value. Tabs 1 to 3 send orderDis,
                        // orderPrice or orderAmount as "true" or "false" from isSelect; e.g. the
                        // price tab with isSelect true sends orderPrice=true.
                        switch (position) {
                            case 0://推荐
                                selectTab("is_top", "");
                                break;
                            case 1://距离
                                if (isSelect)
                                    selectTab("orderDis", "true");
                                else
                                    selectTab("orderDis", "false");
                                break;
                            case 2://价格
                                if (isSelect)
                                    selectTab("orderPrice", "true");
                                else
                                    selectTab("orderPrice", "false");
                                break;
                            case 3://销量
                                if (isSelect)
                                    selectTab("orderAmount", "true");
                                else
                                    selectTab("orderAmount", "false");
                                break;

                        }
                    }
                });
            }
        };
        return bannerAdapter;
    }


    public void getBanner() {
        Map<String, Object> map = new HashMap<>();
        map.put("advert_category", "11");
        APPRestClient.post(mActivity, "phone_tourist_advert/advertList.do", map, new Callback4OBJ<BannerListBean>(mActivity, BannerListBean.class) {
            @Override
            public void onResponse(BaseBean<BannerListBean> result) {
                // The banner section renders one row from the whole BannerListBean, so the
                // response is wrapped in a one-element list.
                List<BannerListBean> list = new ArrayList<>();
                list.add(result.getReturn_data());
                bannerAdapter.setData(list);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void getShopList() {
        Map<String, Object> map = new HashMap<>();
        map.put("shop_type", "2");
        map.put("page", page);
        map.put("limit", limit);
        // The tab entries go in last, so they would replace a base parameter that had the same
        // key.
        if (!tab.isEmpty())
            map.putAll(tab);
        APPRestClient.post(mActivity, false, "phone_tourist_shop/shopList", map, new Callback4OBJ<ShopListBean>(mActivity, ShopListBean.class) {
            @Override
            public void onResponse(BaseBean<ShopListBean> result) {
                notifyData(shopsAdapter, result.getReturn_data().getList());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }

            @Override
            public void onFinish() {
                // Only this request closes the pull-to-refresh indicator and the shop load-more
                // state, because getBanner's onFinish is empty.
                svLayout.refreshComplete();
                shopsAdapter.loadComplete();
            }
        });
    }

    @Override
    public void refresh() {
        getBanner();
        getShopList();
    }

    @Override
    public void loadMore() {
        // Only the shop list is paged, and the banner is not reloaded.
        getShopList();
    }


    public void selectTab(String key, String value) {
        // Resetting page makes the new sort start from the first page. Clearing the map drops the
        // previous sort key, so sorts never combine, e.g. choosing price after distance sends only
        // orderPrice.
        page = DEFAULT_PAGE;
        tab.clear();
        tab.put(key, value);
        getShopList();
    }
}
