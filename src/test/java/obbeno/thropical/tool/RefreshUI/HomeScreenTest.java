/*
 * Covers Home_Screen as a whole. With permissions granted it starts Wifi_App_Service and places
 * SpeedBoostFragment; without them it shows a checking dialog and waits for the answer, and a
 * refusal leads to a rationale or a settings hint. Tabs place their fragment 300 ms after a tap,
 * even right after state is saved, and fragments release their receivers when left. Back returns
 * to tab 0 before closing the screen.
 */
package obbeno.thropical.tool.RefreshUI;

import static obbeno.thropical.tool.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.net.DhcpInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.speedboost.RouterFragment;
import app.speedboost.SpeedBoostFragment;
import app.speedboost.SpeedTestFragment;
import app.speedboost.WifiFragment;
import app.speedboost.WifiInfoFragment;
import app.wifi.PermissionMessageDialog;
import obbeno.thropical.tool.R;
import obbeno.thropical.tool.model.Wifi_App_Service;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Test
    public void startWithPermissionsGrantedStartsServiceAndShowsSpeedBoost() {
        Home_Screen screen = startHome(true);
        // With permissions granted, the next started service is Wifi_App_Service.
        assertEquals(Wifi_App_Service.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
        assertTrue(screen.permissionGranted);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SpeedBoostFragment);
    }

    @Test
    public void askingShowsTheDialogAndGrantPlacesSpeedBoost() {
        Home_Screen screen = startHome(false);
        // A platform DialogFragment lives in the platform fragment manager, not the support one,
        // so it is looked up there by its tag.
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("dialog_fragment");
        assertEquals("Checking permissions…", ((TextView) dialog.getView()).getText().toString());
        // Nothing is placed in the container until the permission answer arrives.
        assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.container));
        answerPermissions(screen, true);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SpeedBoostFragment);
    }

    @Test
    public void tabsShowTitlesAndIconsAndPlaceTheirFragmentAfterTheGrant() {
        // A fixed check-IP URL and empty DHCP info let the IP Configure tab load without the setup
        // other tests make; clearCheckIpUrl removes the property afterwards.
        System.setProperty("checkip.url", "http://127.0.0.1:9/");
        shadowWifi().setDhcpInfo(new DhcpInfo());
        Home_Screen refused = startHome(false);
        // Without the grant, tapping the Router tab places no fragment, so showTab returns null.
        assertNull(showTab(refused, 4));

        Home_Screen screen = startHome(true);
        ViewGroup tabs = screen.findViewById(R.id.tab);
        String[] titles = {"Speed Boost", "Speed Test", "Wifi List", "IP Configure", "Router"};
        Class<?>[] fragments = {SpeedBoostFragment.class, SpeedTestFragment.class, WifiFragment.class,
                WifiInfoFragment.class, RouterFragment.class};
        // Counting down from 4 makes every tap a change of tab. The screen starts on tab 0, so
        // starting the loop at 0 would find SpeedBoostFragment already there and fail the 299 ms
        // check.
        for (int i = 4; i >= 0; i--) {
            TextView tab = (TextView) tabs.getChildAt(i);
            assertEquals(titles[i], tab.getText().toString());
            // Index 1 of the compound drawables is the top one.
            assertNotNull(tab.getCompoundDrawables()[1]);
            tab.performClick();
            // At 299 ms the new fragment is not there yet; it lands at 300 ms.
            idleFor(299);
            assertFalse(fragments[i].isInstance(screen.getSupportFragmentManager().findFragmentById(R.id.container)));
            idleFor(1);
            assertTrue(fragments[i].isInstance(screen.getSupportFragmentManager().findFragmentById(R.id.container)));
        }
    }

    @Test
    public void aTabPickedJustBeforeTheScreenStopsIsStillPlaced() {
        Home_Screen screen = startHome(true);
        ((ViewGroup) screen.findViewById(R.id.tab)).getChildAt(4).performClick();
        // State is saved between the tap and the delayed swap, and the Router fragment must still
        // be placed afterwards.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(screen, new Bundle());
        idleFor(300);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RouterFragment);
    }

    @Test
    public void leavingATabReleasesTheReceiversItRegistered() {
        Home_Screen screen = startHome(true);
        showTab(screen, 2);
        // Lets the Wi-Fi tab's 8 second rescan run, so any receiver it registers is in place
        // before the tab is left.
        idleFor(8000);
        showTab(screen, 1);
        for (ShadowApplication.Wrapper registered : shadowOf(screen.getApplication()).getRegisteredReceivers()) {
            // Receivers declared as inner or anonymous classes report their outer class here;
            // others give null and pass.
            Class<?> owner = registered.broadcastReceiver.getClass().getEnclosingClass();
            assertFalse(String.valueOf(owner), owner == SpeedBoostFragment.class || owner == WifiFragment.class);
        }
    }

    @After
    public void clearCheckIpUrl() {
        System.clearProperty("checkip.url");
    }

    @Test
    public void refusedPermissionShowsRationaleOrSettingsHint() {
        Home_Screen screen = startHome(false);
        ShadowApplicationPackageManager packages = Shadow.extract(screen.getPackageManager());
        // With the rationale flag set, a refusal leads to the dialog that explains the need.
        packages.setShouldShowRequestPermissionRationale("android.permission.ACCESS_COARSE_LOCATION", true);
        answerPermissions(screen, false);
        PermissionMessageDialog dialog = (PermissionMessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("App Needs You to Grant the Permission.", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.grantView.performClick();
        // peek leaves the new request queued for the next answerPermissions call.
        assertNotNull(shadowOf(screen).peekNextStartedActivityForResult());
        answerPermissions(screen, false);
        ((PermissionMessageDialog) ShadowDialog.getLatestDialog()).cancelView.performClick();
        // Cancelling after a second refusal gives this toast.
        assertEquals("Permission Not given!", ShadowToast.getTextOfLatestToast());

        packages.setShouldShowRequestPermissionRationale("android.permission.ACCESS_COARSE_LOCATION", false);
        // Without a rationale, the refusal leads to the hint, which has only an Ok button.
        Home_Screen denied = startHome(false);
        answerPermissions(denied, false);
        PermissionMessageDialog hint = (PermissionMessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("Grant the Permissions Inside Your App setting.", ((TextView) hint.findViewById(R.id.message)).getText().toString());
        assertEquals("Ok", hint.grantView.getText().toString());
        assertEquals(View.GONE, hint.cancelView.getVisibility());
        hint.grantView.performClick();
        // After Ok, two toasts in all have been shown in this test.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void backReturnsToTheFirstTabThenCloses() {
        Home_Screen screen = startHome(true);
        showTab(screen, 1);
        // From tab 1, back selects tab 0 and, after the 300 ms swap, shows SpeedBoostFragment
        // without finishing.
        screen.onBackPressed();
        idleFor(300);
        assertEquals(0, screen.tabView.getSelected());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SpeedBoostFragment);
        assertFalse(screen.isFinishing());
        // On tab 0, back finishes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
