/*
 * Turns timestamps into short relative Chinese labels or a yy/M/d date, and formats dates with a
 * caller-supplied pattern. Both relative methods sort the age in whole seconds into the same
 * buckets. parseDate(Date) also adds a last-updated prefix.
 */
package cn.talneren.study.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static final SimpleDateFormat TIME_STAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static final SimpleDateFormat MY_DATE_FORMAT = new SimpleDateFormat("yy/M/d");

    public static String getNiceDate(String date) {
        String ret = "";

        // Empty or null input returns an empty string. A string that fails to parse under
        // yyyy-MM-dd HH:mm:ss returns null.
        if (!TextUtils.isEmpty(date)) {
            // 解析失败时返回 null
            ret = null;
            try {
                Date d = TIME_STAMP_FORMAT.parse(date);
                int diff = (int) ((new Date().getTime() - d.getTime()) / 1000); // 秒

                // The buckets are: under a minute, minutes, hours, then days up to 864000 s (ten
                // days), and otherwise the date. A timestamp 7300 s old gives 7300 / 3600 = 2
                // hours. A future time gives a negative diff and falls into the first bucket.
                if (diff < 60) {
                    ret = "刚刚";

                } else if (diff >= 60 && diff < 3600) {
                    ret = diff / 60 + "分钟前";

                } else if (diff >= 3600 && diff < 86400) {
                    ret = diff / 3600 + "小时前";

                } else if (diff >= 86400 && diff < 864000) {
                    ret = diff / 86400 + "天前";

                } else {
                    ret = MY_DATE_FORMAT.format(d);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * format 为空使用默认格式
     */
    public static String parseDate(Date d, String format) {
        if (TextUtils.isEmpty(format)) {
            return MY_DATE_FORMAT.format(d);
        } else {
            // A non-empty pattern gets a fresh formatter on each call.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.format(d);
        }
    }

    /**
     * 显示用的格式
     */
    public static String parseDate(Date d) {
        String ret = "";

        int diff = (int) ((new Date().getTime() - d.getTime()) / 1000); // 秒

        if (diff < 60) {
            ret = "刚刚";

        } else if (diff >= 60 && diff < 3600) {
            ret = diff / 60 + "分钟前";

        } else if (diff >= 3600 && diff < 86400) {
            ret = diff / 3600 + "小时前";

        } else if (diff >= 86400 && diff < 864000) {
            ret = diff / 86400 + "天前";

        } else {
            ret = MY_DATE_FORMAT.format(d);
        }
        ret = "上次更新时间：" + ret;
        return ret;
    }
}
