/*
 * Shows the settings screen with four on/off options (auto web, clipboard copy, beep, vibration),
 * all stored as booleans in the "qr_scaner_pref" shared preferences file. onCreate opens the
 * preferences and one editor, starts the banner ad, wires the rows as click targets, reads the
 * stored flags into fields, then paints each toggle image from those fields. Each row tap flips
 * its field, swaps the image to match and writes the new value through the shared editor, so the
 * field, the image and the stored value stay in step.
 */
package com.evvefen.barcode.Reader.QRScanner.Settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evvefen.barcode.Reader.QRScanner.R;

public class SettingsMain extends AppCompatActivity implements View.OnClickListener {

    /**
     * The images only show state; taps are caught on the enclosing rows declared below, not on
     * these views.
     */
    ImageView vibrateToggle,beepToggle,webToggle,clipBoardToggle;
    RelativeLayout rl_vibrate,rl_web,rl_beep,rl_clipBoard;

    SharedPreferences mPreferences;
    /**
     * A single editor is reused for every write; each change is committed with apply right after
     * its put.
     */
    SharedPreferences.Editor mEditor;

    AdView mAdView;

    /**
     * In-memory copies of the stored flags; onClick decides the new value from these, so they must
     * match what is stored.
     */
    boolean isVibrate,isBeep,isAutoWeb,isClipBoard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_main);
        // MODE_PRIVATE keeps the file readable only by this app, and the key strings used below
        // must match exactly or a fresh default is read.
        mPreferences= getSharedPreferences("qr_scaner_pref",MODE_PRIVATE);
        mEditor=mPreferences.edit();

        initBannerAds();

        findViewById(R.id.iv_back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webToggle= findViewById(R.id.iv_web);
        beepToggle=findViewById(R.id.iv_beep);
        vibrateToggle=findViewById(R.id.iv_vibrate);
        clipBoardToggle=findViewById(R.id.iv_clip_board);


        rl_web=findViewById(R.id.rl_auto_web);
        rl_clipBoard=findViewById(R.id.rl_copy_clip);
        rl_beep=findViewById(R.id.rl_beep);
        rl_vibrate=findViewById(R.id.rl_vibrate);

        rl_vibrate.setOnClickListener(this);
        rl_web.setOnClickListener(this);
        rl_beep.setOnClickListener(this);
        rl_clipBoard.setOnClickListener(this);


        // With nothing stored yet, auto web and vibration start off while beep and clipboard start
        // on.
        isAutoWeb= mPreferences.getBoolean("auto_web",false);
        isBeep=mPreferences.getBoolean("beep",true);
        isVibrate=mPreferences.getBoolean("vibration",false);
        isClipBoard=mPreferences.getBoolean("clip_board",true);

        // Must run after the flags are read and the toggle views are found, or it would paint the
        // defaults of the fields or hit null views.
        iniAllSettings();
    }

    private void initBannerAds() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The listener only makes the banner visible once an ad loads; a failed load leaves the
        // visibility the layout gave it.
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Maps each flag to the on or off drawable, used once at creation to match the images to the
     * stored state.
     */
    private void iniAllSettings() {
        if(isAutoWeb)
            webToggle.setImageResource(R.drawable.on);
        else
            webToggle.setImageResource(R.drawable.off);

        if(isClipBoard)
            clipBoardToggle.setImageResource(R.drawable.on);
        else
            clipBoardToggle.setImageResource(R.drawable.off);

        if(isBeep)
            beepToggle.setImageResource(R.drawable.on);
        else
            beepToggle.setImageResource(R.drawable.off);


        if(isVibrate)
            vibrateToggle.setImageResource(R.drawable.on);
        else
            vibrateToggle.setImageResource(R.drawable.off);
    }

    @Override
    public void onClick(View view) {
        // Only the four row ids are handled; clicks from any other view fall through and change
        // nothing.
        switch (view.getId())
        {
            case R.id.rl_auto_web:
                // For example, if auto web is stored true, a tap sets the field false, shows the
                // off image and stores false; the next tap reverses all three.
                if(isAutoWeb)
                {
                    isAutoWeb=false;
                    webToggle.setImageResource(R.drawable.off);
                    mEditor.putBoolean("auto_web",false);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so a quick reread sees the new value.
                    mEditor.apply();
                }
                else
                {
                    isAutoWeb=true;
                    webToggle.setImageResource(R.drawable.on);
                    mEditor.putBoolean("auto_web",true);
                    mEditor.apply();
                }
                break;

            case R.id.rl_copy_clip:
                // Same flip, image swap and store as above, for the "clip_board" key.
                if(isClipBoard)
                {
                    isClipBoard=false;
                    clipBoardToggle.setImageResource(R.drawable.off);
                    mEditor.putBoolean("clip_board",false);
                    mEditor.apply();
                }
                else
                {
                    isClipBoard=true;
                    clipBoardToggle.setImageResource(R.drawable.on);
                    mEditor.putBoolean("clip_board",true);
                    mEditor.apply();
                }
                break;

            case R.id.rl_beep:
                // Same pattern for the "beep" key.
                if(isBeep)
                {
                    isBeep=false;
                    beepToggle.setImageResource(R.drawable.off);
                    mEditor.putBoolean("beep",false);
                    mEditor.apply();
                }
                else
                {
                    isBeep=true;
                    beepToggle.setImageResource(R.drawable.on);
                    mEditor.putBoolean("beep",true);
                    mEditor.apply();
                }
                break;

            case R.id.rl_vibrate:
                // Same pattern for the "vibration" key.
                if(isVibrate)
                {
                    isVibrate=false;
                    vibrateToggle.setImageResource(R.drawable.off);
                    mEditor.putBoolean("vibration",false);
                    mEditor.apply();
                }
                else
                {
                    isVibrate=true;
                    vibrateToggle.setImageResource(R.drawable.on);
                    mEditor.putBoolean("vibration",true);
                    mEditor.apply();
                }
                break;
        }
    }
}
