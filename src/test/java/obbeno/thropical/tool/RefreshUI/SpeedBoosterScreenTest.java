/*
 * Drives the speed booster screen under Robolectric: packages are faked through the shadow package
 * manager, the activity is opened, and the tests read the static app list, the grid rows and which
 * layout shows. Packages must be installed before open(), since the list is filled as the screen
 * opens.
 */
package obbeno.thropical.tool.RefreshUI;

import static obbeno.thropical.tool.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import obbeno.thropical.tool.AccountUi.LauncherScreen;
import obbeno.thropical.tool.R;

@RunWith(RobolectricTestRunner.class)
public class SpeedBoosterScreenTest {
    @Before
    public void freshProcess() {
        // needsBoost and apps are static and outlive an activity, so resetting them makes each
        // test start as a first open with an empty list.
        LauncherScreen.needsBoost = true;
        Speed_Booster_Screen.apps.clear();
        // AsyncTask work then runs inline on the calling thread, so the scan has finished once
        // open() returns; the recreate test swaps in a queuing executor instead.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void install(String packageName, String label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Only the requested permissions decide listing: the first test shows a package requesting
        // INTERNET is listed and one requesting only VIBRATE is not.
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    private static Speed_Booster_Screen open() {
        Speed_Booster_Screen screen = Robolectric.buildActivity(Speed_Booster_Screen.class).setup().get();
        idle();
        return screen;
    }

    @Test
    public void firstOpenListsOtherAppsThatUseTheInternetChecked() {
        install("com.example.browser", "Browser", "android.permission.INTERNET");
        install("com.example.notes", "Notes", "android.permission.VIBRATE");
        Speed_Booster_Screen screen = open();
        assertEquals(1, Speed_Booster_Screen.apps.size());
        assertEquals("com.example.browser", Speed_Booster_Screen.apps.get(0).getPackageName());
        RecyclerView grid = screen.findViewById(R.id.appsRecycler);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View cell = row(grid, 0);
        assertEquals("Browser", text(cell, R.id.label));
        assertTrue(((CheckBox) cell.findViewById(R.id.check)).isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mainLayout).getVisibility());
    }

    @Test
    public void boostKillsTheCheckedAppsAndReopeningDoesNotScan() {
        install("com.example.browser", "Browser", "android.permission.INTERNET");
        install("com.example.mail", "Mail", "android.permission.INTERNET");
        Speed_Booster_Screen screen = open();
        // The test does not rely on the list order, so it looks up which row holds Mail.
        int mail = Speed_Booster_Screen.apps.get(0).getLabel().equals("Mail") ? 0 : 1;
        // Clicking Mail's box unchecks it, leaving Browser as the checked entry for the boost.
        row(screen.findViewById(R.id.appsRecycler), mail).findViewById(R.id.check).performClick();
        ((ViewGroup) screen.findViewById(R.id.mainLayout)).getChildAt(1).performClick();
        idle();
        // ShadowActivityManager keeps the package last passed to killBackgroundProcesses, so this
        // shows Browser, the checked one, was killed.
        assertEquals("com.example.browser", shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        // The killed app leaves the list while the unchecked Mail stays.
        assertEquals(1, Speed_Booster_Screen.apps.size());
        assertEquals("Mail", Speed_Booster_Screen.apps.get(0).getLabel());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.done).getVisibility());

        // Chat, installed after the boost, is not listed on reopening, so this open reuses the
        // kept list instead of scanning; Mail, unchecked before, now shows checked.
        install("com.example.chat", "Chat", "android.permission.INTERNET");
        Speed_Booster_Screen again = open();
        assertEquals(1, Speed_Booster_Screen.apps.size());
        assertTrue(Speed_Booster_Screen.apps.get(0).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.mainLayout).getVisibility());
        // Calling boost directly with a null view boosts the remaining entry, so the next open
        // finds nothing left, shows done and hides the main layout.
        again.boost(null);
        idle();
        Speed_Booster_Screen empty = open();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.done).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.mainLayout).getVisibility());
    }

    @Test
    public void recreatingDuringTheScanListsEachAppOnce() {
        install("com.example.browser", "Browser", "android.permission.INTERNET");
        List<Runnable> scans = new ArrayList<>();
        // Queued scans have not run when recreate() replaces the activity; running them afterwards
        // must still list Browser once, in the static list and in the new grid's adapter.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        ActivityController<Speed_Booster_Screen> screen = Robolectric.buildActivity(Speed_Booster_Screen.class).setup();
        screen.recreate();
        scans.forEach(Runnable::run);
        idle();
        assertEquals(1, Speed_Booster_Screen.apps.size());
        assertEquals(1, ((RecyclerView) screen.get().findViewById(R.id.appsRecycler)).getAdapter().getItemCount());
    }
}
