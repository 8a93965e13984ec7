/*
 * Shows each HistoryRecord as a row. The speeds are stored already formatted, so only the time is
 * converted here.
 */
package app.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;

import java.util.ArrayList;

import obbeno.thropical.tool.R;
import obbeno.thropical.tool.model.HistoryRecord;

/**
 * A row per speed test: date, download and upload.
 */
public class HistoryAdapter extends RowAdapter<HistoryRecord> {
    public HistoryAdapter(Context context, ArrayList<HistoryRecord> records) {
        super(context, records, R.layout.ritem_history);
    }

    @Override
    protected void bind(View row, HistoryRecord record, int position) {
        // The time is in milliseconds and is printed in the device's time zone as year-month-day
        // with 24-hour hours and minutes.
        setText(row, R.id.date, DateFormat.format("yyyy-MM-dd HH:mm", record.getTime()));
        setText(row, R.id.download, record.getDownload());
        setText(row, R.id.upload, record.getUpload());
    }
}
