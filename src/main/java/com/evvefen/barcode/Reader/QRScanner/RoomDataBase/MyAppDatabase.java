/*
 * Room database holding the scanned and generated history tables, reached through its single DAO,
 * at schema version 1 with no exported schema.
 */
package com.evvefen.barcode.Reader.QRScanner.RoomDataBase;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {MyScannedQRDataModel.class, MyGeneratedQRDataModel.class}, version = 1, exportSchema = false)
public abstract class MyAppDatabase extends RoomDatabase {

    public abstract MyDao mydao();
}
