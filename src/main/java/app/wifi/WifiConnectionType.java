package app.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WifiConnectionType {
    /**
     * The ConnectivityManager type of the active network, or -1 when there is none.
     */
    public static int getConnectionType(Context context) {
        NetworkInfo info = NetworkChecker.activeNetwork(context);
        return info == null ? -1 : info.getType();
    }

    /**
     * 0 not connected, 1 Wi-Fi, 2 mobile data.
     */
    public static int getType(Context context) {
        switch (getConnectionType(context)) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            default:
                return 0;
        }
    }
}
