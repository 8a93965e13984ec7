/*
 * Drives the first home tab and SpeedBoostFragment under Robolectric. Traffic counters and signal
 * strength are faked, Wifi_App_Service is created, and the main looper clock is advanced so the
 * per-second readings can be read off the tab. The speed formatter is also checked directly, along
 * with what the Speed Booster and Detect buttons start; Detect depends on the active network type
 * and the Wi-Fi state broadcast.
 */
package app.speedboost;

import static obbeno.thropical.tool.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

import obbeno.thropical.tool.R;
import obbeno.thropical.tool.RefreshUI.Home_Screen;
import obbeno.thropical.tool.RefreshUI.Speed_Booster_Screen;
import obbeno.thropical.tool.RefreshUI.Test_Repair_Screen;
import obbeno.thropical.tool.model.Wifi_App_Service;

@RunWith(RobolectricTestRunner.class)
public class SpeedBoostFragmentTest {
    @Test
    public void showsTheServiceSpeedsAndSignalEverySecond() {
        View tab = startHome(true).findViewById(R.id.container);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(-55);
        shadowWifi().setConnectionInfo(info);
        // The counters are set before the service is created, so its first sample is the baseline
        // for the next second's difference.
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(500);
        ServiceController<Wifi_App_Service> service = Robolectric.buildService(Wifi_App_Service.class).create();
        // Over the next second 3 * 1024 * 1024 bytes come in and 1536 go out. A second later the
        // tab should read 3145728 / 1048576 = 3.0 MB/s down and 1536 / 1024 = 1.5 KB/s up.
        ShadowTrafficStats.setTotalRxBytes(1000 + 3 * 1024 * 1024);
        ShadowTrafficStats.setTotalTxBytes(500 + 1536);
        idleFor(1000);
        assertEquals("3.0MB/s", text(tab, R.id.downlink));
        assertEquals("1.5KB/s", text(tab, R.id.uplink));
        assertEquals("-55dBm", text(tab, R.id.strength));
        // The counters stay unchanged for another second, so the difference, and the reading, drop
        // to zero.
        idleFor(1000);
        assertEquals("0B/s", text(tab, R.id.downlink));

        // Once the service is destroyed the counters jump again, but the tab stays at 0B/s for two
        // more seconds, so no further readings reach it.
        service.destroy();
        ShadowTrafficStats.setTotalRxBytes(5000 + 3 * 1024 * 1024);
        idleFor(2000);
        assertEquals("0B/s", text(tab, R.id.downlink));
    }

    @Test
    public void formatSpeedStepsBy1024() {
        SpeedBoostFragment fragment = new SpeedBoostFragment();
        // Below 1024 no decimal is shown, so 512.4 gives 512. From 1024 one decimal is shown in
        // KB. 1048575 / 1024 = 1023.999 rounds to 1024.0 yet stays in KB, because MB starts only
        // at 1024 * 1024.
        assertEquals("512B/s", fragment.formatSpeed(512.4));
        assertEquals("1.0KB/s", fragment.formatSpeed(1024));
        assertEquals("1024.0KB/s", fragment.formatSpeed(1024 * 1024 - 1));
        assertEquals("1.0MB/s", fragment.formatSpeed(1024 * 1024));
    }

    @Test
    public void speedBoosterOpensTheBoosterScreen() {
        Home_Screen screen = startHome(true);
        screen.findViewById(R.id.speedBooster).performClick();
        assertEquals(Speed_Booster_Screen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detectOpensTheTestOnlyWhileConnectedToWifi() {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        Home_Screen screen = startHome(true);
        screen.findViewById(R.id.detect).performClick();
        // getNextStartedActivity takes the intent off the queue, so the later assertNull checks
        // only what the following clicks start.
        assertEquals(Test_Repair_Screen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        wifi().setWifiEnabled(false);
        screen.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle();
        screen.findViewById(R.id.detect).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("You are not connected to any wifi!", ShadowToast.getTextOfLatestToast());

        // A fresh screen is started on a mobile network, and its Detect click starts nothing.
        setNetwork(ConnectivityManager.TYPE_MOBILE, true);
        Home_Screen mobile = startHome(true);
        mobile.findViewById(R.id.detect).performClick();
        assertNull(shadowOf(mobile).getNextStartedActivity());
    }
}
