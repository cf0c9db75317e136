/*
 * Robolectric test driving GeneratorMain through its own views. Blank text must leave the image
 * empty, store nothing and show a toast. Text that looks like a URL must produce an image that
 * ZXing decodes back to the same text, plus exactly one stored row with non-empty PNG bytes.
 * MainScanner is set up first so that the static database exists before the generator writes to
 * it.
 */
package com.evvefen.barcode.Reader.QRScanner.Generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvefen.barcode.Reader.QRScanner.QRScanner.MainScanner;
import com.evvefen.barcode.Reader.QRScanner.R;
import com.evvefen.barcode.Reader.QRScanner.RoomDataBase.MyGeneratedQRDataModel;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeneratorMainTest {

    @Test
    public void textBecomesAStoredCodeAndEmptyTextIsRefused() throws Exception {
        // Without this, the static database field is unset when the generator tries to save.
        Robolectric.buildActivity(MainScanner.class).setup();
        GeneratorMain generator = Robolectric.buildActivity(GeneratorMain.class).setup().get();
        EditText text = generator.findViewById(R.id.et_qr_text);
        ImageView image = generator.findViewById(R.id.iv_generated_qr);

        // Two spaces rather than an empty string, so the check depends on the trimming in
        // generate.
        text.setText("  ");
        generator.findViewById(R.id.btn_generate).performClick();
        assertNull(image.getDrawable());
        assertEquals(0, MainScanner.myAppDatabase.mydao().getAllGeneratedData().size());
        // A toast must have been shown for the refused text.
        assertNotNull(ShadowToast.getLatestToast());

        text.setText("https://example.com");
        generator.findViewById(R.id.btn_generate).performClick();
        // Decoding the bitmap on screen checks the whole path at once: encoding, the pixel fill
        // and the black-and-white colour choice.
        Bitmap code = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals("https://example.com", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
        List<MyGeneratedQRDataModel> rows = MainScanner.myAppDatabase.mydao().getAllGeneratedData();
        // Exactly one row also proves the blank attempt inserted nothing.
        assertEquals(1, rows.size());
        assertEquals("https://example.com", rows.get(0).getData());
        // The stored image must hold actual PNG bytes, not an empty array.
        assertTrue(rows.get(0).getQrImage().length > 0);
    }
}
