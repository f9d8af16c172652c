/*
 * String helpers that take file paths apart: one swaps the extension after the last dot, and the
 * other keeps only the name after the last slash.
 */
package com.syvitia.crm.common.utils;

/**
 *
 * 文件目录相关的工具类
 */
public class PathUtils {
    private static final String TAG = "PathUtils";

    /**
     * 更改文件名的后缀
     * @param newSuffix 新后缀
     * @param fileName 文件全名，包括后缀
     * @return 更改后的文件名
     */
    public static String replaceFileExtension(String newSuffix, String fileName) {
        String currentSuffix;
        String newPath;
        // The path must contain a slash, since otherwise lastIndexOf gives -1 and substring
        // throws. The dot test looks only at the part from the last slash on, so a dot that
        // appears only in a folder name does not count.
        String originalFileName = fileName.substring(fileName.lastIndexOf("/"));
        IGGLogUtils.printInfo(TAG, "fileName:" + originalFileName);
        if (originalFileName.contains(".")) {
            currentSuffix = fileName.substring(fileName.lastIndexOf("."));
            IGGLogUtils.printInfo(TAG, "currentSuffix:" + currentSuffix);
            // Keeps everything up to and including the last dot: ("png", "/a/b.jpg") gives
            // "/a/b.png".
            newPath = fileName.substring(0, fileName.lastIndexOf(".") + 1) + newSuffix;
            IGGLogUtils.printInfo(TAG, "newPath:" + newPath);
        } else {
            newPath = new String(fileName);
        }

        return newPath;
    }

    /**
     * 格式化获取文件名称
     */
    public static  String  getFileNameFromPath(String photoPath) {
        // Empty input stays "" and input without a slash comes back unchanged, while "/a/b.jpg"
        // becomes "b.jpg".
        if (!"".equals(photoPath)) {
            if (photoPath.indexOf("/") != -1) {
                String path = photoPath;
                photoPath = path
                        .substring(path.lastIndexOf("/") + 1);
            }
        }else{
            photoPath = "";
        }
        IGGLogUtils.printInfo("file name:" + photoPath);
        return photoPath;

    }
}
