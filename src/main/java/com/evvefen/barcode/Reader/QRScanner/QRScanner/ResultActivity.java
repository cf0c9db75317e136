/*
 * Shows the result of a QR or barcode scan that another screen passes in through intent extras, or
 * an error dialog when the scan failed. For a successful scan, the result dialog labels the text
 * by its prefix, sets an icon and arms one action button that hands the data to an external app.
 * The dialog can also share or copy the text. An interstitial ad is created and loaded in
 * onCreate, and the close button shows it if it is ready. Scans from the main scanner are stored
 * in the Room database with the time of day. A phone call goes through the runtime permission
 * flow, which comes back to onRequestPermissionsResult.
 */
package com.evvefen.barcode.Reader.QRScanner.QRScanner;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evvefen.barcode.Reader.QRScanner.R;
import com.evvefen.barcode.Reader.QRScanner.RoomDataBase.MyScannedQRDataModel;
import com.evvefen.barcode.Reader.QRScanner.Utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <h1>ResultActivity</h1>
 * This activity handle scanned data.
 * It handle scanned mails, sms, whatsApp, faceBook, Youtube etc.
 */
public class ResultActivity extends AppCompatActivity {

    //constants
    private static final int REQUEST_CODE_QR_SCAN = 101;
    /**
     * Request code passed to requestPermissions for CALL_PHONE; onRequestPermissionsResult checks
     * for this value before placing the call.
     */
    private static final int REQUEST_CODE_PHONE_CALL_PERMISSION = 123;
    private final String LOGTAG = "main_activity";

    //data members
    String scanData;
    /**
     * Preferences file "qr_scaner_pref"; showData reads "auto_web" from it, and the editor writes
     * "ad_counter_ra" when the interstitial closes.
     */
    SharedPreferences mPrefs;
    SharedPreferences.Editor editor;

    //views of ui
    private Button openInBtn;
    ImageView icon;
    RelativeLayout iconBg;
    TextView scanData_tv;
    TextView scanedDataType_tv;
    /**
     * Result dialog for a successful scan; the action button listeners in showData dismiss this
     * field. The error branch uses its own local dialog, so this field stays unset on that path.
     */
    Dialog dialog;

    //Ads related
    AdView mAdView;
    /**
     * Created and loaded in onCreate before any dialog is built, so it may already be ready when
     * the close button is pressed.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Value 1 means a successful scan; any other value, including the default 0 when the extra is
     * missing, leads to the error dialog.
     */
    int resultType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mPrefs = getSharedPreferences("qr_scaner_pref", MODE_PRIVATE);
        editor = mPrefs.edit();

        //Ads related methods
        initInterstitialAds();
        requestNewInterstitial();

        resultType = getIntent().getIntExtra("r_type", 0);
        if (resultType == 1) {

            scanData = getIntent().getStringExtra("scanned_data");

            dialog = new Dialog(this);
            // Removes the default window background so that only the dialog layout's own drawing
            // is visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().getAttributes().windowAnimations = R.style.mydialog;  //style id
            dialog.setContentView(R.layout.qr_result_dialog);
            // Back presses and outside touches cannot close the dialog, so the close, share, copy
            // and action buttons are the only ways out.
            dialog.setCancelable(false);

            //Ads related methods
            initBannerAds(dialog);

            scanData_tv = dialog.findViewById(R.id.scan_data);
            scanedDataType_tv = dialog.findViewById(R.id.scan_data_type);
            ImageView closeBtn = dialog.findViewById(R.id.iv_close);
            this.openInBtn = dialog.findViewById(R.id.btn_multi);
            this.icon = dialog.findViewById(R.id.ivicon);
            this.iconBg = dialog.findViewById(R.id.icon_bg);

            // Runs after the views above are found, since showData writes into all of them.
            showData(scanData);

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // If no ad is ready, the dialog closes at once. Otherwise the ad is shown, and
                    // the listener set below closes the dialog and the activity when the ad is
                    // dismissed.
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        dialog.dismiss();
                        finish();
                    }
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Records 1 under "ad_counter_ra" before closing; nothing in this
                            // class reads it back.
                            editor.putInt("ad_counter_ra", 1).apply();
                            dialog.dismiss();
                            finish();
                        }
                    });


                }
            });

            dialog.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.shareScannedData(ResultActivity.this, scanData);
                    dialog.dismiss();
                    finish();
                }
            });

            dialog.findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.setClipboard(ResultActivity.this, scanData);
                    Toast.makeText(ResultActivity.this, "Data copy to clip board", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    finish();
                }
            });

            dialog.show();

            // The scan is stored only when "is_from" is exactly "main_scanner"; any other value
            // shows the data without saving it.
            if (getIntent().getStringExtra("is_from").equals("main_scanner")) {
                saveData(scanData);
            }

        } else {

            getIntent().getStringExtra("scanned_data_image_error");

            // Local dialog that shadows the field, so the listeners below dismiss this error
            // dialog.
            Dialog dialog = new Dialog(this);
            dialog.getWindow().getAttributes().windowAnimations = R.style.mydialog;  //style id
            dialog.setContentView(R.layout.qr_result_error_dialog);

            dialog.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Reopens the scanner with the "retry" flag and finishes this activity, so the
                    // back stack does not return to the error.
                    startActivity(new Intent(ResultActivity.this, MainScanner.class)
                            .putExtra("retry", true));
                    finish();
                }
            });

            dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });

            dialog.show();
        }
    }

    /**
     * Loads a banner into the view found in the given dialog; the view is made visible only once
     * an ad has loaded.
     */
    private void initBannerAds(Dialog dialog) {

        //banner ads
        mAdView = dialog.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initInterstitialAds() {
        // The ad unit id comes from the interstitial_id string resource.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));

    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * This method saves data to database.
     */
    private void saveData(String data) {

        // Only the time of day is stored, with no date, for example "14:05:09".
        String dateTime = getCurrentTime();
        MyScannedQRDataModel model = new MyScannedQRDataModel();
        model.setData(data);
        model.setDateTime(dateTime);

        try {
            // The save is skipped when the database or its dao is null, and exceptions are only
            // printed. The toast is shown only once the row is stored.
            if (MainScanner.myAppDatabase != null) {
                if (MainScanner.myAppDatabase.mydao() != null) {
                    MainScanner.myAppDatabase.mydao().addData(model);
                    Toast.makeText(this, "Data Saved", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //method to get current time
    private String getCurrentTime() {

        // "HH" is the 24-hour clock, so 2 pm formats as 14; digits follow the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    /**
     * This method show data to UI.
     */
    public void showData(final String result) {

        scanData_tv.setText(result);

        if (result.toLowerCase().startsWith("tel:")) {
            scanedDataType_tv.setText("Phone Number");
            this.icon.setImageDrawable(getResources().getDrawable(R.drawable.telephone));
            this.iconBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.telephonebg));

            //button
            if (this.openInBtn.getVisibility() == View.GONE) {
                this.openInBtn.setVisibility(View.VISIBLE);
                this.openInBtn.setText("call now");

                //button listener
                this.openInBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();
                        // The call starts right away if CALL_PHONE is already granted. Otherwise
                        // the permission is requested and onRequestPermissionsResult places the
                        // call.
                        if (ActivityCompat.checkSelfPermission(ResultActivity.this, Manifest.permission.CALL_PHONE)
                                == PackageManager.PERMISSION_GRANTED) {
                            phoneCall(result);
                        } else {
                            String[] permission = new String[1];
                            // requestPermissions exists only from API 23; on older releases,
                            // permissions are granted at install time.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                permission[0] = Manifest.permission.CALL_PHONE;
                                requestPermissions(permission, REQUEST_CODE_PHONE_CALL_PERMISSION);
                            }
                        }
                    }
                });
            }
        } else if (result.toLowerCase().startsWith("mailto:") || result.toLowerCase().startsWith("matmsg:")) {

            scanedDataType_tv.setText("Mail");
            this.icon.setImageDrawable(getResources().getDrawable(R.drawable.email));
            this.iconBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.emailbg));

            if (this.openInBtn.getVisibility() == View.GONE) {
                this.openInBtn.setVisibility(View.VISIBLE);
                this.openInBtn.setText("send mail");
                this.openInBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        openMailIntent(result);
                    }
                });
            }
        } else if (result.toLowerCase().startsWith("sms:")) {
            scanedDataType_tv.setText("Sms");
            this.icon.setImageDrawable(getResources().getDrawable(R.drawable.sms));
            this.iconBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.smsbg));

            if (this.openInBtn.getVisibility() == View.GONE) {
                this.openInBtn.setVisibility(View.VISIBLE);
                this.openInBtn.setText("send sms");
                this.openInBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        openSmsIntent(result);
                    }
                });
            }
        } else if (result.toLowerCase().startsWith("http://") || result.toLowerCase().startsWith("https://")) {
            scanedDataType_tv.setText("Url");
            this.icon.setImageDrawable(getResources().getDrawable(R.drawable.web));
            this.iconBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.paypalbg));

            // With "auto_web" on (default off), the browser opens immediately while the dialog
            // also stays up with its button.
            if (mPrefs.getBoolean("auto_web", false)) {
                openLink(result);
            }

            if (this.openInBtn.getVisibility() == View.GONE) {
                this.openInBtn.setVisibility(View.VISIBLE);
                this.openInBtn.setText("open in web");
                this.openInBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        openLink(result);
                    }
                });
            }
        } else if (result.toLowerCase().matches("[0-9]+")) {
            scanedDataType_tv.setText("Bar Code");
            this.icon.setImageDrawable(getResources().getDrawable(R.drawable.barcode));
            this.iconBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.paypalbg));

            if (this.openInBtn.getVisibility() == View.GONE) {
                this.openInBtn.setVisibility(View.VISIBLE);
                this.openInBtn.setText("Search on Web");
                this.openInBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        searchBarCodeInWeb(result);
                    }
                });
            }
        } else if (result.toLowerCase().startsWith("facebook:") || result.toLowerCase().startsWith("facebook.com")) {
            scanedDataType_tv.setText("FaceBook");
            this.icon.setImageDrawable(getResources().getDrawable(R.drawable.fb));
            this.iconBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.fbg));

            if (this.openInBtn.getVisibility() == View.GONE) {
                this.openInBtn.setVisibility(View.VISIBLE);
                this.openInBtn.setText("Search in Facebook");
                this.openInBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        fbSearch(result);
                    }
                });
            }
        } else if (result.toLowerCase().startsWith("youtube:") || result.toLowerCase().startsWith("youtube.com")) {

            scanedDataType_tv.setText("YouTube");
            this.icon.setImageDrawable(getResources().getDrawable(R.drawable.youtube));
            this.iconBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.youtubebg));

            if (this.openInBtn.getVisibility() == View.GONE) {
                this.openInBtn.setVisibility(View.VISIBLE);
                this.openInBtn.setText("open youtube");
                this.openInBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        openYouTube(result);
                    }
                });
            }
        } else if (result.toLowerCase().startsWith("WhatsApp:") || result.toLowerCase().startsWith("whatsapp:")) {
            // The WhatsApp, Instagram, Paypal and Text branches only set the label and icon; they
            // arm no action button.
            scanedDataType_tv.setText("WhatsApp");
            this.icon.setImageDrawable(getResources().getDrawable(R.drawable.whats));
            this.iconBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.whatsbg));
        } else if (result.toLowerCase().startsWith("insta:") || result.toLowerCase().startsWith("instagram.com:")) {
            scanedDataType_tv.setText("Instagram");
            this.icon.setImageDrawable(getResources().getDrawable(R.drawable.insta));
            this.iconBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.instabg));


        } else if (result.toLowerCase().startsWith("paypal:") || result.toLowerCase().startsWith("paypal.com:")) {
            scanedDataType_tv.setText("Paypal");
            this.icon.setImageDrawable(getResources().getDrawable(R.drawable.paypal));
            this.iconBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.paypalbg));

        } else {
            scanedDataType_tv.setText("Text");
            this.icon.setImageDrawable(getResources().getDrawable(R.drawable.clipboard));
            this.iconBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.clipboardbg));
        }
    }

    //method to open whatsApp to send message
    private void openWhatsApp(String result) {

        // The recipient is the text from the last ":1" onward. The intent targets the com.whatsapp
        // package with an empty body.
        Uri uri = Uri.parse("smsto:" + result.substring(result.lastIndexOf(":1")));
        Intent i = new Intent(android.content.Intent.ACTION_SENDTO, uri);

        String msg = "";
        i.putExtra("sms_body", msg);
        i.setPackage("com.whatsapp");
        startActivity(i);
    }

    //method to open youtube based on video id
    private void openYouTube(String result) {
        // The video id is whatever follows the last slash: "youtube.com/abc" gives watch?v=abc.
        // With no slash, lastIndexOf gives -1 and the id is the whole string.
        String videoId = result.substring(result.lastIndexOf("/") + 1);
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + videoId)));
    }

    //method to open specific faceBook profile
    private void fbSearch(String result) {
        String profileId = result.substring(result.lastIndexOf("/") + 1);
        String fburl = "https://www.facebook.com/" + profileId + "/";

        Intent open = new Intent(Intent.ACTION_VIEW);
        open.setData(Uri.parse(fburl));
        startActivity(open);
    }

    //method to get facebook profile URL
    public String getFacebookProfileURL(String id) {
        String url = "https://www.facebook.com/" + id;
        String urlToUse;
        PackageManager packageManager = getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                urlToUse = "fb://facewebmodal/f?href=" + url;
            } else { //older versions of fb app
                urlToUse = "fb://profile/" + id;
            }
        } catch (PackageManager.NameNotFoundException e) {
            urlToUse = url; //normal web url
        }

        return urlToUse;
    }

    //onRequestPermissionsResult
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == REQUEST_CODE_PHONE_CALL_PERMISSION) {
            // An empty grantResults array, as when the request is interrupted, is treated as a
            // denial. The call then uses the scanData field, which is the same text that showData
            // received.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //granted

                phoneCall(scanData);
            }
        }
    }

    //dial phone number
    private void phoneCall(String result) {

        // The scanned text is used directly as the call URI, so "tel:123" dials 123.
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(result));

        // ACTION_CALL needs CALL_PHONE; without it, the method returns quietly and places no call.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(callIntent);
    }

    //open mail intent
    public void openMailIntent(String address) {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        // A "matmsg:" code (MATMSG:TO:..;SUB:..;BODY:..;;) is turned into a "mailto:" URI; a
        // "mailto:" text is passed unchanged as the intent data.
        if (address.toLowerCase().startsWith("matmsg:")) {
            // For example, "MATMSG:TO:x;SUB:Hi there;BODY:Yo;;" becomes
            // "mailto:x?subject=Hi%20there&body=Yo". Subject and body are URI-encoded, while the
            // TO value is inserted as is.
            address = "mailto:" + matmsgField(address, "TO") + "?subject=" + Uri.encode(matmsgField(address, "SUB"))
                    + "&body=" + Uri.encode(matmsgField(address, "BODY"));
        }
        sendIntent.setData(Uri.parse(address));
        // ACTION_SENDTO with no mail app installed throws ActivityNotFoundException, which becomes
        // a toast instead of a crash.
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {

            //Failed to start activity.
            Toast.makeText(this, "No application can handle this request.", Toast.LENGTH_LONG).show();
        }
    }

    //value of one field of a matmsg code, or "" when it is missing
    private static String matmsgField(String matmsg, String name) {
        // Case-insensitive; the field name must follow ":" or ";", and its value runs up to the
        // next ";". For "TO" in "MATMSG:TO:x;SUB:Hi;;", group 1 is "x". A missing field returns
        // "".
        Matcher matcher = Pattern.compile("(?i)[:;]" + name + ":([^;]*)").matcher(matmsg);
        return matcher.find() ? matcher.group(1) : "";
    }

    //open sms intent
    public void openSmsIntent(String address) {
        // The scanned "sms:" text becomes the intent data, so the messaging app receives the
        // recipient from the URI.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setType("vnd.android-dir/mms-sms");
        sendIntent.setData(Uri.parse(address));
        startActivity(sendIntent);
    }

    //open link
    public void openLink(String link) {

        // Only starting the activity can throw here; a missing browser or unusable URL becomes a
        // long toast.
        try {
            Uri webpage = Uri.parse(link);
            Intent i = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No application can handle this request."
                    + " Please install a web browser or check your URL.", Toast.LENGTH_LONG).show();

            e.printStackTrace();
        }
    }

    //method to search barcode in web
    public void searchBarCodeInWeb(String barCode) {

        String encodedHash = null;
        try {
            // Digits pass through URL encoding unchanged, so "0123" is searched as q=0123.
            encodedHash = URLEncoder.encode(barCode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The query is placed after "#q=" on the search page and opened with ACTION_VIEW.
        Uri uri = Uri.parse("http://www.google.com/#q=" + encodedHash);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
