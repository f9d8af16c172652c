/*
 * Appends a map of parameters to a base path as a query string.
 */
package com.syvitia.crm.common.utils;

import java.util.Map;
import java.util.Set;

/**
 * URL 助手类
 * <p/>
 */
public class IGGURLHelper {

    /**
     * 获取url的路径  带前缀 ? 和参数
     *
     * @param basePath
     * @param urlParam
     */
    public static String getUrl(String basePath, Map<String, String> urlParam) {

        StringBuilder fullPath = new StringBuilder();
        fullPath.append(basePath).append(getUrlParam(urlParam));

        return fullPath.toString();
    }

    /**
     * 获取url参数
     *
     * @param params
     */
    private static String getUrlParam(Map<String, String> params) {
        StringBuilder getParam = new StringBuilder();

        // A null or empty map adds nothing. Otherwise keys and values are appended as given, in
        // the map's iteration order, each pair followed by "&", and the final "&" is cut off. For
        // example, {a=1, b=2} gives "?a=1&b=2".
        if (params != null && params.size() != 0) {
            getParam.append("?");

            Set<String> keySet = params.keySet();

            for (String key : keySet) {
                getParam.append(key);
                getParam.append("=");
                getParam.append(params.get(key));
                getParam.append("&");
            }

            if (getParam.length() > 0) {
                getParam = new StringBuilder(getParam.substring(0, getParam.length() - 1));
            }
        }

        return getParam.toString();
    }
}
