/*
 * Static helpers for an Android app: opening the dialer, dimming an activity window, reading
 * screen height, storing strings in a cache named "lyss", checking whether an app is installed,
 * handling "yyyy-MM-dd" date strings, and float arithmetic done in BigDecimal. Every date helper
 * parses through Str2Calendar, so they all share its fallback: an unparseable string is treated as
 * the current moment. putString and getString open the same cache name, so a value written by one
 * is visible to the other.
 */
package com.bradarix.dhz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AUtils {

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
     */
    public static void PhoneCall(Context mContext, String num) {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + num));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Alpha applies to the whole activity window, from 0 (invisible) to 1 (opaque). Callers must
     * pass 1f again to undo the dimming.
     */
    public static void setBackgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    public static int getScreenHeight(Context mContext) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        return dm.heightPixels;// 获得屏幕实际高度


    }

    /**
     * A new SimpleDateFormat is built on each call, using the default locale, so no formatter
     * instance is shared between threads.
     */
    public static String getDate(Date times) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(times);
    }

    public static void putString(Context mContext, String key, String value) {
        // The same cache name is used in getString, which is what makes stored values readable
        // there.
        ACache aCache = ACache.get(mContext, "lyss");
        aCache.put(key, value);
    }

    public static String getString(Context mContext, String key) {
        ACache aCache = ACache.get(mContext, "lyss");
        return aCache.getAsString(key);
    }

    /**
     * @param mContext    上下文
     * @param packageName 应用包名
     * @return 是否安装应用
     */
    public static boolean isInstallApp(Context mContext, String packageName) {
        // Null or empty names return false without querying the PackageManager.
        if (TextUtils.isEmpty(packageName))
            return false;
        // getLaunchIntentForPackage returns null for an app that has no launcher activity, so such
        // an installed app still counts as not installed here.
        return mContext.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /**
     * A successful parse leaves the time at midnight of that day. On a ParseException the trace is
     * printed and the calendar keeps Calendar.getInstance()'s current time.
     */
    public static Calendar Str2Calendar(String s1) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(s1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    //获取年
    public static int getYear(String input) {
        return Str2Calendar(input).get(Calendar.YEAR);
    }

    //获取月 从0开始
    public static int getMon(String input) {
        return Str2Calendar(input).get(Calendar.MONTH);
    }

    //获取日
    public static int getDay(String input) {
        return Str2Calendar(input).get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns true for empty input, and for a date that lies at least a full day before now.
     * Example at 14:00: today's midnight is 14 h back, under DAY_IN_MILLIS, so the result is
     * false; yesterday's midnight is 38 h back, so it is true. Future dates and unparseable
     * strings (which parse as "now") give false.
     */
    public static boolean beforeToday(String input) {

        if (!TextUtils.isEmpty(input)) {
            if (Str2Calendar(input).before(Calendar.getInstance())) {
                if (Calendar.getInstance().getTimeInMillis() - Str2Calendar(input).getTimeInMillis() < DateUtils.DAY_IN_MILLIS) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    public static boolean afterAndBefore(String input, String start, String stop) {
        // The comparison is strict, so an input equal to start or stop returns false. Each operand
        // is parsed separately.
        if (Str2Calendar(input).after(Str2Calendar(start)) && Str2Calendar(input).before(Str2Calendar(stop))) {
            return true;
        }
        return false;
    }

    public static int getMonLen(String first, String last) {
        int year1 = Str2Calendar(first).get(Calendar.YEAR);
        int year2 = Str2Calendar(last).get(Calendar.YEAR);
        int month1 = Str2Calendar(first).get(Calendar.MONTH);
        int month2 = Str2Calendar(last).get(Calendar.MONTH);

        // Counts calendar months and ignores the day of the month. November of one year to January
        // of the next gives 1*12 + 0 - 10 = 2. The result is negative when last is earlier than
        // first.
        return (year2-year1)*12+month2-month1;

    }



    /**
     * month is 0-based like Calendar.MONTH, hence the +1. Parsing and re-formatting pads the
     * parts, e.g. month 2, day 7 gives "-3-7" then "-03-07". SimpleDateFormat is lenient by
     * default, so day 32 rolls into the next month. A parse failure returns "".
     */
    public static String getDateStr(int year, int month, int day) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String date = year + "-" + (month + 1) + "-" + day;
        try {
            date = sdf.format(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            date = "";
        }
        return date;
    }

    /**
     * 精确浮点型数字的加法计算
     *
     * @param a 1.23
     * @param b 1.34
     * @return 浮点型的精确的计算结果
     */
    public static float add(float a, float b) {
        //注意要调用类的String类型的构造函数
        BigDecimal b1 = new BigDecimal(a + "");
        BigDecimal b2 = new BigDecimal(b + "");
        // Float's string form is its shortest decimal, so 1.23f becomes exactly 1.23. The sum is
        // exact in decimal and rounded once back to float. A NaN or infinite input yields a string
        // that BigDecimal rejects with NumberFormatException.
        return b1.add(b2).floatValue();
    }

    public static float multiply(float a, float b) {
        //注意要调用类的String类型的构造函数
        BigDecimal b1 = new BigDecimal(a + "");
        BigDecimal b2 = new BigDecimal(b + "");
        // Works the same way as add: it multiplies exactly in decimal, then rounds once to float.
        return b1.multiply(b2).floatValue();
    }
}
