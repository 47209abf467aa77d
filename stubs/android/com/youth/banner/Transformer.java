package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Stand-in for the youth banner library's page animations: only the default (plain slide). */
public class Transformer {

    public static Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
