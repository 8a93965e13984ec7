/*
 * Hooks a RecyclerView's child attach events. Each row view attached while a listener is set gets
 * the shared click and long-click handlers, which map the view back to its holder's adapter
 * position and forward to the registered listener.
 */
package app.wifi;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps and long presses on the rows of a RecyclerView by their adapter position. It
 * listens on each row's own view, so a control inside a row keeps its own taps.
 */
public class ItemClickHelper {
    private final RecyclerView recyclerView;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View view, RecyclerView.ViewHolder holder);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View view);
    }

    /**
     * One handler instance serves every row; the row is found from the clicked view itself.
     */
    private final View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            clickListener.onItemClicked(recyclerView, holder.getAdapterPosition(), view, holder);
        }
    };

    private final View.OnLongClickListener onLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            int position = recyclerView.getChildViewHolder(view).getAdapterPosition();
            // The listener's return decides whether the long press is consumed, and with it
            // whether a click still follows.
            return longClickListener.onItemLongClicked(recyclerView, position, view);
        }
    };

    public ItemClickHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Rows already attached when the helper is built get no handlers until they are attached
        // again.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Handlers are attached only if a listener is already set, so listeners should be
                // set before rows appear; a listener set later reaches only rows attached
                // afterwards.
                if (clickListener != null) {
                    view.setOnClickListener(onClick);
                }
                if (longClickListener != null) {
                    view.setOnLongClickListener(onLongClick);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }
}
