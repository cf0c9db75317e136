/*
 * Robolectric tests of the history screen, reached the way a user does, through MainScanner's
 * buttons. An empty history must show the no-record view. Scanned rows are labelled by their
 * content, reopen ResultActivity on tap and are deleted on long press after a confirm dialog. A
 * generated code shows its image and text in a dialog, shares its PNG through a content URI and is
 * deleted the same way. setUp builds MainScanner before each test, which also creates the database
 * the rows go into.
 */
package com.evvefen.barcode.Reader.QRScanner.History;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvefen.barcode.Reader.QRScanner.Constants.Constants;
import com.evvefen.barcode.Reader.QRScanner.Generator.GeneratorMain;
import com.evvefen.barcode.Reader.QRScanner.QRScanner.MainScanner;
import com.evvefen.barcode.Reader.QRScanner.QRScanner.ResultActivity;
import com.evvefen.barcode.Reader.QRScanner.R;
import com.evvefen.barcode.Reader.QRScanner.RoomDataBase.MyDao;
import com.evvefen.barcode.Reader.QRScanner.RoomDataBase.MyScannedQRDataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryMainTest {

    private MainScanner scanner;
    private MyDao dao;

    @Before
    public void setUp() {
        // Building MainScanner sets the static database used by the DAO and by the history
        // screens.
        scanner = Robolectric.buildActivity(MainScanner.class).setup().get();
        dao = MainScanner.myAppDatabase.mydao();
    }

    /** Opens the history from MainScanner's button, as the user does. */
    private HistoryMain openHistory() {
        scanner.findViewById(R.id.btn_history).performClick();
        // The click only records an intent; the test takes it from the shadow and builds the next
        // activity from it, so the extras match what the app really sends.
        Intent intent = shadowOf(scanner).getNextStartedActivity();
        assertEquals(HistoryMain.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HistoryMain.class, intent).setup().get();
    }

    /**
     * A RecyclerView lays out no child views until it is measured and laid out; fixing it at
     * 480×800 lets getChildAt reach the rows.
     */
    private static RecyclerView list(HistoryMain history, int id) {
        RecyclerView list = history.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static void deleteFirstRow(RecyclerView list) {
        // The long press opens the confirm dialog; its positive button performs the delete, and
        // the looper is idled so the posted list update has run before the asserts.
        list.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyHistoryShowsNoRecord() {
        HistoryMain history = openHistory();
        // With no rows in either table the no-record view must be visible.
        assertEquals(View.VISIBLE, history.findViewById(R.id.rl_no_record_found).getVisibility());
    }

    @Test
    public void scannedRowsOpenAgainAndDeleteOnLongPress() {
        // The rows go straight through the DAO with no name set, so the labels checked below come
        // from the data alone: a tel: value gives "Contact" and a URL gives "Url".
        for (String data : new String[]{"tel:555", "https://example.com"}) {
            MyScannedQRDataModel model = new MyScannedQRDataModel();
            model.setData(data);
            model.setDateTime("10:00:00");
            dao.addData(model);
        }
        HistoryMain history = openHistory();
        RecyclerView list = list(history, R.id.scanned_recycler_view);
        // Both rows fit in 800 pixels, so both are laid out; child 0 is the first row inserted.
        assertEquals(2, list.getChildCount());
        assertEquals("Contact", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Url", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());

        // Tapping the second row must reopen its data in ResultActivity, marked as coming from the
        // adapter.
        list.getChildAt(1).performClick();
        Intent reopen = shadowOf(history).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals("https://example.com", reopen.getStringExtra(Constants.SCANNED_DATA));
        assertEquals(Constants.MY_ADAPTER, reopen.getStringExtra(Constants.IS_FROM));

        // Deleting the first row must leave a single row, the URL row, both in the adapter and in
        // the table.
        deleteFirstRow(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, dao.getAllScannedData().size());
        assertEquals("https://example.com", dao.getAllScannedData().get(0).getData());
    }

    @Test
    public void generatedCodeShowsItsDetailsSharesItsImageAndDeletes() {
        // The generated row comes from the real generator, so it carries a real PNG image.
        scanner.findViewById(R.id.btn_generate).performClick();
        GeneratorMain generator = Robolectric.buildActivity(GeneratorMain.class,
                shadowOf(scanner).getNextStartedActivity()).setup().get();
        ((EditText) generator.findViewById(R.id.et_qr_text)).setText("sms:555");
        generator.findViewById(R.id.btn_generate).performClick();

        HistoryMain history = openHistory();
        // The tab switch is a fragment transaction committed asynchronously, so the looper is
        // idled before looking for the generated list.
        history.findViewById(R.id.tab_generated).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = list(history, R.id.generated_recycler_view);
        assertEquals(1, list.getChildCount());
        // The "Sms" label follows from the sms: prefix of the stored data.
        assertEquals("Sms", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        list.getChildAt(0).performClick();
        // Tapping a generated row opens a dialog rather than a new screen.
        Dialog details = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) details.findViewById(R.id.iv_qr_code)).getDrawable());
        assertEquals("sms:555", ((TextView) details.findViewById(R.id.data_txt)).getText().toString());
        details.findViewById(R.id.btn_share).performClick();
        // The share goes through a chooser, so the real send intent is the chooser's EXTRA_INTENT.
        Intent send = shadowOf(history).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content scheme shows that the image was shared through the FileProvider rather than as
        // a plain file path.
        assertEquals("content", image.getScheme());

        deleteFirstRow(list);
        // The adapter and the table must both be empty after the delete.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, dao.getAllGeneratedData().size());
    }
}
