/*
 * Opens SettingsMain the way a user does, through the settings button on MainScanner, then taps
 * each of four rows and checks that its icon flips and that the new value is stored. A second
 * SettingsMain, built from scratch, must show the stored state, which proves the icons are read
 * back from the preferences file.
 */
package com.evvefen.barcode.Reader.QRScanner.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.evvefen.barcode.Reader.QRScanner.QRScanner.MainScanner;
import com.evvefen.barcode.Reader.QRScanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsMainTest {

    /**
     * Robolectric records the resource a drawable was created from, so the icon can be compared
     * with R.drawable ids.
     */
    private static int icon(SettingsMain settings, int id) {
        return shadowOf(((ImageView) settings.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachRowFlipsItsIconAndStoredValueAndReopenShowsIt() {
        MainScanner scanner = Robolectric.buildActivity(MainScanner.class).setup().get();
        scanner.findViewById(R.id.btn_settings).performClick();
        SettingsMain settings = Robolectric.buildActivity(SettingsMain.class,
                shadowOf(scanner).getNextStartedActivity()).setup().get();
        // Each pair is a clickable row and its icon; before and after share the same index. So
        // auto web and vibrate start off, while clipboard and beep start on.
        int[][] rows = {{R.id.rl_auto_web, R.id.iv_web}, {R.id.rl_copy_clip, R.id.iv_clip_board},
                {R.id.rl_beep, R.id.iv_beep}, {R.id.rl_vibrate, R.id.iv_vibrate}};
        int[] before = {R.drawable.off, R.drawable.on, R.drawable.on, R.drawable.off};
        int[] after = {R.drawable.on, R.drawable.off, R.drawable.off, R.drawable.on};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(before[i], icon(settings, rows[i][1]));
            settings.findViewById(rows[i][0]).performClick();
            assertEquals(after[i], icon(settings, rows[i][1]));
        }
        // Each default passed here is the opposite of the expected value, so a key that was never
        // written fails the check.
        SharedPreferences prefs = settings.getSharedPreferences("qr_scaner_pref", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("auto_web", false));
        assertFalse(prefs.getBoolean("clip_board", true));
        assertFalse(prefs.getBoolean("beep", true));
        assertTrue(prefs.getBoolean("vibration", false));

        // Built without an intent, so this instance can only know the new state from the stored
        // values.
        SettingsMain reopened = Robolectric.buildActivity(SettingsMain.class).setup().get();
        for (int i = 0; i < rows.length; i++) {
            assertEquals(after[i], icon(reopened, rows[i][1]));
        }
        reopened.findViewById(R.id.iv_back_arrow).performClick();
        assertTrue(reopened.isFinishing());
    }
}
