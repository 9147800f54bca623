/*
 * Holds an icon as an int, set once and read-only.
 */
package com.aldatro.tucked_g.fragment.adapters;

public class IconListItems {
    private int icon;

    public IconListItems(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}
