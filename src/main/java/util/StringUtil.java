/*
 * Null-tolerant string checks. isEmpty treats null and "" as empty, and isBlank also treats
 * whitespace-only text as empty. concat turns a null first part into the text null.
 */
package util;

/**
 * Small string checks.
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static String concat(String first, String second) {
        return String.valueOf(first) + second;
    }
}
