/*
 * Hosts the main screen, with a five-tab bottom bar whose selection swaps a fragment into
 * R.id.container. onCreate starts Wifi_App_Service, shows a permission dialog and builds the tab
 * bar. The dialog's grant callback loads the Speed Boost fragment and sets permissionGranted,
 * which each later tab selection checks before it changes any content. Back moves to the first
 * tab, and from there it shows an interstitial ad and closes the activity.
 */
package obbeno.thropical.tool.RefreshUI;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.speedboost.PermissionDialogFragment;
import app.speedboost.RouterFragment;
import app.speedboost.SpeedBoostFragment;
import app.speedboost.SpeedTestFragment;
import app.speedboost.WifiFragment;
import app.speedboost.WifiInfoFragment;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

import obbeno.thropical.tool.AccountUi.AdManager;
import obbeno.thropical.tool.R;
import obbeno.thropical.tool.model.Wifi_App_Service;

public class Home_Screen extends AppCompatActivity {
    /**
     * Starts false and is set only by the dialog's onGranted callback. Until then, selecting a tab
     * posts no swap, so the container keeps whatever it held.
     */
    public boolean permissionGranted;
    /**
     * Passed as a whole to PermissionDialogFragment.setup, which reports the result through the
     * callback rather than through this array.
     */
    String[] requiredPermissions = new String[]{
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.KILL_BACKGROUND_PROCESSES"};
    /**
     * Assigned at the end of tab setup in onCreate; onBackPressed reads its current index, so it
     * must be built before back can be handled.
     */
    NavigationController tabView;

    /**
     * Replaces whatever fragment currently sits in R.id.container with the given one. The swap
     * runs 300 ms after a tab is picked, possibly after the state is saved, so state loss is
     * allowed.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // From any tab but the first, back selects tab 0 (Speed Boost) instead of leaving the
        // screen.
        if (tabView.getSelected() != 0) {
            tabView.setSelect(0, true);
        } else {
            // The ad call comes before finish(), so it is started while this activity is still
            // alive.
            AdManager.showInterstitialFbFirst(this);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ractivity_main);
        // Runs on every onCreate, including recreations, so the service may be started again while
        // it is already running.
        startService(new Intent(Home_Screen.this, Wifi_App_Service.class));
        PermissionDialogFragment fragment = new PermissionDialogFragment();
        // The callback fills the container only on grant; on denial the user sees a toast and the
        // container stays as the layout left it.
        fragment.setup(this.requiredPermissions, "App Needs You to Grant the Permission.", new PermissionDialogFragment.PermissionCallback() {
            @Override
            public void onGranted() {
                FragmentTransaction transaction = Home_Screen.this.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, new SpeedBoostFragment());
                // Uses plain commit, unlike showFragment, because the callback fires while the
                // user is acting on the dialog.
                transaction.commit();
                Home_Screen.this.permissionGranted = true;
            }

            @Override
            public void onDenied() {
                Toast.makeText(Home_Screen.this, "Permission Not given!", Toast.LENGTH_SHORT).show();
            }
        });
        // The dialog is shown on the framework fragment manager, while content fragments use the
        // support manager.
        fragment.show(getFragmentManager(), "dialog_fragment");
        // Insertion order sets the tab indices that onSelected maps: 0 Speed Boost, 1 Speed Test,
        // 2 Wifi List, 3 IP Configure, 4 Router.
        PageNavigationView.Builder builder = ((PageNavigationView) findViewById(R.id.tab)).builder();
        builder.addItem(R.drawable.speed_boost_icon, "Speed Boost");
        builder.addItem(R.drawable.speed_test_icon, "Speed Test");
        builder.addItem(R.drawable.wifi, "Wifi List");
        builder.addItem(R.drawable.monitor_icon, "IP Configure");
        builder.addItem(R.drawable.ic_modem, "Router");
        builder.setBackgroundColor(Color.WHITE);
        builder.setElevation(1);
        this.tabView = builder.build();
        this.tabView.addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onRepeat(int index) {
            }

            @Override
            public void onSelected(final int i, int old) {
                // Without the grant, the selection is ignored; the bar still shows the new tab as
                // selected, but the old fragment remains.
                if (Home_Screen.this.permissionGranted) {
                    // The swap is posted 300 ms later on the main looper, so the tab highlight
                    // updates first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Fragment fragment;
                            if (i == 0) {
                                fragment = new SpeedBoostFragment();
                            } else if (i == 1) {
                                fragment = new SpeedTestFragment();
                            } else if (i == 2) {
                                fragment = new WifiFragment();
                            } else if (i == 3) {
                                fragment = new WifiInfoFragment();
                            } else {
                                // Any index outside 0 to 4 returns early and leaves the current
                                // fragment in place.
                                if (i != 4) {
                                    return;
                                }
                                fragment = new RouterFragment();
                            }
                            showFragment(fragment);
                        }
                    }, 300);
                }
            }
        });
    }

    /**
     * Only defers to the superclass; the started service is not stopped here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
