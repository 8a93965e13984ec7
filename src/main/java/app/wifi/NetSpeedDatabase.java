/*
 * Opens net_speed.db at schema version 1. saveRecord inserts one row per finished test, and
 * loadRecords reads them all back as HistoryRecord objects.
 */
package app.wifi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import obbeno.thropical.tool.model.HistoryRecord;

/**
 * Keeps the speed-test records in one table.
 */
public class NetSpeedDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "records";

    public NetSpeedDatabase(Context context) {
        super(context, "net_speed.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created; _id orders records that share the
        // same time.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, download TEXT, upload TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveRecord(HistoryRecord record) {
        ContentValues values = new ContentValues();
        values.put("time", record.getTime());
        values.put("download", record.getDownload());
        values.put("upload", record.getUpload());
        // getWritableDatabase creates the file and the table on first use.
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Newest first.
     */
    public ArrayList<HistoryRecord> loadRecords() {
        ArrayList<HistoryRecord> records = new ArrayList<>();
        // Each call reads the whole table; ties on time fall back to insertion order, with the
        // newest insert first.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"time", "download", "upload"}, null, null, null, null, "time DESC, _id DESC");
        while (cursor.moveToNext()) {
            records.add(new HistoryRecord(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return records;
    }
}
