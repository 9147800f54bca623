/*
 * Read-only row data for the launcher list: a title, an icon given as an int, and whether that
 * launcher is installed.
 */
package com.aldatro.tucked_g.fragment.adapters;

public class LauncherListItems {
    private String title;
    private int icon;
    private boolean installed;

    public LauncherListItems(String title, int icon, boolean installed) {
        this.title = title;
        this.icon = icon;
        this.installed = installed;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public boolean getInstalled() {
        return installed;
    }
}
