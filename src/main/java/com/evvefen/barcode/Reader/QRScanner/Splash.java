package com.evvefen.barcode.Reader.QRScanner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.MobileAds;
import com.evvefen.barcode.Reader.QRScanner.QRScanner.MainScanner;

public class Splash extends AppCompatActivity {

    private LottieAnimationView animationView;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes ahead of
        // super.onCreate and setContentView; later it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MobileAds.initialize(this);
        animationView = findViewById(R.id.scanning_anim);
        animationView.playAnimation();
        // After 2000 ms, stop the animation, open MainScanner and finish this activity, so that
        // Back from the scanner never returns to the splash. Back on the splash before then drops the task.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationView.cancelAnimation();
                startActivity(new Intent(Splash.this,MainScanner.class));
                finish();
            }
        },2000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
