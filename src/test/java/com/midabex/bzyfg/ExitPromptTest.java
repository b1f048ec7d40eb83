/*
 * Checks that back is consumed on both the first activity and the home grid it opens. In each case
 * it must show the same exit prompt naming the app, and the negative button must dismiss it.
 */
package com.midabex.bzyfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitPromptTest extends ServedTest {

	@Test
	public void backOpensExitPromptThatCancelCloses() throws Exception {
		serve("a.png", "b.png");
		Activity1 first = Robolectric.buildActivity(Activity1.class).setup().get();
		// Checked right after setup, before waiting for the activity to finish and start the home
		// grid, which is checked next.
		assertPromptOn(first);
		idleUntil(first::isFinishing);
		assertPromptOn(next(first, ActivityTest.class));
	}

	private static void assertPromptOn(Activity activity) {
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出提示", shadowOf(prompt).getTitle().toString());
		assertEquals("确认退出 \"" + activity.getString(R.string.app_name) + "\" 吗?",
				shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 取消
		// Lets queued main-thread work run before the dialog's state is read.
		shadowOf(activity.getMainLooper()).idle();
		assertFalse(prompt.isShowing());
	}
}
