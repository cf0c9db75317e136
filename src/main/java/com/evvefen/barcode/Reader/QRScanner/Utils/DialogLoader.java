/*
 * Wraps a single progress dialog built once in the constructor from a custom layout, with no title
 * and a transparent window so only that layout shows. Callers then show and hide the same dialog
 * instance as many times as needed.
 */
package com.evvefen.barcode.Reader.QRScanner.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.evvefen.barcode.Reader.QRScanner.R;

public class DialogLoader {

    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    Context context;
    private LayoutInflater inflater;

    public DialogLoader(Context context) {
        this.context=context;
        inflater=LayoutInflater.from(context);
        iniDialog();
    }

    private void iniDialog() {
        builder=new AlertDialog.Builder(context);
        // Inflated with no parent, so the layout's root attributes for a parent are not applied;
        // the builder then hosts the view.
        View myView=inflater.inflate(R.layout.layout_progress_dialog,null);
        builder.setView(myView);
        alertDialog=builder.create();
        // Requested before the dialog is first shown, since window features cannot be changed once
        // its content is set.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showProgressDialog()
    {
        alertDialog.show();
    }

    public void hideProgressDialog()
    {
        alertDialog.dismiss();
    }
}
