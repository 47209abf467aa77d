/*
 * Produces a cheap blur. blur shrinks the bitmap by a factor of eight, then runs a horizontal and
 * a vertical box blur, twice over. boxBlur walks rows or columns through index, and clamp repeats
 * edge pixels beyond the border. Repeating the box passes smooths the falloff compared with a
 * single box.
 */
package com.bradarix.dhz.utils;

import android.graphics.Bitmap;

/**
 * 图片工具
 */
public class ImageUtil {

    private static final int SCALE = 8;
    private static final int RADIUS = 4;

    /**
     * 模糊: 先缩小到 1/8, 再做两遍盒式模糊, 返回缩小后的模糊图 (由 ImageView 放大显示)
     */
    public static Bitmap blur(Bitmap source) {
        if (source == null) {
            return null;
        }
        // Each side is kept at least 1 pixel, so a 5x5 source gives a 1x1 result instead of a zero
        // size.
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            // The horizontal pass reads pixels into tmp and the vertical pass writes back into
            // pixels, so after each round the result is in pixels again.
            boxBlur(pixels, tmp, w, h, RADIUS, true);
            boxBlur(tmp, pixels, w, h, RADIUS, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * 一维盒式模糊, horizontal 为 true 时沿行, 否则沿列; 边缘取最近的像素
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        // The window spans 2r+1 pixels, which is 9 for RADIUS 4; each channel sum is divided by
        // this.
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            // Primes the running sums with the window centred on position 0. Indexes below 0 clamp
            // to the first pixel, so that pixel is counted r+1 times.
            for (int i = -r; i <= r; i++) {
                int c = in[index(line, clamp(i, len), w, horizontal)];
                // The unsigned shift keeps alpha in 0..255 instead of going negative for opaque
                // pixels.
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                green += (c >> 8) & 0xff;
                blue += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[index(line, i, w, horizontal)] = ((a / div) << 24) | ((red / div) << 16)
                        | ((green / div) << 8) | (blue / div);
                // Slides the window one step: the pixel at i-r leaves and the one at i+r+1 enters,
                // so each output costs constant work whatever the radius.
                int cOut = in[index(line, clamp(i - r, len), w, horizontal)];
                int cIn = in[index(line, clamp(i + r + 1, len), w, horizontal)];
                a += (cIn >>> 24) - (cOut >>> 24);
                red += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
                green += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
                blue += (cIn & 0xff) - (cOut & 0xff);
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
