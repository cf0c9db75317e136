/*
 * Main screen: it builds the shared Room database and runs the camera scanner while resumed. Every
 * decoded code goes to ResultActivity after the beep, vibration and clipboard choices read from
 * preferences. A code can come from a camera frame via handleResult, or from a gallery image via
 * decodeImage. Missing camera and storage permissions are requested, and the grant callback
 * resumes whatever was waiting: it starts the camera or reopens the picker. Gallery decoding runs
 * on a worker thread and returns to the UI thread before touching the loader or starting
 * activities.
 */
package com.evvefen.barcode.Reader.QRScanner.QRScanner;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.room.Room;

import com.evvefen.barcode.Reader.QRScanner.Constants.Constants;
import com.evvefen.barcode.Reader.QRScanner.Generator.GeneratorMain;
import com.evvefen.barcode.Reader.QRScanner.History.HistoryMain;
import com.evvefen.barcode.Reader.QRScanner.R;
import com.evvefen.barcode.Reader.QRScanner.RoomDataBase.MyAppDatabase;
import com.evvefen.barcode.Reader.QRScanner.Settings.SettingsMain;
import com.evvefen.barcode.Reader.QRScanner.Utils.DialogLoader;
import com.evvefen.barcode.Reader.QRScanner.Utils.PermissionCenter;
import com.evvefen.barcode.Reader.QRScanner.Utils.Utils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * <h1>MainScanner</h1>
 * Scans codes from the camera or from a picked image and opens them in ResultActivity.
 */
public class MainScanner extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    /**
     * Request codes that pair each permission prompt and the picker with its callback; they must
     * stay distinct because onRequestPermissionsResult and onActivityResult branch on them.
     */
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 201;
    private static final int REQUEST_CODE_READ_PERMISSION = 202;
    private static final int REQUEST_CODE_PICK_IMAGE = 203;

    // Every screen queries it on the UI thread, so main-thread queries are allowed.
    public static MyAppDatabase myAppDatabase;

    private ZXingScannerView mScannerView;
    private SharedPreferences mPrefs;
    private DialogLoader dialogLoader;
    /**
     * Built in onCreate, reused for every beep and released in onDestroy.
     */
    private ToneGenerator toneGenerator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_scanner);

        // Each creation of this screen builds a new instance and replaces the static one the other
        // screens read. The fixed file name means every build opens the same stored tables.
        myAppDatabase = Room.databaseBuilder(getApplicationContext(), MyAppDatabase.class, "qr_scanner_db")
                .allowMainThreadQueries().build();
        mPrefs = getSharedPreferences(Constants.MY_PREF_NAME, MODE_PRIVATE);
        dialogLoader = new DialogLoader(this);
        // 100 is the top of ToneGenerator's 0–100 volume range.
        toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);

        mScannerView = findViewById(R.id.scanner_view);
        // Frames the view decodes are delivered to handleResult below.
        mScannerView.setResultHandler(this);

        findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });
        findViewById(R.id.btn_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainScanner.this, HistoryMain.class));
            }
        });
        findViewById(R.id.btn_generate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainScanner.this, GeneratorMain.class));
            }
        });
        findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainScanner.this, SettingsMain.class));
            }
        });

        // This only asks; the camera actually starts in onResume, or in onRequestPermissionsResult
        // once the grant arrives.
        if (!PermissionCenter.hasCameraPermission(this)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    REQUEST_CODE_CAMERA_PERMISSION);
        }
        // Opened again from the error dialog's Retry: pick another image.
        if (getIntent().getBooleanExtra(Constants.IS_RETRY, false)) {
            pickImage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the permission the camera stays off here; a later grant starts it from the
        // permission callback.
        if (PermissionCenter.hasCameraPermission(this)) {
            mScannerView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera while the screen is hidden; onResume opens it again, which is what
        // lets scanning continue after returning from ResultActivity.
        mScannerView.stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the tone generator's native resources; it is not used after this.
        toneGenerator.release();
    }

    /**
     * Called for camera frames and, on the UI thread, for decoded gallery images. Defaults for
     * preferences never set are beep on, vibration off and clipboard on. RESULT_TYPE 1 with
     * SCANNED_DATA marks success, and IS_FROM names this screen as the source.
     */
    @Override
    public void handleResult(Result rawResult) {
        String text = rawResult.getText();
        if (mPrefs.getBoolean(Constants.BEEP, true)) {
            // A 150 ms beep on the notification stream.
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        if (mPrefs.getBoolean(Constants.VIBRATION, false)) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
        }
        if (mPrefs.getBoolean(Constants.CLIP_BOARD, true)) {
            Utils.setClipboard(this, text);
        }
        startActivity(new Intent(this, ResultActivity.class)
                .putExtra(Constants.RESULT_TYPE, 1)
                .putExtra(Constants.SCANNED_DATA, text)
                .putExtra(Constants.IS_FROM, Constants.MAIN_SCANNER));
    }

    /**
     * Either requests read permission and stops, leaving the grant callback to call this method
     * again, or opens the system content picker for any image type.
     */
    private void pickImage() {
        if (!PermissionCenter.hasExternalStorageReadPermission(this)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_READ_PERMISSION);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied request, or an interrupted one with empty results, ends here; nothing is
        // retried, so the camera stays off or the picker stays closed.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            mScannerView.startCamera();
        } else if (requestCode == REQUEST_CODE_READ_PERMISSION) {
            pickImage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, or results without a URI, are ignored and no loader is shown.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            decodeImage(data.getData());
        }
    }

    /**
     * Decodes the picked image on a worker thread while the loader shows.
     */
    private void decodeImage(final Uri uri) {
        // Shown on the UI thread before the worker starts; every exit of the worker, success or
        // failure, hides it through the posted runnable.
        dialogLoader.showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                // Try-with-resources closes the stream even when decoding throws.
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    // decodeStream returns null for data it cannot read as an image; the null
                    // access on the next line then lands in the RuntimeException catch and takes
                    // the no-code path.
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // ARGB ints, one per pixel, row-major with a stride equal to the width, which
                    // is the layout RGBLuminanceSource reads.
                    int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    // MultiFormatReader tries every format it supports; HybridBinarizer picks
                    // black and white by local blocks, which copes with uneven light in photos.
                    result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                            new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));
                } catch (ReaderException | java.io.IOException | RuntimeException e) {
                    // No code found, or the image could not be read.
                }
                // The anonymous runnable can only capture an effectively final variable, hence
                // this copy of result.
                final Result found = result;
                // Hiding the dialog and starting activities must happen on the UI thread, not on
                // this worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLoader.hideProgressDialog();
                        if (found != null) {
                            // Reuses the camera path, so gallery results get the same beep,
                            // vibration, clipboard and ResultActivity handling.
                            handleResult(found);
                        } else {
                            // RESULT_TYPE 0 carries an error message instead of SCANNED_DATA.
                            startActivity(new Intent(MainScanner.this, ResultActivity.class)
                                    .putExtra(Constants.RESULT_TYPE, 0)
                                    .putExtra(Constants.SCANNED_DATA_IMAGE_ERROR, "No code found in the image"));
                        }
                    }
                });
            }
        }).start();
    }
}
