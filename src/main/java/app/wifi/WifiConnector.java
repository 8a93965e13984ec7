/*
 * Drives one Wi-Fi join through the platform WifiManager. A constructor builds or takes the
 * WifiConfiguration held in config and turns Wi-Fi on if it is off. connect then finds a saved
 * network with the same SSID or adds config, disconnects, enables that network and requests
 * reconnect. SupplicantStateReceiver, registered in connect, forwards each supplicant state to the
 * ConnectionListener. It records and reports the SSID on COMPLETED, removes the saved network and
 * reports an error code on an authentication failure, and unregisters itself after either;
 * listener is set only in connect, so connect must come first.
 */
package app.wifi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiConnector {
    /**
     * Static, so every instance shares one snapshot of the saved networks; findNetworkId and
     * forgetNetwork overwrite it on each call.
     */
    private static List<WifiConfiguration> configuredNetworks;
    public WifiManager wifiManager;
    private IntentFilter stateFilter;
    /**
     * Created and registered in registerStateReceiver; unregistered by the receiver itself or by
     * connectTo when the network id is -1.
     */
    public SupplicantStateReceiver receiver;
    public Context context;
    /**
     * Holds the SSID exactly as WifiInfo.getSSID reported it; null until a connection has been
     * seen.
     */
    public String currentSsid;
    public ConnectionListener listener;
    /**
     * The network this connector joins; createConfiguration stores its SSID wrapped in double
     * quotes.
     */
    private WifiConfiguration config;

    /**
     * Callbacks stored by connect; onError receives the numeric codes 2501, 2503 and 2505 used in
     * this class.
     */
    public interface ConnectionListener {
        void onStateChanged(SupplicantState state);

        void onError(int err);

        void onSsidChanged(String ssid);
    }

    /**
     * Builds an open (mode 1) configuration, which also removes any saved network with that SSID,
     * but does not add it; enableOrAddNetwork adds it during connect.
     */
    public WifiConnector(Context mainActivity, String ssid) {
        currentSsid = null;
        this.context = mainActivity;
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        this.config = createConfiguration(ssid, "", 1);
        ensureWifiEnabled();
    }

    /**
     * Always builds a WPA-PSK (mode 3) configuration from ssid and password, then adds, enables
     * and saves it at once, before Wi-Fi is switched on.
     */
    public WifiConnector(Context mainActivity, String ssid, String username, String securityType, String password) {
        currentSsid = null;
        this.context = mainActivity;
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        this.config = createConfiguration(ssid, password, 3);
        saveAndEnable(config);
        ensureWifiEnabled();
    }

    /**
     * Uses the given configuration as is; nothing is removed or saved until connect.
     */
    public WifiConnector(WifiConfiguration config, Context mainActivity) {
        currentSsid = null;
        this.config = config;
        this.context = mainActivity;
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        ensureWifiEnabled();
    }

    @SuppressLint("MissingPermission")
    private WifiConfiguration findConfiguration(String ssid) {
        // Only the argument is trimmed, then quoted as stored SSIDs are. null is returned when
        // nothing matches, or while Wi-Fi is off and there is no saved list.
        List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
        if (networks == null) {
            return null;
        }
        for (WifiConfiguration network : networks) {
            if (network.SSID.equals(quoteSsid(ssid.trim()))) {
                return network;
            }
        }
        return null;
    }

    private boolean enableOrAddNetwork() {
        // findNetworkId strips quotes on both sides, so config.SSID "\"Cafe\"" matches a saved
        // SSID stored as Cafe or "\"Cafe\"".
        int netId = findNetworkId(config.SSID);
        // With no saved match, addNetwork registers config and its id, or -1 if adding fails, goes
        // to connectTo.
        return connectTo(netId ==-1?wifiManager.addNetwork(config):netId);
    }

    private boolean switchToNetwork(int networkId) {
        // Drops the current association first; enableNetwork with true then disables other
        // networks for this attempt.
        wifiManager.disconnect();
        return wifiManager.enableNetwork(networkId, true);
    }

    private void registerStateReceiver() {
        // Each call builds a new filter and receiver and replaces the previous references.
        stateFilter = new IntentFilter();
        stateFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        receiver =  new SupplicantStateReceiver();
        try {
            // An exception from registerReceiver is ignored, leaving receiver set but not
            // registered.
            context.registerReceiver(receiver,stateFilter);
        } catch (Exception unused) {

        }
    }

    private boolean connectTo(int networkId) {
        // -1 means the network was neither found nor added: the listener gets 2501 and the
        // receiver is unregistered, so registerStateReceiver must have run before.
        if (networkId == -1) {
            this.listener.onError(2501);
            this.context.unregisterReceiver(this.receiver);
            return false;
        }
        return switchToNetwork(networkId);
    }

    @SuppressLint("MissingPermission")
    private int findNetworkId(String ssid) {
        List<WifiConfiguration> networks = this.wifiManager.getConfiguredNetworks();
        // Refreshes the shared static snapshot as a side effect.
        configuredNetworks = networks;
        if (networks != null && networks.size() > 0) {
            for (WifiConfiguration wifiConfiguration : configuredNetworks) {
                // First match wins after stripping leading and trailing quotes from both SSIDs; -1
                // results for a null or empty list or no match.
                if (stripQuotes(wifiConfiguration.SSID).equals(stripQuotes(ssid))) {
                    return wifiConfiguration.networkId;
                }
            }
        }
        return -1;
    }

    /**
     * Used only by ensureWifiEnabled, right after Wi-Fi is asked to turn on.
     */
    private void updateConnectionInfo() {
        updateSsid(this.wifiManager.getConnectionInfo().getSSID());
        onBssidUpdated(this.wifiManager.getConnectionInfo().getBSSID());
    }

    public static String quoteSsid(String str) {
        // Non-empty input is wrapped in double quotes, the form WifiConfiguration.SSID uses for
        // text SSIDs: Cafe becomes "Cafe".
        if (str.isEmpty()) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        sb.append('\"');
        sb.append(str);
        sb.append('\"');
        return sb.toString();
    }

    private static String stripQuotes(String str) {
        // Removes every leading and every trailing double quote but keeps inner ones:
        // "\"\"Ca\"fe\"" becomes Ca"fe.
        return !str.isEmpty() ? str.replaceAll("^\"*", "").replaceAll("\"*$", "") : str;
    }

    /**
     * mode: 1 open, 2 WEP, 3 WPA-PSK. Any other value leaves only the SSID set. A
     * saved network found for ssid is removed first, so the result replaces it.
     */
    public WifiConfiguration createConfiguration(String ssid, String password, int mode) {
        WifiConfiguration newWifiConfig = new WifiConfiguration();
        // The BitSets are cleared so only the bits set below for the chosen mode remain.
        newWifiConfig.allowedAuthAlgorithms.clear();
        newWifiConfig.allowedGroupCiphers.clear();
        newWifiConfig.allowedKeyManagement.clear();
        newWifiConfig.allowedPairwiseCiphers.clear();
        newWifiConfig.allowedProtocols.clear();
        StringBuilder sb = new StringBuilder();
        sb.append('\"');
        sb.append(ssid);
        sb.append('\"');
        newWifiConfig.SSID = sb.toString();
        WifiConfiguration existingConfig = findConfiguration(ssid);
        if (existingConfig != null) {
            // This removal runs on every call, including from the constructors, so building a
            // configuration already changes the device's saved networks.
            this.wifiManager.removeNetwork(existingConfig.networkId);
        }
        if (mode == 1) {
            // Open mode uses key management NONE; wepTxKeyIndex 0 selects the empty quoted key in
            // slot 0.
            newWifiConfig.wepKeys[0] = "\"\"";
            newWifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            newWifiConfig.wepTxKeyIndex = 0;
        }
        if (mode == 2) {
            newWifiConfig.hiddenSSID = true;
            StringBuilder sb2 = new StringBuilder();
            sb2.append('\"');
            sb2.append(password);
            sb2.append('\"');
            // The password is quoted, the form WifiConfiguration uses for an ASCII WEP key, and is
            // sent from slot 0 with shared-key authentication.
            newWifiConfig.wepKeys[0] = sb2.toString();
            newWifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            newWifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            newWifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            newWifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            newWifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            newWifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            newWifiConfig.wepTxKeyIndex = 0;
        }
        if (mode == 3) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append('\"');
            sb3.append(password);
            sb3.append('\"');
            // The passphrase is quoted as an ASCII pre-shared key; TKIP and CCMP are both allowed
            // for group and pairwise ciphers.
            newWifiConfig.preSharedKey = sb3.toString();
            newWifiConfig.hiddenSSID = true;
            newWifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            newWifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            newWifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            newWifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            newWifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            newWifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            newWifiConfig.status = WifiConfiguration.Status.ENABLED;
        }
        return newWifiConfig;
    }

    public boolean saveAndEnable(WifiConfiguration wifiConfiguration) {
        if (wifiConfiguration != null) {
            // addNetwork returns -1 on failure; null input or -1 gives false with no further
            // calls.
            int addNetwork = this.wifiManager.addNetwork(wifiConfiguration);
            if (-1 != addNetwork) {
                boolean enableNetwork = this.wifiManager.enableNetwork(addNetwork, true);
                // Saving runs after enabling; the result returned is enableNetwork's, not
                // saveConfiguration's.
                this.wifiManager.saveConfiguration();
                return enableNetwork;
            }
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    public boolean forgetNetwork() {
        boolean status = false;
        try {
            // Unlike findNetworkId, SSIDs are compared raw with config.SSID, quotes included, and
            // only the first match is removed.
            configuredNetworks = this.wifiManager.getConfiguredNetworks();
            for (WifiConfiguration configuration : configuredNetworks) {
                String str = configuration.SSID;
                if (str != null && str.equals(this.config.SSID)) {
                    this.wifiManager.removeNetwork(configuration.networkId);
                    status = this.wifiManager.saveConfiguration();
                    break;
                }
            }
        } catch (Exception unused) {

        }
        // Returns the saveConfiguration result, so false when nothing matched; any exception, such
        // as iterating a null list, also leaves false.
        return status;
    }

    public void ensureWifiEnabled() {
        if (!this.wifiManager.isWifiEnabled()) {
            // Connection info is read straight after this request, not after a state broadcast.
            this.wifiManager.setWifiEnabled(true);
            updateConnectionInfo();
        }
    }

    public String getCurrentSsid() {
        return this.currentSsid;
    }

    public boolean isConnectedTo(String bssid) {
        // False when there is no current BSSID; otherwise compares the live BSSID with bssid,
        // which connect passes as config.BSSID.
        return this.wifiManager.getConnectionInfo().getBSSID() != null && this.wifiManager.getConnectionInfo().getBSSID().equals(bssid);
    }

    /**
     * Empty hook given each BSSID seen in connect, updateConnectionInfo and the receiver; a
     * subclass can override it.
     */
    public void onBssidUpdated(String str) {
    }

    private class SupplicantStateReceiver extends BroadcastReceiver {
        private SupplicantStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                WifiConnector wifiConnector = WifiConnector.this;
                SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                // Every supplicant state reaches onStateChanged before it is classified.
                WifiConnector.this.listener.onStateChanged(state);
                // stateMap gives 1 for COMPLETED, 2 for DISCONNECTED, 3 for AUTHENTICATING and 0
                // for the rest; 3, 0 and a DISCONNECTED without supplicant error 1 all return and
                // keep the receiver registered.
                int i = StateOrdinalMap.stateMap[state.ordinal()];
                if (i == 1) {
                    // COMPLETED without a BSSID is ignored and the receiver keeps listening.
                    if (WifiConnector.this.wifiManager.getConnectionInfo().getBSSID() == null) {
                        return;
                    }
                    wifiConnector.updateSsid(wifiConnector.wifiManager.getConnectionInfo().getSSID());
                    wifiConnector.onBssidUpdated(wifiConnector.wifiManager.getConnectionInfo().getBSSID());
                    // Reports the SSID that updateSsid just stored.
                    wifiConnector.listener.onSsidChanged(wifiConnector.getCurrentSsid());
                } else if (i == 2 && intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1) == 1) {
                    // Supplicant error 1 is an authentication failure
                    if (wifiConnector.forgetNetwork()) {
                        // 2501 when the saved network was removed and the save succeeded, 2505
                        // when forgetNetwork returned false.
                        WifiConnector.this.listener.onError(2501);
                    } else {
                        WifiConnector.this.listener.onError(2505);
                    }
                } else {
                    return;
                }
                // Reached only after COMPLETED with a BSSID or an authentication failure, so
                // listening stops once the attempt has an outcome.
                wifiConnector.context.unregisterReceiver(wifiConnector.receiver);
            }
        }
    }

    // Maps SupplicantState ordinals to the cases handled in onReceive
    static class StateOrdinalMap {
        /**
         * Sized from the runtime enum, so states not set below stay 0.
         */
        static final int[] stateMap = new int[SupplicantState.values().length];

        static {
            stateMap[SupplicantState.COMPLETED.ordinal()] = 1;
            stateMap[SupplicantState.DISCONNECTED.ordinal()] = 2;
            try {
                // NoSuchFieldError is caught in case the runtime enum has no AUTHENTICATING
                // constant.
                stateMap[SupplicantState.AUTHENTICATING.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }
        }
    }

    public void connect(ConnectionListener connectionListener) {
        // listener is stored first because every later step may call it.
        this.listener = connectionListener;
        if (isConnectedTo(this.config.BSSID)) {
            // Already on the network whose BSSID equals config.BSSID: 2503 is reported and no
            // receiver is registered.
            this.listener.onError(2503);
            return;
        }
        if (this.wifiManager.getConnectionInfo().getBSSID() != null) {
            updateSsid(this.wifiManager.getConnectionInfo().getSSID());
            onBssidUpdated(this.wifiManager.getConnectionInfo().getBSSID());
        }
        // Registered before the network is enabled so the resulting state changes reach the
        // receiver, and so connectTo can unregister it on a -1 id.
        registerStateReceiver();
        enableOrAddNetwork();
        this.wifiManager.reconnect();
    }

    public void updateSsid(String newSsid) {
        // Stores newSsid as reported, null included.
        this.currentSsid = newSsid;
        getCurrentSsid();
    }
}
