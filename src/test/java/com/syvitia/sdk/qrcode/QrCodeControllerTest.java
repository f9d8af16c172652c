/*
 * Exercises the QR scanner that QrCodeController opens from the game. present starts
 * QrCodeScannerActivity, PNG pictures written to the Pictures folder feed the album picker, and
 * the controller's listener receives either the decoded text or a cancel code. setUp clears the
 * controller's static singleton so that no test inherits a scanner another test left open. Native
 * graphics mode lets real bitmap decoding run on the written files.
 */
package com.syvitia.sdk.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.photoselector.ui.PhotoSelectorActivity;
import com.syvitia.clashoflords2.GameTest;
import com.syvitia.clashoflords2.col;
import com.syvitia.sdk.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The QR scanner the game opens: a picked picture's code, the flash, closing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeControllerTest {
    private col game;
    /**
     * Everything the listener heard, as "result ..." or "cancel ...", so tests can check both
     * order and count.
     */
    private final List<String> heard = new ArrayList<>();
    private final QrCodeController.QrCodeResultListener listener = new QrCodeController.QrCodeResultListener() {
        @Override
        public void onResult(String resultMessage) {
            heard.add("result " + resultMessage);
        }

        @Override
        public void onCancel(int code) {
            heard.add("cancel " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        game = GameTest.startGame().get();
        // The singleton sits in a private static field; clearing it by reflection gives each test
        // a fresh controller.
        Field controller = QrCodeController.class.getDeclaredField("controller");
        controller.setAccessible(true);
        controller.set(null, null);
    }

    /** The scanner screen that present opened, started as the system starts it. */
    private QrCodeScannerActivity present(int orientation) {
        QrCodeConfigure configure = new QrCodeConfigure();
        configure.orientation = orientation;
        QrCodeController.shareInstance().present(game, configure, listener);
        // present only starts the activity. Robolectric records the intent, and the helper builds
        // the screen from it, so whatever present put in the intent reaches the scanner.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(QrCodeScannerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(QrCodeScannerActivity.class, intent).setup().get();
    }

    /** A picture in the device's Pictures folder; with text, a QR code of it on white. */
    private static File picture(String name, String text) throws Exception {
        // A 240 by 240 white image; the 200 by 200 code is drawn at offset 20, leaving a 20 pixel
        // white border on every side for decoding.
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            for (int x = 0; x < 200; x++) {
                for (int y = 0; y < 200; y++) {
                    // Set modules of the code become black (0) and the rest stay white.
                    image.setRGB(x + 20, y + 20, code.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
        }
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs because the emulated external storage starts empty; the picker lists the pictures
        // found here.
        folder.mkdirs();
        File file = new File(folder, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The player opens the album from the scanner and picks the picture at position. */
    private void pick(QrCodeScannerActivity scanner, int position) {
        scanner.findViewById(R.id.tv_open_photo_picker).performClick();
        // The scanner opens the album for a result, and the test captures that intent instead of
        // launching it.
        ShadowActivity.IntentForResult album = shadowOf(scanner).getNextStartedActivityForResult();
        PhotoSelectorActivity picker = Robolectric.buildActivity(PhotoSelectorActivity.class, album.intent).setup().get();
        ListView list = (ListView) shadowOf(picker).getContentView();
        // Clicking the item at position makes the picker finish with its result, which is handed
        // back to the scanner by hand because Robolectric does not route it.
        list.performItemClick(null, position, position);
        assertTrue(picker.isFinishing());
        shadowOf(scanner).receiveResult(album.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void aPickedPictureIsDecodedAndTheScannerClosedByTheGame() throws Exception {
        picture("invite.png", "https://game.example/invite?code=7QX2");
        QrCodeScannerActivity scanner = present(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The orientation from the configuration is applied to the scanner screen.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, scanner.getRequestedOrientation());
        pick(scanner, 0);
        assertEquals(List.of("result https://game.example/invite?code=7QX2"), heard);

        // The camera view is the first child of the content frame.
        ZXingScannerView camera = (ZXingScannerView) ((ViewGroup) scanner.findViewById(R.id.content_frame)).getChildAt(0);
        scanner.findViewById(R.id.tv_toggle_flash).performClick();
        assertTrue(camera.getFlash());
        // The flash can also be toggled by a broadcast with the scanner's action; here the
        // broadcast turns it back off.
        game.sendBroadcast(new Intent(QrCodeScannerActivity.ACTION_TOGGLEFLASH));
        GameTest.await(() -> !camera.getFlash());

        // Closing through the controller finishes the scanner without a cancel callback, so heard
        // keeps only the result.
        QrCodeController.shareInstance().close(game);
        GameTest.await(scanner::isFinishing);
        assertEquals(1, heard.size());
        // Closed: the game may open the scanner again.
        present(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Test
    public void aPictureWithNoCodeIsHeardAsNoResultAndCloseCancels() throws Exception {
        picture("blank.png", null);
        // The game may present the scanner with no configuration.
        QrCodeController.shareInstance().present(game, null, listener);
        QrCodeScannerActivity scanner = Robolectric.buildActivity(QrCodeScannerActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        pick(scanner, 0);
        // A picture without a code still produces a result callback, with null as its text.
        assertEquals(List.of("result null"), heard);

        scanner.findViewById(R.id.tv_close).performClick();
        assertTrue(scanner.isFinishing());
        // Unlike the controller's close, the close button reports a cancel with INTERNAL_CANCEL
        // after the earlier result.
        assertEquals(List.of("result null", "cancel " + QrCodeController.QrCodeResultListener.INTERNAL_CANCEL), heard);
    }
}
