/*
 * String helpers: random lowercase-alphanumeric strings, a null-or-empty test, and a query-string
 * builder that sorts entries by key.
 */
package com.github.evranex.tally.utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class StrUtil {
    public static String alphanumerics = "abcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * Math.round of random*n yields 0..n inclusive; e.g. n = 35 gives any value from 0 to 35.
     */
    public static int randomInt(int n) {
        return (int) Math.round(Math.random() * n);
    }

    public static String randomString(int n) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0, l = alphanumerics.length(); i < n; i++) {
            // Passing l - 1 = 35 keeps the index inside the 36-character alphabet; n of zero or
            // less returns "".
            sb.append(alphanumerics.charAt(randomInt(l - 1)));
        }
        return sb.toString();
    }

    /**
     * True only for null or ""; whitespace-only strings count as non-empty.
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sorting first makes the output independent of map order. E.g. {b:"x y", A:"1"} gives
     * "A=1&b=x+y" with encoding, and "a=1&b=x+y" with lowercaseKeys as well.
     */
    public static String buildQueryString(Map<String, String> params, boolean encodeValue, boolean lowercaseKeys) {
        try {
            List<Map.Entry<String, String>> entries = new ArrayList<>(params.entrySet());
            Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    // String.valueOf makes a null key compare as "null"; natural String order puts
                    // uppercase before lowercase.
                    return String.valueOf(o1.getKey()).compareTo(String.valueOf(o2.getKey()));
                }
            });

            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : entries) {
                // Entries with a null or empty key are skipped.
                if (!isEmpty(entry.getKey())) {
                    String k = entry.getKey();
                    String v = entry.getValue();
                    if (encodeValue) {
                        // With encoding on, a null value throws and the catch makes the whole
                        // result null; with encoding off it is appended as "null".
                        v = URLEncoder.encode(v, "utf-8");
                    }
                    if (lowercaseKeys) {
                        sb.append(k.toLowerCase() + "=" + v);
                    } else {
                        sb.append(k + "=" + v);
                    }
                    sb.append("&");
                }

            }
            String result = sb.toString();
            // Removes the trailing "&"; an empty map or all-skipped keys yields "".
            if (!result.isEmpty()) {
                result = result.substring(0, result.length() - 1);
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

}
