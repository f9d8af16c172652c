package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Stand-in for the barcode scanner view (a camera preview that decodes what it sees): the camera
 * and its flash are a device and stay plain (a state only); a picture file is decoded for real
 * with zxing, and the result handler hears the result, or null when the picture holds no code.
 */
public class ZXingScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;
    private boolean cameraStarted;
    private boolean flash;
    private int borderMargin;
    private int borderColor;

    public ZXingScannerView(Context context) {
        super(context);
    }

    /** The viewfinder border's margin and colour. */
    public void init(int borderMargin, int borderColor) {
        this.borderMargin = borderMargin;
        this.borderColor = borderColor;
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * Only sets a flag here, while the library's view opens the device camera and shows its
     * preview.
     */
    public void startCamera() {
        cameraStarted = true;
    }

    public void stopCamera() {
        cameraStarted = false;
        flash = false;
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void toggleFlash() {
        flash = cameraStarted && !flash;
    }

    public boolean getFlash() {
        return flash;
    }

    /** Decodes the code in the picture at path and hands the result to the result handler. */
    public void decodeFromBitmap(String path) {
        Result result = null;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            try {
                result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            } catch (NotFoundException e) {
                result = null;
            }
        }
        if (resultHandler != null) {
            // Gets null when the picture holds no code, unlike the library's live scanning, which
            // calls the handler only with a decoded result.
            resultHandler.handleResult(result);
        }
    }
}
