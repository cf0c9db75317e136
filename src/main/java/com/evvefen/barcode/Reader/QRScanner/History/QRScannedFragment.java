/*
 * Builds the history tab for scanned codes. It inflates the layout, sets up a vertical list, and
 * loads all scanned records from MainScanner.myAppDatabase's DAO each time the view is created.
 * When the list is empty it shows the no-record placeholder and attaches no adapter. Otherwise it
 * hides the placeholder and attaches a MyAdapter built from the list and the fragment's context.
 */
package com.evvefen.barcode.Reader.QRScanner.History;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvefen.barcode.Reader.QRScanner.QRScanner.MainScanner;
import com.evvefen.barcode.Reader.QRScanner.R;

import java.util.List;

public class QRScannedFragment extends Fragment {

    private static final String TAG = "qr_scanned_frag";
    RecyclerView scannedRecyclerView;
    RecyclerView.LayoutManager layoutManager;

    RelativeLayout noRecordFoundLayout;

    public static QRScannedFragment newInstance() {
        return new QRScannedFragment();
    }

    public QRScannedFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_qrscanned, container, false);
        scannedRecyclerView = view.findViewById(R.id.scanned_recycler_view);
        noRecordFoundLayout = view.findViewById(R.id.rl_no_record_found);
        // Lets the RecyclerView skip a relayout of itself when items change, because its size
        // doesn't depend on the adapter's contents.
        scannedRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        scannedRecyclerView.setLayoutManager(layoutManager);
// Query the database to fetch the data

        List scanDataList = MainScanner.myAppDatabase.mydao().getAllScannedData();
        // Logs the whole list through its toString, so the output grows with the number of stored
        // scans.
        Log.d(TAG, "onCreateView: "+scanDataList);
        // When no scans are stored, the RecyclerView gets no adapter and only the placeholder has
        // content.
        if (scanDataList.isEmpty()) {
            // The placeholder is made visible only if it is currently GONE; an INVISIBLE one is
            // left as it is.
            if (noRecordFoundLayout.getVisibility() == View.GONE) {
                noRecordFoundLayout.setVisibility(View.VISIBLE);
            }
        }
        else{
            noRecordFoundLayout.setVisibility(View.GONE);

            // getContext comes from the fragment's host and is passed to the adapter together with
            // the list returned by the query.
            MyAdapter adapter = new MyAdapter(scanDataList,getContext());
            adapter.notifyDataSetChanged();
            scannedRecyclerView.setAdapter(adapter);
        }


        return view;
    }



}
