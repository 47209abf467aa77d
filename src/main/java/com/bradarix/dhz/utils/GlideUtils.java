/*
 * Thin wrappers over Glide that load a URL into an ImageView with a chosen combination of options.
 * These options include disk caching of all variants, placeholder and error drawables, cross-fade
 * transitions, and circle, rounded-corner or blur transforms. Each call starts a new request
 * through Glide.with(ctx), so the load follows that context's lifecycle and replaces any earlier
 * request on the same ImageView.
 */
package com.bradarix.dhz.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bradarix.dhz.utils.image.GlideCircleTransform;
import com.bradarix.dhz.utils.image.GlideRoundTransform;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class GlideUtils {
    /**
     * DiskCacheStrategy.ALL stores both the downloaded source and the decoded or transformed
     * result.
     */
    public static void DownLoadPic(Context ctx, String url, ImageView img) {
        Glide.with(ctx).load(url).apply(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)).into(img);
    }

    //下载错误图片
    public static void DownLoadPic(Context ctx, String url, int error, ImageView img) {
        // Nothing is shown while loading. The error resource appears only if the load fails.
        Glide.with(ctx).load(url).apply(new RequestOptions()
                .error(error)
                .diskCacheStrategy(DiskCacheStrategy.ALL)).into(img);
    }

    //    下载占位图和错误图片
    public static void DownLoadPic(Context ctx, String url, int placeholder, int error, ImageView img) {
        // placeholder is shown while loading; error replaces it on failure.
        Glide.with(ctx).load(url).apply(new RequestOptions()
                .placeholder(placeholder)
                .error(error)
                .diskCacheStrategy(DiskCacheStrategy.ALL)).into(img);
    }

    //下载占位图和错误图片 渐渐显示（Cross Fade）
    public static void DownLoadCrossPic(Context ctx, String url, int placeholder, int error, int duration, ImageView img) {
        // duration is the cross-fade duration in milliseconds.
        Glide.with(ctx).load(url).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                .placeholder(placeholder)
                .error(error))
                .transition(DrawableTransitionOptions.withCrossFade(duration)).into(img);
    }

    //下载占位图和错误图片 渐渐显示（Cross Fade）
    public static void DownLoadCrossPic(Context ctx, String url, int placeholder, int error, ImageView img) {
        // withCrossFade() uses Glide's default fade duration, and calling crossFade() again keeps
        // that default.
        Glide.with(ctx).load(url).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                .placeholder(placeholder)
                .error(error))
                .transition(DrawableTransitionOptions.withCrossFade().crossFade()).into(img);
    }

    //渐渐显示（Cross Fade）
    public static void DownLoadCrossPic(Context ctx, String url, int duration, ImageView img) {
        // Sets no disk cache strategy, placeholder or error drawable, so Glide's defaults apply to
        // this load.
        Glide.with(ctx).load(url)
                .transition(DrawableTransitionOptions.withCrossFade().crossFade(duration)).into(img);
    }

    public static void DownLoadCirclePic(Context ctx, String url, int placeholder, ImageView img) {
        // Both apply calls merge into one set of options, so the placeholder and the circle
        // transform take effect together. The disk caching is left at Glide's default.
        Glide.with(ctx).load(url)
                .apply(new RequestOptions().placeholder(placeholder))
                .apply(RequestOptions.bitmapTransform(new GlideCircleTransform(ctx))).into(img);
    }

    public static void DownLoadBlurPic(Context ctx, String url, ImageView img) {
        // Blurs the image with BlurTransformation(25) and fades it in over 800 ms. No placeholder
        // or cache strategy is set.
        Glide.with(ctx).load(url)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25)))
                .transition(DrawableTransitionOptions.withCrossFade().crossFade(800)).into(img);
    }

    public static void DownLoadRoundPic(Context ctx, String url, ImageView img, int radius) {
        // radius is passed unchanged to GlideRoundTransform, and the rounded result is cached
        // along with the source.
        Glide.with(ctx)
                .load(url)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(ctx, radius)))
                .into(img);
    }
}
