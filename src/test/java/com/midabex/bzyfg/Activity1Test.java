/*
 * Launches the first activity against a served image folder. With a catalogue, it shows the
 * initial text, finishes, passes the home page string to the home grid and fills the static
 * category table. Without a catalogue, it stays open with a message and starts nothing.
 */
package com.midabex.bzyfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity1Test extends ServedTest {

	@Test
	public void launchOpensHomeGridWithCatalogue() throws Exception {
		serve("a.png", "b.png", "人物/c.png", "人物/d.png");
		Activity1 first = Robolectric.buildActivity(Activity1.class).create().get();
		TextView loading = first.findViewById(R.id.LoadingText);
		assertEquals("初始数据,获取最新数据", loading.getText().toString());

		idleUntil(first::isFinishing);
		Intent it = shadowOf(first).getNextStartedActivity();
		assertEquals(ActivityTest.class.getName(), it.getComponent().getClassName());
		// The four sorted images, two of them in the 人物 subfolder, make two pairs and so one page:
		// four number＃name entries joined by ＾.
		assertEquals("1＃a.png＾2＃b.png＾3＃c.png＾4＃d.png", it.getStringExtra("RandomArrayString"));
		assertEquals(17, Activity1.PublicTypeString.length);
		assertEquals("无内容", Activity1.PublicTypeString[0]);
		// 人物 is the second category and holds one pair, so it has a single page and the count 1
		// before ＠.
		assertEquals("1＠1＃c.png＾2＃d.png", Activity1.PublicTypeString[1]);
	}

	@Test
	public void staysWithoutCatalogue() throws Exception {
		serve(); // an empty folder: a body with no ＾
		assertStays("进入界面");
		stopServer(); // nothing listening
		// With no server listening, the fetch fails and the text ends on the other message.
		assertStays("获取数据失败,请检查网络");
	}

	private void assertStays(String text) throws InterruptedException {
		Activity1 first = Robolectric.buildActivity(Activity1.class).setup().get();
		TextView loading = first.findViewById(R.id.LoadingText);
		// Replacement of the initial text marks that the fetch has ended, whichever way it went.
		idleUntil(() -> !loading.getText().toString().startsWith("初始数据"));
		assertEquals(text, loading.getText().toString());
		assertFalse(first.isFinishing());
		assertNull(shadowOf(first).getNextStartedActivity());
	}
}
