package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this Android 16 class, which SDK 35 lacks, so
 * WallpaperManager cannot load in tests without it. The shadow only passes it through.
 */
public final class WallpaperDescription {
}
