/*
 * Formats a Date with a pattern the caller gives, in the device's default locale, creating a new
 * SimpleDateFormat on each call.
 */
package cn.dordanor.publicside.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    //按 pattern (如 "yyyy-MM-dd") 格式化日期
    public static String DateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
