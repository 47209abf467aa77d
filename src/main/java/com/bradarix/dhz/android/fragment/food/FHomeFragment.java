/*
 * Builds the food home screen: a banner header holding four sort tabs and two category buttons,
 * followed by a paged shop list. The shop query is assembled from three pieces of shared state:
 * tag (category), the tab map (one sort key and its value) and the base class's page. Every filter
 * action resets page and calls getShopList, which merges that state into the request. refresh
 * loads the banner and the shop list, and loadMore fetches shops again with the same filters.
 */
package com.bradarix.dhz.android.fragment.food;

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

public class FHomeFragment extends SvLayoutFragment {
    SvLayoutAdapter bannerAdapter;
    SvLayoutAdapter shopsAdapter;
    /**
     * Cached from the first banner bind so its four labels are set only once.
     */
    TabSelectView tabSelectView;
    /**
     * An empty string means no category filter. The two category buttons set "11" or "12", and the
     * first sort tab clears it.
     */
    private String tag = "";
    /**
     * Holds at most one entry because selectTab clears it before each put.
     */
    Map<String, Object> tab = new HashMap<>();

    @Override
    protected void initView() {
        setTitle("美食");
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
                // The rank label is one-based: position 0 shows "No.1".
                holder.setText(R.id.shop_no, "No." + (position + 1));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // Appending "" turns the id into a String whatever type getShop_id
                        // returns.
                        bundle.putString("shop_id", data.getShop_id() + "");
                        mActivity.FragmentGo(FDetailsFragment.class, bundle);
                    }
                });
            }
        };
        shopsAdapter.setLoadEnable(true);
        return shopsAdapter;
    }

    public SvLayoutAdapter getBannerAdapter(Context context) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // Bound to a one-element list built in getBanner, so this header and its controls are
        // bound once per banner response.
        bannerAdapter = new SvLayoutAdapter<BannerListBean>(context, linearLayoutHelper, R.layout.food_home_banner) {
            @Override
            protected void convert(SvLayoutViewHolder holder, BannerListBean data, int position) {
                holder.setBanner(R.id.banner, data);

                // The null check limits only the label setup. The listener and button handlers
                // below are reattached on every bind.
                if (tabSelectView == null) {
                    tabSelectView = holder.getView(R.id.tab_select);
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
                        // Tab 0 clears the category and both button highlights and sends is_top
                        // with an empty value. Tabs 1 to 3 send "true" or "false" from isSelect.
                        // For example, selecting the price tab with isSelect true replaces the map
                        // with {orderPrice: "true"}.
                        switch (position) {
                            case 0:
                                tag = "";
                                holder.getView(R.id.food_tab1).setSelected(false);
                                holder.getView(R.id.food_tab2).setSelected(false);
                                selectTab("is_top", "");
                                break;
                            case 1:
                                if (isSelect) {
                                    selectTab("orderDis", "true");
                                } else {
                                    selectTab("orderDis", "false");
                                }
                                break;
                            case 2:
                                if (isSelect) {
                                    selectTab("orderPrice", "true");
                                } else {
                                    selectTab("orderPrice", "false");
                                }
                                break;
                            case 3:
                                if (isSelect) {
                                    selectTab("orderAmount", "true");
                                } else {
                                    selectTab("orderAmount", "false");
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                holder.setOnClick(R.id.food_tab1, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tab map is left alone here, so the current sort stays in effect
                        // while the category changes. Only the tapped button is marked selected.
                        tag = "11";
                        page = DEFAULT_PAGE;
                        getShopList();
                        view.setSelected(true);
                        holder.getView(R.id.food_tab2).setSelected(false);
                    }
                });
                holder.setOnClick(R.id.food_tab2, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tag = "12";
                        page = DEFAULT_PAGE;
                        getShopList();
                        view.setSelected(true);
                        holder.getView(R.id.food_tab1).setSelected(false);
                    }
                });
            }

        };
        return bannerAdapter;
    }

    /*获取banner*/
    public void getBanner() {
        Map<String, Object> map = new HashMap<>();
        map.put("advert_category", "11");
        APPRestClient.post(mActivity, "phone_tourist_advert/advertList.do", map, new Callback4OBJ<BannerListBean>(mActivity, BannerListBean.class) {
            @Override
            public void onResponse(BaseBean<BannerListBean> result) {
                // The banner uses setData directly instead of notifyData. Its onFinish does
                // nothing, so the refresh indicator is ended only by the shop list callback.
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

    /*获取商家列表*/
    public void getShopList() {
        Map<String, Object> map = new HashMap<>();
        map.put("shop_type", "1");
        map.put("page", page);
        map.put("limit", limit);
        // tag is sent only when not empty.
        if (!"".equals(tag)) {
            map.put("tag", tag);
        }
        // The sort entry is merged in after the fixed keys, so a sort key with the same name would
        // overwrite one of them.
        if (!tab.isEmpty()) {
            map.putAll(tab);
        }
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
                // Both indicators are cleared because this request serves refresh, loadMore and
                // every filter change.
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
        getShopList();
    }

    /**
     * Clearing the map first keeps exactly one sort criterion. Resetting page restarts the list
     * from DEFAULT_PAGE.
     */
    public void selectTab(String key, String value) {
        page = DEFAULT_PAGE;
        tab.clear();
        tab.put(key, value);
        getShopList();
    }
}
