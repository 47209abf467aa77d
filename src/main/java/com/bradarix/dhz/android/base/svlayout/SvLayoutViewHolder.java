package com.bradarix.dhz.android.base.svlayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bradarix.basic.utils.RatingBar;
import com.bradarix.dhz.android.entity.BannerListBean;
import com.bradarix.dhz.utils.image.ImageLoaderUtil;
import com.bradarix.dhz.views.SquareImageView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

/**
 * 上拉虚拟布局ViewHolder
 *
 */
public class SvLayoutViewHolder extends RecyclerView.ViewHolder {
    /**
     * Per-holder cache of child views keyed by id, so findViewById runs once per id.
     */
    private SparseArray<View> views;

    public SvLayoutViewHolder(View view) {
        super(view);
        views = new SparseArray<>();
    }


    /**
     * 根据viewId获取该View
     *
     * @param viewId 控件id
     * @param <T>    获取的View控件
     * @return 目标控件
     */

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId,view);
        }
        // Unchecked cast: the caller's declared type must match the view with that id, or the
        // assignment at the call site throws ClassCastException.
        return (T) view;
    }

    public View getRootView(){
        return itemView;
    }

    public void setVisibility(boolean isVisible) {
        // Assumes itemView already has layout params, as it does once inflated with a parent.
        ViewGroup.LayoutParams param = itemView.getLayoutParams();
        if (isVisible) {
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
            // Size is zeroed as well as set to GONE, so the row leaves no gap; showing it again
            // restores wrap height and full width.
            param.height = 0;
            param.width = 0;
        }
        itemView.setLayoutParams(param);
    }

    /**
     * 设置文本
     *
     * @param viewId 文本控件id
     * @param text   展示文本
     * @return 控件工具
     */
    public SvLayoutViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * 设置文本样式
     *
     * @param viewId 文本控件id
     * @param flag   样式
     * @return 控件工具
     */
    public SvLayoutViewHolder setFlags(int viewId, int flag) {
        TextView tv = getView(viewId);
        // Paint.setFlags replaces all paint flags rather than adding one; passing a single flag
        // clears the others, including anti-aliasing.
        tv.getPaint().setFlags(flag);
        return this;
    }

    public SvLayoutViewHolder setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    /**
     * 插入文本
     *
     * @param context 上下文
     * @param strRes  string
     * @param viewId  文本控件Id
     * @param text    插入文本
     * @return 控件工具
     */
    public SvLayoutViewHolder setResStrText(Context context, @StringRes int strRes, int viewId, String text) {
        TextView tv = getView(viewId);
        // strRes must contain a format placeholder for text.
        tv.setText(context.getString(strRes, text));
        return this;
    }

    /**
     * 设置网络图片
     *
     * @param context 上下文
     * @param viewId  图片控件id
     * @param imgURL  图片地址
     * @return 控件工具
     */
    public SvLayoutViewHolder setUrlImg(Context context, int viewId, String imgURL) {
        ImageView imageView = getView(viewId);
        ImageLoaderUtil.DownLoadPic(context, imgURL, imageView);
        return this;
    }

    /**
     * 设置正方形网络图片
     *
     * @param context 上下文
     * @param viewId  图片控件id
     * @param imgURL  图片地址
     * @return 控件工具
     */
    public SvLayoutViewHolder setSqUrlImg(Context context, int viewId, String imgURL) {
        final SquareImageView imageView = getView(viewId);
        // A ViewTarget keeps its request on the view, so binding the row again cancels the earlier
        // one.
        Glide.with(context).asBitmap().load(imgURL).into(new ViewTarget<SquareImageView, Bitmap>(imageView) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Sets the minimum height to the current width so the image is at least square.
                // The width is 0 if the view has not been laid out yet.
                imageView.setMinimumHeight(imageView.getWidth());
                imageView.setImageBitmap(resource);
            }
        });
        return this;
    }

    /**
     * 设置本地资源图片
     *
     * @param viewId 图片控件id
     * @param imgRes 本地图片按资源id
     */
    public SvLayoutViewHolder setResImg(int viewId, int imgRes) {
        ImageView imageView  = getView(viewId);
        imageView.setImageResource(imgRes);
        return this;
    }

    /**
     * 设置BannerView
     *
     * @param viewId   BannerViewId
     * @param listBean 数据
     */
    public SvLayoutViewHolder setBanner(int viewId, BannerListBean listBean) {
        // Banner options must all be set before start(), which is called last.
        Banner banner = getView(viewId);
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(listBean.getList());
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
        return this;
    }

    /**
     * 设置点击事件
     *
     * @param viewId   触发视图相关元素id
     * @param listener 事件
     * @return 控件工具
     */
    public SvLayoutViewHolder setOnClick(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public SvLayoutViewHolder setStar(int viewId,String formatStar){
        RatingBar ratingBar = getView(viewId);
        // Throws NumberFormatException for non-numeric text and NullPointerException for null.
        float star = Float.parseFloat(formatStar);
        ratingBar.setStar(star);
        return this;
    }

    /**
     * 轮播图图片加载器
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The banner is given listBean.getList(), so every path is expected to be a
            // BannerListBean.ListBean; any other type fails this cast.
            BannerListBean.ListBean listBean = (BannerListBean.ListBean) path;
            imageView.setAdjustViewBounds(true);
            // FIT_XY stretches the image to the view bounds and ignores its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoaderUtil.DownLoadPic(context, listBean.getAlbum(), imageView);
        }
    }
}
