package obbeno.thropical.tool.AccountUi;

public class LauncherScreen {
    /**
     * True when the app's process starts, so the first visit to the speed booster scans the
     * installed apps; the booster clears it after a boost.
     */
    public static boolean needsBoost = true;
}
