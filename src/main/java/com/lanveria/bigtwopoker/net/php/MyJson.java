/*
 * Writes a map as JSON text by hand. Nested MyJson and Map values become objects, and every other
 * non-null value becomes a quoted string.
 */
package com.lanveria.bigtwopoker.net.php;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * JSON serialization utility class
 *
 */
public class MyJson {
    private Map<String, Object> content;

    /**
     * construction of initialization related information
     * <br>
     * initialization of a hash table associated with
     */
    public MyJson() {
        this.content = new HashMap<String, Object>();
    }

    /**
     * Keeps the given map itself, so later changes to it appear in toString.
     */
    public MyJson(Map content) {
        this.content = content;
    }

    public void put(String key, Object value) {
        content.put(key, value);
    }

    @Override
    public String toString() {

        // Keys come out in the map's own order, which is sorted for a TreeMap. Null values are
        // skipped, and numbers and booleans are quoted too, so {a:1, b:null} gives {"a":"1"}.
        if (!content.isEmpty()) {
            String json = "{";
            Set<String> demo = content.keySet();

            for (String key : demo) {
                Object value = content.get(key);
                if (value != null) {
                    String temp = value.toString();
                    json += "\"" + escape(String.valueOf(key)) + "\":";
                    if (value instanceof MyJson) {
                        json += temp;
                    } else if (value instanceof Map) {
                        json += new MyJson((Map) value).toString();
                    } else if (value instanceof byte[]) {
                        json += "\"\"";
                    } else {
                        json += "\"" + escape(temp) + "\"";
                    }
                    json += ",";
                }
            }
            // Drops the comma after the last written pair. If every value was null the result is
            // "{}".
            if (json.endsWith(","))
                json = json.substring(0, json.length() - 1);
            return json + "}";
        } else
            return "{}";
    }

    /**
     * Puts a backslash before quotes and backslashes. Other control characters become a backslash,
     * u and four hex digits, so a newline becomes backslash, u, 000a.
     */
    private static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\')
                sb.append('\\').append(c);
            else if (c < 0x20)
                sb.append(String.format("\\u%04x", (int) c));
            else
                sb.append(c);
        }
        return sb.toString();
    }
}
