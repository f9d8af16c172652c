/*
 * One shared instance hands the url to HttpCore.downloadImg and decodes the returned bytes into a
 * bitmap in the callback. The bitmap is set through imageView.post, so it lands on the view's
 * thread whatever thread the callback runs on.
 */
package com.syvitia.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.syvitia.android.HttpCore;
import com.syvitia.android.core.net.ApiCallBack;

/** Loads an image from its url into an ImageView, through HttpCore.downloadImg. */
public class SimpleImageLoader {
    private static final SimpleImageLoader INSTANCE = new SimpleImageLoader();

    public static SimpleImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(final ImageView imageView, String url) {
        // A null recycler is passed, which ApiCallBack ignores.
        HttpCore.downloadImg(url, new ApiCallBack<byte[]>(null) {
            @Override
            public void onResult(int code, String message, byte[] bytes) {
                // Bytes that do not decode as an image give a null bitmap, which is handled like a
                // failed download.
                final Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // A failure is only logged, and the view keeps whatever image it already had.
                if (code != 1 || bitmap == null) {
                    MLog.e("SimpleImageLoader", "no image: " + message);
                    return;
                }
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }
}
