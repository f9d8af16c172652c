/*
 * Compresses images in memory, derives short names from paths, and converts images to and from
 * Base64 strings. compressImageToLimit decodes a file at ever larger sample sizes until the
 * encoded output fits a size in KB. compressAndSaveImage recompresses at quality 30, writes a copy
 * to external storage through saveBitmapToTemp, and returns the compressed bytes. Results come
 * back as ByteArrayInputStreams over in-memory byte arrays.
 */
package com.syvitia.crm.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *
 * 图片处理类
 */
public class ImageUtils {
    public static final int BUFFER_SIZE = 1024 * 2;

    /**
     * 给出一个图片的路径，想把这个图片压缩到limitSize这么大
     * @param imagePath 图片路径
     * @param limitSize 需要压缩到这么多kb
     * @param inSampleSize inSampleSize
     * @param quality quality
     * @return 压缩后的
     */
    public static ByteArrayInputStream compressImageToLimit(String imagePath, int limitSize, int inSampleSize, int quality) {

        IGGLogUtils.printInfo("compressImage start...");
        Bitmap bit = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 设置为ture只获取图片大小
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        Bitmap.CompressFormat compressFormat;
        // Every branch picks JPEG, so the output is JPEG whatever the file's extension.
        if (imagePath.endsWith("jpg") || imagePath.endsWith("jpeg")) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else if (imagePath.endsWith("png")) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else {
            compressFormat = Bitmap.CompressFormat.JPEG;
        }

        // 声明字节数组输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayInputStream bais = null;

        // 逐步增大缩放比例，直到大小不超过limitSize
        while (true) {
            // The buffer is cleared on each pass, so only the latest attempt's bytes are measured
            // and returned.
            baos.reset();
            // 获取缩放比例，并写入sampleSize中
            opts.inSampleSize = inSampleSize++;

            IGGLogUtils.printInfo("inSampleSize:" + opts.inSampleSize);
            IGGLogUtils.printInfo("quality:" + quality);

            bit = BitmapFactory.decodeFile(imagePath, opts);
            bit.compress(compressFormat, quality, baos);
            IGGLogUtils.printInfo("bitmap size:" + baos.toByteArray().length / 1024);
            // Size is compared in whole KB after integer division, so 1535 bytes counts as 1 KB.
            if (baos.toByteArray().length / 1024 <= limitSize) {
                break;
            }
        }

        bais = new ByteArrayInputStream(baos.toByteArray());
        IGGLogUtils.printInfo("compressImage end...");

        return bais;

    }
    /**
     * 将图片保存成文件
     * @param bitmap Bitmap
     */
    private static void saveBitmapToTemp(Bitmap bitmap,String fileName) {
        Bitmap.CompressFormat formatName;
        if (fileName.endsWith("jpg") || fileName.endsWith("jpeg")) {
            formatName = Bitmap.CompressFormat.JPEG;
        } else if (fileName.endsWith("png")) {
            formatName = Bitmap.CompressFormat.PNG;
        } else {
            formatName = Bitmap.CompressFormat.JPEG;
        }

        // The extension only chooses the temp file's name, tmp.jpg or tmp.png, in the external
        // storage root; the bitmap is written as PNG at quality 100 in both cases.
        String tmpFileName = "";
        if (formatName == Bitmap.CompressFormat.JPEG) {
            tmpFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp.jpg";
        } else {
            tmpFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp.png";
        }

        try {
            // Errors opening or writing the file are printed and swallowed, so the caller gets no
            // sign that saving failed.
            FileOutputStream fos = new FileOutputStream(tmpFileName);
            if (null != fos) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();        
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩一个图片到缓存，并返回压缩后的图片
     * @param imagePath 图片路径
     * @param inSampleSize inSampleSize
     * @return 压缩后的
     */
    public static ByteArrayInputStream compressAndSaveImage(String imagePath, int inSampleSize) {
        Bitmap bit = BitmapFactory.decodeFile(imagePath);
        Bitmap.CompressFormat formatName;
        if (imagePath.endsWith("jpg") || imagePath.endsWith("jpeg")) {
            formatName = Bitmap.CompressFormat.JPEG;
        } else if (imagePath.endsWith("png")) {
            formatName = Bitmap.CompressFormat.PNG;
        } else {
            formatName = Bitmap.CompressFormat.JPEG;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bit.compress(formatName, 100, baos);
        // The reset discards the quality-100 bytes, so only the quality-30 output remains in the
        // buffer.
        baos.reset();
        bit.compress(formatName, 30, baos);
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        // The compressed bytes are decoded back into a Bitmap for the temp copy; reset then
        // rewinds the stream to its start so the caller reads all the compressed data.
        Bitmap bm = new BitmapFactory().decodeStream(bais);
        bais.reset();
        saveBitmapToTemp(bm, imagePath);

        return bais;
    }

    public static String getImagePath(String imgPath) {

        // Keeps the text after the last slash and puts one slash in front: "/sdcard/a/b.jpg" gives
        // "/b.jpg", and a path with no slash simply gets a leading slash.
        String newStr = imgPath.substring(imgPath.lastIndexOf("/") + 1,
                imgPath.length());

        String result = "/" + newStr;
        IGGLogUtils.printInfo("image path:" + result);
        return result;
    }

    public static String getThumbnailPath(String imgPath) {

        String newStr = imgPath.substring(imgPath.lastIndexOf("/") + 1,
                imgPath.length());

        // Works like getImagePath but prefixes "/th": "/sdcard/a/b.jpg" gives "/thb.jpg".
        String result = "/th" + newStr;
        IGGLogUtils.printInfo("thum image path:" + result);
        return result;
    }

    /**
     * 将图片转化为字符串
     * @param filePath 图片路径
     * @return 字符串
     */
    public static String encodeBitmapToBase64(String filePath) {
        Bitmap b = BitmapFactory.decodeFile(filePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The file is re-encoded as PNG at quality 100 before Base64, so the string holds PNG
        // bytes whatever the source format; Base64.DEFAULT also inserts line breaks into long
        // output.
        b.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] newb = Base64.encode(baos.toByteArray(), Base64.DEFAULT);
        return new String(newb);
    }
    /**
     * 将字符串转化为图片
     * @param base64Str 字符串
     * @return bitmap
     */
    public static Bitmap decodeBase64ToBitmap(String base64Str) {

        // Malformed Base64 makes decode throw IllegalArgumentException, and bytes that are not an
        // image give a null Bitmap.
        byte[] b = Base64.decode(base64Str, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(b, 0, b.length);

    }
}
