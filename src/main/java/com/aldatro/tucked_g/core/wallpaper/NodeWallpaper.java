/*
 * Serializable record for one wallpaper: its name, full image URL, thumbnail URL and author.
 */
package com.aldatro.tucked_g.core.wallpaper;

import java.io.Serializable;

public class NodeWallpaper implements Serializable{
    private static final long serialVersionUID = 1L;
    public String name;
    public String url;
    public String thumbUrl;
    public String author;

}
