/*
 * Robolectric tests of MainScanner's two input paths and its settings. Camera tests build an NV21
 * frame holding a real QR code. They push it through the camera field of ZXingScannerView, read by
 * reflection, so decoding runs as it would on a device. Gallery tests write a PNG to a temp file,
 * return its file URI as the picker's result and then wait for the worker thread. Other tests
 * check the preference effects, the permission requests and that a retry intent reopens the
 * picker.
 */
package com.evvefen.barcode.Reader.QRScanner.QRScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;

import com.evvefen.barcode.Reader.QRScanner.Constants.Constants;
import com.evvefen.barcode.Reader.QRScanner.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToneGenerator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.imageio.ImageIO;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

@RunWith(RobolectricTestRunner.class)
public class MainScannerTest {

    /**
     * Size of the fake preview frame.
     */
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric reports no cameras by default; registering one lets ZXingScannerView open a
        // camera when the activity resumes.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    private static BitMatrix qr(String text) throws Exception {
        // No hints, so ZXing's default character set is used; at 300×300 the code fits inside the
        // frame with room to spare.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
    }

    /** An NV21 preview frame: the code in the luminance plane, grey chroma. */
    private static byte[] frame(BitMatrix code) {
        // NV21 holds a full-size luminance plane followed by interleaved chroma at quarter size,
        // so 640×480 needs 307200 × 3 / 2 = 460800 bytes.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        // 128 is neutral chroma, so the colour planes read as grey; the loop below then overwrites
        // the first WIDTH × HEIGHT bytes with luminance.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                // The code occupies x 100–399 and y 50–349; for example frame pixel (100, 50)
                // reads matrix cell (0, 0), and everything outside stays white at 255.
                boolean black = x >= 100 && x < 400 && y >= 50 && y < 350 && code.get(x - 100, y - 50);
                frame[y * WIDTH + x] = (byte) (black ? 0 : 255);
            }
        }
        return frame;
    }

    private static void sendFrame(MainScanner scanner, byte[] frame) throws Exception {
        // The camera field is private in ZXingScannerView; reading it reflectively reaches the
        // Camera opened on resume, whose shadow hands the frame to the registered preview
        // callback.
        Field field = ZXingScannerView.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner.findViewById(R.id.scanner_view));
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Null when nothing has been copied, which is what the settings test expects.
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    @Test
    public void cameraFrameWithCodeOpensResultAndScanningGoesOnAfterComingBack() throws Exception {
        ActivityController<MainScanner> controller = Robolectric.buildActivity(MainScanner.class).setup();
        MainScanner scanner = controller.get();
        ShadowActivity shadow = shadowOf(scanner);

        // new BitMatrix(300) has no set cells, so the frame is all white and no activity may
        // start.
        sendFrame(scanner, frame(new BitMatrix(300)));
        assertEquals(null, shadow.getNextStartedActivity());

        sendFrame(scanner, frame(qr("hello camera")));
        Intent result = shadow.getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra(Constants.RESULT_TYPE, 0));
        assertEquals("hello camera", result.getStringExtra(Constants.SCANNED_DATA));
        assertEquals(Constants.MAIN_SCANNER, result.getStringExtra(Constants.IS_FROM));
        // Defaults: beep and clipboard on, vibration off.
        assertEquals("hello camera", clipboard());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // Pausing stops the camera and resuming opens it again; the second code must still be
        // picked up after that.
        controller.pause().resume();
        sendFrame(scanner, frame(qr("second code")));
        assertEquals("second code", shadow.getNextStartedActivity().getStringExtra(Constants.SCANNED_DATA));
    }

    @Test
    public void settingsTurnClipboardAndBeepOffAndVibrationOn() throws Exception {
        // All three flags are set to the opposite of their defaults before the activity reads
        // them.
        app.getSharedPreferences(Constants.MY_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(Constants.CLIP_BOARD, false).putBoolean(Constants.BEEP, false)
                .putBoolean(Constants.VIBRATION, true).commit();
        MainScanner scanner = Robolectric.buildActivity(MainScanner.class).setup().get();
        sendFrame(scanner, frame(qr("not copied")));
        // The result still opens; only the side effects change.
        assertNotNull(shadowOf(scanner).getNextStartedActivity());
        assertEquals(null, clipboard());
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void missingPermissionsAreRequested() {
        // Robolectric grants the manifest's permissions to the app's own package: take them back.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[0];
        MainScanner scanner = Robolectric.buildActivity(MainScanner.class).setup().get();
        // Without camera permission onCreate must request it.
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        // Without read permission the gallery button must request it instead of opening the
        // picker.
        scanner.findViewById(R.id.btn_gallery).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
    }

    private Intent pickImage(MainScanner scanner, File image) throws Exception {
        ShadowActivity shadow = shadowOf(scanner);
        // The picker intent is taken here, and getNextStartedActivity then drops its copy from the
        // started list, so the wait loop below only sees the start of ResultActivity.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Returns a file URI as the picker's result; onActivityResult then starts the decoding
        // thread.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // Decoding runs on its own thread and posts back to the main looper, so the test sleeps
        // and idles the looper up to 200 times, about 4 seconds at 20 ms each, until an activity
        // start appears.
        for (int i = 0; i < 200 && shadow.peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadow.getNextStartedActivity();
    }

    private File png(BitMatrix code) throws Exception {
        // 400×400 with a 50-pixel white border around the 300×300 code gives the decoder a quiet
        // zone.
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                boolean black = x >= 50 && x < 350 && y >= 50 && y < 350 && code.get(x - 50, y - 50);
                image.setRGB(x, y, black ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("picked", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    public void pickedImageIsDecodedOrReportedAsError() throws Exception {
        MainScanner scanner = Robolectric.buildActivity(MainScanner.class).setup().get();

        scanner.findViewById(R.id.btn_gallery).performClick();
        Intent found = pickImage(scanner, png(qr("hello image")));
        // A default of 0 makes a missing extra fail the check instead of passing it.
        assertEquals(1, found.getIntExtra(Constants.RESULT_TYPE, 0));
        assertEquals("hello image", found.getStringExtra(Constants.SCANNED_DATA));
        assertEquals(Constants.MAIN_SCANNER, found.getStringExtra(Constants.IS_FROM));

        scanner.findViewById(R.id.btn_gallery).performClick();
        Intent none = pickImage(scanner, png(new BitMatrix(300)));
        assertEquals(ResultActivity.class.getName(), none.getComponent().getClassName());
        // A default of 1 makes a missing extra fail the check instead of passing it.
        assertEquals(0, none.getIntExtra(Constants.RESULT_TYPE, 1));
        assertTrue(none.hasExtra(Constants.SCANNED_DATA_IMAGE_ERROR));
    }

    @Test
    public void retryOpensThePickerAgain() {
        // The retry extra set to true, as the error dialog's Retry sends it; onCreate must open
        // the picker straight away.
        MainScanner scanner = Robolectric.buildActivity(MainScanner.class,
                new Intent(app, MainScanner.class).putExtra(Constants.IS_RETRY, true)).setup().get();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(scanner).getNextStartedActivityForResult().intent.getAction());
        // The screen must stay open underneath the picker.
        assertFalse(scanner.isFinishing());
    }
}
