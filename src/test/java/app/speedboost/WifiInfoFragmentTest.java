/*
 * Fakes a connected Wi-Fi network with known SSID, MAC and DHCP values, opens the IP Configure tab
 * and reads its list into a title-to-value map. The check-IP URL is passed in through a system
 * property. It points at a running local HttpServer, at a stopped one, or at one that returns an
 * empty page, to see when the public IP row is shown. The last test holds back the background
 * fetch so it finishes only after the user has left the tab.
 */
package app.speedboost;

import static obbeno.thropical.tool.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import obbeno.thropical.tool.R;
import obbeno.thropical.tool.RefreshUI.Home_Screen;
import webserver.StandInWebServer;

@RunWith(RobolectricTestRunner.class)
public class WifiInfoFragmentTest {
    @Before
    public void connectedWifi() {
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setMacAddress("02:00:00:00:00:01");
        shadowWifi().setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // Addresses in network byte order: 192.168.1.x
        dhcp.ipAddress = 0x0A01A8C0;
        dhcp.gateway = 0x0101A8C0;
        dhcp.netmask = 0x00FFFFFF;
        dhcp.dns1 = 0x0101A8C0;
        dhcp.serverAddress = 0x0101A8C0;
        dhcp.leaseDuration = 3600;
        shadowWifi().setDhcpInfo(dhcp);
    }

    /**
     * The URL is set only while the tab loads. idle() lets the inline AsyncTask and its posted UI
     * work finish, after which the property is cleared and the progress dialog must be gone. Rows
     * go into a LinkedHashMap so the key order is the list order; a repeated title would keep only
     * its last value.
     */
    private static Map<String, String> rows(String checkIpUrl) {
        System.setProperty("checkip.url", checkIpUrl);
        RecyclerView list = showTab(startHome(true), 3).getView().findViewById(R.id.recyclerView);
        idle();
        System.clearProperty("checkip.url");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Map<String, String> rows = new LinkedHashMap<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.put(text(row(list, i), R.id.title), text(row(list, i), R.id.value));
        }
        return rows;
    }

    @Test
    public void listsTheDetailsWithThePublicIpFromTheCheckIpPage() throws Exception {
        HttpServer server = StandInWebServer.start(0);
        Map<String, String> rows = rows("http://127.0.0.1:" + server.getAddress().getPort() + "/checkip");
        server.stop(0);
        // The titles and their order must match exactly, including the trailing spaces on the last
        // two.
        assertEquals("[SSID:, Status:, Type:, IP Address:, Public IP:, Gateway:, Subnet Mask:, Mac Address:, DNS1:, "
                + "DHCP Server: , Lease Duration: ]", rows.keySet().toString());
        // The SSID is shown with its quotes.
        assertEquals("\"Home\"", rows.get("SSID:"));
        assertEquals("Connected", rows.get("Status:"));
        assertEquals("Wifi", rows.get("Type:"));
        assertEquals("192.168.1.10", rows.get("IP Address:"));
        assertEquals("127.0.0.1", rows.get("Public IP:"));
        assertEquals("255.255.255.0", rows.get("Subnet Mask:"));
        assertEquals("3600", rows.get("Lease Duration: "));
    }

    @Test
    public void unreadablePageLeavesOutOnlyThePublicIp() throws Exception {
        HttpServer server = StandInWebServer.start(0);
        // Starting and then stopping a server leaves a port with nothing serving it, so the fetch
        // fails.
        server.stop(0);
        Map<String, String> rows = rows("http://127.0.0.1:" + server.getAddress().getPort() + "/checkip");
        assertFalse(rows.containsKey("Public IP:"));
        assertEquals("192.168.1.1", rows.get("Gateway:"));

        HttpServer blank = StandInWebServer.start(0);
        blank.createContext("/blank", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            // A length of -1 sends the 200 response with no body, giving an empty page.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        rows = rows("http://127.0.0.1:" + blank.getAddress().getPort() + "/blank");
        blank.stop(0);
        // With no readable IP the row is left out, while the other rows, such as the gateway, are
        // still listed.
        assertFalse(rows.containsKey("Public IP:"));
        assertEquals("192.168.1.1", rows.get("Gateway:"));
    }

    @Test
    public void leavingBeforeTheFetchEndsKeepsTheNextTab() {
        Home_Screen screen = startHome(true);
        List<Runnable> fetches = new ArrayList<>();
        // This is set after startHome, which would otherwise reset the executor to run tasks
        // inline. From here on each AsyncTask is only collected, not run.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        showTab(screen, 3);
        showTab(screen, 1);
        // The held fetch runs only after the Speed Test tab has replaced this one.
        System.setProperty("checkip.url", "http://127.0.0.1:9/");
        fetches.get(0).run();
        System.clearProperty("checkip.url");
        idle();
        // The late result must not swap the container back or fail, so the Speed Test tab is still
        // shown.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SpeedTestFragment);
    }
}
