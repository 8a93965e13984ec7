/*
 * Base of the list adapters: a subclass names its row layout and fills each inflated row in bind,
 * while the base creates the holders and counts the items. A subclass that replaces items must
 * then call notifyDataSetChanged.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Inflates one row layout per item and hands the row to bind.
 */
public abstract class RowAdapter<T> extends RecyclerView.Adapter<RowAdapter.Row> {
    protected final Context context;
    /**
     * May be null, which counts as an empty list.
     */
    protected List<T> items;
    private final int layout;

    protected RowAdapter(Context context, List<T> items, int layout) {
        this.context = context;
        this.items = items;
        this.layout = layout;
    }

    protected abstract void bind(View row, T item, int position);

    /**
     * The id must name a TextView in the row, or the cast fails.
     */
    protected static void setText(View row, int id, CharSequence text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent so it gets its layout params, but not attached; RecyclerView
        // attaches the row itself.
        return new Row(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Row row, int position) {
        bind(row.itemView, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class Row extends RecyclerView.ViewHolder {
        Row(View view) {
            super(view);
        }
    }
}
