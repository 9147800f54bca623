/*
 * Row data for the icon request list: an app's label, package and class name, icon drawable, and a
 * selection flag. Only the selection can change after construction, through setSelected.
 */
package com.aldatro.tucked_g.fragment.adapters;

import android.graphics.drawable.Drawable;

public class IconRequestListItems {
    private String name;
    private String pkgName;
    private String className;
    private Drawable image;
    private boolean selected;

    public IconRequestListItems(String name, String pkgName, String className, Drawable image, boolean selected) {
        this.name = name;
        this.pkgName = pkgName;
        this.className = className;
        this.image = image;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClassName() {
        return className;
    }

    public Drawable getImage() {
        return image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
