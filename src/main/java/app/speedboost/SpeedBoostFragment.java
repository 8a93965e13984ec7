/*
 * A fragment that shows live download speed, upload speed and signal strength, and opens a booster
 * screen and a test screen. onCreateView looks up the views. onViewCreated then registers
 * speedReceiver for three custom actions that write formatted values into those views. It also
 * registers a Wi-Fi state receiver that keeps the shared connected flag current, and the detect
 * button reads that flag. The three teardown callbacks unregister both receivers inside catch
 * blocks that swallow errors.
 */
package app.speedboost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.DecimalFormat;

import app.speed.SpeedValues;
import app.wifi.WifiConnectionType;
import obbeno.thropical.tool.R;
import obbeno.thropical.tool.RefreshUI.Speed_Booster_Screen;
import obbeno.thropical.tool.RefreshUI.Test_Repair_Screen;

public class SpeedBoostFragment extends Fragment {

    /**
     * Both views are only given click listeners, in onViewCreated, which starts an activity or
     * shows a toast.
     */
    View speedBoosterView, detectView;

    TextView uplinkView, downlinkView, strengthView;

    /**
     * Starts false, is set from the active network type in onViewCreated, then is rewritten by
     * WifiStateReceiver on each broadcast.
     */
    boolean connected = false;
    public WifiManager wifiManager;

    /**
     * The "0" pattern drops the fraction for byte values. The "0.0" pattern in decimalFormat keeps
     * one decimal for the KB and MB units.
     */
    private DecimalFormat integerFormat = new DecimalFormat("0");
    private DecimalFormat decimalFormat = new DecimalFormat("0.0");

    /**
     * Dispatches on the intent action. The views it writes to come from onCreateView, and
     * registration only happens later in onViewCreated, so they are set before any broadcast
     * arrives.
     */
    private BroadcastReceiver speedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_UPDATE_SPEED_DOWN")) {
                // A missing extra falls back to SpeedValues.defaultSpeed, which then goes through
                // formatSpeed like any other value.
                downlinkView.setText(formatSpeed(intent.getDoubleExtra("VALUE_SPEED_DOWN", SpeedValues.defaultSpeed)));
            } else if (intent.getAction().equals("ACTION_UPDATE_SPEED_UP")) {
                uplinkView.setText(formatSpeed(intent.getDoubleExtra("VALUE_SPEED_UP", SpeedValues.defaultSpeed)));
            }
           else if (intent.getAction().equals("STRENGTH_OF_NETWORK")) {
                // The extra key is the same string as the action. A missing extra gives 0, so the
                // view shows "0dBm".
                int strengthInt = intent.getIntExtra("STRENGTH_OF_NETWORK",0);
                strengthView.setText(strengthInt+"dBm");
            }
        }
    };

    @Override
    public void onStop() {
        // Unregistering a receiver that is not registered throws, and speedReceiver is
        // unregistered in onStop, onDestroy and onDestroyView. The catch keeps the super call
        // reachable. wifiStateReceiver stays registered while stopped, since nothing registers it
        // again on start; onDestroyView releases it.
        try {
            if(speedReceiver!=null)
                getActivity().unregisterReceiver(speedReceiver);
            if (wifiStateReceiver != null)
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(wifiStateReceiver);
        }catch (Exception ex){

        }

        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.rfrag_speedboost,container,false);

        uplinkView = v.findViewById(R.id.uplink);
        downlinkView = v.findViewById(R.id.downlink);
        strengthView = v.findViewById(R.id.strength);
        speedBoosterView = v.findViewById(R.id.speedBooster);
        detectView = v.findViewById(R.id.detect);


        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        IntentFilter intent=new IntentFilter();
        intent.addAction("ACTION_UPDATE_SPEED_DOWN");
        intent.addAction("ACTION_UPDATE_SPEED_UP");
        intent.addAction("STRENGTH_OF_NETWORK");
        getActivity().registerReceiver(speedReceiver, intent);

        // Seeds the flag so the detect button works before any Wi-Fi broadcast arrives.
        connected = WifiConnectionType.getConnectionType(getContext()) == ConnectivityManager.TYPE_WIFI;

        // Uses the application context, so the service reference does not hold the activity.
        // WifiStateReceiver relies on this field being set before it is registered below.
        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        ifilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        // Assigned just before registration, so the teardown null checks only skip it if
        // onViewCreated never ran.
        wifiStateReceiver = new WifiStateReceiver();
        getActivity().registerReceiver(wifiStateReceiver, ifilter);


        speedBoosterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), Speed_Booster_Screen.class));
            }
        });

        detectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read at click time, so it reflects the latest broadcast rather than
                // the state when the view was created.
                if (connected) {
                    startActivity(new Intent(getContext(), Test_Repair_Screen.class));
                }
                else
                {
                    Toast.makeText(getContext(), "You are not connected to any wifi!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    // Keeps the connected flag in step with the Wi-Fi state
    class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int wifiConnectionType = WifiConnectionType.getConnectionType(context);

            // Disabled Wi-Fi clears the flag even if the connection type check would still report
            // Wi-Fi.
            if (!wifiManager.isWifiEnabled()) {
                connected = false;
                return;
            }

            // Wi-Fi on but the active network not Wi-Fi clears the flag too.
            if (wifiConnectionType != ConnectivityManager.TYPE_WIFI) {
                connected = false;
                return;
            }

            connected = true;
        }
    }
    /**
     * Null until onViewCreated assigns it, so the teardown null checks cover calls made before that.
     */
    private WifiStateReceiver wifiStateReceiver;


    @Override
    public void onDestroy() {
        // Same unregister pattern as onStop. Errors from receivers already unregistered earlier
        // are swallowed so that super.onDestroy still runs.
        try {
            if(speedReceiver!=null)
                getActivity().unregisterReceiver(speedReceiver);
            if (wifiStateReceiver != null)
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(wifiStateReceiver);
        }catch (Exception ex){

        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        try {
            // First, because the speedReceiver unregister throws once onStop has run.
            if (wifiStateReceiver != null)
                getActivity().unregisterReceiver(wifiStateReceiver);
            if(speedReceiver!=null)
                getActivity().unregisterReceiver(speedReceiver);
        }catch (Exception ex){

        }

        super.onDestroyView();
    }

    /**
     * Thresholds are powers of 1024, checked from largest to smallest. For example, 3145728 gives
     * "3.0MB/s", exactly 1024 gives "1.0KB/s", 1536 gives "1.5KB/s", and 512.6 rounds to "513B/s".
     */
    public String formatSpeed(double speed) {
        if (speed >= (1024 * 1024)) {
            return decimalFormat.format(speed / (1024 * 1024)) + "MB/s";
        } else if (speed >= 1024.0) {
            return decimalFormat.format(speed / 1024.0) + "KB/s";
        } else {
            return integerFormat.format(speed) + "B/s";
        }
    }

}
