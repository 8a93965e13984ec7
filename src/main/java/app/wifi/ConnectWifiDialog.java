/*
 * Builds an AlertDialog titled with the scanned SSID and holding a masked text field. Connect
 * hands the typed text, with the scan's SSID and capabilities, to a WifiConnector, whose callbacks
 * report the outcome as toasts.
 */
package app.wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Asks the password of a secured network and connects to it through WifiConnector.
 */
public class ConnectWifiDialog {
    private final Context context;
    private final ScanResult scanResult;

    public ConnectWifiDialog(Context context, ScanResult scanResult) {
        this.context = context;
        this.scanResult = scanResult;
    }

    public void show() {
        final EditText passwordView = new EditText(context);
        passwordView.setHint("Password");
        // The password variation needs the text class alongside it to mask what is typed.
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(context)
                .setTitle(scanResult.SSID)
                .setView(passwordView)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Connect", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        connect(passwordView.getText().toString());
                    }
                })
                .show();
    }

    private void connect(String password) {
        // The password is passed as typed; an empty one is not checked here.
        new WifiConnector(context, scanResult.SSID, "", scanResult.capabilities, password).connect(new WifiConnector.ConnectionListener() {
            public void onSsidChanged(String ssid) {
                Toast.makeText(context, "Connect Successfull", Toast.LENGTH_SHORT).show();
            }

            // Intermediate supplicant states are ignored; only the SSID change and errors reach
            // the user.
            public void onStateChanged(SupplicantState state) {
            }

            public void onError(int error) {
                Toast.makeText(context, "Connect Error", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
