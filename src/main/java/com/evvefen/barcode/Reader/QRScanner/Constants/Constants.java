/*
 * Holds string constants shared across the app: the shared-preferences file name and its setting
 * keys, a folder path fragment, and the keys and source tags put into Bundle extras when screens
 * pass scanned or generated data.
 */
package com.evvefen.barcode.Reader.QRScanner.Constants;

public class Constants {

    //Shared Preferences name
    public static final String MY_PREF_NAME = "qr_scaner_pref";

    // shared preference keys
    public static final String BEEP = "beep";
    public static final String VIBRATION = "vibration";
    public static final String CLIP_BOARD = "clip_board";
    public static final String AUTO_WEB = "auto_web";

    /**
     * The slashes on both ends let this sit between a base directory and a file name when a path
     * is built.
     */
    public static final String MY_QR_CODE_DIR = "/QRCodesCenter/";
    public static final String AD_COUNTER_RA = "ad_counter_ra";
    public static final String AD_COUNTER_GN = "ad_counter_gn";

    // bundle keys
    public static final String RESULT_TYPE = "r_type";

    public static final String IS_FROM = "is_from";
    /**
     * MY_ADAPTER and MAIN_SCANNER serve as values stored under IS_FROM rather than as keys; the
     * history list passes MY_ADAPTER.
     */
    public static final String MY_ADAPTER = "my_adapter";
    public static final String MAIN_SCANNER = "main_scanner";

    public static final String IS_RETRY = "retry";

    public static final String SCANNED_DATA_IMAGE = "scanned_data_image";

    public static final String SCANNED_DATA = "scanned_data";
    public static final String SCANNED_DATA_IMAGE_ERROR = "scanned_data_image_error";
    public static final String GENERATED_QR_NAME = "generated_qr_name";

    public static final String GENERATED_QR_DATA = "generated_qr_data";

    public static final String GENERATED_QR_IMAGE = "generated_qr_image";
    public static final String GENERATED_BITMAP = "bitmap";

    public static final String GENERATOR_IMAGE_NAME = "image_name";
    public static final String GENERATOR_IMAGE_ID = "image_id";

}
