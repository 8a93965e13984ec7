/*
 * Binds each WifiItem's title and value into an ritem_info row. The list starts null, so the
 * adapter reports no rows until setItems hands it one.
 */
package adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import app.adapter.RowAdapter;
import obbeno.thropical.tool.R;
import obbeno.thropical.tool.model.WifiItem;

/**
 * A row per network detail: title and value.
 */
public class WifiInfoAdapter extends RowAdapter<WifiItem> {
    public WifiInfoAdapter(Context context) {
        super(context, null, R.layout.ritem_info);
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row.
     */
    public void setItems(ArrayList<WifiItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    protected void bind(View row, WifiItem item, int position) {
        setText(row, R.id.title, item.getTitle());
        setText(row, R.id.value, item.getValue());
    }
}
