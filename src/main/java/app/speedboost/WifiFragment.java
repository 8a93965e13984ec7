/*
 * Scans nearby Wi-Fi networks and splits each scan result into three lists: networks that match a
 * saved configuration, open networks whose capabilities are exactly "[ESS]", and the rest. The
 * last two lists are sorted strongest signal first. onViewCreated binds the views and asks for
 * location settings if GPS is off. If coarse location is already granted, it then registers
 * receivers for Wi-Fi state, scan results and location provider changes, starts a scan and repeats
 * it every 8 seconds. Each scan broadcast refills the shared list fields and pushes them to the
 * three adapters. Taps then index those same lists to open ConnectWifiDialog, connect through
 * WifiConnector, or show a menu for the network already connected.
 */
package app.speedboost;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import app.adapter.FreeWifiAdapter;
import app.adapter.WifiListAdapter;
import app.listener.WifiItemListener;
import app.wifi.ConnectWifiDialog;
import app.wifi.ItemClickHelper;
import app.wifi.WifiConnectionType;
import app.wifi.WifiConnector;
import obbeno.thropical.tool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WifiFragment extends Fragment  implements WifiItemListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public WifiListAdapter wifiAdapter;
    public WifiListAdapter openWifiAdapter;
    public TextView freeLabelPlaceholderUnused;
    /**
     * Replaced by each scan broadcast with the result of getConfiguredNetworks, so it may become
     * null.
     */
    public List<WifiConfiguration> configuredNetworks;
    public WifiManager wifiManager;
    /**
     * Mirrors the last value from WifiConnectionType.getType (0, 1 or 2), set by
     * WifiStateReceiver.
     */
    public int connectionType;
    public WifiInfo wifiInfo;



    public boolean locationPending;
    public ArrayList<ScanResult> scanResults;
    public ArrayList<ScanResult> openScanResults;
    private final Handler handler = new Handler();
    /**
     * The network that onRequestPermissionsResult removes when request code 21 is granted.
     */
    int networkId;
    public ScrollView contentScroll;
    LinearLayout emptyLayout;
    public ScanResultsReceiver scanReceiver;
    public FreeWifiAdapter freeWifiAdapter;
    /**
     * Parallel to matchedScanResults: index k in both lists is one saved configuration and the
     * scan result it matched, and onItemClick positions index this list.
     */
    private ArrayList<WifiConfiguration> matchedConfigs;
    private RecyclerView freeList;
    private RecyclerView openList;
    private RecyclerView wifiList;
    public TextView passLabel;

    private TextView openLabel;
    private WifiStateReceiver wifiStateReceiver;
    /**
     * The most recently posted rescan; each run posts a new one, so only this one is pending and
     * onStop and onDestroy can cancel the chain with it.
     */
    private Runnable scanRunnable;

    public WifiFragment() {
    }

    /**
     * Drops the first and last characters so a saved configuration SSID wrapped in quotes, such as
     * the 6-character "Home" with its quotes, becomes Home and can be compared with
     * ScanResult.SSID; the string needs at least two characters.
     */
    private String trimQuotes(String str)
    {
        StringBuilder sb = new StringBuilder(str);
        sb.deleteCharAt(str.length() - 1);
        sb.deleteCharAt(0);
        return sb.toString();
    }
    /**
     * Creates the shared lists and adapters; it must run before registerReceivers, because the
     * scan receiver writes into these lists and adapters.
     */
    private void initViews(View view)
    {
        scanResults = new ArrayList<>();
        configuredNetworks = new ArrayList<>();
        openScanResults = new ArrayList<>();
        matchedScanResults = new ArrayList<>();
        matchedConfigs = new ArrayList<>();
        wifiIcon = view.findViewById(R.id.wifi);
        turnOnButton = view.findViewById(R.id.turnOn);
        emptyLayout = view.findViewById(R.id.empty);
        freeLabel = view.findViewById(R.id.fr_wifi__tv_wifi_free);
        passLabel = view.findViewById(R.id.fr_wifi__tv_wifi_pass);
        openLabel = view.findViewById(R.id.fr_wifi__tv_wifi_none_pass);
        parentView = view.findViewById(R.id.parent);
        contentScroll = view.findViewById(R.id.mLyContent);
        wifiList = view.findViewById(R.id.fr_wifi__list_wifi);
        freeList = view.findViewById(R.id.fr_wifi__list_wifi_free);
        openList = view.findViewById(R.id.fr_wifi__list_wifi_none_pass);
        wifiList.setNestedScrollingEnabled(false);
        freeList.setNestedScrollingEnabled(false);
        openList.setNestedScrollingEnabled(false);
        LinearLayoutManager l1 = new LinearLayoutManager(getActivity());
        LinearLayoutManager l2 = new LinearLayoutManager(getActivity());
        LinearLayoutManager l3 = new LinearLayoutManager(getActivity());
        wifiAdapter = new WifiListAdapter(getActivity());
        openWifiAdapter = new WifiListAdapter(getActivity());
        freeWifiAdapter = new FreeWifiAdapter(getActivity());
        // Only the saved-network adapter reports item clicks to this fragment, through onItemClick
        // and showFreeWifiDialog.
        freeWifiAdapter.setItemListener(this);
        wifiList.setLayoutManager(l1);
        freeList.setLayoutManager(l2);
        openList.setLayoutManager(l3);
        wifiList.setAdapter(wifiAdapter);
        freeList.setAdapter(freeWifiAdapter);
        openList.setAdapter(openWifiAdapter);
        setupRecyclerListeners();

        wifiIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent("android.settings.WIFI_SETTINGS"));
            }
        });

        turnOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wifiManager.setWifiEnabled(true);
            }
        });
    }

    /**
     * Registers receivers and starts scanning only when coarse location is already granted.
     * Otherwise checkLocationPermission has just requested it with code 1, and
     * onRequestPermissionsResult acts only on code 21, so nothing is registered for this view.
     */
    private void registerReceivers()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.intent.action.EDIT");

        if(checkLocationPermission())
        {
            // wifiManager is first assigned here, from the application context; without the
            // permission it stays unset until a rescan, and none is scheduled in that case.
            wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiStateReceiver = new WifiStateReceiver();
            getActivity().registerReceiver(wifiStateReceiver, intentFilter);
            scanReceiver = new ScanResultsReceiver();
            getActivity().registerReceiver(scanReceiver, new IntentFilter("android.net.wifi.SCAN_RESULTS"));
            getContext().registerReceiver(locationReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
            // Wi-Fi is switched on before the first startScan so the scan has an enabled radio.
            if(!wifiManager.isWifiEnabled())
                wifiManager.setWifiEnabled(true);
            wifiManager.startScan();
            scheduleScan();
        }
        else {
            Toast.makeText(getContext(), "Not connected!", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupRecyclerListeners() {

        ItemClickHelper helper1 = new ItemClickHelper(wifiList);
        helper1.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView rv, int i, View v, RecyclerView.ViewHolder rvh)
            {
                // Position i indexes scanResults, the same list last handed to wifiAdapter.
                new ConnectWifiDialog(getActivity(),scanResults.get(i)).show();
            }
        });
        helper1.setOnItemLongClickListener(null);

        ItemClickHelper helper2 = new ItemClickHelper(freeList);
        helper2.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView rv, int i, View v, RecyclerView.ViewHolder rvh)
            {
                onFreeItemClick(rv,i,v,rvh);
            }
        });
        helper2.setOnItemLongClickListener(null);

        ItemClickHelper helper3 = new ItemClickHelper(openList);
        helper3.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView rv, int i, View v, RecyclerView.ViewHolder rvh)
            {
                // Position i indexes openScanResults, the list last handed to openWifiAdapter.
                connectOpenNetwork(openScanResults.get(i));
            }
        });
        helper3.setOnItemLongClickListener(null);
    }

    /**
     * Builds and connects a new GoogleApiClient on each call, then checks the location settings
     * for a high-accuracy request (30 s interval, 5 s fastest). setAlwaysShow(true) lets the
     * settings dialog be offered, and the outcome goes to resolveLocationSettings. Without a
     * context nothing happens.
     */
    private void requestLocationUpdates()
    {
            if (getContext() != null)
            {
                GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(getContext());
                clientBuilder.addApi(LocationServices.API);
                clientBuilder.addConnectionCallbacks(this);
                clientBuilder.addOnConnectionFailedListener(this);
                GoogleApiClient client = clientBuilder.build();
                client.connect();
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(30000);
                locationRequest.setFastestInterval(5000);
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                builder.addLocationRequest(locationRequest);
                builder.setAlwaysShow(true);
                LocationServices.SettingsApi.checkLocationSettings(client, builder.build()).setResultCallback(new ResultCallback() {
                    @Override
                    public final void onResult(Result result)
                    {
                        resolveLocationSettings((LocationSettingsResult) result);
                    }
                });
            }
    }

    /**
     * Rebuilds all three lists each time scan results arrive; it is registered on the activity for
     * SCAN_RESULTS and replaced by each scheduled rescan.
     */
    class ScanResultsReceiver extends BroadcastReceiver {
        ScanResultsReceiver() {
        }
        @Override
        @SuppressLint("MissingPermission")
        public void onReceive(Context context, Intent intent) {
            if (configuredNetworks != null) {
                configuredNetworks.clear();
            }
            // The order below matters. matchConfiguredNetworks and filterOpenNetworks read the
            // full result set, and the free list is filled before matched and open results are
            // removed. For example, scan results A (saved, WPA), B ("[ESS]") and C (WPA, unsaved)
            // end with A in the free list, B in the open list and C in wifiList.
            scanResults.clear();
            scanResults.addAll(wifiManager.getScanResults());
            wifiInfo = wifiManager.getConnectionInfo();
            configuredNetworks = wifiManager.getConfiguredNetworks();
            matchConfiguredNetworks();
            filterOpenNetworks();
            freeWifiAdapter.setNetworks(matchedScanResults, wifiInfo);
            scanResults.removeAll(matchedScanResults);
            scanResults.removeAll(openScanResults);
            if (scanResults.size() == 0) {
                passLabel.setVisibility(View.GONE);
            } else {
                passLabel.setVisibility(View.VISIBLE);
            }
            // strongest signal first
            Collections.sort(scanResults, new Comparator<ScanResult>() {
                @Override
                public int compare(ScanResult scanResult, ScanResult scanResult2) {
                    // Levels are negative dBm, so comparing -40 with -70 gives i < i2 false and
                    // not equal, returning -1 and placing -40 first.
                    int i = scanResult.level;
                    int i2 = scanResult2.level;
                    if (i < i2) {
                        return 1;
                    }
                    return i == i2 ? 0 : -1;
                }
            });

            wifiAdapter.setNetworks(scanResults, wifiInfo,false);
            Collections.sort(openScanResults, new Comparator<ScanResult>() {
                @Override
                public int compare(ScanResult scanResult, ScanResult scanResult2) {
                    int i = scanResult.level;
                    int i2 = scanResult2.level;
                    if (i < i2) {
                        return 1;
                    }
                    return i == i2 ? 0 : -1;
                }
            });

            openWifiAdapter.setNetworks(openScanResults,wifiInfo,true);
        }
    }
    /**
     * Shows the network lists when Wi-Fi is on, or the empty layout with the turn-on button when
     * it is off, and records the type reported by WifiConnectionType.
     */
    class WifiStateReceiver extends BroadcastReceiver {
        WifiStateReceiver() { }
        @Override
        public void onReceive(Context context, Intent intent)
        {
            int type = WifiConnectionType.getType(context);
            // This reads wifiManager, which is set before this receiver is registered in
            // registerReceivers.
            if (!wifiManager.isWifiEnabled())
            {
                contentScroll.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                contentScroll.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
            switch (type)
            {
                // Type 0 records the type and leaves locationPending unchanged; types 1 and 2 also
                // clear locationPending.
                case 0:
                    connectionType = 0;
                    if (scanReceiver != null)
                    {
                        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(scanReceiver);
                    }
                    break;
                case 1:
                    locationPending = false;
                    connectionType = 1;
                    return;
                case 2:
                    locationPending = false;
                    connectionType = 2;
                    return;
                default:
            }
        }
    }

    /**
     * Connects to the saved configuration at list position i. When the SSID changes, it re-reads
     * the connection info so the free list can mark the network now connected.
     */
    private void connectSavedNetwork(int i) {
        WifiConfiguration wifiConfiguration = matchedConfigs.get(i);
        new WifiConnector(wifiConfiguration, getActivity()).connect(new WifiConnector.ConnectionListener() {
            public void onSsidChanged(String str) {

                wifiInfo = wifiManager.getConnectionInfo();
                freeWifiAdapter.setNetworks(matchedScanResults, wifiInfo);
            }

            public void onStateChanged(SupplicantState state) {
            }

            // Any error code produces the same short message.
            public void onError(int error) {
                Toast.makeText(WifiFragment.this.getContext(), "Connect fail", Toast.LENGTH_SHORT).show();
            }
        });
    }
    View parentView,turnOnButton;
    ImageView wifiIcon;
    public ArrayList<ScanResult> matchedScanResults;

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }


    /**
     * Free-list items exist only after a scan broadcast, which also sets wifiInfo. If the tapped
     * saved network is the one already connected, both SSIDs are compared in their quoted form and
     * a one-item menu is shown; otherwise a connection to it starts.
     */
    @Override
    public void onItemClick(final int position, View v) {
        if(wifiInfo.getSSID().equals(matchedConfigs.get(position).SSID))
        {
            PowerMenu powerMenu;

            powerMenu = new PowerMenu.Builder(getContext())
            .addItem(new PowerMenuItem("Forget", false))
                    .setAnimation(MenuAnimation.SHOW_UP_CENTER)
                    .setMenuRadius(10.0F)
                    .setMenuShadow(10.0F)
                    .setTextColor(ContextCompat.getColor(getContext(),R.color.black))
                    .setTextGravity(Gravity.CENTER)
                    .setTextSize(15)
                    .setAutoDismiss(true)
                    .setDivider(ContextCompat.getDrawable(getContext(),R.drawable.divider))
                    .setDividerHeight(2)
                    .setSelectedEffect(true)
                    .setSelectedMenuColor(Color.WHITE)
                    .setMenuColor(Color.WHITE)
                    .setOnMenuItemClickListener(new OnMenuItemClickListener<PowerMenuItem>() {
                @Override
                public void onItemClick(int position, PowerMenuItem item) {
                    switch (position)
                    {
                        // Position 0 is the only item, "Forget"; it opens the system Wi-Fi
                        // settings rather than removing the network here.
                        case 0:
                            startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                            break;
                    }
                }
            }).build();
            powerMenu.showAsDropDown(v);
        }
        else connectSavedNetwork(position);

    }

    @Override
    public void showFreeWifiDialog(int position) {
        Toast.makeText(getContext(),"showDialogWifiFree",Toast.LENGTH_SHORT).show();
    }
    public void onFreeItemClick(RecyclerView rv, int position, View v, RecyclerView.ViewHolder rvh) {

    }

    /**
     * Connects using only the scan result's SSID, with no saved configuration; success is reported
     * when the connector sees the SSID change.
     */
    public void connectOpenNetwork(ScanResult scanResult)
    {
        new WifiConnector(getActivity(), scanResult.SSID).connect(new WifiConnector.ConnectionListener() {
            public void onSsidChanged(String str)
            {
                Toast.makeText(getActivity(),"Connect Successfull",Toast.LENGTH_SHORT).show();
            }
            public void onStateChanged(SupplicantState supplicantState) { }

            public void onError(int i)
            {
                Toast.makeText(getActivity(),"Connect Error",Toast.LENGTH_SHORT).show();
            }
        });
    }

    // fragment methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rfrag_wifi, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // If the GPS provider is off, the location-settings check starts before the receivers are
        // registered.
        LocationManager locationManager = (LocationManager)getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(!gpsEnabled)
        {
            onLocationDisabled();
        }

        registerReceivers();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 21 is handled, and grantResults must have at least one entry. A
        // failing removeNetwork is swallowed so that saveConfiguration still runs.
        if(requestCode == 21 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            try {
                 wifiManager.removeNetwork(networkId);
            }catch (Exception e){}
            wifiManager.saveConfiguration();
        }
    }

    @Override
    public void onStop() {
        // Cancels the rescan chain; only registerReceivers starts it again, and that runs from
        // onViewCreated.
        handler.removeCallbacks(scanRunnable);
        if (scanReceiver != null)
        {

            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(scanReceiver);
        }
        if (wifiStateReceiver != null)
        {

            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(wifiStateReceiver);
        }
        if (locationReceiver != null)
        {

            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(locationReceiver);
        }
        super.onStop();
    }

    @Override
    public void onDestroyView()
    {
        if (scanReceiver != null)
        {

            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(scanReceiver);
        }
        if (wifiStateReceiver != null)
        {

            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(wifiStateReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        // Cancels the pending rescan before the receivers are released. They were registered on
        // the Activity, all three together, so wifiStateReceiver also tells whether
        // locationReceiver is registered. They stay registered while the fragment is stopped.
        handler.removeCallbacks(scanRunnable);
        if (scanReceiver != null)
        {

            getActivity().unregisterReceiver(scanReceiver);
        }
        if (wifiStateReceiver != null)
        {

            getActivity().unregisterReceiver(wifiStateReceiver);
            getContext().unregisterReceiver(locationReceiver);
        }
        super.onDestroy();

    }

    /**
     * Returns true when coarse location is granted. Otherwise it requests the permission with code
     * 1 and returns false, and the answer arrives later in onRequestPermissionsResult.
     */
    private boolean checkLocationPermission()
    {
        int permission1 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
            ArrayList<String> permissions = new ArrayList<>();
            if (permission1 != PackageManager.PERMISSION_GRANTED)
            {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (!permissions.isEmpty())
            {
                ActivityCompat.requestPermissions(getActivity(), permissions.toArray(new String[permissions.size()]), 1);
                return false;
            }
            return true;
    }

    @Override
    public void onConnectionSuspended(int requestCode)
    {
    }

    /**
     * Turning location on is handled by the same settings check used when the view is created.
     */
    public void onLocationDisabled() {
        requestLocationUpdates();
    }

    /**
     * Registered with the activity's context for PROVIDERS_CHANGED in registerReceivers; it
     * re-runs the settings check only when the change leaves location off.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().matches("android.location.PROVIDERS_CHANGED") && isLocationDisabled()) {
                onLocationDisabled();
            }
        }
    };

    /**
     * Counts as disabled when getContext() is null or when the location_mode setting is 0 or absent. A
     * missing setting reads as 0.
     */
    public boolean isLocationDisabled() {
        return getContext() == null || Settings.Secure.getInt(getContext().getContentResolver(), "location_mode", 0) == 0;
    }

    /**
     * Pairs every saved configuration with every scan result whose SSID equals the unquoted
     * configuration SSID and whose capabilities are not exactly "[ESS]". Each pair is appended to
     * both lists at the same index, so a saved SSID seen from two access points is added twice.
     * Saved open networks are left to the open list.
     */
    public void matchConfiguredNetworks()
    {
        matchedConfigs.clear();
        matchedScanResults.clear();
        if(configuredNetworks != null && scanResults!=null) {
            for (int i = 0; i < configuredNetworks.size(); i++) {
                for (int j = 0; j < scanResults.size(); j++) {
                    if (trimQuotes(configuredNetworks.get(i).SSID).equals(scanResults.get(j).SSID) && !scanResults.get(j).capabilities.equals("[ESS]")) {
                        matchedConfigs.add(configuredNetworks.get(i));
                        matchedScanResults.add(scanResults.get(j));
                    }
                }
            }
        }
    }
    /**
     * Posts a rescan 8000 ms ahead. Each run replaces the scan receiver, starts a scan and calls
     * this method again, so scans repeat every 8 seconds until the callback is removed.
     */
    public void scheduleScan() {
        // rescans every 8 seconds and reschedules itself
        scanRunnable = new Runnable() {
            @Override
            public void run() {
                // The manager is fetched again on every run, through the fragment's activity.
                wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // The registered receiver is swapped for the new one, so teardown can release it.
                getActivity().unregisterReceiver(scanReceiver);
                scanReceiver = new ScanResultsReceiver();
                getActivity().registerReceiver(scanReceiver, new IntentFilter("android.net.wifi.SCAN_RESULTS"));
                wifiManager.startScan();
                // This re-posts through the handler rather than recursing directly, so the stack
                // does not grow.
                scheduleScan();
            }
        };
        handler.postDelayed(scanRunnable, 8000L);
    }
    private TextView freeLabel;
    /**
     * Collects results whose capabilities string is exactly "[ESS]", so "[WPA2-PSK-CCMP][ESS]" is
     * not open. It then shows each section label only when its list is non-empty. freeLabel
     * depends on matchedScanResults, so matchConfiguredNetworks must run first.
     */
    public void filterOpenNetworks()
    {
        openScanResults.clear();
        for (int i = 0; i < scanResults.size(); i++)
        {
            if (scanResults.get(i).capabilities.equals("[ESS]"))
            {
                openScanResults.add(scanResults.get(i));

            }
        }
        if (matchedScanResults.size() == 0)
        {
            freeLabel.setVisibility(View.GONE);
        }
        else {
            freeLabel.setVisibility(View.VISIBLE);
        }

        if (openScanResults.size() == 0)
        {
            openLabel.setVisibility(View.GONE);
        }
        else
            openLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Only RESOLUTION_REQUIRED leads to action, since the first half of the condition always holds
     * when the second does; any other status is ignored. The resolution dialog is started from the
     * fragment's host activity with request code 1000.
     */
    public void resolveLocationSettings(LocationSettingsResult locationSettingsResult)
    {
        final Status status = locationSettingsResult.getStatus();
            locationSettingsResult.getLocationSettingsStates();
            int statusCode = status.getStatusCode();
            if (statusCode != LocationSettingsStatusCodes.SUCCESS && statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED)
            {
                // Location settings are not satisfied, but the user can fix them from a dialog.
                try {
                    status.startResolutionForResult((Activity) getContext(), 1000);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
            }
    }
}
