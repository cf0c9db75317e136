/*
 * Shows one history list at a time in history_container. The scanned list appears on the first
 * open, and each tab tap builds a fresh fragment that replaces the one shown. The activity itself
 * is also the click listener for both tabs.
 */
package com.evvefen.barcode.Reader.QRScanner.History;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evvefen.barcode.Reader.QRScanner.R;

/**
 * Scan history and generated history, one at a time, switched by two tabs.
 */
public class HistoryMain extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_main);
        findViewById(R.id.tab_scanned).setOnClickListener(this);
        findViewById(R.id.tab_generated).setOnClickListener(this);
        // After recreation the fragment manager restores the fragment that was showing, so adding
        // one only on a first start keeps the chosen tab instead of going back to the scanned
        // list.
        if (savedInstanceState == null) {
            showFragment(QRScannedFragment.newInstance());
        }
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two tabs fall through and do nothing.
        switch (view.getId()) {
            case R.id.tab_scanned:
                showFragment(QRScannedFragment.newInstance());
                break;
            case R.id.tab_generated:
                showFragment(QRGeneratedFragment.newInstance());
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        // Replace removes the old fragment, and no back-stack entry is added, so Back leaves the
        // screen rather than returning to the previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.history_container, fragment).commit();
    }
}
