/*
 * Binds a list of stored scan records to history rows in a RecyclerView, choosing a label and icon
 * for each row from the scanned text's prefix. Each bound row carries its record as the view tag,
 * and the listeners set up in ViewHolder read that tag back. A tap opens ResultActivity with the
 * record's text. A long press asks for confirmation, then deletes the record from the database and
 * removes it from the list. A bottom-aligned detail dialog with share, copy and close actions is
 * also built here.
 */
package com.evvefen.barcode.Reader.QRScanner.History;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvefen.barcode.Reader.QRScanner.Constants.Constants;
import com.evvefen.barcode.Reader.QRScanner.QRScanner.MainScanner;
import com.evvefen.barcode.Reader.QRScanner.QRScanner.ResultActivity;
import com.evvefen.barcode.Reader.QRScanner.R;
import com.evvefen.barcode.Reader.QRScanner.RoomDataBase.MyScannedQRDataModel;
import com.evvefen.barcode.Reader.QRScanner.Utils.Utils;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    private static final String TAG = "adapter";
    /**
     * Held by reference rather than copied, so a deletion removes the entry from the caller's list
     * as well.
     */
    List<MyScannedQRDataModel> scannedDataList;
    /**
     * Dialogs and AlertDialogs are shown with this context, so it needs to be one that can host
     * windows, such as an Activity.
     */
    private Context context;


    public MyAdapter(List<MyScannedQRDataModel> scannedDataList, Context context) {
        this.scannedDataList = scannedDataList;
        this.context = context;
        Log.d(TAG, "MyAdapter: ");

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // The row is inflated with attachToRoot false because RecyclerView adds the row itself;
        // passing parent still lets the row's layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scanned_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        Log.d(TAG, "onCreateViewHolder: ");

        return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Storing the model as the tag lets the listeners, which are created once per holder, find
        // whichever record the recycled row is showing now.
        holder.itemView.setTag(scannedDataList.get(position));
        MyScannedQRDataModel model = scannedDataList.get(position);
        holder.data.setText(model.getData());
        holder.time.setText(model.getDateTime());

        if (model.getData().toLowerCase().startsWith("sms:")) {// for sms logo
            holder.name.setText("Sms");
            holder.logo.setImageResource(R.drawable.sms);
        } else if (model.getData().toLowerCase().startsWith("mailto:") ||// for mail to logo
                model.getData().toLowerCase().startsWith("matmsg:")) {
            holder.name.setText("Mail");
            holder.logo.setImageResource(R.drawable.email);
        } else if (model.getData().toLowerCase().startsWith("tel:")) {
            // for phone number logo
            holder.name.setText("Contact");
            holder.logo.setImageResource(R.drawable.contact);
        } else if (model.getData().toLowerCase().startsWith("http://") ||
                model.getData().toLowerCase().startsWith("https://")) { // for web url logo
            holder.name.setText("Url");
            holder.logo.setImageResource(R.drawable.web);
        } else if (model.getData().toLowerCase().matches("[0-9]+")) {
            // for barcode logo
            holder.name.setText("Bar Code");
            holder.logo.setImageResource(R.drawable.barcode);
        } else if (model.getData().toLowerCase().startsWith("facebook") ||
                model.getData().toLowerCase().startsWith("facebook.com")) { // for facebook logo
            holder.name.setText("Face Book");
            holder.logo.setImageResource(R.drawable.fb);
        } else if (model.getData().toLowerCase().startsWith("youtube:") ||
                model.getData().toLowerCase().startsWith("youtube.com")) { // for youtube logo
            holder.name.setText("You Tube");
            holder.logo.setImageResource(R.drawable.youtube);
        } else if (model.getData().toLowerCase().startsWith("whatsapp:") ||
                model.getData().toLowerCase().startsWith("WhatsApp:")) { // for whatsapp logo
            holder.name.setText("WhatsApp");
            holder.logo.setImageResource(R.drawable.whats);
        } else if (model.getData().toLowerCase().startsWith("paypal:") ||
                model.getData().toLowerCase().startsWith("Paypal:")) { // for paypal logo
            holder.name.setText("Paypal");
            holder.logo.setImageResource(R.drawable.paypal);
        } else if (model.getData().toLowerCase().startsWith("insta:") ||
                model.getData().toLowerCase().startsWith("instagram.com:")) { // for instagram logo
            holder.name.setText("Instagram");
            holder.logo.setImageResource(R.drawable.insta);
        } else {
            holder.name.setText("Text");
            holder.logo.setImageResource(R.drawable.clipboard);
        }
        Log.d(TAG, "onBindViewHolder: " + scannedDataList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "getItemCount: ");
        // The row count is read straight from the list, so removing an entry before notifying
        // keeps the count and the notifications in step.
        return scannedDataList.size();
    }


    /**
     * Shows the given text and name in a full-width dialog with a transparent background. Share
     * and copy each act on the text and then dismiss the dialog; the close icon only dismisses it.
     */
    private void showDetailsDialog(final String data, String name) {
        final Dialog dialog = new Dialog(context, R.style.mydialog);
        // The style's window animations play when the dialog enters and leaves.
        dialog.getWindow().getAttributes().windowAnimations = R.style.mydialog;
        Window window = dialog.getWindow();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A MATCH_PARENT width and WRAP_CONTENT height, together with the BOTTOM gravity below,
        // make the dialog sit along the bottom edge like a sheet.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.getAttributes().gravity = Gravity.BOTTOM;
        // The views below are looked up only after setContentView, because findViewById searches
        // the dialog's content, which is empty before this call.
        dialog.setContentView(R.layout.qr_detail_dialog);
        Button shareButton = dialog.findViewById(R.id.btn_share);
        Button copyButton = dialog.findViewById(R.id.btn_copy);
        ImageView closeIcon = dialog.findViewById(R.id.iv_close);
        TextView dataText = dialog.findViewById(R.id.data_txt);
        TextView nameText = dialog.findViewById(R.id.name);
        dataText.setText(data);
        nameText.setText(name);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.shareScannedData(context, data);
                dialog.dismiss();
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast confirms the copy before the dialog closes.
                Utils.setClipboard(context, data);
                Toast.makeText(context, "Data copy to clip board", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        dialog.show();


    }


    /**
     * Declared as an inner, non-static class so its listeners can reach the adapter's context, its
     * list and its notify methods.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView logo;
        public TextView name;
        public TextView data;
        public TextView time;

        public ViewHolder(final View view) {
            super(view);
            Log.d(TAG, "ViewHolder: ");
            logo = view.findViewById(R.id.logo);
            name = view.findViewById(R.id.name);
            data = view.findViewById(R.id.data);
            time = view.findViewById(R.id.time);

            // Listeners are attached once per created holder rather than on every bind, so they
            // read the record from the tag instead of capturing one.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyScannedQRDataModel model = (MyScannedQRDataModel) view.getTag();
                    String data = model.getData();
                    // A record with null text shows an error toast instead of opening the result
                    // screen.
                    if (data != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString(Constants.SCANNED_DATA, data);
                        bundle.putString(Constants.IS_FROM, Constants.MY_ADAPTER);
                        // Along with the scanned text, the bundle marks the launch as coming from
                        // the history list and sets result type 1.
                        bundle.putInt(Constants.RESULT_TYPE, 1);
                        context.startActivity(new Intent(context, ResultActivity.class).
                                putExtras(bundle));
                    } else {
                        Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
                    }

                }
            });


            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The record is captured now so that the YES handler still has its id after
                    // the dialog closes.
                    final MyScannedQRDataModel scannedQRDataModel = (MyScannedQRDataModel) view.getTag();
                    //Open a dialog box to ask if it should be removed
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Alert..!");
                    builder.setMessage("Do you want to delete this row?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // The delete goes through the dao with a fresh model that carries only
                            // the record's id.
                            MyScannedQRDataModel model = new MyScannedQRDataModel();
                            model.setId(scannedQRDataModel.getId());
                            MainScanner.myAppDatabase.mydao().deleteScannedRow(model);
                            // The position is read when YES is pressed, not at the long press, so
                            // it reflects the row's current place in the adapter.
                            int position = getAdapterPosition();
                            Toast.makeText(context, "Deleted" + position, Toast.LENGTH_SHORT).show();
                            // The entry is removed before notifying so that getItemCount already
                            // reports the smaller size. For example, deleting index 2 of 5 leaves
                            // 4 rows, and the later notifications cover index 2 onward.
                            scannedDataList.remove(position);
                            notifyItemRemoved(position);
                            notifyDataSetChanged();
                            notifyItemRangeChanged(position,scannedDataList.size());
                        }
                    })
                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    // Returning true consumes the long press, so the tap listener does not also
                    // open the result screen.
                    return true;
                }
            });
        }


    }


}
