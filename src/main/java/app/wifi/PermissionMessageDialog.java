/*
 * Builds a dialog without a title from rdialog_permission, showing the given message. Taps on
 * grant and cancel call the listener set later, and the dialog does not close itself, so the
 * listener decides what happens next.
 */
package app.wifi;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import obbeno.thropical.tool.R;

/**
 * Shows a permission message with a grant and a cancel control, each handed to the listener.
 */
public class PermissionMessageDialog extends Dialog {
    public TextView grantView;
    public TextView cancelView;
    /**
     * Read at tap time, so it may be set after construction as long as that happens before the
     * user taps.
     */
    private PermissionDialogListener listener;

    public interface PermissionDialogListener {
        void onGrant();

        void onCancel();
    }

    public PermissionMessageDialog(Context context, String message) {
        super(context);
        // Must come before setContentView, since a window's features can't change once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rdialog_permission);
        ((TextView) findViewById(R.id.message)).setText(message);
        grantView = findViewById(R.id.grant);
        cancelView = findViewById(R.id.cancel);
        grantView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onGrant();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
            }
        });
    }

    public void setListener(PermissionDialogListener listener) {
        this.listener = listener;
    }
}
