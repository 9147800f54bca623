/*
 * A wallpaper category's name and thumbnail URL, both public and mutable.
 */
package com.aldatro.tucked_g.fragment.adapters;

public class WallListCatItems {
    public String name;
    public String thumbUrl;

    public WallListCatItems(String name, String thumbUrl) {
        this.name = name;
        this.thumbUrl = thumbUrl;
    }
}
