package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 type in a method signature;
 * SDK 35 has no such class, so WallpaperManager could not load under the tests without it. Nothing
 * uses it.
 */
public final class WallpaperDescription {
}
