package cn.talneren.study.util;

import android.text.TextUtils;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text checks and formatting shared by the account screens, players and lists.
 */
public class MyTextUtil {

    // Mainland mobile: 11 digits starting with 1 and a second digit from 3 to 9.
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    // 6 to 16 printable ASCII characters (letters, digits, symbols), no spaces.
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^[\\x21-\\x7E]{6,16}$");

    // 2 to 16 Chinese characters, letters, digits or underscores; spaces are not allowed.
    private static final Pattern NICK_NAME_PATTERN = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]{2,16}$");

    private static final String[] CHINESE_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /**
     * Null or empty text is not a phone number.
     */
    public static boolean isPhoneNumber(String mobile) {
        return !TextUtils.isEmpty(mobile) && PHONE_PATTERN.matcher(mobile).matches();
    }

    public static boolean checkPassword(String password) {
        return !TextUtils.isEmpty(password) && PASSWORD_PATTERN.matcher(password).matches();
    }

    public static boolean checkNickName(String nickName) {
        return !TextUtils.isEmpty(nickName) && NICK_NAME_PATTERN.matcher(nickName).matches();
    }

    /**
     * Chinese numeral for a section number: 1 gives "一", 10 "十", 12 "十二", 25 "二十五". Numbers
     * outside 0 to 99 are returned as digits.
     */
    public static String formatNumber(int n) {
        if (n < 0 || n > 99) {
            return String.valueOf(n);
        }
        if (n < 10) {
            return CHINESE_DIGITS[n];
        }
        int tens = n / 10;
        int ones = n % 10;
        StringBuilder sb = new StringBuilder();
        if (tens > 1) {
            sb.append(CHINESE_DIGITS[tens]);
        }
        sb.append("十");
        if (ones > 0) {
            sb.append(CHINESE_DIGITS[ones]);
        }
        return sb.toString();
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text. Used for cache file names.
     */
    public static String md5(String text) {
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return String.valueOf(text.hashCode());
    }

    /**
     * Milliseconds as "mm:ss", or "HH:mm:ss" from one hour up. Negative values count as 0.
     */
    public static String millFormat(int millis) {
        int totalSeconds = Math.max(millis, 0) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * setText that ignores a null view and shows null text as empty.
     */
    public static void setText(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        textView.setText(text == null ? "" : text);
    }
}
