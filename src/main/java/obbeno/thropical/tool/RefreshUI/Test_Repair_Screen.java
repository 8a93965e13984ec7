/*
 * Runs an animated four-step connection check. onCreate stores the connectivity state, records the
 * connected BSSID, starts a Wi-Fi scan, and after 5 s clears encrypted if that access point
 * advertises no WPA or WEP. The steps are chained through withEndAction, each spinning one loading
 * icon for 2 s: scanningSecondStep, secondLastStep, lastStep, then resultStep. On its first run
 * resultStep sets wifiChecked and restarts the chain with new texts; on its second run it shows
 * the result panel. The refresh button turns Wi-Fi off, turns it back on 2 s later, and closes the
 * screen.
 */
package obbeno.thropical.tool.RefreshUI;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.wifi.NetworkChecker;

import java.util.List;

import obbeno.thropical.tool.R;

public class Test_Repair_Screen extends AppCompatActivity {
    public ImageView bgImage;
    public LinearLayout bootCompleteLayout;
    public LinearLayout bottomScanLayout;
    /**
     * Holds the text of the most recent failed check. If both checks fail, the encryption failure
     * from the second pass overwrites the offline message.
     */
    String failureMessage;
    public ImageView loadingIcon1;
    public ImageView loadingIcon2;
    public ImageView loadingIcon3;
    public ImageView loadingIcon4;
    TextView resultDescription;
    TextView resultTitle;
    public ImageView refreshButton;
    /**
     * Starts true and is cleared only by the delayed scan check. If no scan result matches the
     * BSSID, the network counts as encrypted.
     */
    public boolean encrypted = true;
    public ImageView scanIcon;
    public TextView statusText1;
    public TextView statusText2;
    public TextView statusText3;
    public TextView statusText4;
    public RelativeLayout topScanLayout;
    /**
     * False during the first pass of the step chain and true from the first resultStep onward; it
     * decides which check each step applies.
     */
    public boolean wifiChecked = false;
    WifiManager wifiManager;
    /**
     * Set at the end of the first resultStep, so the second resultStep shows the result.
     */
    public boolean readyForResult = false;
    /**
     * Guards the result panel so it is shown and animated only once.
     */
    public boolean resultShown = false;
    /**
     * Cleared by either failed check and never set back to true, so a failure in the first pass
     * still marks the final result as failed.
     */
    public boolean noIssues = true;
    /**
     * Set in onCreate from NetworkChecker; read only by secondLastStep during the first pass.
     */
    public boolean online = true;

    /**
     * Turns the scan icon endlessly by re-running itself as each 2 s turn's end action, until
     * resultStep cancels it.
     */
    Runnable circleScanIcon = new Runnable() {
        @Override
        public void run() {
            Test_Repair_Screen.this.scanIcon.animate().rotationBy(360.0f).withEndAction(this).setDuration(2000).setInterpolator(new LinearInterpolator()).start();
        }
    };
    /**
     * Third step. It completes icon 3 and spins icon 4 for 2 s, then hands off to resultStep.
     */
    Runnable lastStep = new Runnable() {
        @Override
        public void run() {
            // In the first pass wifiChecked is false, so this step always passes. In the second
            // pass (wifiChecked true) it fails only when the scan check cleared encrypted.
            if (!Test_Repair_Screen.this.wifiChecked || Test_Repair_Screen.this.encrypted) {
                Test_Repair_Screen.this.loadingIcon3.setImageResource(R.drawable.ic_loading_complete);
                Test_Repair_Screen.this.statusText3.setTextColor(Test_Repair_Screen.this.getResources().getColor(R.color.white));
            } else {
                Test_Repair_Screen.this.loadingIcon3.setImageResource(R.drawable.ic_warning_black_24dp);
                Test_Repair_Screen.this.statusText3.setTextColor(Test_Repair_Screen.this.getResources().getColor(R.color.black));
                Test_Repair_Screen.this.failureMessage = "Wifi Not Encrypted!";
                Test_Repair_Screen.this.noIssues = false;
            }
            Test_Repair_Screen.this.loadingIcon4.setVisibility(View.VISIBLE);
            Test_Repair_Screen.this.loadingIcon4.animate().rotationBy(360.0f).withEndAction(Test_Repair_Screen.this.resultStep).setDuration(2000).setInterpolator(new LinearInterpolator()).start();
            Test_Repair_Screen.this.statusText4.setTextColor(Test_Repair_Screen.this.getResources().getColor(R.color.white));
        }
    };
    /**
     * Second step. It completes or flags icon 2, then spins icon 3 for 2 s before lastStep.
     */
    Runnable secondLastStep = new Runnable() {
        @Override
        public void run() {
            // Reversed from lastStep: the first pass fails only when offline, and the second pass
            // always passes because wifiChecked is true.
            if (Test_Repair_Screen.this.wifiChecked || Test_Repair_Screen.this.online) {
                Test_Repair_Screen.this.loadingIcon2.setImageResource(R.drawable.ic_loading_complete);
                Test_Repair_Screen.this.statusText2.setTextColor(Test_Repair_Screen.this.getResources().getColor(R.color.white));
            } else {
                Test_Repair_Screen.this.loadingIcon2.setImageResource(R.drawable.ic_warning_black_24dp);
                Test_Repair_Screen.this.statusText2.setTextColor(Test_Repair_Screen.this.getResources().getColor(R.color.black));
                Test_Repair_Screen.this.failureMessage = "No Internet Connection!";
                Test_Repair_Screen.this.noIssues = false;
            }
            Test_Repair_Screen.this.loadingIcon3.setVisibility(View.VISIBLE);
            Test_Repair_Screen.this.loadingIcon3.animate().rotationBy(360.0f).withEndAction(Test_Repair_Screen.this.lastStep).setDuration(2000).setInterpolator(new LinearInterpolator()).start();
            Test_Repair_Screen.this.statusText3.setTextColor(Test_Repair_Screen.this.getResources().getColor(R.color.white));
        }
    };
    /**
     * First step's completion. It marks icon 1 done and spins icon 2 for 2 s before
     * secondLastStep.
     */
    Runnable scanningSecondStep = new Runnable() {
        @Override
        public void run() {
            Test_Repair_Screen.this.loadingIcon1.setImageResource(R.drawable.ic_loading_complete);
            Test_Repair_Screen.this.statusText1.setTextColor(Test_Repair_Screen.this.getResources().getColor(R.color.white));
            Test_Repair_Screen.this.loadingIcon2.setVisibility(View.VISIBLE);
            Test_Repair_Screen.this.loadingIcon2.animate().rotationBy(360.0f).withEndAction(Test_Repair_Screen.this.secondLastStep).setDuration(2000).setInterpolator(new LinearInterpolator()).start();
            Test_Repair_Screen.this.statusText2.setTextColor(Test_Repair_Screen.this.getResources().getColor(R.color.white));
        }
    };
    /**
     * Runs at the end of each pass. The first run, at about 8 s, switches to the second pass. The
     * second run, at about 16 s, shows the result.
     */
    Runnable resultStep = new Runnable() {
        @Override
        public void run() {
            Test_Repair_Screen.this.loadingIcon4.setImageResource(R.drawable.ic_loading_complete);
            Test_Repair_Screen.this.statusText4.setTextColor(Test_Repair_Screen.this.getResources().getColor(R.color.white));
            Test_Repair_Screen.this.bgImage.setImageResource(R.drawable.ic_bg_ckeck_safe);
            // Set before the checks below, so the second-pass block further down runs every time
            // this step runs.
            Test_Repair_Screen.this.wifiChecked = true;
            // False on the first run, since readyForResult is set only at the end of this method;
            // true on the second run, which shows the panel.
            if (Test_Repair_Screen.this.readyForResult && !Test_Repair_Screen.this.resultShown) {
                Test_Repair_Screen.this.topScanLayout.setVisibility(View.GONE);
                Test_Repair_Screen.this.bottomScanLayout.setVisibility(View.GONE);
                Test_Repair_Screen.this.bootCompleteLayout.setVisibility(View.VISIBLE);
                Test_Repair_Screen.this.bootCompleteLayout.startAnimation(AnimationUtils.loadAnimation(Test_Repair_Screen.this.getApplicationContext(), R.anim.bottom_up));
                // Any failed check from either pass picks the failure title and shows the refresh
                // button; otherwise the success text hides it.
                if (Test_Repair_Screen.this.noIssues) {
                    Test_Repair_Screen.this.resultTitle.setText("Connection Successful !");
                    Test_Repair_Screen.this.resultDescription.setText("Network is safe !");
                    Test_Repair_Screen.this.refreshButton.setVisibility(View.GONE);
                } else {
                    Test_Repair_Screen.this.resultTitle.setText("Something went wrong !");
                    Test_Repair_Screen.this.resultDescription.setText(Test_Repair_Screen.this.failureMessage);
                    Test_Repair_Screen.this.refreshButton.setVisibility(View.VISIBLE);
                }
                // Stops the spinning icons and the endless scan rotation once the panel is up.
                Test_Repair_Screen.this.loadingIcon4.animate().cancel();
                Test_Repair_Screen.this.loadingIcon3.animate().cancel();
                Test_Repair_Screen.this.loadingIcon2.animate().cancel();
                Test_Repair_Screen.this.loadingIcon1.animate().cancel();
                Test_Repair_Screen.this.scanIcon.animate().cancel();
                Test_Repair_Screen.this.resultShown = true;
            }
            // Resets all four icons and replaces the status texts with the second-pass wording,
            // then restarts the chain from icon 1.
            if (Test_Repair_Screen.this.wifiChecked) {
                Test_Repair_Screen.this.loadingIcon1.setImageResource(R.drawable.ic_loading_ckeck);
                Test_Repair_Screen.this.loadingIcon1.setVisibility(View.GONE);
                Test_Repair_Screen.this.loadingIcon2.setImageResource(R.drawable.ic_loading_ckeck);
                Test_Repair_Screen.this.loadingIcon2.setVisibility(View.GONE);
                Test_Repair_Screen.this.loadingIcon3.setImageResource(R.drawable.ic_loading_ckeck);
                Test_Repair_Screen.this.loadingIcon3.setVisibility(View.GONE);
                Test_Repair_Screen.this.loadingIcon4.setImageResource(R.drawable.ic_loading_ckeck);
                Test_Repair_Screen.this.loadingIcon4.setVisibility(View.GONE);
                Test_Repair_Screen.this.statusText1.setText(Test_Repair_Screen.this.getString(R.string.ckeck_safe_des_1));
                Test_Repair_Screen.this.statusText2.setText(Test_Repair_Screen.this.getString(R.string.ckeck_safe_des_2));
                Test_Repair_Screen.this.statusText2.setTextColor(Test_Repair_Screen.this.getResources().getColor(R.color.white));
                Test_Repair_Screen.this.statusText3.setText(Test_Repair_Screen.this.getString(R.string.ckeck_safe_des_3));
                Test_Repair_Screen.this.statusText4.setText(Test_Repair_Screen.this.getString(R.string.ckeck_safe_des_4));
                Test_Repair_Screen.this.loadingIcon1.setVisibility(View.VISIBLE);
                Test_Repair_Screen.this.loadingIcon1.animate().rotationBy(360.0f).withEndAction(Test_Repair_Screen.this.scanningSecondStep).setDuration(2000).setInterpolator(new LinearInterpolator()).start();
                // Set last, so the result is shown only by the next run of this method, not by the
                // current one.
                Test_Repair_Screen.this.readyForResult = true;
            }
        }
    };

    /**
     * Looks up every view the step runnables touch; it must run before any step starts.
     */
    private void bindViews() {
        this.bgImage = (ImageView) findViewById(R.id.ckeck_connect__iv_bg_connect);
        this.scanIcon = (ImageView) findViewById(R.id.ckeck_connect__iv_scan);
        this.loadingIcon1 = (ImageView) findViewById(R.id.ckeck_connect__iv_loading_1);
        this.loadingIcon2 = (ImageView) findViewById(R.id.ckeck_connect__iv_loading_2);
        this.loadingIcon3 = (ImageView) findViewById(R.id.ckeck_connect__iv_loading_3);
        this.loadingIcon4 = (ImageView) findViewById(R.id.ckeck_connect__iv_loading_4);
        this.refreshButton = (ImageView) findViewById(R.id.refreshWifi);
        this.statusText1 = (TextView) findViewById(R.id.ckeck_connect__tv_scanning_1);
        this.statusText2 = (TextView) findViewById(R.id.ckeck_connect__tv_scanning_2);
        this.statusText3 = (TextView) findViewById(R.id.ckeck_connect__tv_scanning_3);
        this.statusText4 = (TextView) findViewById(R.id.ckeck_connect__tv_scanning_4);
        this.resultTitle = (TextView) findViewById(R.id.result_title);
        this.resultDescription = (TextView) findViewById(R.id.result_description);
        this.topScanLayout = (RelativeLayout) findViewById(R.id.ckeck_connect__ly_top_scan);
        this.bootCompleteLayout = (LinearLayout) findViewById(R.id.ckeck_connect__ln_boot_complete);
        this.bottomScanLayout = (LinearLayout) findViewById(R.id.ckeck_connect__ln_bottom_scan);
        this.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns Wi-Fi off and disables the button so it can't be pressed again during the
                // 2 s wait.
                Test_Repair_Screen.this.wifiManager.setWifiEnabled(false);
                Test_Repair_Screen.this.refreshButton.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Test_Repair_Screen.this.refreshButton.setEnabled(true);
                        Test_Repair_Screen.this.wifiManager.setWifiEnabled(true);
                        // Turns Wi-Fi back on and closes the screen; the toast uses this activity
                        // as its context just after finish.
                        Test_Repair_Screen.this.finish();
                        Toast.makeText(Test_Repair_Screen.this, "Wifi Refreshed", Toast.LENGTH_SHORT).show();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Starts the first turn of the scan icon, with circleScanIcon keeping it turning.
     */
    private void startScanAnimation() {
        this.scanIcon.animate().rotationBy(360.0f).withEndAction(this.circleScanIcon).setDuration(2000).setInterpolator(new LinearInterpolator()).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ractivity_check_connect);
        // Sampled once here; later connection changes are not seen by the check.
        online = NetworkChecker.isConnected(this);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Null when there is no connected access point, in which case no scan result matches and
        // encrypted stays true.
        final String bssid = wifiManager.getConnectionInfo().getBSSID();
        // The results are read 5 s later. That is before the second-pass lastStep, at about 14 s,
        // which is the only step that uses encrypted.
        wifiManager.startScan();
        // Marks the network as unencrypted when the connected access point advertises no WPA/WEP security
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<ScanResult> scanResults = wifiManager.getScanResults();
                if (scanResults != null) {
                    for (ScanResult scanResult : scanResults) {
                        // Compares against the BSSID stored before the scan, so only the connected
                        // access point's entry can clear encrypted.
                        if (bssid != null && bssid.equals(scanResult.BSSID)) {
                            String capabilities = scanResult.capabilities;
                            if (!capabilities.contains("WPA2") && !capabilities.contains("WPA") && !capabilities.contains("WEP")) {
                                encrypted = false;
                            }
                        }
                    }
                }
            }
        }, 5000);
        // Views are bound after the delayed scan check is posted; that check touches no views.
        bindViews();
        startScanAnimation();
        loadingIcon1.setVisibility(View.VISIBLE);
        // Starts the chain. Icon 1 spins for 2 s, then scanningSecondStep carries on, about 8 s
        // per pass.
        loadingIcon1.animate().rotationBy(360.0f).withEndAction(this.scanningSecondStep).setDuration(2000).setInterpolator(new LinearInterpolator()).start();
        statusText1.setTextColor(getResources().getColor(R.color.white));
    }
}
