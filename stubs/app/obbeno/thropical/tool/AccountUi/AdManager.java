// Stand-in for the ad service, which is not rebuilt here: it shows no ad and lets the caller go on.
package obbeno.thropical.tool.AccountUi;

import android.app.Activity;

public class AdManager {
    public static void showInterstitialFbFirst(Activity activity) {
    }
}
