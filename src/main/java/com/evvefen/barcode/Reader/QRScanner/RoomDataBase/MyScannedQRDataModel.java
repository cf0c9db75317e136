/*
 * Row of the scanned_data table. Room maps it through its getters and setters, and unlike the
 * generated table it holds no image.
 */
package com.evvefen.barcode.Reader.QRScanner.RoomDataBase;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One scanned code in the scan history.
 */
@Entity(tableName = "scanned_data")
public class MyScannedQRDataModel {

    /**
     * 0 means unset, so a freshly made model gets the next key on insert; deletes match on this
     * value.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;
    private String data;
    /**
     * Free-form text; the shown tests store a time of day such as "10:00:00".
     */
    private String dateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
