/*
 * Appends a query string built from a map to a base URL. Each entry is written as key=value,
 * joined with '&' in the map's key order, with keys and values exactly as given.
 */
package com.syvitia.crm.common.utils;

import java.util.Map;
import java.util.Set;

public class UrlUtils {
    /**
     * 添加url参数。
     */
    public static String appendQuery(String baseUrl, Map<String, String> querys) {
        String urlQuery = buildQuery(querys);
        return baseUrl + urlQuery;
    }

    /**
     * 添加url参数。
     */
    private static String buildQuery(Map<String, String> queryMap) {
        // A null or empty map yields an empty string, so appendQuery returns the base URL
        // unchanged.
        if (null == queryMap || queryMap.size() == 0) {
            return "";
        }
        StringBuilder queryUrl = new StringBuilder();

        queryUrl.append("?");
        Set<String> kcy = queryMap.keySet();
        for (String key : kcy) {
            queryUrl.append(key);
            queryUrl.append("=");
            queryUrl.append(queryMap.get(key));
            queryUrl.append("&");
        }

        if (queryUrl.length() > 0) {
            // This drops the trailing '&', so a map {a=1, b=2} gives "?a=1&b=2".
            return queryUrl.substring(0, queryUrl.length() - 1);
        }

        return queryUrl.toString();
    }
}
