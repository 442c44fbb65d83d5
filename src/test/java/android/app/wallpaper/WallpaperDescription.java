// Test-only: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in a method
// signature, and android-all for SDK 35 lacks it; without it WallpaperManager can't load under test.
package android.app.wallpaper;

/**
 * Only the name must resolve when the shadow loads, so the class stays empty.
 */
public final class WallpaperDescription {
}
