/*
 * Fills an ritem_router row with each Router's four fields. updateData swaps in a new list, such
 * as a filtered one, and redraws.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import obbeno.thropical.tool.R;
import obbeno.thropical.tool.model.Router;

/**
 * A row per router: name, admin address, user and password.
 */
public class RouterAdapter extends RowAdapter<Router> {
    public RouterAdapter(Context context, ArrayList<Router> routers) {
        super(context, routers, R.layout.ritem_router);
    }

    /**
     * The adapter keeps this list itself, so later changes to it show at the next redraw.
     */
    public void updateData(ArrayList<Router> routers) {
        items = routers;
        notifyDataSetChanged();
    }

    @Override
    protected void bind(View row, Router router, int position) {
        setText(row, R.id.name, router.getName());
        setText(row, R.id.address, router.getAddress());
        setText(row, R.id.user, router.getUser());
        setText(row, R.id.pass, router.getPass());
    }
}
