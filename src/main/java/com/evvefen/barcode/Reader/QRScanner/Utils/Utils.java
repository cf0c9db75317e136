/*
 * Static helpers that hand data to other apps or to the clipboard. One shares plain text through a
 * chooser and another copies text as a plain clip. A third shares a bitmap by writing it to a
 * cache file and exposing that file through a content URI. None keeps state between calls.
 */
package com.evvefen.barcode.Reader.QRScanner.Utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.evvefen.barcode.Reader.QRScanner.Constants.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    /**
     * Wraps the send intent in a chooser titled "Share via", so the user picks the target app
     * every time.
     */
    public static void shareScannedData(Context context, String data) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, data);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "QR code" is only the clip's label; the new clip replaces whatever was on the clipboard
        // before.
        clipboard.setPrimaryClip(ClipData.newPlainText("QR code", text));
    }

    /**
     * Writes the bitmap as a PNG to MY_QR_CODE_DIR in the cache folder and shares it through the
     * FileProvider of the manifest, which lets the receiving app read it.
     */
    public static void shareQrCode(Context context, Bitmap bitmap) {
        File dir = new File(context.getCacheDir(), Constants.MY_QR_CODE_DIR);
        // The result is ignored: when the folder already exists mkdirs returns false and writing
        // goes on.
        dir.mkdirs();
        // Fixed name, so each share overwrites the image from the previous one.
        File file = new File(dir, "qr_code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(context, "Could not save the image", Toast.LENGTH_SHORT).show();
            return;
        }
        // The authority must equal the provider declared in the manifest as package name plus
        // ".fileprovider", and the folder must be among its configured paths, otherwise
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read this one URI without any storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
