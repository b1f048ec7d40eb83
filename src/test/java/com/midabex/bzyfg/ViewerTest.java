/*
 * Exercises the full-size viewer that the home grid's right thumbnail opens. The viewer downloads
 * the big image and shows it zoomed. It refuses save and wallpaper until that download is done.
 * After a confirm dialog it saves the downloaded bitmap as a JPEG under /sdcard/bizhi, or hands
 * that same bitmap to the wallpaper manager. Helpers open the viewer, wait for isDownloaded and
 * press the dialog's positive button.
 */
package com.midabex.bzyfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest extends ServedTest {

	@Test
	public void thumbnailOpensViewerThatDownloadsImage() throws Exception {
		serve("a.png", "b.png");
		Activity4 viewer = viewer();
		View loadLayout = viewer.findViewById(R.id.Test2InitLoadLayout);
		assertEquals(View.VISIBLE, loadLayout.getVisibility());
		// The URL is the Big_Img_Url string followed by the clicked thumbnail's file name, here
		// b.png.
		assertEquals(viewer.getString(R.string.Big_Img_Url) + "b.png", viewer.BigImageUrl);

		idleUntil(() -> viewer.isDownloaded);
		assertEquals(View.GONE, loadLayout.getVisibility());
		assertEquals(" 加载 100%",
				((TextView) viewer.findViewById(R.id.Test2LoadTextView)).getText().toString());
		assertEquals(3, viewer.PublicBitmap.getWidth());
		ImageView big = viewer.findViewById(R.id.Test2BigImageView);
		assertTrue(big.getDrawable().getIntrinsicWidth() > 3); // zoomed to the screen
	}

	@Test
	public void offlineViewerStartsNoDownloadAndButtonsWait() throws Exception {
		serve("a.png", "b.png");
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the test expects no download at all, so the image view stays
		// empty.
		shadowOf(network).setActiveNetworkInfo(null);
		Activity4 viewer = viewer();
		// Half a second gives any background download the chance to show before the check.
		Thread.sleep(500);
		shadowOf(viewer.getMainLooper()).idle();
		assertNull(((ImageView) viewer.findViewById(R.id.Test2BigImageView)).getDrawable());

		for (int button : new int[] { R.id.SaveBtn, R.id.SetBackgroundBtn }) {
			viewer.findViewById(button).performClick();
			assertEquals("图片还没有加载完,不能操作", ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
		// Neither button may open a confirm dialog while the image is missing.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void saveWritesJpegAndNamesItOrSaysItFailed() throws Exception {
		serve("a.png", "b.png");
		Activity4 viewer = downloaded();
		String shown = save(viewer, "保存图片成功");
		// The name follows the label, and 5 is the length of 文件名: with its trailing space.
		String name = shown.substring(shown.indexOf("文件名: ") + 5);
		File saved = new File("/sdcard/bizhi/" + name);
		try {
			BufferedImage jpeg = ImageIO.read(saved);
			assertTrue(name.endsWith(".jpg"));
			assertEquals(3, jpeg.getWidth()); // the downloaded image, not the zoomed one
			assertEquals(2, jpeg.getHeight());
		} finally {
			saved.delete();
		}

		File album = new File("/sdcard/bizhi");
		// delete succeeds only on an empty directory, and the JPEG was already deleted above.
		album.delete(); // empty again
		assertTrue(album.createNewFile()); // a file where the folder goes: nothing can be written
		try {
			save(viewer, "保存图片失败");
		} finally {
			album.delete();
		}
	}

	/** Saves the image and returns the message shown, which starts with result. */
	private static String save(Activity4 viewer, String result) throws InterruptedException {
		viewer.findViewById(R.id.SaveBtn).performClick();
		confirm();
		// Saving ends later, and its result is a dialog whose message starts with 保存图片.
		idleUntil(() -> message().startsWith("保存图片"));
		assertTrue(message(), message().startsWith(result));
		return message();
	}

	@Test
	public void setWallpaperUsesDownloadedImage() throws Exception {
		serve("a.png", "b.png");
		Activity4 viewer = downloaded();
		viewer.findViewById(R.id.SetBackgroundBtn).performClick();
		confirm();
		// String.valueOf turns a missing toast into text, so the comparison never meets null.
		idleUntil(() -> "设置壁纸成功!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// The wallpaper shadow keeps the exact bitmap it was given, so identity shows that the
		// downloaded bitmap itself was used.
		assertSame(viewer.PublicBitmap, ShadowWallpaperManager.wallpaper);
	}

	/** The viewer that the home grid's right thumbnail opens, created. */
	private static Activity4 viewer() throws InterruptedException {
		ActivityTest home = launchHome();
		LinearLayout row = (LinearLayout) ((LinearLayout) home.findViewById(R.id.ControlPanel))
				.getChildAt(0);
		// Index 2 is the first row's right thumbnail, so the viewer opens b.png.
		row.getChildAt(2).performClick();
		return Robolectric.buildActivity(Activity4.class,
				shadowOf(home).getNextStartedActivity()).create().get();
	}

	private static Activity4 downloaded() throws InterruptedException {
		Activity4 viewer = viewer();
		idleUntil(() -> viewer.isDownloaded);
		return viewer;
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
	}

	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a missing message into text, so the startsWith checks in save never
		// meet null.
		return String.valueOf(shadowOf(dialog).getMessage());
	}
}
