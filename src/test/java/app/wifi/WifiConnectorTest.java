/*
 * Checks WifiConnector against the shadow WifiManager while the device is on Home. The connector
 * adds a network configuration, or reuses one with the same SSID, and enables it. Through a
 * ConnectionListener it reports either the new SSID once the supplicant completes, or a numbered
 * error, with supplicant broadcasts sent through Host.supplicant.
 */
package app.wifi;

import static obbeno.thropical.tool.Host.*;
import static org.junit.Assert.*;

import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiConnectorTest {
    /**
     * This listener keeps every error in order along with the last SSID reported, and ignores
     * state changes.
     */
    static class Recorder implements WifiConnector.ConnectionListener {
        final List<Integer> errors = new ArrayList<>();
        String ssid;

        public void onStateChanged(SupplicantState state) {
        }

        public void onError(int error) {
            errors.add(error);
        }

        public void onSsidChanged(String ssid) {
            this.ssid = ssid;
        }
    }

    @Before
    public void connectedToHome() {
        connectedTo("Home", "02:00:00:00:00:01");
    }

    /**
     * Counts configured networks whose SSID equals the given quoted string exactly, so a duplicate
     * add would show as 2.
     */
    private static int count(String quotedSsid) {
        int n = 0;
        for (WifiConfiguration config : wifi().getConfiguredNetworks()) {
            n += config.SSID.equals(quotedSsid) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void addsOrReusesTheNetworkEnablesItAndReportsCompletion() {
        Recorder first = new Recorder();
        new WifiConnector(app(), "Cafe").connect(first);
        new WifiConnector(app(), "Cafe").connect(new Recorder());
        // Connecting twice to Cafe leaves a single configuration.
        assertEquals(1, count("\"Cafe\""));
        // The flag paired with the last enabled network id was true.
        assertTrue(shadowWifi().getLastEnabledNetwork().second);
        supplicant(SupplicantState.ASSOCIATING, -1);
        // The associating state alone reports no SSID; only the completed state after the
        // connection info has changed does.
        assertNull(first.ssid);
        connectedTo("Cafe", "02:00:00:00:00:03");
        supplicant(SupplicantState.COMPLETED, -1);
        assertEquals("\"Cafe\"", first.ssid);
        assertTrue(first.errors.isEmpty());

        // The constructor with credentials adds the configuration by itself, without connect(),
        // and a second instance reuses it.
        new WifiConnector(app(), "Lobby", "", "[WPA2-PSK]", "secret");
        new WifiConnector(app(), "Lobby", "", "[WPA2-PSK]", "secret");
        assertEquals(1, count("\"Lobby\""));
    }

    @Test
    public void alreadyOnThatAccessPointReports2503() {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"Home\"";
        config.BSSID = "02:00:00:00:00:01";
        Recorder recorder = new Recorder();
        // The configuration's SSID and BSSID equal the current connection's, so connect() reports
        // 2503 at once, with no broadcast or idle needed.
        new WifiConnector(config, app()).connect(recorder);
        assertEquals("[2503]", recorder.errors.toString());
    }

    @Test
    public void authenticationFailureForgetsTheNetworkOrReports2505() {
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Office\"";
        wifi().addNetwork(saved);
        Recorder forgot = new Recorder();
        new WifiConnector(wifi().getConfiguredNetworks().get(0), app()).connect(forgot);
        // Error 1 is WifiManager.ERROR_AUTHENTICATING. For a saved network the connector reports
        // 2501 and removes the configuration.
        supplicant(SupplicantState.DISCONNECTED, 1);
        assertEquals("[2501]", forgot.errors.toString());
        assertEquals(0, count("\"Office\""));

        Recorder gone = new Recorder();
        WifiConnector connector = new WifiConnector(app(), "Lobby", "", "[WPA2-PSK]", "secret");
        connector.connect(gone);
        // With Office removed, the only configuration left is the new Lobby one, so index 0
        // removes it before the failure arrives, and the connector reports 2505 instead.
        wifi().removeNetwork(wifi().getConfiguredNetworks().get(0).networkId);
        supplicant(SupplicantState.DISCONNECTED, 1);
        assertEquals("[2505]", gone.errors.toString());
    }
}
