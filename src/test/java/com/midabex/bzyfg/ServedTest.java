/*
 * Gives each test a local image server over a temporary folder, plus helpers that step the app as
 * a user would. serve writes blank images and starts the server. idleUntil pumps the main looper
 * while background work runs. next builds the activity that the previous one asked to start.
 * stopServer runs after every test, and it must come before any second serve in the same test,
 * because the server always binds one fixed port.
 */
package com.midabex.bzyfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import stubs.ContentServer;

/** Runs the content stand-in on a folder of tiny images, and steps the app as a user would. */
abstract class ServedTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;

	/** Serves a 3x2 image at each path under the folder. */
	void serve(String... images) throws IOException {
		for (String image : images) {
			File file = new File(folder.getRoot(), image);
			// Creates subfolders such as a category folder named in the path.
			file.getParentFile().mkdirs();
			// Blank 3x2 images; the tests poll for this width to see a download arrive.
			ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", file);
		}
		server = ContentServer.start(folder.getRoot());
	}

	@After
	public void stopServer() {
		// server is null when a test never called serve.
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Sleeps between idles so background threads can progress, and fails the test after 20
	 * seconds.
	 */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The activity that from asked to start, built and shown. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(type, it).setup().get();
	}

	/** The 更多 button at the foot of a grid, or null when there is none. */
	static Button more(LinearLayout panel) {
		// The footer, when present, is the last child and holds the button first. A thumbnail row
		// starts with an ImageView, so it yields null.
		View last = panel.getChildAt(panel.getChildCount() - 1);
		View button = last instanceof LinearLayout ? ((LinearLayout) last).getChildAt(0) : null;
		if (button instanceof Button) {
			assertEquals("更多", ((Button) button).getText().toString());
			return (Button) button;
		}
		return null;
	}

	/** Activity1 launched against the stand-in, and the home grid it opens. */
	static ActivityTest launchHome() throws InterruptedException {
		Activity1 first = Robolectric.buildActivity(Activity1.class).setup().get();
		idleUntil(first::isFinishing);
		return next(first, ActivityTest.class);
	}
}
