/*
 * Holds an installed app's label, package name, icon and a checked flag. Only the flag is mutable:
 * AppListAdapter's check box toggles it and the booster reads it back.
 */
package obbeno.thropical.tool.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app shown by the speed booster; checked apps have their background processes killed.
 */
public class AppInfo {
    private final String label;
    private final String packageName;
    private boolean checked;
    private final Drawable icon;

    public AppInfo(String label, String packageName, boolean checked, Drawable icon) {
        this.label = label;
        this.packageName = packageName;
        this.checked = checked;
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Identifies the app whose background processes a boost targets.
     */
    public String getPackageName() {
        return packageName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Drawable getIcon() {
        return icon;
    }
}
