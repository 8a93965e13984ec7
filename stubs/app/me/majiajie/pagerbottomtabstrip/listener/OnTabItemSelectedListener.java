// Stand-in for the pager-bottom-tab-strip library, which no registry serves: the tab selection
// listener, under the name Home_Screen uses.
package me.majiajie.pagerbottomtabstrip.listener;

public interface OnTabItemSelectedListener {
    /**
     * Tab index was selected; old was selected before.
     */
    void onSelected(int index, int old);

    /**
     * The selected tab index was tapped again.
     */
    void onRepeat(int index);
}
