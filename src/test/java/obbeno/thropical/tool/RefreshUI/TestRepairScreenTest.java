/*
 * Drives the Wi-Fi test and repair screen under Robolectric: check() fakes the network state, the
 * connected access point and one matching scan result, builds the screen and steps the clock
 * through its two check passes, then the tests read the result texts and the refresh button. The
 * last test follows refresh, which turns Wi-Fi off at once and back on 2000 ms later.
 */
package obbeno.thropical.tool.RefreshUI;

import static obbeno.thropical.tool.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

import obbeno.thropical.tool.R;

@RunWith(RobolectricTestRunner.class)
public class TestRepairScreenTest {
    /**
     * Moves the clock frame by frame, as the display would.
     */
    private static void frames(long millis) {
        // Each step is 16 ms, about one frame at 60 Hz, and the count rounds up: 8000 ms takes 500
        // steps, while 8500 takes 532 steps, or 8512 ms.
        for (long t = 0; t < millis; t += 16) {
            idleFor(16);
        }
    }

    /**
     * Runs the check against an access point with these capabilities, online or not, through both
     * passes.
     */
    private static Test_Repair_Screen check(boolean online, String capabilities) {
        // Offline passes -1, which matches none of ConnectivityManager's public network types.
        setNetwork(online ? ConnectivityManager.TYPE_WIFI : -1, true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The BSSID matches the single scan result, so the connected network's capabilities come
        // from that result.
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowWifi().setConnectionInfo(info);
        shadowWifi().setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("Home", "02:00:00:00:00:01", capabilities, -50, 2412)));
        // The scan icon turns for ever: frames come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        Test_Repair_Screen screen = Robolectric.buildActivity(Test_Repair_Screen.class).setup().get();
        frames(8000);
        assertEquals(View.GONE, screen.findViewById(R.id.ckeck_connect__ln_boot_complete).getVisibility());
        // The completion layout is still hidden after 8000 ms and shown by 16512 ms in all, so
        // both passes end between those times.
        frames(8500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ckeck_connect__ln_boot_complete).getVisibility());
        return screen;
    }

    @Test
    public void onlineEncryptedNetworkIsSafe() {
        Test_Repair_Screen screen = check(true, "[WPA2-PSK-CCMP][ESS]");
        assertEquals("Connection Successful !", text(screen, R.id.result_title));
        assertEquals("Network is safe !", text(screen, R.id.result_description));
        assertEquals(View.GONE, screen.findViewById(R.id.refreshWifi).getVisibility());
        assertEquals(screen.getString(R.string.ckeck_safe_des_3), text(screen, R.id.ckeck_connect__tv_scanning_3));
    }

    @Test
    public void offlineOrUnencryptedEndsInAFaultWithRefresh() {
        // No connection is reported even though the network is encrypted.
        Test_Repair_Screen offline = check(false, "[WPA2-PSK-CCMP][ESS]");
        assertEquals("Something went wrong !", text(offline, R.id.result_title));
        assertEquals("No Internet Connection!", text(offline, R.id.result_description));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.refreshWifi).getVisibility());

        Test_Repair_Screen open = check(true, "[ESS]");
        assertEquals("Something went wrong !", text(open, R.id.result_title));
        assertEquals("Wifi Not Encrypted!", text(open, R.id.result_description));
        assertEquals(View.VISIBLE, open.findViewById(R.id.refreshWifi).getVisibility());
    }

    @Test
    public void refreshSwitchesWifiOffThenOnAndCloses() {
        Test_Repair_Screen screen = check(false, "[ESS]");
        screen.findViewById(R.id.refreshWifi).performClick();
        assertFalse(wifi().isWifiEnabled());
        // Wi-Fi comes back on, the screen finishes and the toast appears exactly at 2000 ms, not
        // at 1999.
        idleFor(1999);
        assertFalse(screen.isFinishing());
        idleFor(1);
        assertTrue(wifi().isWifiEnabled());
        assertTrue(screen.isFinishing());
        assertEquals("Wifi Refreshed", ShadowToast.getTextOfLatestToast());
    }
}
