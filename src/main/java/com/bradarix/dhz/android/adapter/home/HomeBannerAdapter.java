/*
 * Supplies a vlayout DelegateAdapter section with exactly one item: an auto-playing Banner of ad
 * images above a vertically scrolling line of notices. Each bind rebuilds both lists from the
 * current HomeListBean, given at construction or through setData; when the bean is null the views
 * are left untouched. The ad entries themselves are handed to the Banner as its images, and the
 * inner GlideImageLoader casts each one back to AdListBean to load its path through
 * ImageLoaderUtil.
 */
package com.bradarix.dhz.android.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.entity.HomeListBean;
import com.bradarix.dhz.utils.image.ImageLoaderUtil;
import com.bradarix.dhz.views.VerticalScrollTextView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerAdapter extends DelegateAdapter.Adapter {

    private LayoutInflater inflater;
    private LayoutHelper helper;
    /**
     * Reused across binds and cleared each time, so repeated binds never stack duplicate entries.
     */
    private List<HomeListBean.AdListBean> banners = new ArrayList<>();
    private List<String> notices = new ArrayList<>();
    public Context context;
    private HomeListBean homeListBean;
    public HomeBannerAdapter(Context context, LayoutHelper helper, HomeListBean homeListBean) {
        this.inflater = LayoutInflater.from(context);
        this.helper = helper;
        this.context = context;
        this.homeListBean = homeListBean;
    }

    /**
     * Only swaps the reference; the views change on the next bind, so the caller must trigger a
     * rebind itself.
     */
    public void setData(HomeListBean homeListBean) {
        this.homeListBean = homeListBean;
    }
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return helper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.item_home_type1, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Expects getAd_list and getNotice_list to be non-null whenever the bean is non-null.
        MyViewHolder myViewHolder = (MyViewHolder) holder;

        if(homeListBean != null){
            banners.clear();
            for(int i = 0 ; i < homeListBean.getAd_list().size(); i++){
                banners.add(homeListBean.getAd_list().get(i));
            }

            notices.clear();
            for (int i = 0; i < homeListBean.getNotice_list().size(); i++) {
                // Only the titles of the notice entries are shown.
                notices.add(homeListBean.getNotice_list().get(i).getTitle());
            }

            // Weather and visitor lines are appended after the notice titles, each only when its
            // object is present; for example, two notices plus weather give three lines, with
            // weather last.
            if(homeListBean.getBdWeather() != null){
                notices.add("当前天气："+homeListBean.getBdWeather().getWeather()+"   当前温度："+homeListBean.getBdWeather().getTemperature());
            }
            if(homeListBean.getEv_info() != null){
                notices.add("当前客流量："+homeListBean.getEv_info().getPerson_flow()+"   负氧离子数："+homeListBean.getEv_info().getIon() +"m²");
            }

            myViewHolder.banner.setBannerStyle(1);
            myViewHolder.banner.setImageLoader(new GlideImageLoader());
            // Passes AdListBean objects rather than URL strings; GlideImageLoader relies on this
            // when it casts.
            myViewHolder.banner.setImages(banners);
            myViewHolder.banner.setBannerAnimation(Transformer.Default);
            myViewHolder.banner.isAutoPlay(true);
            // Pages advance every 3000 ms while auto-play is on.
            myViewHolder.banner.setDelayTime(3000);
            myViewHolder.banner.setIndicatorGravity(7);
            myViewHolder.banner.start();


            // Stops the running scroll before swapping in the new notices, then starts it again
            // over the rebuilt list.
            myViewHolder.vsTextView.stop();
            myViewHolder.vsTextView.setNotices(notices);
            myViewHolder.vsTextView.setOnSwitcherClickListener(new VerticalScrollTextView.SwitcherClickListener() {
                @Override
                public void onSwitcherClick(int position) {
                }
            });
            myViewHolder.vsTextView.start();
        }
    }

    @Override
    public int getItemCount() {
        // Always exactly one item, so the whole banner-and-notice block is bound as a single view.
        return 1;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public Banner banner;
        public VerticalScrollTextView vsTextView;
        public MyViewHolder(View itemView) {
            super(itemView);
            banner = (Banner) itemView.findViewById(R.id.banner);
            vsTextView = (VerticalScrollTextView)itemView.findViewById(R.id.notice_info);
        }
    }
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Any image object that is not an AdListBean fails this cast with a
            // ClassCastException; FIT_XY stretches the picture to the view's bounds.
            HomeListBean.AdListBean data =  (HomeListBean.AdListBean) path;
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoaderUtil.DownLoadPic(context, data.getPath(), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }
}
