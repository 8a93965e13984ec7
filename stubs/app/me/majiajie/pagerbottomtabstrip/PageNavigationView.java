// Stand-in for the pager-bottom-tab-strip library, which no registry serves: a small bottom tab
// bar written from Home_Screen's calls, under the names it uses.
package me.majiajie.pagerbottomtabstrip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class PageNavigationView extends LinearLayout {
    public PageNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A builder for this bar's tabs.
     */
    public Builder builder() {
        return new Builder();
    }

    public class Builder {
        final List<Integer> icons = new ArrayList<>();
        final List<String> titles = new ArrayList<>();
        private int background = 0xFFFFFFFF;
        private int elevation;

        /**
         * Adds a tab with an icon and a title.
         */
        public void addItem(int drawable, String title) {
            icons.add(drawable);
            titles.add(title);
        }

        /**
         * The bar's background colour.
         */
        public void setBackgroundColor(int color) {
            background = color;
        }

        /**
         * The bar's elevation, in dp.
         */
        public void setElevation(int dp) {
            elevation = dp;
        }

        /**
         * Shows the tabs, the first one selected, and gives their controller.
         */
        public NavigationController build() {
            PageNavigationView.this.setBackgroundColor(background);
            PageNavigationView.this.setElevation(elevation * getResources().getDisplayMetrics().density);
            return new NavigationController(PageNavigationView.this, this);
        }
    }
}
