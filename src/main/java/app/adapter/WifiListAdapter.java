package app.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.view.View;

import java.util.List;

import obbeno.thropical.tool.R;

/**
 * A row per scanned network with its SSID and signal, and a lock unless the list is of open
 * networks.
 */
public class WifiListAdapter extends RowAdapter<ScanResult> {
    protected WifiInfo wifiInfo;
    private boolean open;

    public WifiListAdapter(Context context) {
        super(context, null, R.layout.ritem_wifi);
    }

    public void setNetworks(List<ScanResult> networks, WifiInfo wifiInfo, boolean open) {
        this.items = networks;
        this.wifiInfo = wifiInfo;
        this.open = open;
        notifyDataSetChanged();
    }

    @Override
    protected void bind(View row, ScanResult network, int position) {
        setText(row, R.id.ssid, network.SSID);
        setText(row, R.id.signal, network.level + "dBm");
        row.findViewById(R.id.lock).setVisibility(open ? View.GONE : View.VISIBLE);
    }
}
