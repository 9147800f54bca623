/*
 * Serializable record pairing a category name with its list of wallpaper entries.
 */
package com.aldatro.tucked_g.core.wallpaper;

import java.io.Serializable;
import java.util.ArrayList;

public class NodeCategory implements Serializable{
    private static final long serialVersionUID = 1L;
    public String name;
    public ArrayList<NodeWallpaper> wallpaperList;
}
