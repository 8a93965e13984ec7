package app.listener;

import android.view.View;

/**
 * Taps on the saved-networks list: a tap connects, a long press asks about the network.
 */
public interface WifiItemListener {
    void onItemClick(int position, View view);

    void showFreeWifiDialog(int position);
}
