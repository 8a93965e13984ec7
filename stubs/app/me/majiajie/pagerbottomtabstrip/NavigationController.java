// Stand-in for the pager-bottom-tab-strip library, which no registry serves: the controller of
// PageNavigationView's tabs, under the names Home_Screen uses.
package me.majiajie.pagerbottomtabstrip;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class NavigationController {
    private static final int SELECTED_COLOR = 0xFF1565C0;
    private static final int DEFAULT_COLOR = 0xFF616161;
    private final List<TextView> tabs = new ArrayList<>();
    private final List<OnTabItemSelectedListener> listeners = new ArrayList<>();
    private int selected = 0;

    NavigationController(LinearLayout bar, PageNavigationView.Builder builder) {
        for (int i = 0; i < builder.titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(bar.getContext());
            tab.setText(builder.titles.get(i));
            tab.setCompoundDrawablesWithIntrinsicBounds(0, builder.icons.get(i), 0, 0);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (index == selected) {
                        for (OnTabItemSelectedListener listener : listeners) {
                            listener.onRepeat(index);
                        }
                    } else {
                        setSelect(index, true);
                    }
                }
            });
            bar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
        }
        paint();
    }

    public int getSelected() {
        return selected;
    }

    /**
     * Selects tab index; notify tells the listeners.
     */
    public void setSelect(int index, boolean notify) {
        int old = selected;
        selected = index;
        paint();
        if (notify) {
            for (OnTabItemSelectedListener listener : listeners) {
                listener.onSelected(index, old);
            }
        }
    }

    public void addTabItemSelectedListener(OnTabItemSelectedListener listener) {
        listeners.add(listener);
    }

    private void paint() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == selected);
            tabs.get(i).setTextColor(i == selected ? SELECTED_COLOR : DEFAULT_COLOR);
        }
    }
}
