/*
 * Stores custom equalizer presets in one SQLite table, CUSTOM_PRESETS, with a name column followed
 * by ten text band columns, Preset1 to Preset10. savePreset writes a name with ten values,
 * loadPresets reads every row back into Preset objects, deletePreset removes rows by name, and
 * countPresets reports how many rows exist. The schema is created the first time the database is
 * opened, and a version bump drops the table and recreates it, losing every saved preset. The
 * schema puts no unique constraint on the name.
 */
package com.bradelin.volumebasebooster;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class PresetDatabaseHelper extends SQLiteOpenHelper {

    ArrayList<Preset> presets;
    /**
     * Set and closed inside loadPresets; no other method reads it.
     */
    Cursor cursor;
    SQLiteDatabase database;


    public PresetDatabaseHelper(Context context) {
        // Database file PRESETLIST at schema version 1; raising this number makes the next open
        // run onUpgrade.
        super(context, "PRESETLIST", null, 1);
    }

    ///////////////////////////////////////////////////************* load preset *************///////////////////////////////////////////////////
    public ArrayList<Preset> loadPresets() {
        presets = new ArrayList<>();
        Preset p;
        database = getReadableDatabase();
        // With no WHERE clause every preset row is read; an empty table gives a cursor on which
        // moveToFirst is false, so the list comes back empty.
        cursor = database.rawQuery("SELECT * FROM CUSTOM_PRESETS", null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {

                do {
                    p = new Preset();
                    p.setName(cursor.getString(0)); // 0 is the index of the "PRESET_NAME" column
                    // Band columns are found by name, so the array order is Preset1 to Preset10
                    // whatever their position in the row, and it always has the ten entries
                    // setBands requires.
                    p.setBands(new String[]{cursor.getString(cursor.getColumnIndex("Preset1")), cursor.getString(cursor.getColumnIndex("Preset2")), cursor.getString(cursor.getColumnIndex("Preset3")),
                            cursor.getString(cursor.getColumnIndex("Preset4")), cursor.getString(cursor.getColumnIndex("Preset5")), cursor.getString(cursor.getColumnIndex("Preset6")),
                            cursor.getString(cursor.getColumnIndex("Preset7")), cursor.getString(cursor.getColumnIndex("Preset8")), cursor.getString(cursor.getColumnIndex("Preset9")),
                            cursor.getString(cursor.getColumnIndex("Preset10"))});
                    presets.add(p);
                } while (cursor.moveToNext());
            }
        }
        // The Preset objects hold plain strings copied from the cursor, so closing the database
        // and cursor here leaves the returned list intact.
        database.close();
        cursor.close();
        return presets;
    }

    //*************************************************** //delete preset in custom preset database//*******************************************************//
    public void deletePreset(String preset) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        // Removes every row whose name matches exactly, so two presets saved under one name both
        // go; a name with no row deletes nothing.
        db.delete("CUSTOM_PRESETS", "PRESET_NAME=?", new String[]{String.valueOf(preset)});
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    //*************************************************** //save preset created in custom preset database//*******************************************************//
    void savePreset(String presetName, String[] bandAmps) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("PRESET_NAME", presetName);
        contentValues.put("Preset1", bandAmps[0]);
        contentValues.put("Preset2", bandAmps[1]);
        contentValues.put("Preset3", bandAmps[2]);
        contentValues.put("Preset4", bandAmps[3]);
        contentValues.put("Preset5", bandAmps[4]);
        contentValues.put("Preset6", bandAmps[5]);
        contentValues.put("Preset7", bandAmps[6]);
        contentValues.put("Preset8", bandAmps[7]);
        contentValues.put("Preset9", bandAmps[8]);
        contentValues.put("Preset10", bandAmps[9]);

        // The insert is marked successful before endTransaction, so it commits.
        db.beginTransaction();
        db.insert("CUSTOM_PRESETS", null, contentValues);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    //*************************************************** //count the number of custom created in database//*******************************************************//
    public int countPresets() {
        // Gets the count by reading all rows and taking the cursor size; an empty table gives 0.
        Cursor dataCount = getReadableDatabase().rawQuery("SELECT * from CUSTOM_PRESETS", null);
        int count = 0;

        if (dataCount != null) {
            count = dataCount.getCount();
        }
        dataCount.close();

        return count;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // PRESET_NAME must stay the first column, because loadPresets reads the name by index 0.
        db.execSQL("CREATE TABLE CUSTOM_PRESETS(" +
                "PRESET_NAME TEXT," +
                "Preset1 TEXT," +
                "Preset2 TEXT," +
                "Preset3 TEXT," +
                "Preset4 TEXT," +
                "Preset5 TEXT," +
                "Preset6 TEXT," +
                "Preset7 TEXT," +
                "Preset8 TEXT," +
                "Preset9 TEXT," +
                "Preset10 TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS CUSTOM_PRESETS");
        onCreate(db);
    }
}
