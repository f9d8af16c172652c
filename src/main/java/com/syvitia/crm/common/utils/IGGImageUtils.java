/*
 * Decodes image files into Bitmaps and re-encodes them to meet size or quality limits, converts
 * between images and Base64 text, and derives short file names for stored photos. compressImage
 * re-decodes with a growing sample size until the encoded bytes fit a kilobyte limit.
 * compressImageByQuality encodes once at a fixed quality and writes a copy to a temporary file
 * through savePic. Results are returned as in-memory ByteArrayInputStreams over the encoded bytes.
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
 * <p>
 * 处理图片的工具类
 * <p/>
 */
public class IGGImageUtils {

    public static final int MAX_SIZE = 2048;

    /**
     * 修改压缩图片，小于等于最大值
     *
     * @param pathName  图片url路径
     * @param max       最大size
     * @param inSample  压缩size
     * @param quality   压缩质量
     */
    public static ByteArrayInputStream compressImage(String pathName, int max, int inSample, int quality) {
        IGGLogUtils.printInfo("compressImage start...");

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The whole image is decoded, not just its bounds. Between passes only inSampleSize
        // changes; the quality argument stays fixed.
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;

        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        if (pathName.endsWith("jpg") || pathName.endsWith("jpeg")) {
            format = Bitmap.CompressFormat.JPEG;
        } else if (pathName.endsWith("png")) {
            format = Bitmap.CompressFormat.JPEG;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int baosLength = 0;
        do {
            // Discards the previous pass's output, so each size check measures a single encoding.
            baos.reset();
            // Each pass uses the current inSample and then raises it by one. With inSample 1 the
            // first pass decodes at full size and the next uses 2. BitmapFactory rounds a sample
            // down to a power of two, so 3 acts like 2.
            opts.inSampleSize = inSample++;
            IGGLogUtils.printInfo("inSampleSize:" + opts.inSampleSize);

            IGGLogUtils.printInfo("quality:" + quality);

            Bitmap bm = BitmapFactory.decodeFile(pathName, opts);
            bm.compress(format, quality, baos);

            IGGLogUtils.printInfo("bitmap size:" + baos.toByteArray().length / 1024);

            // Size is in whole kilobytes by integer division, so 205,000 bytes gives 200 and
            // passes a max of 200. The loop ends only once the result is at most max.
            baosLength = baos.toByteArray().length / 1024;
        } while (baosLength > max);

        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

        IGGLogUtils.printInfo("compressImage end...");

        return bais;
    }

    /**
     * 以固定质量压缩图片，并保存一份临时文件
     *
     * @param urlPath
     * @param imageQuality
     */
    public static ByteArrayInputStream compressImageByQuality(String urlPath, int imageQuality) {
        //将图片按原始大小解码成bitmap
        Bitmap bm = BitmapFactory.decodeFile(urlPath);

        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        if (urlPath.endsWith("jpg") || urlPath.endsWith("jpeg")) {
            format = Bitmap.CompressFormat.JPEG;
        } else if (urlPath.endsWith("png")) {
            format = Bitmap.CompressFormat.PNG;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bm.compress(format, quality, baos);
        baos.reset();
        bm.compress(format, imageQuality, baos);

        //把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        // Decoding reads bais to its end, so a fresh stream over the same bytes is returned below.
        // The decoded bitmap is what savePic writes to disk.
        Bitmap bitmap = BitmapFactory.decodeStream(bais);
        savePic(bitmap, urlPath);

        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * 将字符串转成bitmap
     *
     * @param input
     */
    public static Bitmap decodeBase64ToBitmap(String input) {
        // Flag 0 is Base64.DEFAULT. The decoded bytes must hold an image format BitmapFactory can
        // read, or it returns null.
        byte[] decodedByte = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }


    /**
     * 将image编码成base64
     */
    public static String encodeToBase64(String urlPath) {
        Bitmap bm = BitmapFactory.decodeFile(urlPath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so quality 100 does not alter the pixels. The PNG bytes are then Base64
        // encoded with default flags, which insert line breaks.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        byte[] encodedByte = Base64.encode(b, 0);
        String encoded = new String(encodedByte);
        return encoded;
    }

    /**
     * 获取拍照结果保存在本地的文件名称
     *
     * @param filePath
     */
    public static String getImagePath(String filePath) {
        // Keeps the text after the last slash and prefixes a slash, e.g. "/sdcard/DCIM/a.jpg"
        // gives "/a.jpg". A path without a slash keeps its whole name.
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());

        fileName = "/" + fileName;

        IGGLogUtils.printInfo("image path:" + fileName);

        return fileName;
    }

    /**
     * 获取压缩图片存放路径
     *
     * @param filePath
     */
    public static String getThumbnailImagePath(String filePath) {
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());

        // Same name extraction with "/th" prefixed, e.g. "/sdcard/DCIM/a.jpg" gives "/tha.jpg".
        fileName = "/th" + fileName;

        IGGLogUtils.printInfo("thum image path:" + fileName);

        return fileName;
    }

    /**
     * 存储图片
     *
     * @param bm
     * @param picName
     */
    private static void savePic(Bitmap bm, String picName) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        if (picName.endsWith("jpg") || picName.endsWith("jpeg")) {
            format = Bitmap.CompressFormat.JPEG;
        } else if (picName.endsWith("png")) {
            format = Bitmap.CompressFormat.PNG;
        }

        String newPicName;
        // The target is a fixed name at the external storage root, tmp.jpg or tmp.png by
        // extension, so each call replaces the previous copy.
        if (format == Bitmap.CompressFormat.JPEG) {
            newPicName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp.jpg";
        } else {
            newPicName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp.png";
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(newPicName);
            if (null != fos) {
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            // File and write errors are printed and swallowed; the caller gets no sign that saving
            // failed.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
