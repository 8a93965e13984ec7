/*
 * Static helpers shared by the Robolectric tests, playing the parts of the system and the user.
 * They start Home_Screen with or without permissions, answer permission requests, switch tabs, and
 * advance the paused main looper. They also read text and list rows, and fake the active network,
 * Wi-Fi connection info and supplicant broadcasts through Robolectric shadows. Because startHome
 * resets the AsyncTask executor, any test that swaps in its own executor has to do so after
 * calling startHome.
 */
package obbeno.thropical.tool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.time.Duration;
import java.util.Arrays;

import obbeno.thropical.tool.RefreshUI.Home_Screen;

/**
 * What the tests do as the host and the user: start the app, tap, wait, read the screen.
 */
public final class Host {
    /**
     * startHome(true) grants all of these at once.
     */
    public static final String[] PERMISSIONS = {"android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.KILL_BACKGROUND_PROCESSES"};

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts Home_Screen as the launcher does; the screens' AsyncTasks then run in turn, at once.
     */
    public static Home_Screen startHome(boolean granted) {
        // Replaces AsyncTask's executor before the activity is built, so tasks started during
        // creation run inline. It also resets any executor an earlier test step swapped in.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        // Drives the full launch lifecycle, after which idle() runs everything the screen posted
        // while starting.
        Home_Screen screen = Robolectric.buildActivity(Home_Screen.class).create().start().resume().visible().get();
        idle();
        return screen;
    }

    /**
     * Answers the permission request the screen made, as the user would; granted or refused.
     */
    public static void answerPermissions(Activity screen, boolean granted) {
        // Takes the pending permission request off the queue. With none pending, request is null
        // and the next line fails; a second call needs a new request.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so the granted branch
        // only has to record the grant in the application.
        int[] results = new int[names.length];
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // Delivers the result the way the permission dialog would, with the names and a result for
        // each name.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
    }

    /**
     * Taps tab index and lets the 300 ms swap run; gives the fragment in the container.
     */
    public static Fragment showTab(Home_Screen screen, int index) {
        ((ViewGroup) screen.findViewById(R.id.tab)).getChildAt(index).performClick();
        idleFor(300);
        // Returns null when no fragment has been placed, as when permissions were refused.
        return screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public static void idle() {
        // Runs everything already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // Moves the looper clock forward and runs whatever falls due in that time, such as the 300
        // ms tab swap or the fragments' timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.findViewById(android.R.id.content), id);
    }

    /**
     * The row at position of a list, laid out.
     */
    public static View row(RecyclerView list, int position) {
        // A detached RecyclerView binds no rows until it is measured and laid out. The fixed 1000
        // by 10000 box lets rows far down the list be bound; a position outside it gives null and
        // then a NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void setNetwork(int type, boolean connected) {
        // A negative type clears the active network. Otherwise the info carries the given type, no
        // subtype, is marked available, and is connected or disconnected as one.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(connected
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    public static void connectedTo(String ssid, String bssid) {
        // A fresh WifiInfo replaces the current one, so only SSID and BSSID are set.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowWifi().setConnectionInfo(info);
    }

    /**
     * Sends the supplicant broadcast the platform sends while a connection is made.
     */
    public static void supplicant(SupplicantState state, int error) {
        // The cast picks the Parcelable overload of putExtra. An enum is also Serializable, so
        // without the cast the call would be ambiguous.
        app().sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) state)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, error));
        // idle() delivers the broadcast to the registered receivers before returning.
        idle();
    }

    public static WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    public static ShadowWifiManager shadowWifi() {
        return shadowOf(wifi());
    }
}
