/*
 * Runs Splash, waits for its animation to load, then moves the main looper's clock forward so the
 * splash starts MainScanner and finishes itself. The started intent is then used to build
 * MainScanner and check that its scanner view is there.
 */
package com.evvefen.barcode.Reader.QRScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.airbnb.lottie.LottieAnimationView;
import com.evvefen.barcode.Reader.QRScanner.QRScanner.MainScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app as Android does: Splash, then the MainScanner that it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void showsTheAnimationThenOpensMainScannerAndFinishes() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        LottieAnimationView animation = splash.findViewById(R.id.scanning_anim);
        // Lottie reads the animation on a worker thread.
        for (int i = 0; i < 200 && animation.getComposition() == null; i++) {
            Thread.sleep(10);
            // Idling runs the main-looper tasks that the worker posts, which sets the composition.
            // The loop gives up after 200 rounds of 10 ms, about 2 s of real time.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(animation.getComposition());

        // Moves Robolectric's clock forward by 2000 ms so that delayed main-thread work runs,
        // including the start of MainScanner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainScanner.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainScanner scanner = Robolectric.buildActivity(MainScanner.class, next).setup().get();
        assertNotNull(scanner.findViewById(R.id.scanner_view));
    }
}
