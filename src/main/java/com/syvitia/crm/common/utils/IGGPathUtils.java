/*
 * Takes the last segment of a URL or path and swaps a file's extension. Both methods work purely
 * on the string positions of the last slash and the last dot.
 */
package com.syvitia.crm.common.utils;

/**
 * <p/>
 * 文件路径工具类
 * <p/>
 */
public class IGGPathUtils {

    private static final String TAG = "PathUtils";

    /**
     * 获取文件的名称 来源于url
     *
     * @param url
     */
    public static String getFileNameFromPath(String url) {
        String fileName = "";
        if (!"".equals(url)) {
            // An empty input yields an empty name. Input without a slash is returned whole, so
            // "a.png" stays "a.png", while "x/y/a.png" gives "a.png".
            if (url.indexOf("/") == -1) {
                fileName = url;
            } else {
                fileName = url.substring(url.lastIndexOf("/") + 1);
            }
        }

        IGGLogUtils.printInfo("file name:" + fileName);

        return fileName;
    }

    /**
     * 替换文件名称的后缀
     *
     * @param suffix
     * @param path
     */
    public static String replaceFileSuffix(String suffix, String path) {
        int one_length = path.lastIndexOf("/");
        String fileName = path.substring(one_length);
        IGGLogUtils.printInfo(TAG, "fileName:" + fileName);
        String replacedPath = "";
        // The dot test looks only at the segment after the last slash, so a dot only in a folder
        // name leaves the path unchanged.
        if (fileName.contains(".")) {
            String currentSuffix = path.substring(path.lastIndexOf("."));
            IGGLogUtils.printInfo(TAG, "currentSuffix:" + currentSuffix);
            // The dot is kept and the suffix goes after it, so suffix is passed without a dot:
            // ("png", "/a/b/photo.jpg") gives "/a/b/photo.png".
            replacedPath = path.substring(0, path.lastIndexOf(".") + 1) + suffix;
            IGGLogUtils.printInfo(TAG, "newPath:" + replacedPath);
        } else {
            replacedPath = new String(path);
        }

        return replacedPath;
    }
}
