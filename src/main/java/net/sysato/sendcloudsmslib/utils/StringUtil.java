/*
 * Null-tolerant string checks; none of them throws on null.
 */
package net.sysato.sendcloudsmslib.utils;

public class StringUtil {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * 是否全为数字
     */
    public static boolean isNumeric(String value) {
        // matches requires the whole string to be digits, at least one, so "" is false.
        return value != null && value.matches("\\d+");
    }

    /**
     * 是否为11位的中国大陆手机号
     */
    public static boolean isPhone(String value) {
        // Requires exactly 11 digits, starting with 1 and then 3 to 9; a second digit of 2 fails.
        return value != null && value.matches("1[3-9]\\d{9}");
    }
}
