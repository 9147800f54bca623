package android.app.wallpaper;

// Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which the SDK 35 jar lacks;
// without it WallpaperManager can't be had under Robolectric at all. It is only ever null here.
public final class WallpaperDescription {
}
