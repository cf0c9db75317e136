/*
 * Shows the saved history of generated codes as a RecyclerView list, one row per
 * MyGeneratedQRDataModel, using a list the caller passes in and that this adapter then edits in
 * place. onBindViewHolder fills each row, picks a label and icon from the prefix of the stored
 * data, and stores the model as the row's tag. The click handlers are attached once in ViewHolder
 * and read that tag, so they act on whichever item was last bound to the row. A tap opens
 * showDetailsDialog with the data and the saved image bytes. A long press asks for confirmation,
 * deletes the record through MainScanner.myAppDatabase's DAO, then removes it from the list and
 * notifies the RecyclerView.
 */
package com.evvefen.barcode.Reader.QRScanner.History;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvefen.barcode.Reader.QRScanner.QRScanner.MainScanner;
import com.evvefen.barcode.Reader.QRScanner.R;
import com.evvefen.barcode.Reader.QRScanner.RoomDataBase.MyGeneratedQRDataModel;
import com.evvefen.barcode.Reader.QRScanner.Utils.Utils;

import java.util.List;

public class MyGeneratedAdapter extends RecyclerView.Adapter<MyGeneratedAdapter.ViewHolder> {
    private static final String TAG = "adapter" ;
    /**
     * Context from the constructor, used for every dialog, toast and Utils call this adapter
     * makes, including those made from inside ViewHolder.
     */
    private Context context;
    /**
     * The caller's own list object, not a copy, so a delete here also shrinks the list the caller
     * holds.
     */
    List<MyGeneratedQRDataModel> generatedDataList;

    /**
     * Only stores the two references; nothing is loaded or sorted here.
     */
    public MyGeneratedAdapter(List<MyGeneratedQRDataModel> generatedDataList,Context context) {
        this.generatedDataList = generatedDataList;
        this.context = context;
        Log.d("adapter", "MyAdapter: ");

    }
    /**
     * The row is inflated with the parent so its layout params resolve, but with attachToRoot
     * false because RecyclerView attaches rows itself.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //Inflate the layout, initialize the View Holder
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.scanned_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        Log.d("adapter", "onCreateViewHolder: ");
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The model is stored on the row view so the listeners set up once in ViewHolder can find
        // the current item at click time; rows are reused, so this must be refreshed on every
        // bind.
        holder.itemView.setTag(generatedDataList.get(position));
        MyGeneratedQRDataModel model = generatedDataList.get(position);
        holder.name.setText(model.getName());
        holder.data.setText(model.getData());
        holder.time.setText(model.getDateTime());
        // The first matching branch wins and overwrites the name set above. Matching is
        // case-insensitive because the data is lowercased first, so "SMS:123" gives Sms, while
        // "smsto:123" does not start with "sms:" and falls through to Text.
        if (model.getData().toLowerCase().startsWith("sms:")) {
            holder.name.setText("Sms");
            holder.logo.setImageResource(R.drawable.sms);

        }
        else if (model.getData().toLowerCase().startsWith("mailto:")||model.getData().toLowerCase().startsWith("matmsg:")) {
            holder.name.setText("Mail");
            holder.logo.setImageResource(R.drawable.email);
        }
        else if (model.getData().toLowerCase().startsWith("tel:")) {
            holder.name.setText("Contact");
            holder.logo.setImageResource(R.drawable.contact);
        }
        else if (model.getData().toLowerCase().startsWith("http://")||model.getData().toLowerCase().startsWith("https://")) {
            holder.name.setText("Url");
            holder.logo.setImageResource(R.drawable.web);
        }
        else if (model.getData().toLowerCase().matches("[0-9]+")) {
            holder.name.setText("Bar Code");
            holder.logo.setImageResource(R.drawable.barcode);
        }
        else if (model.getData().toLowerCase().startsWith("facebook")||model.getData().toLowerCase().startsWith("facebook.com")) {
            holder.name.setText("Face Book");
            holder.logo.setImageResource(R.drawable.fb);
        }
        else if (model.getData().toLowerCase().startsWith("youtube:")||model.getData().toLowerCase().startsWith("youtube.com")) {
            holder.name.setText("You Tube");
            holder.logo.setImageResource(R.drawable.youtube);
        }

        else if (model.getData().toLowerCase().startsWith("whatsapp:")||model.getData().toLowerCase().startsWith("whatsapp")) {
            holder.name.setText("WhatsApp");
            holder.logo.setImageResource(R.drawable.whats);
        }

        else if (model.getData().toLowerCase().startsWith("paypal:")) {
            holder.name.setText("Paypal");
            holder.logo.setImageResource(R.drawable.paypal);
        }
        else if (model.getData().toLowerCase().startsWith("insta:")) {
            holder.name.setText("Instagram");
            holder.logo.setImageResource(R.drawable.insta);
        }
        else if (model.getData().toLowerCase().startsWith("twiter:")) {
            holder.name.setText("Twiter");
            holder.logo.setImageResource(R.drawable.twiter);
        }
        else if (model.getData().toLowerCase().startsWith("wifi:")) {
            holder.name.setText("Wifi");
            holder.logo.setImageResource(R.drawable.wifi);
        }
        else {
            holder.name.setText("Text");
            holder.logo.setImageResource(R.drawable.clipboard);
        }


Log.d("adapter", "onBindViewHolder: "+generatedDataList.get(position).getName());
    }

    /**
     * The count is read from the live list, so it drops as soon as the delete handler removes an
     * item.
     */
    @Override
    public int getItemCount() {
        Log.d("adapter", "getItemCount: ");
        return  generatedDataList.size();
    }
    /**
     * An inner, non-static class, so its listeners can reach the adapter's context, list, notify
     * methods and showDetailsDialog.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView logo;
        public TextView name,data,time;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            Log.d("adapter", "ViewHolder: ");
            logo = itemView.findViewById(R.id.logo);
            name = itemView.findViewById(R.id.name);
            data = itemView.findViewById(R.id.data);
            time = itemView.findViewById(R.id.time);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Show details dialog here
                    MyGeneratedQRDataModel dataModel = (MyGeneratedQRDataModel) view.getTag();
                    // Call the method to show the details dialog
                    showDetailsDialog(dataModel.getData(),dataModel.getQrImage());
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The model is read when the long press happens and is captured by the YES
                    // handler below.
                    MyGeneratedQRDataModel generatedQRDataModel = (MyGeneratedQRDataModel) view.getTag();

                        //Creating the instance of AlertDialog Builder
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        //set title for AlertDialog
                        builder.setTitle("Alert..!");
                        //set message for AlertDialog
                        builder.setMessage("Do you want to delete this row?");


                        //performing positive action
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();

                                    // Only the id is copied into a fresh model, and that model is
                                    // what deleteGeneratedRow receives.
                                    MyGeneratedQRDataModel model = new MyGeneratedQRDataModel();
                                    model.setId(generatedQRDataModel.getId());
                                    MainScanner.myAppDatabase.mydao().deleteGeneratedRow(model);
                                    // Remove the item from generatedDataList
                                    int position = getAdapterPosition();
                                    Toast.makeText(context, "Deleted"+position, Toast.LENGTH_SHORT).show();
                                    // The item is removed from the list before the notify calls,
                                    // so getItemCount already returns the smaller size when the
                                    // RecyclerView queries it.
                                    generatedDataList.remove(position);
                                    notifyItemRemoved(position);
                                    notifyDataSetChanged();
                                    // Rebinds the rows from the removed position to the end, so
                                    // the rows below the deleted one refresh their bound content.
                                    notifyItemRangeChanged(position,generatedDataList.size());

                            }
                        });

                        //performing cancel action
                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();

                            }
                        });

                        //create the alert dialog and show it
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                    // Returning true consumes the long press, so the plain click listener above
                    // does not also open the details dialog.
                    return true; // Return true to indicate that the long click event is consumed
                }
            });
        }




    }


    /**
     * Opens a full-width dialog pinned to the bottom of the screen showing the code image, its
     * data and a type label, with share, copy and close actions. qrImageBytes must be a non-null
     * array, since its length is read directly.
     */
    private void showDetailsDialog(String data, byte[] qrImageBytes) {

        Dialog dialog = new Dialog(context, R.style.mydialog);
        // Uses the same style resource for the window animations as for the dialog theme.
        dialog.getWindow().getAttributes().windowAnimations = R.style.mydialog;
        Window window = dialog.getWindow();
        // A transparent window background lets only the dialog layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.getAttributes().gravity = Gravity.BOTTOM;


        dialog.setContentView(R.layout.qr_detail_dialog);
        ImageView qrImageView = dialog.findViewById(R.id.iv_qr_code);
        Button shareButton = dialog.findViewById(R.id.btn_share);
        Button copyButton = dialog.findViewById(R.id.btn_copy);
        ImageView closeView = dialog.findViewById(R.id.iv_close);
        TextView dataText = dialog.findViewById(R.id.data_txt);
        TextView name = dialog.findViewById(R.id.name);

        // Decode the byte array to a Bitmap
        Bitmap bitmap = BitmapFactory.decodeByteArray(qrImageBytes, 0, qrImageBytes.length);

        // Display it in the ImageView
        qrImageView.setImageBitmap(bitmap);

        // Set the data text
        dataText.setText(data);
        // These labels are a smaller set than in onBindViewHolder. For example, "tel:..." shows
        // Telephone here but Contact in the row, and "wifi:..." shows Wifi in the row but Text
        // here.
        if (data.toLowerCase().startsWith("tel:")) {
            name.setText("Telephone");

        }
        else if (data.toLowerCase().startsWith("mailto:")||data.toLowerCase().startsWith("matmsg:")) {
            name.setText("Mail");
        }
        else if (data.toLowerCase().startsWith("sms:")) {
            name.setText("Sms");

        }
        else if (data.toLowerCase().startsWith("http://")||data.toLowerCase().startsWith("https://")) {
            name.setText("Url");
        }
        else if (data.toLowerCase().matches("[0-9]+")) {
            name.setText("Bar Code");
        }
        else if (data.toLowerCase().startsWith("facebook:")||data.toLowerCase().startsWith("facebook.com")) {
            name.setText("FaceBook");
        }
        else if (data.toLowerCase().startsWith("youtube:")||data.toLowerCase().startsWith("youtube.com")) {
            name.setText("YouTube");
        }

        else if (data.toLowerCase().startsWith("WhatsApp:")||data.toLowerCase().startsWith("whatsapp:")) {
            name.setText("WhatsApp");
        }
        else  {
            name.setText("Text");
        }

        // Set click listeners for buttons
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Shares the bitmap decoded above rather than decoding the bytes again, then closes the
        // dialog.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle share button click
                Utils.shareQrCode(context, bitmap);
                dialog.dismiss();
            }
        });

        // Copies the raw data string rather than the label, confirms with a toast, then closes the
        // dialog.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle copy button click
                Utils.setClipboard(context,data);
                Toast.makeText(context, "Data copy to clip board", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        dialog.show();

    }
}
