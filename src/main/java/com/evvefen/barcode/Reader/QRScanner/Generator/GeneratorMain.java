/*
 * Turns typed text into a 512×512 QR code and stores it. The button passes the field's text to
 * generate, which refuses blank text and encodes the rest as UTF-8 with ZXing. It paints the
 * matrix into a bitmap and shows it in the image view. It then compresses that bitmap to PNG and
 * inserts a row into the generated-history table. The insert goes through MainScanner's static
 * database field, so it relies on MainScanner.onCreate having set that field earlier in the same
 * process.
 */
package com.evvefen.barcode.Reader.QRScanner.Generator;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evvefen.barcode.Reader.QRScanner.QRScanner.MainScanner;
import com.evvefen.barcode.Reader.QRScanner.R;
import com.evvefen.barcode.Reader.QRScanner.RoomDataBase.MyGeneratedQRDataModel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Makes a QR code of the typed text, shows it and stores it in the generated history.
 */
public class GeneratorMain extends AppCompatActivity {

    /**
     * Side of the square image in pixels, also passed as the encoder's width and height, so the
     * matrix has exactly one cell per pixel of the bitmap.
     */
    private static final int QR_SIZE = 512;

    EditText qrText;
    ImageView qrImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generator_main);
        qrText = findViewById(R.id.et_qr_text);
        qrImage = findViewById(R.id.iv_generated_qr);
        findViewById(R.id.btn_generate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generate(qrText.getText().toString());
            }
        });
    }

    private void generate(String text) {
        // Trimming means text made only of spaces, such as two blanks, is refused as well: no
        // image is shown and no row is stored.
        if (text.trim().isEmpty()) {
            Toast.makeText(this, "Please enter some text", Toast.LENGTH_SHORT).show();
            return;
        }
        BitMatrix matrix;
        try {
            // The UTF-8 hint lets non-ASCII text be encoded; a WriterException stops here with a
            // toast, before anything is shown or stored.
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        } catch (WriterException e) {
            Toast.makeText(this, "Text too long for a QR code", Toast.LENGTH_SHORT).show();
            return;
        }
        // One int per pixel for the whole square, 512 × 512 = 262144 entries.
        int[] pixels = new int[QR_SIZE * QR_SIZE];
        for (int y = 0; y < QR_SIZE; y++) {
            for (int x = 0; x < QR_SIZE; x++) {
                // Row-major fill: column x of row y sits at y * 512 + x, so cell (3, 1) lands at
                // index 515; set cells become black and the rest white.
                pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
        qrImage.setImageBitmap(bitmap);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value is ignored and the stored bytes decode back to the
        // same black and white pixels that are on screen.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        MyGeneratedQRDataModel model = new MyGeneratedQRDataModel();
        // Name and data both hold the raw text as typed, untrimmed.
        model.setName(text);
        model.setData(text);
        // Only the time of day is stored, with no date, formatted in the device's default locale.
        model.setDateTime(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()));
        model.setQrImage(png.toByteArray());
        // The insert runs on the UI thread; the toast after it shows only once the row is written.
        MainScanner.myAppDatabase.mydao().addGeneratedData(model);
        Toast.makeText(this, "Data Saved", Toast.LENGTH_SHORT).show();
    }
}
