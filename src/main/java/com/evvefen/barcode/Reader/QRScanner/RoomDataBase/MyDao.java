/*
 * Insert, list and delete operations for both history tables. Each list query returns every row
 * with no ORDER BY, so rows come back in whatever order SQLite yields them.
 */
package com.evvefen.barcode.Reader.QRScanner.RoomDataBase;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface MyDao {

    @Insert
    void addData(MyScannedQRDataModel model);

    @Insert
    void addGeneratedData(MyGeneratedQRDataModel model);

    /**
     * Runs synchronously and returns the full table, an empty list when it has no rows.
     */
    @Query("SELECT * FROM scanned_data")
    List<MyScannedQRDataModel> getAllScannedData();

    @Query("SELECT * FROM generated_data")
    List<MyGeneratedQRDataModel> getAllGeneratedData();

    // A delete matches on the primary key alone, so a model holding only the id is enough.
    @Delete
    void deleteScannedRow(MyScannedQRDataModel model);

    @Delete
    void deleteGeneratedRow(MyGeneratedQRDataModel model);
}
