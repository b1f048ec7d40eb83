/*
 * Stand-in for the device's wallpaper service: a shadow of WallpaperManager that keeps the bitmap it
 * is given as the wallpaper. Registered in robolectric.properties.
 */
package stubs;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {

	public static Bitmap wallpaper;

	/**
	 * Ignores the crop hint, the backup flag and which, unlike WallpaperManager.
	 */
	@Implementation
	protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup,
			int which) {
		wallpaper = fullImage;
		return 1;
	}
}
