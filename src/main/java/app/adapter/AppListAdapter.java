/*
 * Fills an ritem_app cell with an app's icon, label and check state. Taps on the check are written
 * back into that AppInfo, so the list passed in ends up holding the user's choices.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import java.util.ArrayList;

import obbeno.thropical.tool.R;
import obbeno.thropical.tool.model.AppInfo;

/**
 * A grid cell per app: icon, label and a check that sets the app's checked state.
 */
public class AppListAdapter extends RowAdapter<AppInfo> {
    public AppListAdapter(Context context, ArrayList<AppInfo> apps) {
        super(context, apps, R.layout.ritem_app);
    }

    @Override
    protected void bind(View row, final AppInfo app, int position) {
        ((ImageView) row.findViewById(R.id.icon)).setImageDrawable(app.getIcon());
        setText(row, R.id.label, app.getLabel());
        CheckBox check = row.findViewById(R.id.check);
        // Rows are recycled, so the old listener is dropped first; otherwise setChecked below
        // would fire it and write this app's state into the app the row last showed.
        check.setOnCheckedChangeListener(null);
        check.setChecked(app.isChecked());
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                app.setChecked(checked);
            }
        });
    }
}
