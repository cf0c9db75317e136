/*
 * Drives ResultActivity under Robolectric by starting it with an intent that carries the result
 * type, the scanned text and where the text came from, then inspects the dialog it shows. Every
 * check reads the most recent dialog through ShadowDialog, so each case opens its own activity and
 * reads that dialog before opening the next one. Saving is checked through the static
 * MainScanner.myAppDatabase, which setUp brings up by running MainScanner first. Started intents
 * are read from the activity's shadow in the order they were started.
 */
package com.evvefen.barcode.Reader.QRScanner.QRScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvefen.barcode.Reader.QRScanner.Constants.Constants;
import com.evvefen.barcode.Reader.QRScanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /**
     * The test application, used to build intents, grant permissions and reach system services.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // MainScanner builds the database, as it does when the app starts.
        Robolectric.buildActivity(MainScanner.class).setup();
    }

    /**
     * Builds with result type 1 and runs the full create, start and resume sequence, so the result
     * dialog already exists when this returns.
     */
    private ResultActivity open(String data, String isFrom) {
        return Robolectric.buildActivity(ResultActivity.class, new Intent(app, ResultActivity.class)
                .putExtra(Constants.RESULT_TYPE, 1)
                .putExtra(Constants.SCANNED_DATA, data)
                .putExtra(Constants.IS_FROM, isFrom)).setup().get();
    }

    /**
     * Reads the label only from the latest dialog, so it must be called right after the open whose
     * dialog is meant.
     */
    private static String type() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.scan_data_type)).getText().toString();
    }

    @Test
    public void phoneNumberFromScannerIsShownSavedAndCalledOnceGranted() {
        ResultActivity result = open("tel:123", Constants.MAIN_SCANNER);
        assertEquals("Phone Number", type());
        Button call = ShadowDialog.getLatestDialog().findViewById(R.id.btn_multi);
        assertEquals(View.VISIBLE, call.getVisibility());
        assertEquals("call now", call.getText().toString());
        // A count of exactly 1 relies on the database starting empty in each test; the history
        // case below expects 0 for the same reason.
        assertEquals(1, MainScanner.myAppDatabase.mydao().getAllScannedData().size());
        assertEquals("tel:123", MainScanner.myAppDatabase.mydao().getAllScannedData().get(0).getData());

        // The click only requests CALL_PHONE. Robolectric does not answer the request, so the test
        // grants the permission on the shadow application and then delivers the grant result to
        // the activity itself.
        call.performClick();
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(result).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        result.onRequestPermissionsResult(123, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Other intents may be started before the call, so the loop skips them until an
        // ACTION_CALL appears.
        Intent dial = shadowOf(result).getNextStartedActivity();
        while (!Intent.ACTION_CALL.equals(dial.getAction())) {
            dial = shadowOf(result).getNextStartedActivity();
        }
        assertEquals("tel:123", dial.getDataString());
    }

    @Test
    public void resultFromHistoryIsNotSavedAgain() {
        open("hello", Constants.MY_ADAPTER);
        assertEquals("Text", type());
        assertEquals(0, MainScanner.myAppDatabase.mydao().getAllScannedData().size());
    }

    @Test
    public void prefixesPickTheirLabelAndAction() {
        // Each row is the scanned text, the expected label, and the data string of the intent that
        // btn_multi starts, or null when that button should be hidden. For example, "12345" is
        // labelled Bar Code and opens a search URL, and the MATMSG row becomes a mailto with
        // subject and body, with its space written as %20.
        String[][] cases = {{"youtube:youtu.be/abc", "YouTube", "http://www.youtube.com/watch?v=abc"},
                {"mailto:a@b.c", "Mail", "mailto:a@b.c"},
                {"MATMSG:TO:a@b.c;SUB:Hi;BODY:See you;;", "Mail", "mailto:a@b.c?subject=Hi&body=See%20you"},
                {"sms:555", "Sms", "sms:555"}, {"12345", "Bar Code", "http://www.google.com/#q=12345"},
                {"facebook.com/someone", "FaceBook", "https://www.facebook.com/someone/"},
                {"paypal.com:me", "Paypal", null}};
        for (String[] c : cases) {
            // History is given as the source so that no row is saved, and a new activity is opened
            // per row so the latest dialog always matches c[0].
            ResultActivity result = open(c[0], Constants.MY_ADAPTER);
            // The scanned text is the assertion message, so a failure names the row that broke.
            assertEquals(c[0], c[1], type());
            Button action = ShadowDialog.getLatestDialog().findViewById(R.id.btn_multi);
            if (c[2] == null) {
                assertEquals(View.GONE, action.getVisibility());
            } else {
                action.performClick();
                assertEquals(c[2], shadowOf(result).getNextStartedActivity().getDataString());
            }
        }
    }

    @Test
    public void urlOpensAtOnceWhenAutoWebIsOn() {
        // commit writes at once, so the preference is already set when the activity reads it
        // during creation; the URL is then opened with no click.
        app.getSharedPreferences(Constants.MY_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(Constants.AUTO_WEB, true).commit();
        ResultActivity result = open("https://example.com/x", Constants.MY_ADAPTER);
        assertEquals("Url", type());
        Intent view = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/x", view.getDataString());
    }

    @Test
    public void shareCopyAndCloseEndTheScreen() {
        ResultActivity shared = open("some text", Constants.MY_ADAPTER);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share).performClick();
        // Share starts a chooser, and the send intent with the text sits inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(shared).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("some text", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(shared.isFinishing());

        // Every action finishes its screen, so each button gets a fresh activity.
        ResultActivity copied = open("copy me", Constants.MY_ADAPTER);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_copy).performClick();
        android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(copied.isFinishing());

        ResultActivity closed = open("close me", Constants.MY_ADAPTER);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void errorDialogRetryReopensScannerToPickAgain() {
        // Result type 0 together with the image error extra makes the activity show the error
        // dialog instead of a result.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, new Intent(app, ResultActivity.class)
                .putExtra(Constants.RESULT_TYPE, 0)
                .putExtra(Constants.SCANNED_DATA_IMAGE_ERROR, "none")).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_retry).performClick();
        Intent retry = shadowOf(result).getNextStartedActivity();
        assertEquals(MainScanner.class.getName(), retry.getComponent().getClassName());
        assertTrue(retry.getBooleanExtra(Constants.IS_RETRY, false));
        assertTrue(result.isFinishing());
    }
}
