/*
 * Sets up two saved networks, a current connection to one of them and six scan results, then
 * exercises WifiFragment on the third tab. It checks how scan results are split into saved, open
 * and secured lists sorted by signal, and how the rescan on an 8 second timer updates them. It
 * also covers the response to a missing location permission, to Wi-Fi being switched off, and to
 * taps on each kind of row. Connections are observed through ShadowWifiManager's last enabled
 * network and the configured network list, while the location-settings callback is called
 * directly.
 */
package app.speedboost;

import static obbeno.thropical.tool.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.skydoves.powermenu.PowerMenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import obbeno.thropical.tool.R;
import obbeno.thropical.tool.RefreshUI.Home_Screen;

@RunWith(RobolectricTestRunner.class)
public class WifiFragmentTest {
    /**
     * These are the network ids the manager returned for the two saved configurations; otherId is
     * compared with the id a tap enables.
     */
    private int savedId, otherId;

    /**
     * Wraps the SSID in double quotes, the form WifiConfiguration uses for plain-text names, which
     * configured() also matches against.
     */
    static WifiConfiguration saved(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        return config;
    }

    @Before
    public void networksAround() {
        savedId = wifi().addNetwork(saved("Saved"));
        otherId = wifi().addNetwork(saved("Other"));
        // The connection's SSID and BSSID match the first scan result, which makes Saved the
        // connected network.
        connectedTo("Saved", "02:00:00:00:00:01");
        // Capability strings containing WPA2-PSK mark secured networks and ones with only [ESS]
        // mark open ones. Levels are in dBm, where a larger value means a stronger signal.
        shadowWifi().setScanResults(new ArrayList<>(Arrays.asList(
                ShadowScanResult.newInstance("Saved", "02:00:00:00:00:01", "[WPA2-PSK][ESS]", -60, 2412),
                ShadowScanResult.newInstance("Other", "02:00:00:00:00:02", "[WPA2-PSK][ESS]", -70, 2412),
                ShadowScanResult.newInstance("Cafe", "02:00:00:00:00:03", "[ESS]", -50, 2412),
                ShadowScanResult.newInstance("Library", "02:00:00:00:00:04", "[ESS]", -30, 2412),
                ShadowScanResult.newInstance("Weak", "02:00:00:00:00:05", "[WPA2-PSK]", -80, 2412),
                ShadowScanResult.newInstance("Strong", "02:00:00:00:00:06", "[WPA2-PSK]", -40, 2412))));
    }

    /**
     * Reads the ssid text of every row the adapter reports, forcing each row into layout. The
     * result is in List.toString form, such as "[Saved, Other]", or "[]" when the list is empty.
     */
    private static String ssids(View tab, int list) {
        RecyclerView recycler = tab.findViewById(list);
        List<String> ssids = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            ssids.add(text(row(recycler, i), R.id.ssid));
        }
        return ssids.toString();
    }

    @Test
    public void scanFillsThreeGroupsStrongestFirstAndRescansEvery8Seconds() {
        View tab = showTab(startHome(true), 2).getView();
        // Each group is sorted strongest first: Saved at -60 before Other at -70, Library at -30
        // before Cafe at -50, and Strong at -40 before Weak at -80.
        assertEquals("[Saved, Other]", ssids(tab, R.id.fr_wifi__list_wifi_free));
        assertEquals("[Library, Cafe]", ssids(tab, R.id.fr_wifi__list_wifi_none_pass));
        assertEquals("[Strong, Weak]", ssids(tab, R.id.fr_wifi__list_wifi));
        RecyclerView free = tab.findViewById(R.id.fr_wifi__list_wifi_free);
        // Only the connected row shows its status view.
        assertEquals(View.VISIBLE, row(free, 0).findViewById(R.id.status).getVisibility());
        assertEquals(View.GONE, row(free, 1).findViewById(R.id.status).getVisibility());
        assertEquals(View.GONE, row(tab.findViewById(R.id.fr_wifi__list_wifi_none_pass), 0).findViewById(R.id.lock).getVisibility());
        assertEquals(View.VISIBLE, row(tab.findViewById(R.id.fr_wifi__list_wifi), 0).findViewById(R.id.lock).getVisibility());

        // Keeps just the first two results, Saved and Other. Copying them into a new list detaches
        // them from the previous list, since subList is a view.
        List<ScanResult> later = wifi().getScanResults().subList(0, 2);
        shadowWifi().setScanResults(new ArrayList<>(later));
        // Eight seconds on, the rescan has emptied the secured list. The headers of the two
        // emptied groups are hidden while the saved group's header stays.
        idleFor(8000);
        assertEquals("[]", ssids(tab, R.id.fr_wifi__list_wifi));
        assertEquals(View.GONE, tab.findViewById(R.id.fr_wifi__tv_wifi_pass).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.fr_wifi__tv_wifi_none_pass).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.fr_wifi__tv_wifi_free).getVisibility());
    }

    @Test
    public void withoutLocationPermissionItIsRequested() {
        Home_Screen screen = startHome(true);
        // The permission is denied after the screen has started but before the tab is shown, so
        // the fragment meets the denial on its first load.
        shadowOf(screen.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        View tab = showTab(screen, 2).getView();
        // The fragment shows this toast, requests coarse location through the activity and leaves
        // the secured list empty.
        assertEquals("Not connected!", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("[]", ssids(tab, R.id.fr_wifi__list_wifi));
    }

    @Test
    public void wifiOffShowsTheEmptyLayoutAndItsControls() {
        Home_Screen screen = startHome(true);
        View tab = showTab(screen, 2).getView();
        wifi().setWifiEnabled(false);
        // idle() delivers the Wi-Fi state broadcast to the fragment.
        screen.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.mLyContent).getVisibility());
        // turnOn switches Wi-Fi back on, and the wifi button opens the system Wi-Fi settings.
        tab.findViewById(R.id.turnOn).performClick();
        assertTrue(wifi().isWifiEnabled());
        tab.findViewById(R.id.wifi).performClick();
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void tapsConnectSavedOpenAndSecuredNetworksOrOfferForget() {
        Home_Screen screen = startHome(true);
        View tab = showTab(screen, 2).getView();
        RecyclerView free = tab.findViewById(R.id.fr_wifi__list_wifi_free);
        // Row 1 of the saved list is Other, which is saved but not connected; tapping it enables
        // its stored id.
        row(free, 1).findViewById(R.id.content).performClick();
        assertEquals(otherId, (int) shadowWifi().getLastEnabledNetwork().first);

        idle();
        // Tapping the same row again now opens a PowerMenu whose first entry is Forget, and
        // choosing that entry opens the system Wi-Fi settings.
        row(free, 1).findViewById(R.id.content).performClick();
        idle();
        PopupWindow menu = shadowOf(screen.getApplication()).getLatestPopupWindow();
        ListView items = menu.getContentView().findViewById(com.skydoves.powermenu.R.id.power_menu_listView);
        assertEquals("Forget", ((PowerMenuItem) items.getAdapter().getItem(0)).getTitle());
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());

        // Library is open and unsaved, so the tap has to add a configuration for it before
        // enabling it; configured() finds that new entry.
        row(tab.findViewById(R.id.fr_wifi__list_wifi_none_pass), 0).performClick();
        assertEquals(configured("Library").networkId, (int) shadowWifi().getLastEnabledNetwork().first);
        // Faking the connection and then the completed supplicant state triggers the success
        // toast.
        connectedTo("Library", "02:00:00:00:00:04");
        supplicant(SupplicantState.COMPLETED, -1);
        assertEquals("Connect Successfull", ShadowToast.getTextOfLatestToast());

        // Strong is the first secured row, and tapping it shows a password dialog.
        row(tab.findViewById(R.id.fr_wifi__list_wifi), 0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("secret");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The typed password is stored in quotes, the form preSharedKey takes for a passphrase,
        // and the network is then enabled.
        assertEquals("\"secret\"", configured("Strong").preSharedKey);
        assertEquals(configured("Strong").networkId, (int) shadowWifi().getLastEnabledNetwork().first);
    }

    @Test
    public void locationSettingsStartTheirResolutionOnlyWhenItIsRequired() {
        Home_Screen screen = startHome(true);
        WifiFragment fragment = (WifiFragment) showTab(screen, 2);
        PendingIntent resolution = PendingIntent.getActivity(screen, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // Status code 0 is success in Play services and needs no resolution, so no intent sender
        // is started.
        fragment.resolveLocationSettings(new LocationSettingsResult(new Status(0, "", resolution)));
        assertNull(shadowOf(screen).getLastIntentSenderRequest());
        // Status 6 is RESOLUTION_REQUIRED, so the fragment starts the resolution with request code
        // 1000.
        fragment.resolveLocationSettings(new LocationSettingsResult(new Status(6, "", resolution)));
        assertEquals(1000, shadowOf(screen).getLastIntentSenderRequest().requestCode);
    }

    /**
     * Returns the configured network whose quoted SSID matches, or null when none does.
     */
    static WifiConfiguration configured(String ssid) {
        for (WifiConfiguration config : wifi().getConfiguredNetworks()) {
            if (config.SSID.equals("\"" + ssid + "\"")) {
                return config;
            }
        }
        return null;
    }
}
