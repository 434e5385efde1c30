package com.soltavel.mouse.utils;

public class VersionUtils {

    /**
     * True when dotted version a is above b, compared number by number ("1.10.0" > "1.9.2").
     * Missing parts count as 0 ("1.2" = "1.2.0"), as do parts without leading digits; a part's
     * trailing text is ignored ("2-beta" is 2). Null is "0".
     */
    public static boolean isNewerVersion(String a, String b) {
        String[] x = a == null ? new String[0] : a.trim().split("\\.");
        String[] y = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Long.compare(part(x, i), part(y, i));
            if (diff != 0) {
                return diff > 0;
            }
        }
        return false;
    }

    private static long part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        try {
            return digits.isEmpty() ? 0 : Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
