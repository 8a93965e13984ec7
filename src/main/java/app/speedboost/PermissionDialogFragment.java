/*
 * Asks for a set of runtime permissions from inside a dialog fragment and reports the outcome
 * through PermissionCallback. The caller configures it with setup before showing it. onCreateView
 * captures the context that the permission checks and message dialogs need. onStart then calls
 * checkPermissions, which either reports success at once or issues requestPermissions with request
 * code 1. onRequestPermissionsResult either reports a grant or chooses between a rationale dialog,
 * which can ask again, and a denied dialog, which can only report denial.
 */
package app.speedboost;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.wifi.PermissionMessageDialog;
import obbeno.thropical.tool.R;

public class PermissionDialogFragment extends DialogFragment {
    /**
     * Public, so a caller can assign it directly instead of through setup; every call site checks
     * it for null before use.
     */
    public PermissionCallback listener;
    /**
     * Set in onCreateView from the inflated view, so it must exist before hasAllPermissions or
     * either message dialog runs.
     */
    private Context context;
    private String[] permissions;
    private String rationaleMessage;
    private String deniedMessage;

    /**
     * Result flags rewritten on each onRequestPermissionsResult; they carry no meaning before the
     * first result arrives.
     */
    private boolean granted = false;
    private boolean showRationale = false;
    private boolean permanentlyDenied = false;

    /**
     * Returns false at the first permission not granted. A null array counts as granted and also
     * dismisses the fragment; an empty array returns true without dismissing.
     */
    private boolean hasAllPermissions(){
        if (permissions!=null){
            for (String permission : permissions){
                if (ContextCompat.checkSelfPermission(context,permission)!= PackageManager.PERMISSION_GRANTED){
                    return false;
                }
            }
            return true;
        }else{
            // nothing to ask for
            dismiss();
            return true;
        }
    }

    /**
     * Called from onStart. When every permission is held, the callback fires and the fragment
     * closes, but only if a listener is set; otherwise the fragment stays open. When any
     * permission is missing, the system request starts.
     */
    private void checkPermissions(){
        if (hasAllPermissions()){
            if (listener!=null){
                listener.onGranted();
                dismiss();
            }
        }else{
            requestAllPermissions();
        }
    }

    /**
     * Not cancelable, so the user must pick a button. Grant asks the system again, which loops
     * back to onRequestPermissionsResult; Cancel reports denial and closes both this dialog and
     * the fragment.
     */
    private void showRationaleDialog(String message){
        PermissionMessageDialog dialog = new PermissionMessageDialog(context,message);
        dialog.setCancelable(false);
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        dialog.getWindow().setDimAmount(0.2f);
        dialog.setListener(new PermissionMessageDialog.PermissionDialogListener() {
            @Override
            public void onGrant() {
                requestAllPermissions();
                dialog.cancel();
            }

            @Override
            public void onCancel() {
                if (listener!=null){
                    listener.onDenied();
                }
                dialog.cancel();
                dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shown when a permission is still refused and the system offers no rationale; the user can't
     * grant from here, so both buttons report denial and close everything.
     */
    private void showDeniedDialog(String message){
        PermissionMessageDialog dialog = new PermissionMessageDialog(context,message);
        dialog.setCancelable(false);
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        dialog.getWindow().setDimAmount(0.2f);
        dialog.setListener(new PermissionMessageDialog.PermissionDialogListener() {
            @Override
            public void onGrant() {
                // The only button shown here, so it reports the denial too.
                if (listener!=null){
                    listener.onDenied();
                }
                dialog.cancel();
                dismiss();
            }

            @Override
            public void onCancel() {
                if (listener!=null){
                    listener.onDenied();
                }
                dialog.cancel();
                dismiss();
            }
        });
        dialog.show();
        // Adjusted after show(), leaving a single button labelled Ok.
        dialog.grantView.setText("Ok");
        dialog.cancelView.setVisibility(View.GONE);
    }

    /**
     * Must be called before the fragment starts, since onStart reads these fields. It returns this
     * so it can chain into show. The denied message is fixed rather than taken from the caller.
     */
    public PermissionDialogFragment setup(String[] permissions, String rationaleMessage, PermissionCallback callback){
        this.listener = callback;
        this.permissions = permissions;
        this.rationaleMessage = rationaleMessage;
        this.deniedMessage = "Grant the Permissions Inside Your App setting.";
        return this;
    }
    /**
     * Request code 1 must match the check in onRequestPermissionsResult. Below API 23 no request
     * is made, so no result callback follows from this call.
     */
    public void requestAllPermissions(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, 1);
        }
    }

    /**
     * Re-checks the permissions whenever an activity result arrives and reports the current state;
     * unlike the other paths, it does not dismiss the fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (hasAllPermissions()){
            if (listener!=null){
                listener.onGranted();
            }
        }else{
            if (listener!=null){
                listener.onDenied();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rpermission_fragment,container,false);
        context = view.getContext();
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored.
        if (requestCode == 1){
            // Granted only if every entry is PERMISSION_GRANTED; an empty results array leaves it
            // true.
            granted = true;
            for (int i : grantResults){
                if (i !=PackageManager.PERMISSION_GRANTED){
                    granted = false;
                }
            }
            if (granted){
                if (listener!=null){
                    listener.onGranted();
                    dismiss();
                }
            }else {
                // For each requested permission, a rationale flag means asking again may help;
                // otherwise a permission that is still missing counts as permanently denied, and
                // granted ones match neither branch. Example: if one refused permission needs a
                // rationale and another was refused without one, both flags are set and the
                // rationale dialog wins.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    permanentlyDenied = false;
                    showRationale = false;
                    for(String permission : this.permissions){
                        if (shouldShowRequestPermissionRationale(permission)){
                            showRationale = true;
                        }else if (ContextCompat.checkSelfPermission(context,permission)!= PackageManager.PERMISSION_GRANTED){
                            permanentlyDenied = true;
                        }
                    }
                    // If neither flag is set, no dialog appears and the listener gets no call from
                    // this result.
                    if (showRationale){
                        showRationaleDialog(rationaleMessage);
                    }else if (!showRationale && permanentlyDenied){
                        showDeniedDialog(deniedMessage);
                    }
                }
            }
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        checkPermissions();
    }
    /**
     * Outcome callback, supplied through setup or the public listener field.
     */
    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
    }
}
