/*
 * Builds signature text from a parameter map.
 */
package cn.dordanor.publicside.util;

import java.util.Map;
import java.util.TreeMap;

public class StringUtil {
    /**
     * Signature text: keys in ASCII order, "key=value" joined with "&" (no trailing "&").
     */
    public static String getKeyValues(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts the keys in natural String order. For example, {b=2, a=1}
        // gives "a=1&b=2". A null value is written as "null", and an empty map gives "".
        for (Map.Entry<String, Object> e : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(String.valueOf(e.getValue()));
        }
        return sb.toString();
    }
}
