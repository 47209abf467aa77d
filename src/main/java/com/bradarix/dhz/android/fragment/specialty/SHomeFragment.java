/*
 * Builds the specialty home screen as a banner header followed by a two-column grid of goods,
 * where tapping a goods card opens its detail page. refresh starts two independent POST requests.
 * The advert list response fills the banner adapter, and the goods list response fills the grid.
 * Each response is passed to its adapter with setData.
 */
package com.bradarix.dhz.android.fragment.specialty;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.svlayout.SvLayoutAdapter;
import com.bradarix.dhz.android.base.svlayout.SvLayoutFragment;
import com.bradarix.dhz.android.base.svlayout.SvLayoutViewHolder;
import com.bradarix.dhz.android.entity.BannerListBean;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.GoodsListBean;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4OBJ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SHomeFragment extends SvLayoutFragment {
    SvLayoutAdapter bannerAdapter, goodsAdapter;

    @Override
    protected void initView() {
        setTitle("特产");
    }

    @Override
    protected void addAdapters() {
        adapters.add(getBannerAdapter(mActivity));
        adapters.add(getGoodsAdapter(mActivity));
    }

    public SvLayoutAdapter getBannerAdapter(Context context) {
        final LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // Shows a single row: the whole banner response is bound as one item, and the same row
        // also shows a fixed header image from resources.
        bannerAdapter = new SvLayoutAdapter<BannerListBean>(context, linearLayoutHelper, R.layout.specialty_header) {

            @Override
            protected void convert(SvLayoutViewHolder holder, BannerListBean data, int position) {
                //设置banner
                holder.setBanner(R.id.banner, data);
                holder.setResImg(R.id.header, R.mipmap.sptj);
            }
        };
        return bannerAdapter;
    }

    public SvLayoutAdapter getGoodsAdapter(Context context) {
        // Two columns. With auto-expand off, a lone item in the last row keeps one column's width
        // instead of stretching across the row.
        final GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setAutoExpand(false);
        // The 20-pixel outer padding matches the 20-pixel gaps between cells, so each cell has the
        // same spacing on all sides.
        gridLayoutHelper.setPadding(20, 20, 20, 20);
        gridLayoutHelper.setVGap(20);
        gridLayoutHelper.setHGap(20);
        goodsAdapter = new SvLayoutAdapter<GoodsListBean.ListBean>(context, gridLayoutHelper, R.layout.specialty_item_goods) {

            @Override
            protected void convert(SvLayoutViewHolder holder, final GoodsListBean.ListBean data, int position) {
                holder.setSqUrlImg(mActivity, R.id.goods_img, data.getThumb());
                holder.setText(R.id.goods_title, data.getTitle());
                holder.setResStrText(mActivity, R.string.price, R.id.goods_price, data.getSale_price());

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // The id is passed under "goods_id", the key SGoodInfoFragment.initView
                        // reads from its intent's "bundle" extra.
                        bundle.putString("goods_id", data.getGoods_id());
                        mActivity.FragmentGo(SGoodInfoFragment.class, bundle);
                    }
                });
            }
        };
        return goodsAdapter;
    }

    /**
     * 获取banner列表
     */
    public void getBanner() {
        Map<String, Object> params = new HashMap<>();
        // This category, like the type in getSpecialtyList, is a fixed value, so the screen always
        // asks for the same advert and goods sets.
        params.put("advert_category", "11");
        APPRestClient.post(mActivity, "phone_tourist_advert/advertList.do", params, new Callback4OBJ<BannerListBean>(mActivity, BannerListBean.class) {

            @Override
            public void onResponse(BaseBean<BannerListBean> result) {
                // The single return_data object is wrapped in a list, so the banner adapter
                // renders it as one header row that holds every banner.
                List<BannerListBean> list = new ArrayList<BannerListBean>();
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

    /**
     * Fetches the goods for the grid; the request sends no page or limit parameter, only the fixed
     * type.
     */
    public void getSpecialtyList() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", "3");
        APPRestClient.post(mActivity, "phone_tourist_goods/ShopGoodsList.do", params, new Callback4OBJ<GoodsListBean>(mActivity, GoodsListBean.class) {

            @Override
            public void onResponse(BaseBean<GoodsListBean> result) {
                goodsAdapter.setData(result.getReturn_data().getList());
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    protected void refresh() {
        // The two requests do not depend on each other, so either section may fill first.
        getBanner();
        getSpecialtyList();
    }

    @Override
    protected void loadMore() {

    }
}
