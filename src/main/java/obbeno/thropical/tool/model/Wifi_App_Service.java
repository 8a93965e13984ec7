package obbeno.thropical.tool.model;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;

/**
 * Once a second broadcasts the download and upload speed, from the bytes received and sent since
 * the last tick, and the connected Wi-Fi's signal.
 */
public class Wifi_App_Service extends Service {
    private final Handler handler = new Handler();
    private long lastReceived;
    private long lastSent;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long received = TrafficStats.getTotalRxBytes();
            long sent = TrafficStats.getTotalTxBytes();
            // A tick is one second, so the bytes since the last one are bytes per second.
            sendBroadcast(new Intent("ACTION_UPDATE_SPEED_DOWN").putExtra("VALUE_SPEED_DOWN", (double) (received - lastReceived)));
            sendBroadcast(new Intent("ACTION_UPDATE_SPEED_UP").putExtra("VALUE_SPEED_UP", (double) (sent - lastSent)));
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            sendBroadcast(new Intent("STRENGTH_OF_NETWORK").putExtra("STRENGTH_OF_NETWORK", wifiManager.getConnectionInfo().getRssi()));
            lastReceived = received;
            lastSent = sent;
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        lastReceived = TrafficStats.getTotalRxBytes();
        lastSent = TrafficStats.getTotalTxBytes();
        handler.postDelayed(tick, 1000);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
