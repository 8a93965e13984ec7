/*
 * Extends the scan list with a connected marker and tap handling. setNetworks always passes open
 * as false, so every row shows the lock, and bind adds a status view shown only for the network
 * whose BSSID matches the current connection. Taps and long presses on a row's content go to the
 * WifiItemListener with the row's position.
 */
package app.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.view.View;

import java.util.List;

import app.listener.WifiItemListener;
import obbeno.thropical.tool.R;

/**
 * The saved networks seen in the scan, the connected one marked. The row's content takes the taps,
 * so an ItemClickHelper on the row itself does not swallow them.
 */
public class FreeWifiAdapter extends WifiListAdapter {
    private WifiItemListener itemListener;

    public FreeWifiAdapter(Context context) {
        super(context);
    }

    public void setItemListener(WifiItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setNetworks(List<ScanResult> networks, WifiInfo wifiInfo) {
        setNetworks(networks, wifiInfo, false);
    }

    @Override
    protected void bind(View row, ScanResult network, final int position) {
        super.bind(row, network, position);
        // With no WifiInfo, no row is marked; a match needs the exact BSSID, not just the same
        // SSID.
        boolean connected = wifiInfo != null && network.BSSID.equals(wifiInfo.getBSSID());
        row.findViewById(R.id.status).setVisibility(connected ? View.VISIBLE : View.GONE);
        View content = row.findViewById(R.id.content);
        // Listeners are set anew on each bind, so a recycled row reports the position captured
        // here rather than an old one.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemListener.onItemClick(position, view);
            }
        });
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                itemListener.showFreeWifiDialog(position);
                return true;
            }
        });
    }
}
