/*
 * Lists the installed apps that request internet access and kills their background processes on
 * demand. When LauncherScreen.needsBoost is set, LoadAppsTask clears the shared static list, scans
 * packages off the UI thread into a private list, and then publishes it and binds AppListAdapter.
 * boost starts KillBackgroundAppsTask, which kills each checked app, drops the killed ones from
 * the list, clears needsBoost and switches to the done view. When needsBoost is false, onCreate
 * reuses the kept list, or shows the done view at once if the list is empty.
 */
package obbeno.thropical.tool.RefreshUI;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AppListAdapter;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.Iterator;

import obbeno.thropical.tool.AccountUi.LauncherScreen;
import obbeno.thropical.tool.R;
import obbeno.thropical.tool.model.AppInfo;

public class Speed_Booster_Screen extends AppCompatActivity {
    /**
     * Static, so the list outlives this screen and is reused by later onCreate calls when
     * needsBoost is false. Both tasks change it only on the UI thread, since a recreated screen
     * may run its own load task at the same time as an earlier one.
     */
    static ArrayList<AppInfo> apps = new ArrayList<>();
    /**
     * Fetched in onCreate and used only by KillBackgroundAppsTask, so onCreate must run before
     * boost.
     */
    ActivityManager activityManager;
    /**
     * Created only when a list is shown, either in LoadAppsTask.onPostExecute or in the reuse
     * branch of onCreate. The kill task refreshes it afterwards.
     */
    AppListAdapter appAdapter;
    /**
     * The layout has four views: the loader area, with a Lottie animation or a done view inside
     * it, and the main layout with the app grid. Each state toggles all of them.
     */
    View doneView;
    View loaderView;
    View mainLayout;
    LottieAnimationView lottieAnimation;
    RecyclerView recycler;

    private class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled only on the background thread and copied into apps once, in onPostExecute.
         */
        private final ArrayList<AppInfo> found = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Empties the shared list before scanning, so a list kept from an earlier screen never
            // appears beside the new results.
            if (!Speed_Booster_Screen.apps.isEmpty()) {
                Speed_Booster_Screen.apps.clear();
            }
            // Shows the animation in place of the done view while the scan runs.
            Speed_Booster_Screen.this.doneView.setVisibility(View.GONE);
            Speed_Booster_Screen.this.lottieAnimation.setVisibility(View.VISIBLE);
        }

        // Collects the installed apps, other than this one, that request internet access
        @Override
        public Void doInBackground(Void... voids) {
            PackageManager pm = Speed_Booster_Screen.this.getPackageManager();
            // GET_PERMISSIONS is what fills requestedPermissions, which is null for apps that
            // request none.
            for (ApplicationInfo app : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
                try {
                    PackageInfo pi = pm.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS);
                    String[] permissions = pi.requestedPermissions;
                    if (permissions != null) {
                        for (int i = 0; i < permissions.length; i++) {
                            // Excludes this app's own package; every other package that lists
                            // INTERNET becomes an entry.
                            if (!pi.packageName.equals(Speed_Booster_Screen.this.getPackageName()) && permissions[i].equals("android.permission.INTERNET")) {
                                AppInfo appInfo = new AppInfo(pi.applicationInfo.loadLabel(pm).toString(), pi.packageName, true, pi.applicationInfo.loadIcon(pm));
                                found.add(appInfo);
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A package that can't be found, for example one removed between listing and
                    // lookup, is skipped and the scan continues.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Clears again before copying, because apps may have been changed while the scan ran.
            Speed_Booster_Screen.apps.clear();
            Speed_Booster_Screen.apps.addAll(found);
            Speed_Booster_Screen.this.appAdapter = new AppListAdapter(Speed_Booster_Screen.this, Speed_Booster_Screen.apps);
            Speed_Booster_Screen.this.recycler.setAdapter(Speed_Booster_Screen.this.appAdapter);
            // Hides the loader and shows the grid only after the adapter is attached.
            Speed_Booster_Screen.this.loaderView.setVisibility(View.GONE);
            Speed_Booster_Screen.this.mainLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The View argument is not used; each call starts a new kill pass over the current contents of
     * apps.
     */
    public void boost(View view) {
        new KillBackgroundAppsTask().execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ractivity_speed_booster);
        this.recycler = findViewById(R.id.appsRecycler);
        this.loaderView = findViewById(R.id.loaderView);
        this.mainLayout = findViewById(R.id.mainLayout);
        this.lottieAnimation = findViewById(R.id.lottieAnimationView);
        this.doneView = findViewById(R.id.done);
        // Lays out the app icons in a four-column grid.
        this.recycler.setLayoutManager(new GridLayoutManager(this, 4));
        this.activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // A pending boost always forces a fresh scan. Without one, the static list from an earlier
        // pass decides what is shown.
        if (LauncherScreen.needsBoost) {
            new LoadAppsTask().execute();
        } else if (apps.isEmpty()) {
            // An empty list with no boost pending goes straight to the done state: loader visible,
            // done view in place of the animation, grid hidden.
            this.doneView.setVisibility(View.VISIBLE);
            this.loaderView.setVisibility(View.VISIBLE);
            this.lottieAnimation.setVisibility(View.GONE);
            this.mainLayout.setVisibility(View.GONE);
        } else {
            // Re-checks every kept app, so the next boost targets all of them, whatever the user
            // unchecked before.
            for (AppInfo app : apps) {
                app.setChecked(true);
            }
            this.loaderView.setVisibility(View.GONE);
            this.mainLayout.setVisibility(View.VISIBLE);
            this.appAdapter = new AppListAdapter(this, apps);
            this.recycler.setAdapter(this.appAdapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar's up arrow, behaves like back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private class KillBackgroundAppsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Collects the apps whose kill call returned without throwing, for removal on the UI
         * thread.
         */
        private final ArrayList<AppInfo> toBeRemoved = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Matches are collected first and removed on the UI thread, where the list is shown;
            // removing from apps inside the iteration would throw ConcurrentModificationException.
            Iterator<AppInfo> it = Speed_Booster_Screen.apps.iterator();
            while (it.hasNext()) {
                AppInfo app = it.next();
                // Only apps still checked are killed; unchecked ones stay in the list untouched.
                if (app.isChecked()) {
                    try {
                        // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission.
                        // If it throws, the exception is swallowed and that app stays in the list.
                        Speed_Booster_Screen.this.activityManager.killBackgroundProcesses(app.getPackageName());
                        toBeRemoved.add(app);
                    } catch (Exception e) {
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // removeAll drops every entry equal to a killed app, and the adapter then redraws from
            // the shrunken list.
            Speed_Booster_Screen.apps.removeAll(toBeRemoved);
            Speed_Booster_Screen.this.appAdapter.notifyDataSetChanged();
            // Clearing the flag makes the next onCreate reuse the remaining list instead of
            // rescanning.
            LauncherScreen.needsBoost = false;
            Speed_Booster_Screen.this.doneView.setVisibility(View.VISIBLE);
            Speed_Booster_Screen.this.loaderView.setVisibility(View.VISIBLE);
            Speed_Booster_Screen.this.lottieAnimation.setVisibility(View.GONE);
            Speed_Booster_Screen.this.mainLayout.setVisibility(View.GONE);
        }
    }
}
