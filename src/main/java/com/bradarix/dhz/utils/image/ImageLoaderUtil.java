/*
 * Static helpers that hand a path or URL to Glide and bind the loaded image into an ImageView.
 * Each overload combines different request options: full disk caching, placeholder and error
 * drawables, a cross-fade transition, or a bitmap transform (circle, rounded, blur). Every call
 * starts from Glide.with(context), so the request is tied to that context's lifecycle. No state is
 * kept between calls; each method builds and starts one request.
 */
package com.bradarix.dhz.utils.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ImageLoaderUtil {

    /**
     * DiskCacheStrategy.ALL keeps both the source data and the transformed result on disk; no
     * placeholder or error drawable is set, so the view keeps its current content while loading.
     */
    public static void DownLoadPic(Context context, String fileAbsPath, ImageView view) {

        Glide.with(context).load(fileAbsPath).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(view);// 开启硬盘缓存
    }

    /**
     * The errorImageId drawable replaces the image only when the load fails.
     */
    public static void DownLoadPic(Context context, String fileAbsPath, int errorImageId, ImageView view) {
        Glide.with(context).load(fileAbsPath)
                .apply(new RequestOptions()
                        .error(errorImageId)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(view);// 开启硬盘缓存
    }

    public static void DownLoadPic(Context context, String fileAbsPath, int placeHolderImageId, int errorImageId, ImageView view) {
        Glide.with(context).load(fileAbsPath)
                .apply(new RequestOptions()
                        .placeholder(placeHolderImageId)
                        .error(errorImageId)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))// 开启硬盘缓存
                .into(view);
    }

    /**
     * time is the cross-fade duration in milliseconds, and the placeholder is what the fade starts
     * from.
     */
    public static void DownLoadCrossPic(Context context, String fileAbsPath, int placeHolderImageId, int errorImageId, int time, ImageView view) {
        Glide.with(context).load(fileAbsPath)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)// 开启硬盘缓存
                        .placeholder(placeHolderImageId)
                        .error(errorImageId))
                .transition(DrawableTransitionOptions.withCrossFade(time))
                .into(view);
    }

    /**
     * Sets no disk cache strategy, placeholder or error drawable, so Glide's defaults apply; only
     * the fade duration is chosen.
     */
    public static void DownLoadCrossPic(Context context, String fileAbsPath,  int time, ImageView view) {
        Glide.with(context).load(fileAbsPath)
                .transition(DrawableTransitionOptions.withCrossFade().crossFade(time))
                .into(view);
    }

    /**
     * The two apply calls merge rather than replace, so the placeholder and the
     * GlideCircleTransform bitmap transform both take effect.
     */
    public static void DownLoadCirclePic(Context context, String fileAbsPath, int phHolderId, ImageView view) {
        Glide.with(context)
                .load(fileAbsPath)
                .apply(new RequestOptions()
                        .placeholder(phHolderId))
                .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(context)))
                .into(view);
    }

    /**
     * Blurs with radius 25, then fades the result in over 800 ms; no placeholder or cache strategy
     * is set.
     */
    public static void DownLoadBlurPic(Context context, String fileAbsPath, ImageView view) {
        Glide.with(context).load(fileAbsPath)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25)))
                .transition(DrawableTransitionOptions.withCrossFade().crossFade(800))
                .into(view);
    }

    /**
     * dp is passed unchanged to GlideRoundTransform together with the context.
     */
    public static void DownLoadRoundPic(Context context, String fileAbsPath, ImageView view,int dp) {
        Glide.with(context).load(fileAbsPath)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))// 开启硬盘缓存
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(context,dp)))
                .into(view);
    }

    /**
     * Same options as the overload taking a time, but the fade uses Glide's default cross-fade
     * duration.
     */
    public static void DownLoadCrossPic(Context context, String fileAbsPath, int placeHolderImageId, int errorImageId, ImageView view) {
        Glide.with(context).load(fileAbsPath)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)// 开启硬盘缓存
                        .placeholder(placeHolderImageId)
                        .error(errorImageId))
                .transition(DrawableTransitionOptions.withCrossFade().crossFade())
                .into(view);
    }
}
