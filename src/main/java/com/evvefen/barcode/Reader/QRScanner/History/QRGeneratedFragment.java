/*
 * Builds the history tab for generated codes. It inflates the layout, sets up a vertical list, and
 * reads every generated record from MainScanner.myAppDatabase's DAO once each time the view is
 * created. It then either shows the no-record placeholder or gives the list to MyGeneratedAdapter.
 * Records saved while this view exists appear only after the view is created again.
 */
package com.evvefen.barcode.Reader.QRScanner.History;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvefen.barcode.Reader.QRScanner.QRScanner.MainScanner;
import com.evvefen.barcode.Reader.QRScanner.R;
import com.evvefen.barcode.Reader.QRScanner.RoomDataBase.MyGeneratedQRDataModel;

import java.util.List;

public class QRGeneratedFragment extends Fragment {

    RecyclerView generatedRecyclerView;
    RecyclerView.LayoutManager layoutManager;
    RelativeLayout noRecordFoundLayout;


    /**
     * Creates the fragment with no arguments bundle, since it needs no input before the query in
     * onCreateView.
     */
    public static QRGeneratedFragment newInstance() {
        return new QRGeneratedFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_qrgenerated, container, false);
        generatedRecyclerView = view.findViewById(R.id.generated_recycler_view);
        noRecordFoundLayout = view.findViewById(R.id.rl_no_record_found);
        // Tells the RecyclerView that adapter changes don't alter its own size, so it can skip a
        // full relayout when items are inserted or removed.
        generatedRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        generatedRecyclerView.setLayoutManager(layoutManager);
// Query the database to fetch the data


        List<MyGeneratedQRDataModel> generatedDataList = MainScanner.myAppDatabase.mydao().getAllGeneratedData();
        // In the empty case no adapter is attached at all, so the RecyclerView stays blank behind
        // the placeholder.
        if (generatedDataList.isEmpty()) {
            // Only a GONE placeholder is switched to VISIBLE; any other visibility is left as it
            // is.
            if (noRecordFoundLayout.getVisibility() == View.GONE) {
                noRecordFoundLayout.setVisibility(View.VISIBLE);
            }
        }
        else{
            noRecordFoundLayout.setVisibility(View.GONE);
            // The adapter receives the same list object that the DAO returned, so its deletes
            // change this list.
            MyGeneratedAdapter adapter = new MyGeneratedAdapter(generatedDataList,getContext());
            generatedRecyclerView.setAdapter(adapter);
        }
        return view;

    }}
