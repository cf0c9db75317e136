/*
 * Row of the generated_data table, one per code made by GeneratorMain. Room maps each private
 * field through its getter and setter, and the PNG bytes go into a BLOB column.
 */
package com.evvefen.barcode.Reader.QRScanner.RoomDataBase;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One generated code in the generated history, with its image as PNG bytes.
 */
@Entity(tableName = "generated_data")
public class MyGeneratedQRDataModel {

    /**
     * With autoGenerate, an id of 0 counts as unset and SQLite assigns the next key on insert;
     * GeneratorMain never sets it, and deletes match on this value.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;
    private String data;
    private String dateTime;
    /**
     * PNG bytes as written by GeneratorMain; the getter returns this same array rather than a
     * copy.
     */
    private byte[] qrImage;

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

    public byte[] getQrImage() {
        return qrImage;
    }

    public void setQrImage(byte[] qrImage) {
        this.qrImage = qrImage;
    }
}
